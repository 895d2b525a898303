/*
 * Shows a rule popup from the popwin_rule layout, full width and 46% of the window height,
 * anchored to the bottom of parentView. The constructor inflates the layout and sets size and
 * window flags; initData and initView have empty bodies. Each showPopWin call toggles: when hidden
 * it shows the window and slides the content in from the left over 600 ms, otherwise it dismisses
 * it.
 */
package com.example.appv03.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.example.appv03.R;
import com.example.appv03.utils.WindowInfo;

/** 规则弹窗 */
public class RulePopWin extends PopupWindow {
    private Activity context;
    private View parentView;
    private View contentView;


    public RulePopWin(final Activity context, View parentView) {
        super();
        this.parentView = parentView;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwin_rule, null);
        setPopwin();
        initData();
        initView();
    }

    private void setPopwin() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 46% of the window height, truncated: 1920 px gives 883.
        setHeight((int) (WindowInfo.getInstance(context).getWindowHeight() * 0.46));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void initData() {

    }

    private void initView() {

    }

    public void showPopWin() {
        if (!isShowing()) {
            //需要指定Gravity，默认情况是center.
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            // X starts at -1 times the parent width and ends at 0, so the content slides from
            // fully off-screen left into place; Y stays put.
            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            translate.setDuration(600);
            // Started after showAtLocation so the content view is already in the window when the
            // animation runs.
            contentView.startAnimation(translate);

        } else {
            this.dismiss();
        }

    }


}
