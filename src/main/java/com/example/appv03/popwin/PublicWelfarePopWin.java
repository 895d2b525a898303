/*
 * Behaves exactly as DonatePopWin, built from the given activity and parent view.
 */
package com.example.appv03.popwin;

import android.app.Activity;
import android.view.View;

/**
 * 公益捐赠弹窗：与 DonatePopWin 相同
 */
public class PublicWelfarePopWin extends DonatePopWin {

	public PublicWelfarePopWin(Activity context, View parentView, int type) {
		super(context, parentView);
	}
}
