/*
 * Shows a small transparent popup, anchored to a given view, that offers a share item and a chat
 * item. The constructor inflates the sharechat layout, routes both items' clicks to onClick and
 * then configures the window. showOrHidePop toggles the popup and slides its content in. Share
 * writes a logo JPEG to external storage if it is absent, starts a PopShare session and blocks
 * repeat shares for one second; chat opens ExchangeActivity.
 */
package com.example.appv03.popwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.appv03.ExchangeActivity;
import com.example.appv03.R;
import com.example.appv03.utils.PopShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class ShareCharLookPop extends PopupWindow implements OnClickListener{
	
	private TextView tv_share,tv_chat;
	private Activity context;
	private View parentView;
	private View ll_container;
	private int width;
	private boolean isShowShare = true;
	/**
	 * Created on the looper of the constructing thread; its only job is to set isShowShare back to
	 * true when the delayed message from onClick arrives.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			isShowShare = true;
		};
	};

	@SuppressWarnings("deprecation")
	public ShareCharLookPop(Activity context, View parentView, int width) {
		
		Log.e("ShareCharPop", "ShareCharPop");
		this.parentView = parentView;
		this.context = context;
		this.width = width;
		// initView must run first, because setPop hands ll_container to the window as its content.
		initView();
		setPop();
		
	}
	
	@SuppressWarnings("deprecation")
	private void setPop(){
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(ll_container);
	}
	
	private void initView(){
		
		LayoutInflater inflater = (LayoutInflater) context  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		ll_container = inflater.inflate(R.layout.sharechat, null);
		
		tv_share = (TextView) ll_container.findViewById(R.id.tv_share);
		tv_chat = (TextView) ll_container.findViewById(R.id.tv_chat);
		tv_share.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
	}
	
	/**
	 * 点击按钮后影藏或者显示popupwinndo
	 */
	public void showOrHidePop(){
		if(isShowing()){
			dismiss();
			}else{
				Log.e("TAG", "width"+width);
				// The vertical offset depends on the width passed in: 720 gives y 130 and 800
				// gives y 180, both 30 pixels in from the right edge.
				if(width < 730){
				showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 30, 130);
				}else{
					showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 30, 180);
				}
				showAsDropDown(parentView, parentView.getWidth()/2, 0);
				// Slides the content from one full width of itself to the right back to its
				// resting place over 100 ms.
				TranslateAnimation translate = new TranslateAnimation(
				        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, 
				        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				translate.setDuration(100);
				ll_container.startAnimation(translate);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			
			this.dismiss();
			// A second tap within one second of the last share is ignored, because the flag is
			// still false.
			if(isShowShare){
				isShowShare = false;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.liulogo); 
			File file = new File("/sdcard/liulogo.jpg");
			// The logo is written only when the file is missing; later taps reuse the existing
			// file.
			if(!file.exists()){
			saveMyBitmap("liulogo", bm);
			}
			PopShare share = new PopShare();
			share.myShare(context);
			handler.sendEmptyMessageDelayed(1, 1000);
			}
			break;
		case R.id.tv_chat:
			this.dismiss();
			Intent i1 = new Intent(context,ExchangeActivity.class);
			context.startActivity(i1);
			break;

		default:
			break;
		}
		
	}
	
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// Writes the bitmap as a full-quality JPEG named after bitName under /sdcard, replacing
		// earlier contents; if the stream cannot be opened it prints the error and returns without
		// writing.
		File f = new File("/sdcard/" + bitName + ".jpg");
		try {
			f.createNewFile();
		} catch (IOException e) {

		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
