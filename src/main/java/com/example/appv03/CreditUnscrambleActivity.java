/*
 * Shows one of three layouts chosen by screen width in pixels, tints its background with the
 * colour passed in the "color" extra (#FF0000 when the extra is absent), and closes when the back
 * image is tapped.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CreditUnscrambleActivity extends Activity implements View.OnClickListener {

    //积分的背景
    private LinearLayout mLinearlayout;
    //返回键
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        Intent intent = getIntent();

        int color = intent.getIntExtra("color", Color.parseColor("#FF0000"));


        // 获取屏幕的宽度
        int width = display.getWidth();
        // Example: a width of 720 falls in 501–1079 and loads the _768 layout, 480 loads _480, and
        // 1080 or more loads the default layout.
        if (width <= 500) {
            setContentView(R.layout.activity_credit_unscramble_480);
        } else if (width > 500 && width < 1080) {
            setContentView(R.layout.activity_credit_unscramble_768);
        } else {
            setContentView(R.layout.activity_credit_unscramble);

        }



        //修改背景颜色
        mLinearlayout = (LinearLayout) findViewById(R.id.unscramble_linearl);
        // Must follow setContentView, since the view is looked up in the chosen layout; all three
        // layouts need this id.
        mLinearlayout.setBackgroundColor(color);//设置背景颜色

        img_back = (ImageView) findViewById(R.id.imgcredit_bt_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only img_back registers this listener, so every click closes the activity.
        finish();

    }
}
