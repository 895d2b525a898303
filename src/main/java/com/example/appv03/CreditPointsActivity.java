/*
 * Shows a two-page ViewPager (credit number and flow credit grade) under a row of dot indicators,
 * with a back image that finishes the activity. initContentData installs the pages, initPoint adds
 * one dot per page with only the first one enabled, and the page listener then moves the enabled
 * state from the dot at lastPosition to the new page's dot.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.adapter.FragmentViewpagerAdapter;
import com.example.appv03.fragment.CreditNumFragment;
import com.example.appv03.fragment.FlowCreditGradeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用积分
 */
public class CreditPointsActivity extends FragmentActivity implements
        View.OnClickListener {
    private LinearLayout llPointGroup;// 小圆点
    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the first page.
     */
    private int lastPosition = 0; // 定义变量记录上一个点的位置

    private List<Fragment> vplist;
    private FragmentViewpagerAdapter fragmentViewpagerAdapter;
    private ViewPager vp_account;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_points);

        fragmentManager = getSupportFragmentManager();
        vp_account = (ViewPager) findViewById(R.id.vp_account);

        llPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        findViewById(R.id.img_back).setOnClickListener(this);

        // Pages are built before the dots; both counts are 2, and the page listener relies on a
        // dot existing at every page index.
        initContentData();
        initPoint();

        vp_account.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // Example: swiping from page 0 to page 1 disables dot 0, enables dot 1 and stores 1 as
            // lastPosition.
            @Override
            public void onPageSelected(int position) {
                // 把上一个点设置false
                llPointGroup.getChildAt(lastPosition).setEnabled(false);
                // 根据Position设置当前的点
                llPointGroup.getChildAt(position).setEnabled(true);
                // 把当前的位置设置成上一个位置
                lastPosition = position;
            }
        });

    }

    /**
     * 初始化一个数组中多个圆点元素
     */
    private void initPoint() {

        // The loop count must equal the number of fragments in vplist, or getChildAt in the page
        // listener returns null for a page that has no dot.
        for (int i = 0; i < 2; i++) {
            // 循环新建圆点
            ImageView point = new ImageView(getApplicationContext());

            point.setBackgroundResource(R.drawable.pointbg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i < 2) {
                if (i == 0) {
                    // The enabled flag marks the dot of the current page, and page 0 is shown
                    // first.
                    point.setEnabled(true);
                } else {
                    // Gap in pixels placed before every dot except the first.
                    layoutParams.leftMargin = 20;
                    point.setEnabled(false);
                }
                llPointGroup.addView(point, layoutParams);
            }
        }
    }

    private void initContentData() {
        vplist = new ArrayList<>();

        vplist.add(new CreditNumFragment());
        vplist.add(new FlowCreditGradeFragment());

        fragmentViewpagerAdapter = new FragmentViewpagerAdapter(
                getSupportFragmentManager(), vplist);

        vp_account.setAdapter(fragmentViewpagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }

    }
}
