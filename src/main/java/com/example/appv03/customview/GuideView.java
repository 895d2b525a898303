/*
 * Inflates a layout into itself and turns four of its panels into a click-through guide: tapping
 * rl_assets hides it and shows ll_houst, tapping that shows ll_mengxiang, and tapping that shows
 * ll_menu. Which panel is visible at the start is set by the layout, not here. ll_menu gets no
 * listener, so the sequence stops there, and getMenuLayout hands it to callers.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.appv03.R;

public class GuideView extends RelativeLayout {
    private  RelativeLayout rl_assets;
    private  LinearLayout ll_houst;
    private  LinearLayout ll_mengxiang;
    private RelativeLayout ll_menu;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        // attachToRoot is true, so the returned view is this layout and the lookups search its
        // inflated children; the casts require these ids to have these layout types.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_lot,this,true);
        rl_assets = (RelativeLayout) view.findViewById(R.id.rl_assets);
        ll_houst = (LinearLayout) view.findViewById(R.id.ll_houst);
        ll_mengxiang = (LinearLayout) view.findViewById(R.id.ll_mengxiang);
        ll_menu = (RelativeLayout) view.findViewById(R.id.ll_menu);
        // Each listener hides the clicked panel as it shows the next, so the guide advances one
        // panel per tap.
        ll_houst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_houst.setVisibility(View.GONE);
                ll_mengxiang.setVisibility(View.VISIBLE);
            }
        });
        ll_mengxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_mengxiang.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
            }
        });
        rl_assets.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_assets.setVisibility(View.GONE);
                ll_houst.setVisibility(View.VISIBLE);
            }
        });
    }

    public RelativeLayout getMenuLayout() {
        return ll_menu;
    }
    /**
     * Touches go on to the panels, whose click listeners step the guide on.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
