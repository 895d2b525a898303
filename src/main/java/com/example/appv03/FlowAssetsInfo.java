/*
 * Shows a user's gold-baby holdings and a net-worth line chart, and links to the detail,
 * redemption, record and net-worth screens. onCreate starts two network requests: a Volley request
 * for the holdings summary and an xUtils request for the net-worth list. It then binds the views
 * in initView. The summary callback fills four text views and stores portion, which a later click
 * passes to FlowAssetsRedemptionActivity. The list callback fills the shared date and netWorth
 * lists, draws them with lineView, and dismisses the progress dialog that showProDlg opened.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.FlowAssetsInfoBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the back bar, append, redemption and record views all come to the single onClick
 * switch; the net-worth row and the chart layout are wired separately.
 */
public class FlowAssetsInfo extends Activity implements View.OnClickListener {

    private RelativeLayout goldenchartlayout;
    private TextView tv_assets_ljb;
    private TextView tv_assets_increase;
    private TextView tv_assets_count;
    private TextView tv_assets_append;
    private TextView tv_assets_redemption;
    private LinearLayout iv_about_back;
    private ImageView iv_assets_record;
    private LinearLayout ll_flow_net;
    /**
     * Parallel lists filled by getGoldenList. Entry i of date labels entry i of netWorth, and both
     * keep the server's order.
     */
    List<String> date = new ArrayList<String>();
    List<String> netWorth = new ArrayList<String>();
    private ProgressDialog proDlg;
    private TextView tv_golden_hj;
    /**
     * Last holdings values from the summary response; portion stays 0.0 until that response has
     * been parsed.
     */
    private double portion;
    private double gold;
    private double asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golden_assets);
        // The user id comes from SPUtil storage; "000000" is the default passed to read when
        // USERID is absent.
        String url = PropUtil.getProperty("getGoldBabyUser") + "?method=liujinsuo.getGoldBabyUser&userId="
                + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
        Log.e("TAG", "url" + url);
        // Both requests run asynchronously, and their callbacks write to views that initView
        // assigns, so initView must run before any response is delivered.
        getDataFromNetSu(url);
        // The dialog opens after the summary request is queued and is closed only by
        // getGoldenList's callbacks, on success, error code, parse error or failure.
        showProDlg();
        String goldenListUrl = PropUtil.getProperty("getNetWorthList") + "?method=getNetWorthList";
        getGoldenList(goldenListUrl);

        initView();

    }

    /**
     * Every call creates a new ProgressDialog and replaces the field, so disProDlg can reach only
     * the latest one.
     */
    public void showProDlg() {
        proDlg = new ProgressDialog(this);
        proDlg.setMessage("正在加载中，请稍后...");
        proDlg.show();
    }

    public void disProDlg() {
        proDlg.dismiss();
    }

    public void initView() {
        //《金娃娃》累计：
        tv_golden_hj = (TextView) findViewById(R.id.tv_golden_hj);
        ll_flow_net = (LinearLayout) findViewById(R.id.ll_flow_net);
        ll_flow_net.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("TAG", "url");
                Intent intent3 = new Intent(getApplicationContext(), NetWorthActivity.class);
                startActivity(intent3);
            }
        });
        tv_assets_ljb = (TextView) findViewById(R.id.tv_assets_ljb);
        tv_assets_increase = (TextView) findViewById(R.id.tv_assets_increase);
        tv_assets_count = (TextView) findViewById(R.id.tv_assets_count);
        tv_assets_append = (TextView) findViewById(R.id.tv_assets_append);
        tv_assets_redemption = (TextView) findViewById(R.id.tv_assets_redemption);

        tv_assets_append.setOnClickListener(this);
        tv_assets_redemption.setOnClickListener(this);
        iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
        iv_about_back.setOnClickListener(this);
        iv_assets_record = (ImageView) findViewById(R.id.iv_assets_record);
        iv_assets_record.setOnClickListener(this);
        /**
         * 折线
         */
        goldenchartlayout = (RelativeLayout) findViewById(R.id.goldenchartlayout);
        goldenchartlayout.setOnClickListener(this);
    }


    /**
     * 折线
     */
    public void lineView() {
        // Creating an XYSeries for the net worth values
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

        XYSeries series = new XYSeries("");
        for (int i = 0; i < netWorth.size(); i++) {
            // The lists are read back to front, so the last entry becomes x = 1. With netWorth
            // ["1.05","1.03","1.01"], the points are (1, 1.01), (2, 1.03) and (3, 1.05).
            series.add(i + 1, Double.parseDouble(netWorth.get(netWorth.size() - i - 1)));
        }
        // Adding the net worth series to the dataset
        mDataset.addSeries(series);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setMarginsColor(Color.WHITE);

        // 设置坐标轴颜色为黑色
        mRenderer.setAxesColor(Color.BLACK);
        // 设置X轴上标题的颜色
        mRenderer.setXLabelsColor(Color.BLACK);

        // 设置Y轴上标题的颜色
        mRenderer.setYLabelsColor(0, Color.BLACK);
        // y坐标的标签在左
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        // 设置标签字体大小
        mRenderer.setLabelsTextSize(25f);
        // 设置小圆点大小
        mRenderer.setPointSize(5f);
        // 设置Y轴最小值
        mRenderer.setYAxisMin(0);
        //设置Y轴最大值
        mRenderer.setYAxisMax(2.5);

        // Asks for as many Y labels as there are points, for example 10 points gives about 10
        // labels.
        mRenderer.setYLabels(netWorth.size());
        mRenderer.setShowCustomTextGrid(true);
        mRenderer.setGridColor(Color.argb(100, 0, 0, 0));
        mRenderer.setShowGrid(true);

        for (int i = 0; i < date.size(); i++) {
            // Uses the same reversed index as the series loop, so each date stays under its own
            // point.
            mRenderer.addXTextLabel(i + 1, date.get(date.size() - i - 1));
        }
        // Zero numeric X labels, so only the custom date text labels appear.
        mRenderer.setXLabels(0);

        // Margins in achartengine order: top, left, bottom, right.
        mRenderer.setMargins(new int[]{30, 50, 10, 35});
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setPanEnabled(false, false);

        XYSeriesRenderer r = new XYSeriesRenderer();

        r.setColor(Color.RED);
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        r.setDisplayChartValues(false);
        r.setChartValuesSpacing(1f);
        r.setLineWidth(2);

        mRenderer.addSeriesRenderer(r);

        GraphicalView view = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        view.setBackgroundColor(Color.WHITE);
        // Each call adds another chart view to the layout; nothing earlier is removed.
        goldenchartlayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about_back:
                //返回
                finish();
                break;
            case R.id.tv_assets_append:
                Intent intent = new Intent(getApplicationContext(),
                        FlowAssetsDetail.class);
                startActivity(intent);
                break;
            case R.id.tv_assets_redemption:
                // The redemption screen gets only portion; this URL is built and logged but never
                // passed on.
                String url = PropUtil.getProperty("examineGoldBabyRedemption") + "?method=liujinsuo.examineGoldBabyRedemption&userId="
                        + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
                Log.e("TAG", "url" + url);
                Intent intent1 = new Intent(getApplicationContext(), FlowAssetsRedemptionActivity.class);
                // The portion from the last summary response, or 0.0 if it hasn't arrived, which
                // limits how much the next screen lets the user redeem.
                intent1.putExtra("portion", portion);
                startActivity(intent1);
                break;
            case R.id.iv_assets_record:
                //《金娃娃记录》
                Intent intent2 = new Intent(getApplicationContext(),
                        FlowCampbellDetailsActivity.class);
                startActivity(intent2);
                break;
        }
    }


    /**
     * Fetches the holdings summary with Volley, maps it into FlowAssetsInfoBean with Gson, and
     * shows the values. Errors are only logged, so the fields keep their defaults.
     */
    private void getDataFromNetSu(String url) {

        //获取请求队列
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        //获取数据
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            //成功的监听
            @Override
            public void onResponse(String s) {
                Log.e("TAG", "成功 -> " + s);
                Gson gson = new Gson();
                FlowAssetsInfoBean flowAssetsInfoBean = gson.fromJson(s, FlowAssetsInfoBean.class);
                // Only a null bean is checked; the code expects its data object to be present.
                if (flowAssetsInfoBean != null) {
                    gold = flowAssetsInfoBean.data.gold;
                    asset = flowAssetsInfoBean.data.asset;
                    portion = flowAssetsInfoBean.data.portion;
                    tv_golden_hj.setText(gold + "");
                    tv_assets_ljb.setText(asset + "");
                    // range is a fraction shown as a percentage; a range of 0.5 appears as
                    // "50.0%".
                    tv_assets_increase.setText(flowAssetsInfoBean.data.range * 100.0 + "%");
                    tv_assets_count.setText(flowAssetsInfoBean.data.earnings + "");
                }

            }
        }, new Response.ErrorListener() {

            //失败的监听
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", "失败 ->" + volleyError.getMessage());
            }
        });

        //把请求添加到请求队列中
        requestQueue.add(stringRequest);

    }


    private void getDataFromNet(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    //请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                        Log.e("TAG", "请求成功onSuccess" + stringResponseInfo.result);
                    }


                    //请求失败
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "请求失败" + s);
                    }
                });
    }


    /**
     * Loads the net-worth history with xUtils. It expects a JSON object with code, msg and a data
     * array of {day, netWorth}, and draws the chart only when code is "1".
     */
    private void getGoldenList(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException if code or msg is missing, which sends
                    // control to the catch below.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");

                    if ("1".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int size;
                        // Takes at most the first 10 entries, for example 25 entries gives 10
                        // points and 4 gives 4.
                        if (jsonArray.length() > 10) {
                            size = 10;
                        } else {
                            size = jsonArray.length();
                        }

                        for (int i = 0; i < size; i++) {
                            JSONObject data = (JSONObject) jsonArray.get(i);
                            // Drops the first five characters of day so the X label is shorter; a
                            // day shorter than five characters would throw.
                            date.add(data.getString("day").substring(5));
                            netWorth.add(data.getString("netWorth"));
                        }
                        // The chart is drawn before the dialog is dismissed, and both run on every
                        // successful load.
                        lineView();
                        disProDlg();
                    } else {
                        disProDlg();
                        Toast.makeText(FlowAssetsInfo.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    disProDlg();
                    Toast.makeText(FlowAssetsInfo.this, "解析错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                disProDlg();
                Toast.makeText(FlowAssetsInfo.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; every onResume call must be matched by the onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
