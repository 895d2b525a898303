/*
 * Lets the user redeem part of their gold-baby portion. onCreate shows the portion passed from
 * FlowAssetsInfo and starts a GET that fills the shared fields msg and flag from the server. The
 * redeem button checks the typed amount against that portion. It then reads flag and msg to choose
 * between a confirmation dialog and a notice dialog. On confirmation, onClick posts the saved url,
 * then either shows a pending-redemption toast or reopens FlowAssetsInfo.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.ExamineGoldBabyRedemptionBean;
import com.example.appv03.bean.PublicBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class FlowAssetsRedemptionActivity extends Activity implements View.OnClickListener {

    private LinearLayout iv_flow_back;
    private Button btn_redemption;
    private AlertDialog examineShowDialog;
    private EditText et_assets_redemption;
    private AlertDialog showDialog;
    private TextView tv_dialog_redemption;
    private TextView tv_dialog_money;
    private TextView tv_dialog_ok;
    private TextView tv_dialog_cancel;
    /**
     * Both stay "" until the check request succeeds, so a click before then fails both tests and
     * shows the notice dialog.
     */
    String flag = "";
    String msg = "";
    /**
     * Set by the redeem button before the confirmation dialog opens, and read when tv_dialog_ok is
     * clicked.
     */
    private String url;
    private TextView tv_assets_share;
    /**
     * Inflated once and reused as the notice dialog's content on every click.
     */
    private View examineview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.activity_flow_assets_redemption);
        examineview = View.inflate(this, R.layout.dialog_flow_examine, null);
        iv_flow_back = (LinearLayout) findViewById(R.id.iv_flow_back);
        btn_redemption = (Button) findViewById(R.id.btn_redemption);
        examineShowDialog = new AlertDialog.Builder(this).create();

        et_assets_redemption = (EditText) findViewById(R.id.et_assets_redemption);
        tv_assets_share = (TextView) findViewById(R.id.tv_assets_share);
        // The portion extra defaults to 0 and is shown with two decimals, so 3.456 appears as
        // "3.46".
        tv_assets_share.setText(String.format("%.2f", getIntent().getDoubleExtra("portion", 0.000000000)));
        iv_flow_back.setOnClickListener(this);
        btn_redemption.setOnClickListener(this);
        String isExamineUrl = PropUtil.getProperty("examineGoldBabyRedemption") + "?method=liujinsuo.examineGoldBabyRedemption&userId="
                + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
        getDataFromIsExamineUrl(isExamineUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a new confirmation view and dialog on each call, showing the amount exactly as typed,
     * untrimmed. Its OK and Cancel views use this activity's onClick.
     */
    private void showDialog() {
        View view = View.inflate(this, R.layout.dialog_flow_campbel, null);
        tv_dialog_redemption = (TextView) view.findViewById(R.id.tv_dialog_redemption);
        tv_dialog_money = (TextView) view.findViewById(R.id.tv_dialog_money);
        tv_dialog_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok.setOnClickListener(this);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_redemption.setText("赎回到流金账户");
        tv_dialog_money.setText(et_assets_redemption.getText().toString());
        showDialog = new AlertDialog.Builder(this).create();
        showDialog.setView(view, 0, 0, 0, 0);
        showDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_flow_back:
                finish();
                break;
            case R.id.btn_redemption:
                String copies = et_assets_redemption.getText().toString().trim();
                // Accepts digits with an optional fraction, or a leading-dot fraction. "12", "12."
                // and ".5" pass; "", "-1" and "1e3" get the prompt toast.
                if (!copies.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
                    Toast.makeText(getApplicationContext(), "请输入赎回份额", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(copies) > getIntent().getDoubleExtra("portion", 0.000000000)) {
                    Toast.makeText(getApplicationContext(), "赎回份额不能大于剩余份额", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(flag)) {
                    Log.e("TAG", "-------------------------------------");
                    url = PropUtil.getProperty("applyGoldBabyRedemption") + "?method=liujinsuo.applyGoldBabyRedemption&userId="
                            + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000")
                            + "&portion=" + et_assets_redemption.getText().toString();
                    Log.e("TAG", "url" + url);
                    showDialog();
                } else if ("此用户没有赎回记录".equals(msg)) {
                    url = PropUtil.getProperty("applyGoldBabyRedemption") + "?method=liujinsuo.applyGoldBabyRedemption&userId="
                            + SPUtil.getInstance(getApplicationContext()).read("USERID", "000000")
                            + "&portion=" + et_assets_redemption.getText().toString();
                    Log.e("TAG", "url" + url);
                    showDialog();
                } else {
                    /**
                     * 弹出自定义的对话框
                     */
                    TextView tv_ok = (TextView) examineview.findViewById(R.id.tv_dialog_examine_ok);
                    TextView tv_cancel = (TextView) examineview.findViewById(R.id.tv_dialog_examine_cancel);

                    // Both the OK and Cancel views on this notice only close the dialog; listeners
                    // are attached again on each click.
                    examineShowDialog.setView(examineview, 0, 0, 0, 0);

                    if (examineShowDialog != null) {
                        examineShowDialog.show();
                    }

                    tv_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (examineShowDialog != null) {
                                examineShowDialog.dismiss();
                            }
                        }
                    });

                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            examineShowDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.tv_dialog_cancel:
                showDialog.dismiss();
                break;
            case R.id.tv_dialog_ok:
                // Posts the URL saved by the last valid redeem click; this case is reached only
                // from the confirmation dialog's view.
                getDataFromNetSu(url);
                showDialog.dismiss();
                break;
        }

    }


    /**
     * Asks the server whether a redemption may be made and saves msg, and flag only when code is
     * "1". A failure leaves both at "".
     */
    private void getDataFromIsExamineUrl(String u) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                u,
                new RequestCallBack<String>() {

                    //请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                        Log.e("TAG", "getDataFromIsExamineUrl请求成功" + stringResponseInfo.result);
                        Gson gson = new Gson();

                        ExamineGoldBabyRedemptionBean examineGoldBabyRedemptionBean = gson.fromJson(stringResponseInfo.result, ExamineGoldBabyRedemptionBean.class);
                        // msg is saved whatever the code is, because the no-record message counts
                        // as permission in onClick.
                        msg = examineGoldBabyRedemptionBean.msg;
                        if ("1".equals(examineGoldBabyRedemptionBean.code)) {
                            flag = examineGoldBabyRedemptionBean.data.flag;

                        }

                    }


                    //请求失败
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "请求失败" + s);
                    }
                });
    }

    /**
     * Sends the redemption request as a POST with its parameters in the URL. Code "2" means an
     * earlier redemption is still being processed; any other code opens FlowAssetsInfo, which
     * reloads the holdings.
     */
    private void getDataFromNetSu(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {

                    //请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                        Log.e("TAG", "请求成功" + stringResponseInfo.result);
                        Gson gson = new Gson();
                        PublicBean publicBean = gson.fromJson(stringResponseInfo.result, PublicBean.class);
                        String code = publicBean.code;
                        if ("2".equals(code)) {
                            Toast.makeText(getApplicationContext(), "上笔赎回还在处理当中..", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), FlowAssetsInfo.class);
                            startActivity(intent);
                        }
                    }


                    //请求失败
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "请求失败" + s);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking, matched by the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
