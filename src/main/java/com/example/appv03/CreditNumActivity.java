/*
 * Shows three credit fragments (education, work, car) in a LazyViewPager, with three image buttons
 * acting as tabs whose selected state marks the current page. A button click moves the pager and
 * sets the selection directly, and a swipe reaches onPageSelected, which applies the same
 * selection, so both paths keep the buttons and the page in step. The back area finishes the
 * activity, and onResume and onPause report to Umeng's MobclickAgent.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.appv03.customview.CreditNumPager;
import com.example.appv03.customview.LazyViewPager;
import com.example.appv03.fragment.CreditCarFragment;
import com.example.appv03.fragment.CreditEduFragment;
import com.example.appv03.fragment.CreditWorkFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CreditNumActivity extends FragmentActivity implements
        View.OnClickListener, LazyViewPager.OnPageChangeListener {

    private LazyViewPager mPager;
    private List<Fragment> fragments;// viewpager嵌套fragment
    private CreditNumPager mCreditAdapter;
    private ImageButton mBt_edu;
    private ImageButton mBt_work;
    private ImageButton mBt_car;
    private LinearLayout mBack;// 返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_num);
        fragments = new ArrayList<Fragment>();// 初始化集合
        CreditEduFragment cef = new CreditEduFragment();
        CreditWorkFragment cwf = new CreditWorkFragment();
        CreditCarFragment ccf = new CreditCarFragment();
        // Insertion order fixes the page indices: 0 education, 1 work, 2 car, matching the button
        // cases in onClick and onPageSelected.
        fragments.add(cef);
        fragments.add(cwf);
        fragments.add(ccf);

        mCreditAdapter = new CreditNumPager(getSupportFragmentManager(),
                fragments);
        // init must run before setAdapter, because mPager is looked up there.
        init();
        mPager.setAdapter(mCreditAdapter);
        mPager.setOnPageChangeListener(this);

    }

    private void init() {
        mPager = (LazyViewPager) findViewById(R.id.credit_numpager);
        mBt_edu = (ImageButton) findViewById(R.id.button_edu);
        // Matches the pager's starting page, index 0.
        mBt_edu.setSelected(true);//初始选中
        mBt_edu.setOnClickListener(this);
        mBt_work = (ImageButton) findViewById(R.id.button_work);
        mBt_work.setOnClickListener(this);
        mBt_car = (ImageButton) findViewById(R.id.button_car);
        mBt_car.setOnClickListener(this);
        mBack = (LinearLayout) findViewById(R.id.credit_num_back);
        mBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_num_back:
                finish();
                break;
            case R.id.button_edu:
                mPager.setCurrentItem(0);
                setState(true, false, false);

                break;
            case R.id.button_work:
                mPager.setCurrentItem(1);
                setState(false, true, false);

                break;
            case R.id.button_car:
                mPager.setCurrentItem(2);
                setState(false, false, true);

                break;
            default:
                break;
        }
    }

    /**
     * Each caller passes exactly one true, so only the button of the current page shows as
     * selected.
     */
    public void setState(boolean bt1, boolean bt2, boolean bt3) {
        mBt_edu.setSelected(bt1);
        mBt_work.setSelected(bt2);
        mBt_car.setSelected(bt3);
    }

    /**
     * Left empty; the listener interface requires it.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the buttons in step with swipes, using the same index-to-button mapping as onClick.
     */
    @Override
    public void onPageSelected(int id) {
        switch (id) {
            case 0:
                setState(true, false, false);
                break;
            case 1:
                setState(false, true, false);
                break;
            case 2:
                setState(false, false, true);
                break;

            // Any other index leaves the selection unchanged.
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so that the analytics library sees each
        // resume and pause of this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
