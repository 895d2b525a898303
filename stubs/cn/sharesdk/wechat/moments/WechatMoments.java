// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public String getName() {
		return NAME;
	}

	public int getId() {
		return 2;
	}
}
