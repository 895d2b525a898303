/*
 * Shows a daily-income form with an image carousel at the top and eight radio options split across
 * two RadioGroups. onCreateView inflates the layout and init wires the views, starts the carousel
 * and registers listeners. A shared listener keeps the two groups mutually exclusive, so at most
 * one option is checked. On confirm, onClick pops the back stack, builds a list with one entry per
 * option and posts it by URL to a configured endpoint, then records a marker in SPUtil. The
 * carousel is stopped in onDestroy.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.customview.MyViewPager;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;

/**
 * 今日收入
 *
 */
public class DailyInComeFragment extends Fragment implements View.OnClickListener {

    private LinearLayout iv_back_daily_list;
    private View view;
    /**
     * The eight options, cb_come_0 through cb_come_7, are read in this fixed order when the
     * confirm button builds its list.
     */
    private RadioButton cb_come_0;
    private RadioButton cb_come_1;
    private RadioButton cb_come_2;
    private RadioButton cb_come_3;
    private RadioButton cb_come_4;
    private RadioButton cb_come_5;
    private RadioButton cb_come_6;
    private RadioButton cb_come_7;
    /**
     * Options 0–3 clear the second group when checked, and options 4–7 clear the first; that is
     * why two groups are kept.
     */
    private RadioGroup rg_come_check;
    private RadioGroup rg_come_check1;
    private Button btn_come_define;
    private MyViewPager viewPager;
    // 需要播放的图片id集合
    private final int[] imageIds = new int[]{
            R.drawable.shopping_viewpager_3,
            R.drawable.game_vp4, R.drawable.daily_news_vp2,
            R.drawable.contact_vp4

    };

    /**
     * The layout is inflated with a null parent. init runs before the view is returned, so every
     * field below is set by the time clicks can arrive.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daily_income, null);

        init();

        return view;

    }

    private void init() {
        //轮播图:设置图片并开始轮播
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        // The images must be set before startRoll, because rolling needs the page set to cycle
        // through.
        viewPager.setImages(imageIds);
        viewPager.startRoll();
        //开始radioGroup分组
        rg_come_check = (RadioGroup) view.findViewById(R.id.rg_come_check);
        rg_come_check1 = (RadioGroup) view.findViewById(R.id.rg_come_check1);
        //开始监听点击按钮是否被选中
        rg_come_check.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rg_come_check1.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        iv_back_daily_list = (LinearLayout) view.findViewById(R.id.iv_back_daily_list);
        iv_back_daily_list.setOnClickListener(this);
        btn_come_define = (Button) view.findViewById(R.id.btn_come_define);
        cb_come_0 = (RadioButton) view.findViewById(R.id.cb_come_0);
        cb_come_1 = (RadioButton) view.findViewById(R.id.cb_come_1);
        cb_come_2 = (RadioButton) view.findViewById(R.id.cb_come_2);
        cb_come_3 = (RadioButton) view.findViewById(R.id.cb_come_3);
        cb_come_4 = (RadioButton) view.findViewById(R.id.cb_come_4);
        cb_come_5 = (RadioButton) view.findViewById(R.id.cb_come_5);
        cb_come_6 = (RadioButton) view.findViewById(R.id.cb_come_6);
        cb_come_7 = (RadioButton) view.findViewById(R.id.cb_come_7);
        btn_come_define.setOnClickListener(this);
    }

    //Fragment销毁的时候停止轮播
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The roll is stopped here so the carousel does not keep cycling after the fragment is
        // gone. It relies on init having set viewPager.
        viewPager.stopRoll();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_daily_list:
                // The back button only pops the fragment back stack and sends nothing.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_come_define:
                //判断复选框是否为空
                if (cb_come_0.isChecked() || cb_come_1.isChecked() || cb_come_2.isChecked() || cb_come_3.isChecked()
                        || cb_come_5.isChecked() || cb_come_6.isChecked() || cb_come_7.isChecked() || cb_come_4.isChecked()) {
                    // The back stack is popped first and the request is built afterwards, still
                    // through getActivity().
                    getActivity().getSupportFragmentManager()
                            .popBackStack();
                    // Every option adds one entry whose flag is 1 if checked and 0 otherwise, so
                    // the list always has eight entries. For example, with only option 2 checked
                    // it reads
                    // [{name:'<text0>',flag:0},{name:'<text1>',flag:0},{name:'<text2>',flag:1},…,{name:'<text7>',flag:0}].
                    String temp = "[";/*拼接他的字符串*/
                    if (cb_come_0.isChecked()) {
                        temp += "{name:'" + cb_come_0.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_0.getText() + "',flag:0},";
                    }

                    if (cb_come_1.isChecked()) {
                        temp += "{name:'" + cb_come_1.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_1.getText() + "',flag:0},";
                    }

                    if (cb_come_2.isChecked()) {
                        temp += "{name:'" + cb_come_2.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_2.getText() + "',flag:0},";
                    }
                    if (cb_come_3.isChecked()) {
                        temp += "{name:'" + cb_come_3.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_3.getText() + "',flag:0},";
                    }
                    if (cb_come_4.isChecked()) {
                        temp += "{name:'" + cb_come_4.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_4.getText() + "',flag:0},";
                    }
                    if (cb_come_5.isChecked()) {
                        temp += "{name:'" + cb_come_5.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_5.getText() + "',flag:0},";
                    }
                    if (cb_come_6.isChecked()) {
                        temp += "{name:'" + cb_come_6.getText() + "',flag:1" + "},";
                    } else {
                        temp += "{name:'" + cb_come_6.getText() + "',flag:0},";
                    }
                    if (cb_come_7.isChecked()) {
                        // The last entry has no trailing comma, so the closing bracket follows it
                        // directly. When checked, it also carries an extra value field.
                        temp += "{name:'" + cb_come_7.getText() + "',flag:1,value:'建设大厦'}";
                    } else {
                        temp += "{name:'" + cb_come_7.getText() + "',flag:0}";
                    }
                    temp += "]";
                    try {
                        // The payload is a JSON-like text with single-quoted strings and unquoted
                        // keys, wrapped with a title. Only topicItems is URL-encoded as UTF-8.
                        String topicItems = "{title:'今日收入',data:" + temp + "}";
                        String encodeTopicItems = URLEncoder.encode(topicItems, "UTF-8");
                        // The user id falls back to "000000" when nothing is stored under USERID.
                        // Type 5 is also the suffix of the SPUtil key written below.
                        String url = PropUtil.getProperty("submitEveryDayTable") + "?method=submitEveryDayTable&userId=" + SPUtil.getInstance(getActivity()).read("USERID", "000000") + "&day=" + DateTimeUtils.GetSystemTime() + "&name=今日收入&type=" + 5 + "&topicItems=" + encodeTopicItems;
                        Log.e("TAG", "url" + url);
                        getDataFromNet(url);
                        // The marker is written right after the request is handed off, without
                        // waiting for the server's reply. If GetSystemTime returns T, key "day_5"
                        // stores "day_5" followed by T.
                        SPUtil.getInstance(getActivity()).save("day_" + 5, "day_" + 5 + DateTimeUtils.GetSystemTime());
                    } catch (Exception e) {
                        // Any failure while encoding or building the URL is only printed; the
                        // fragment has already been popped at that point.
                        e.printStackTrace();
                    }
                } else {
                    // The toast is shown only when none of the eight options is checked, and the
                    // fragment then stays open.
                    Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new HttpUtils sends an asynchronous POST with every parameter in the URL. Both callbacks
     * only log, so the response never reaches the UI or the stored marker.
     */
    private void getDataFromNet(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "成功" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("TAG", "请求失败");
            }
        });
    }

    //监听两组radioButton，一组有选中时清除另一组的选中
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // When clearCheck empties a group, that group's listener fires with no checked button
            // (id -1). That matches no case and falls to default, so clearing one group never
            // cascades back into the other.
            switch (group.getCheckedRadioButtonId()) {
                //本组有选中项时清除另一组的选中
                case R.id.cb_come_0:
                    // Inside this case the button named in it is already checked, so the condition
                    // holds and the second group is cleared.
                    if (cb_come_0.isChecked() || cb_come_1.isChecked() || cb_come_2.isChecked() || cb_come_3.isChecked()) {
                        rg_come_check1.clearCheck();
                    }
                    break;
                case R.id.cb_come_1:
                    if (cb_come_0.isChecked() || cb_come_1.isChecked() || cb_come_2.isChecked() || cb_come_3.isChecked()) {
                        rg_come_check1.clearCheck();
                    }
                    break;
                case R.id.cb_come_2:
                    if (cb_come_0.isChecked() || cb_come_1.isChecked() || cb_come_2.isChecked() || cb_come_3.isChecked()) {
                        rg_come_check1.clearCheck();
                    }
                    break;
                case R.id.cb_come_3:
                    if (cb_come_0.isChecked() || cb_come_1.isChecked() || cb_come_2.isChecked() || cb_come_3.isChecked()) {
                        rg_come_check1.clearCheck();
                    }
                    break;

                // Options 4–7 clear the first group in the same way, keeping at most one of the
                // eight checked.
                case R.id.cb_come_4:
                    if (cb_come_5.isChecked() || cb_come_6.isChecked() || cb_come_7.isChecked() || cb_come_4.isChecked() == true) {
                        rg_come_check.clearCheck();
                    }
                    break;
                case R.id.cb_come_5:
                    if (cb_come_5.isChecked() || cb_come_6.isChecked() || cb_come_7.isChecked() || cb_come_4.isChecked() == true) {
                        rg_come_check.clearCheck();
                    }
                    break;
                case R.id.cb_come_6:
                    if (cb_come_5.isChecked() || cb_come_6.isChecked() || cb_come_7.isChecked() || cb_come_4.isChecked()) {
                        rg_come_check.clearCheck();
                    }
                    break;
                case R.id.cb_come_7:
                    if (cb_come_5.isChecked() || cb_come_6.isChecked() || cb_come_7.isChecked() || cb_come_4.isChecked() == true) {
                        rg_come_check.clearCheck();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
