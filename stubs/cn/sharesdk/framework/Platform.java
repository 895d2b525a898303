// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (no registry serves ShareSDK): a share target.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	/** The action code the stand-in reports with a share. */
	public static final int ACTION_SHARE = 9;

	public abstract String getName();

	public abstract int getId();

	/** What is shared; the stand-in sends nothing anywhere, so it only keeps the values. */
	public static class ShareParams extends HashMap<String, Object> {
		public void setText(String text) {
			put("text", text);
		}

		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setImagePath(String imagePath) {
			put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
