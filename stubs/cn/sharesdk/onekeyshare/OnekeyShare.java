// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: a plain list of platforms; the chosen one
// goes through the caller's customize callback and is reported to its listener as shared (nothing is sent).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * Empty here, as are setSilent and setDialogMode; ShareSDK's OnekeyShare keeps these options
	 * and shares by them.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		final Platform[] platforms = { new Wechat(), new WechatMoments(), new QZone() };
		String[] names = new String[platforms.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = platforms[which];
				if (customizeCallback != null) {
					// The params filled here are dropped, while ShareSDK shares them.
					customizeCallback.onShare(platform, new Platform.ShareParams());
				}
				if (callback != null) {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}).show();
	}
}
