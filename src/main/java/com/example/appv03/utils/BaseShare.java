/*
 * Runs a one-key share through ShareSDK and reports the result with a toast. myShare stores the
 * context and builds a silent, dialog-mode OnekeyShare with this object as its result listener. It
 * asks the subclass, through toSharePlatform, to fill in each platform's parameters. Each result
 * callback posts a message through UIHandler to handleMessage, which shows the toast and, on
 * success, calls successCallBack with the platform id.
 */
package com.example.appv03.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**    
 * 包名：com.example.appv03.utils
 */
/**
 * 类名：BaseShare
 */

public abstract class BaseShare implements PlatformActionListener,
		Handler.Callback{
	 //分享成功
			private static final int SHARE_SUCCESS = 1;
			//分享取消
			private static final int SHARE_CANCEL = 2;
			//分享错误
			private static final int SHARE_ERROR = 3;
		
			/**
			 * Set by myShare; handleMessage uses it for the toasts and for the success callback,
			 * so myShare must run before any result arrives.
			 */
			private Context context;
			protected SPUtil sp = SPUtil.getInstance(context);
			
			/**
			 * 分享到平台
			 * @param platform
			 * @param paramsToShare
			 */
			public abstract void toSharePlatform(Platform platform, Platform.ShareParams paramsToShare);
			
			/**
			 * 分享成功回调
			 * @param context
			 * @param shareType
			 */
			public abstract void successCallBack(Context context,String shareType);
			
			
			/**
			 * 分享入口
			 */
			public void myShare( Context context) {
				this.context=context;
				 ShareSDK.initSDK(context);
				 OnekeyShare oks = new OnekeyShare();
					 //关闭sso授权
					 oks.disableSSOWhenAuthorize(); 
					//不显示编辑页，直接分享
					 oks.setSilent(true);
					//启动对话框模式进行分享
					 oks.setDialogMode();
					 //设置分享回调
					 oks.setCallback(this);
					//设计分享内容的自定义
					 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
						
						@Override
						public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
							toSharePlatform(platform, paramsToShare);
						}
					});
					 
					 // 启动分享GUI
					 oks.show(context);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				// Only code 9 produces a cancel toast; any other code is dropped.
				if (arg1 == 9) {
					Message msg = Message.obtain();
					msg.what = SHARE_CANCEL;
					UIHandler.sendMessage(msg, this);
				}
				
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Message msg = Message.obtain();
				msg.what = SHARE_SUCCESS;
				// The platform id is sent as a string so handleMessage can pass it on as the share
				// type; id 22 becomes "22".
				msg.obj = arg0.getId() + "";
				UIHandler.sendMessage(msg, this);
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// As in onCancel, only code 9 is reported, and the throwable is not used.
				if (arg1 == 9) {
					Message msg = Message.obtain();
					msg.what = SHARE_ERROR;
					UIHandler.sendMessage(msg, this);
				}
				
			}

			@Override
			public boolean handleMessage(Message msg) {
				String text = "";
				switch (msg.what) {
				case SHARE_SUCCESS:
				text = "分享成功";
				Log.i("", "arg1 = " + text);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				String shareType=(String) msg.obj;
				successCallBack(context,shareType);
				break;
				case SHARE_ERROR:
				text = "分享错误";
				Log.e("", "arg1 = " + text);
				// The toast asks the user to install the target app instead of showing the error
				// text.
				Toast.makeText(context, "没有找到该应用,请先安装!", Toast.LENGTH_SHORT).show();
				break;
				case SHARE_CANCEL:
				text = "取消分享";
				Log.i("", "arg1 = " + text);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				break;
				default:
				break;
				}
				// Returning true marks every message as handled, including unknown codes.
				return true;
			}

	}
