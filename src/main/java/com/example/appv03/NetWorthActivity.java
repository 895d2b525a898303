/*
 * Shows a history of net worth values. onCreate builds the URL from the "getNetWorthList" property
 * plus a fixed method query and sends a GET. On success, Gson maps the body to NewWorthBean, the
 * first entry's netWorth goes into the header and MyAdapter lists every entry by day and value.
 * data stays null until a non-empty response arrives, and the adapter is attached only after data
 * is set, so getCount never sees null. A failed request is only logged, leaving the screen as laid
 * out.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.appv03.bean.NewWorthBean;
import com.example.appv03.utils.PropUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NetWorthActivity extends Activity {

    private List<NewWorthBean.NewWorth> data;
    private ImageView iv_about_back;
    private ListView lv_new_worth_list;
    private TextView tv_new_worth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除界面的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_net_worth);
        //返回
        iv_about_back = (ImageView) findViewById(R.id.iv_about_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_new_worth = (TextView) findViewById(R.id.tv_new_worth);
        lv_new_worth_list = (ListView) findViewById(R.id.lv_new_worth_list);


        // The method goes into the query string because this GET is sent without RequestParams.
        String url = PropUtil.getProperty("getNetWorthList") + "?method=liujinsuo.getNetWorthList";
        Log.e("TAG", "rl_flow_gm url" + url);
        getDataFromNet(url);

    }

    private void getDataFromNet(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "请求成功" + responseInfo.result);
                Gson gson = new Gson();
                NewWorthBean bean = gson.fromJson(responseInfo.result, NewWorthBean.class);
                // 没有净值数据时不刷新界面
                if (bean == null || bean.data == null || bean.data.isEmpty()) {
                    return;
                }
                data = bean.data;
                // The first list element is used as the current value; appending "" turns netWorth
                // into text whatever its type.
                tv_new_worth.setText(data.get(0).netWorth + "");
                lv_new_worth_list.setAdapter(new MyAdapter());

            }


            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("TAG", "请求失败" + msg);
            }
        });
    }

    /**
     * Reads the activity's data field directly, so it shows whatever list was assigned before it
     * was attached. getItem and getItemId return fixed values, and rows are drawn from the
     * position alone.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and their two TextViews cached in the tag; recycled rows
            // reuse the holder and only receive new text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.list_new_worth, null);
                holder.tvdate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvnewworth = (TextView) convertView.findViewById(R.id.tv_new_worth);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvdate.setText(data.get(position).day);
            holder.tvnewworth.setText(data.get(position).netWorth + "");
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tvdate;
        private TextView tvnewworth;

    }

    /**
     * Paired with onPause to report this screen's visible time to the analytics agent.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
