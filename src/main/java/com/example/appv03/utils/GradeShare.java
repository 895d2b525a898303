/*
 * Fills in share content per platform and, after a successful share, reports it to a server.
 * BaseShare calls toSharePlatform for each chosen platform, and it sets the title, text, image and
 * link by platform name. successCallBack builds a GET URL from a configured base address, the
 * stored user id and the share type, then fires it through Volley.
 */
package com.example.appv03.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * 分享成功积分
 */
public class GradeShare extends BaseShare{
	
	private Context context;
	/**
	 * Used as the message body in every branch except the first, which sets a fixed text.
	 */
	String shareText;
	
	public GradeShare(String shareText){
		this.shareText = shareText;
	}

	@Override
	public void toSharePlatform(Platform platform, Platform.ShareParams paramsToShare) {
		
		// 微博分享
		if ("SinaWeibo".equals(platform.getName())) {
				paramsToShare.setText("示例应用");
				// This is the image file that the popups write from the logo resource.
				paramsToShare.setImagePath("/sdcard/liulogo.jpg");
		}
		
		// qq分享
		if ("QQ".equals(platform.getName())) {
			paramsToShare.setTitle("示例应用");
			paramsToShare.setText(shareText);
			paramsToShare.setTitleUrl("http://www.shareapp.example/download");
			paramsToShare.setImagePath("/sdcard/liulogo.jpg");
		}
		
		// QZone分享
		if (QZone.NAME.equals(platform.getName())) {
			paramsToShare.setTitle("示例应用");
			paramsToShare.setText(shareText);
			paramsToShare.setTitleUrl("http://www.shareapp.example/download");
			paramsToShare.setImagePath("/sdcard/liulogo.jpg");
		}
		
		// 微信分享
		if (Wechat.NAME.equals(platform.getName())) {
			Log.e("微信分享", "微信分享");
			// 4: 网页分享
			paramsToShare.setShareType(4);
			paramsToShare.setTitle("示例应用");
			paramsToShare.setText(shareText);
			paramsToShare.setImagePath("/sdcard/liulogo.jpg");
			paramsToShare.setUrl("http://www.shareapp.example/download");
		}
		
		//朋友圈分享
		if(WechatMoments.NAME.equals(platform.getName())){
			Log.e("微信分享", "微信分享");
			paramsToShare.setShareType(4);
			paramsToShare.setTitle("示例应用");
			paramsToShare.setText(shareText);
			paramsToShare.setImagePath("/sdcard/liulogo.jpg");
			paramsToShare.setUrl("http://www.shareapp.example/download");
		}
	
	}
	
	@Override
	public void successCallBack(Context context, String shareType) {
		this.context = context;
		// Falls back to "000000" when no USERID has been stored.
		String userId = sp.read("USERID","000000");
		String url=PropUtil.getProperty("putShareInfo");
		StringBuilder str = new StringBuilder();
		// With user id 123 and share type "22", this yields the base URL followed by
		// ?method=putShareInfo&userId=123&shareType=22.
		str.append(url).append("?method=putShareInfo").append("&userId="+userId).append("&shareType="+shareType);
		String shareurl=str.toString();
		shareFromNet(context,shareurl);
	}
	
	
	private void shareFromNet(Context context, String url) {
		// A new request queue is made on each call, and the response and any error are ignored.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		StringRequest scR = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onResponse(String response) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		requestQueue.add(scR);
	}

	
}
