/*
 * Shows a looping image carousel with a row of dots marking the current image, and advances it
 * every two seconds while rolling. The constructors inflate the layout and find the pager and dot
 * row. setImages must supply resource ids before startRoll, which builds the image views and dots,
 * attaches the adapter at a large middle position and registers the page listener. The adapter and
 * onPageSelected both map pager positions to images by modulo of the image count. A Handler
 * message chain keeps advancing the pager while isAuto is set.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.R;
import com.example.appv03.utils.MyBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends LinearLayout {

    private MyPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout llPointGroup;
    private int lastPosition = 0;
    private List<ImageView> imageList;
    /**
     * Supplies the display width used as the target size when decoding each image.
     */
    WindowManager wm = (WindowManager) getContext().getSystemService(
            Context.WINDOW_SERVICE);

    /**
     * 是否自动滚动
     */
    private boolean isAuto = false;
    /**
     * Resource ids from setImages; initPoint loops over them, so they must be set before
     * startRoll.
     */
    private int[] iv;

    /**
     * 自动滚动
     */
    private Handler handler = new Handler() {
        // Each message advances one page and, while isAuto is set, posts the next message 2000 ms
        // later. Because the flag is checked after advancing, a message already pending still
        // moves one page after stopRoll.
        @Override
        public void handleMessage(Message msg) {
            //每隔2秒切换一张图片
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            if (isAuto) {
                handler.sendEmptyMessageDelayed(99, 2000);
            }
        }
    };

    /**
     * 设置图片轮播
     */
    public void setImages(int[] iv) {
        this.iv = iv;
    }

    /**
     * 开始轮播
     */
    public void startRoll() {
        // initPoint must run first: setAdapter takes the modulo of imageList's size, which must
        // not be zero. The listener is registered after the initial jump, so that jump does not
        // move the dots.
        initPoint();
        setAdapter();
        regListener();
        isAuto = true;
        // A restart after stopRoll keeps one message chain.
        handler.removeMessages(99);
        handler.sendEmptyMessageDelayed(99, 2000);
    }

    /**
     * 停止轮播
     */
    public void stopRoll() {
        // Only clears the flag; the chain ends when the next pending message runs.
        isAuto = false;
    }

    private int[] my = { R.drawable.daily_news_vp1,
            R.drawable.daily_news_vp2,R.drawable.daily_news_vp3,R.drawable.daily_news_vp4 };
    private Context context;

    /**
     * Inflation happens here, but images and dots are not built until startRoll.
     */
    public MyViewPager(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initData();
    }

    public MyViewPager(Context context) {
        super(context);
        this.context = context;

        initData();
    }

    /**
     * 初始化需要的数据
     */
    private void initData() {
        initView();

    }

    private void regListener() {
        // 注册了一个OnPageChangeListener方法哟
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Folds the huge pager position back to an image index: with four images, position
                // 1073741825 gives 1.
                position = position % imageList.size();
                /**
                 * 当页面跳转的时候，把上一个页面的状态改为默认
                 * 把新的position的状态改为正常
                 */
                llPointGroup.getChildAt(lastPosition).setEnabled(false);
                llPointGroup.getChildAt(position).setEnabled(true);
                // The previous dot is disabled and this one enabled, so exactly one dot stays
                // enabled.
                lastPosition = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 给viewPager加载数据
     */
    private void setAdapter() {
        // 给viewPager加载数据
        adapter = new MyPagerAdapter();
        // Integer.MAX_VALUE / 2 is 1073741823. Subtracting its remainder gives a multiple of the
        // image count, such as 1073741820 for four images. The start page therefore maps to image
        // 0, matching the enabled first dot, and leaves room to scroll either way.
        viewPager.setAdapter(adapter);
        /**
         * 把viewpager默认跳转到（imagelist.size()）的整数倍附近的一个很大的位置，
         * 这样表现为长时间轮播，给用户的感觉真像是没有尽头一样哦
         */
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imageList.size());
    }

    /**
     * 初始化原点
     */
    private void initPoint() {
        //现初始化小iv
        //加载图片
        imageList = new ArrayList<ImageView>();
        // A restart builds the dots again from the first one.
        llPointGroup.removeAllViews();
        // Matches the first dot, which the loop below enables.
        lastPosition = 0;

        // 往LinearLayout里面动态的添加灰色小原点
        for (int i = 0; i < iv.length; i++) {
            ImageView image = new ImageView(context);
            Bitmap bm = MyBitmapUtils.decodeSampledBitmapFromResource(getResources(),
                    iv[i], wm.getDefaultDisplay().getWidth(), 150);
            image.setImageBitmap(bm);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(image);

            ImageView point = new ImageView(context);
            point.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first dot starts enabled; the others start disabled and are spaced by a 20-pixel
            // left margin.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                layoutParams.leftMargin = 20;
                point.setEnabled(false);
            }
            llPointGroup.addView(point, layoutParams);
        }
    }
    /**
     * 初始化视图
     */
    private void initView() {
        // 动态加载视图
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, this two-argument inflate attaches the layout to this
        // LinearLayout.
        View view = inflater.inflate(R.layout.myviewpager, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        llPointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
    }

    /**
     * MyPagerAdapter
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Reporting Integer.MAX_VALUE pages means the pager never reaches an end in practice.
         */
        @Override
        public int getCount() {
            // 无限循环
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removing the view frees it, so the same ImageView can be added again when its image
            // comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position需要取模的哟
            // 给条目控件取模

            ImageView view = imageList.get(position % imageList.size());
            Log.e("TAGG", "position" + position % imageList.size());
            // With fewer than three images two live pages share an image: the second gets its own
            // view of the same picture.
            if (view.getParent() != null) {
                // A view can have only one parent, and adding an attached view again would throw.
                ImageView copy = new ImageView(context);
                copy.setImageDrawable(view.getDrawable());
                copy.setScaleType(view.getScaleType());
                view = copy;
            }

            container.addView(view);

            return view;
        }

        /**
         * 判断view是否就是object对应的条目
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the match
            // test.
            return view == object;
        }

    }


}
