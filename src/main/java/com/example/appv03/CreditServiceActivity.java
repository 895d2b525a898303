/*
 * Shows three credit-service pages (hall, feedback, statement) in a ViewPager with three tab areas
 * above it. Each tab has an indicator view, and setState makes only the current page's indicator
 * visible. Tapping a tab moves the pager and sets the indicators, a swipe reaches onPageSelected,
 * which sets them the same way, and the back image finishes the activity.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.appv03.adapter.CreditServicePagerAdapter;
import com.example.appv03.fragment.CreditFeedBackFragment;
import com.example.appv03.fragment.CreditServiceHallFragment;
import com.example.appv03.fragment.CreditStatementFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用平台
 */
public class CreditServiceActivity extends FragmentActivity implements
        View.OnClickListener {

    private RelativeLayout mRela1;//大厅
    private RelativeLayout mRela2;//反馈
    private RelativeLayout mRela3;//声明
    /**
     * Indicator under each tab, paired by number with mRela1 to mRela3 and with pages 0 to 2.
     */
    private View view1;
    private View view2;
    private View view3;
    private ImageView img_back;

    private List<Fragment> fragments;
    private ViewPager viewpager;
    private CreditServicePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_service);

        init();
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.mob_bt_back);
        img_back.setOnClickListener(this);

        mRela1 = (RelativeLayout) findViewById(R.id.credit_service_rela1);
        mRela2 = (RelativeLayout) findViewById(R.id.credit_service_rela2);
        mRela3 = (RelativeLayout) findViewById(R.id.credit_service_rela3);
        mRela1.setOnClickListener(this);
        mRela2.setOnClickListener(this);
        mRela3.setOnClickListener(this);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        fragments = new ArrayList<Fragment>();
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Order fixes the page indices: 0 hall, 1 feedback, 2 statement, matching the tab cases in
        // onClick.
        fragments.add(new CreditServiceHallFragment());
        fragments.add(new CreditFeedBackFragment());
        fragments.add(new CreditStatementFragment());

        adapter = new CreditServicePagerAdapter(getSupportFragmentManager(),
                fragments);
        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions outside 0–2 change nothing.
                if (position == 0) {
                    setState(true, false, false);
                }
                if (position == 1) {
                    setState(false, true, false);
                }
                if (position == 2) {
                    setState(false, false, true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mob_bt_back:
                finish();
                break;
            case R.id.credit_service_rela1:
                viewpager.setCurrentItem(0);
                // setCurrentItem already reports a page change to onPageSelected; this direct call
                // also covers a tap on the tab already shown, for which no change is reported.
                setState(true, false, false);
                break;
            case R.id.credit_service_rela2:
                viewpager.setCurrentItem(1);
                setState(false, true, false);
                break;
            case R.id.credit_service_rela3:
                viewpager.setCurrentItem(2);
                setState(false, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * GONE hides an indicator and also removes it from the layout; each caller passes exactly one
     * true.
     */
    protected void setState(boolean show1, boolean show2, boolean show3) {
        if (show1 == true) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
        }
        if (show2 == true) {
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
        }
        if (show3 == true) {
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setVisibility(View.GONE);
        }

    }
}
