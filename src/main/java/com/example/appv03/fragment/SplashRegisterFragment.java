/*
 * Login screen fragment that signs the user in by phone and password and then opens the main
 * screen. onCreate reads the optional isFromSet argument. If credentials were saved earlier and
 * the screen was not opened from settings, onCreateView fills the fields and logs in at once;
 * otherwise the bt_login click checks the phone, the password and the network before building the
 * same request. toLogin posts the request. On success it saves the account, password and user id
 * through SPUtil and calls toMainActivity. The shared proDlg must be shown before toLogin runs,
 * because every outcome of the request dismisses it.
 */
package com.example.appv03.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.IdapAgreeActivity;
import com.example.appv03.MainActivity;
import com.example.appv03.MainDownloadActivity;
import com.example.appv03.R;
import com.example.appv03.RegisterActivity;
import com.example.appv03.ResetPassByPhone;
import com.example.appv03.StartActivity;
import com.example.appv03.customview.ToggleButton;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.xmlservice.InfoService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashRegisterFragment extends Fragment implements View.OnClickListener, ToggleButton.OnToggleChanged {
    private  EditText et_password; // 密码
    private EditText et_phone;
    private  RelativeLayout rl_register; // 注册账户
    private  Button bt_login ,bt_look;
    private  ToggleButton toggleButton;
    private  TextView tv_idap , tv_forgetPassword; // idap用户资质认可协议
    private  View view ;
    /**
     * Created by showProDlg and dismissed by each branch of the toLogin callbacks and by
     * toMainActivity.
     */
    private  ProgressDialog proDlg ;
    /**
     * When true, onCreateView skips the automatic login even if credentials are stored.
     */
    private  boolean isFromSet ;
    private SPUtil sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = SPUtil.getInstance(getActivity());
        // Clears the static StartActivity.isSplash flag every time this fragment is created.
        StartActivity.isSplash = false;
        Log.e("argus",String.valueOf(getArguments()));
        Log.e("TAG", "getArguments"+getArguments());
        // A fragment added without a bundle is treated as not coming from settings, so it will
        // auto-login when credentials are stored.
        if(getArguments()!=null){
            isFromSet = getArguments().getBoolean("isFromSet");
        }else{
            isFromSet = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.register1, null);
        et_phone = (EditText)view.findViewById(R.id.et_phone);
        et_password = (EditText)view.findViewById(R.id.et_password);
        // The default number acts as the marker for "nothing saved": ACCOUNT is only written after
        // a successful login, so any other value means a previous login succeeded.
        String phoneNum = sp.read( "ACCOUNT" , "18888888888" );
        String pass = sp.read( "PASSWORD" , "000000" );
        // Both conditions must hold: a stored account, and not opened with isFromSet. The stored
        // values go straight to the server with no format check.
        if(!phoneNum.equals("18888888888")&&!isFromSet){
        	 et_phone.setText(phoneNum);
             et_password.setText(pass);
            // The dialog is shown before the request is sent, since both onSuccess and onFailure
            // dismiss it.
            showProDlg();
            // The URL is looked up by key through PropUtil. The account goes in the query string
            // and the password in the request body, the same as the manual login in onClick.
            String url = PropUtil.getProperty("getLoginInfo");
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("method", "getLoginInfo");
            params.addQueryStringParameter("account",  phoneNum);
            params.addBodyParameter("password", pass);
            toLogin(url,params , phoneNum , pass );
        }
        tv_idap = (TextView)view.findViewById(R.id.tv_idap);
        tv_idap.setOnClickListener(this);
        tv_forgetPassword = (TextView)view.findViewById(R.id.tv_forgetPassword);
        tv_forgetPassword.setOnClickListener(this);
        toggleButton = (ToggleButton)view.findViewById(R.id.togglebutton);
        toggleButton.setOnToggleChanged(this);
        toggleButton.setToggleOff();
        bt_login = (Button)view.findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        rl_register = (RelativeLayout)view.findViewById(R.id.rl_register);
        rl_register.setOnClickListener(this);
        bt_look = (Button)view.findViewById(R.id.bt_look);
        bt_look.setOnClickListener(this);
        return view;
    }

    // 验证手机格式
    public  boolean isMobileNO(String mobiles) {
        // The match must cover the whole string, so exactly 11 digits are required. For example,
        // "13912345678" passes, "12912345678" fails on the second digit, and a 10-digit number
        // fails on length.
        String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // TextUtils.isEmpty also returns true for null, so a null argument gives false instead of
        // reaching matches.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
    // 验证密码格式
    public  boolean isPassword(String password){
        // For example, "abc12" fails with only 5 characters, while "abc_123" passes.
        String passRegex = "[a-zA-Z0-9_]{6,16}";// 6到16位的字母、数字或下划线
        if (TextUtils.isEmpty(password))
            return false;
        else
            return password.matches(passRegex);

    }

    // 开启进度条
    public void showProDlg(){
        // A new dialog replaces the field on every call, so later dismiss calls reach only the
        // most recent one.
        proDlg = new ProgressDialog(getActivity());
        proDlg.setMessage("登录中...");
        proDlg.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forgetPassword:
                toForgetPasswordActivity();
                break;
            case R.id.bt_login:
                String phoneNumber = et_phone.getText().toString() ;
                String password = et_password.getText().toString() ;
                // The checks run in order: phone format, then password format, then network. The
                // first one that fails shows its toast, and no request is sent.
                if (isMobileNO(phoneNumber)){
                    if (isPassword(password)){
						if(NetWorkUtils.isNetworkAvailable(getActivity())){
	                        showProDlg();
	                        String url = PropUtil.getProperty("getLoginInfo");
	                        RequestParams params = new RequestParams();
	                        params.addQueryStringParameter("method", "getLoginInfo");
	                        params.addQueryStringParameter("account", phoneNumber);
	                        params.addBodyParameter("password", password);
	                        toLogin(url,params , phoneNumber , password);
						}else{
							Toast.makeText(getActivity(), "请开启网络", Toast.LENGTH_SHORT).show();
						}
                    }else {
                        Toast.makeText(getActivity(), "请检查密码格式,只能包含字母和数字",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.bt_look: // 进入MainDownloadActivity游客界面
                toMainDownloadActivity();
                break;
            case R.id.tv_idap: // 进入IdapAgreeActivity
                toIdapAgreeActivity();
                break;
            case R.id.rl_register: // 进入RegisterActivity
                toRegisterActivity();
                break;
        }

    }

    // 进入MainDownloadActivity
    public void toMainDownloadActivity(){
        Intent intent = new Intent(getActivity(), MainDownloadActivity.class);
        startActivity(intent);
    }

    // 进入注册界面
    public  void toRegisterActivity(){
        Intent intent = new Intent(getActivity() , RegisterActivity.class);
        startActivity(intent);
    }


    // 进入忘记密码界面
    public void  toForgetPasswordActivity(){
        Intent intent = new Intent(getActivity() , ResetPassByPhone.class);
        startActivity(intent);
    }


    // 进入IdapAgreeActivity
    public  void toIdapAgreeActivity(){
        Intent intent = new Intent(getActivity() , IdapAgreeActivity.class);
        startActivity(intent);
    }

    // 进入MainActiivity
    public  void toMainActivity() {
        // InfoService is started before MainActivity opens. Finishing the host activity afterwards
        // removes the login screen, so Back does not return to it.
        Intent serviceIntent = new Intent(getActivity(), InfoService.class);
        getActivity().startService(serviceIntent);
        Intent intent = new Intent(getActivity() , MainActivity.class);
        startActivity(intent);
        proDlg.dismiss();
        getActivity().finish();

    }

    // 密码开放
    @Override
    public void onToggle(boolean on) {
        // The ToggleButton reports true to show the password as plain text and false to mask it
        // again.
        if (on) {
            // 设置EditText的密码为可见的
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 设置EditText的密码为不可见的
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    // 登录
    private void toLogin(String url,RequestParams params, final String phone , final String password){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "登录"+responseInfo.result);
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    // If code or msg is missing, getString throws JSONException. The catch below
                    // then only dismisses the dialog and shows no message.
                    String code = jsonObj.getString("code");
                    String msg = jsonObj.getString("msg");
                    // Only code "1" counts as success. The values saved here are what the next
                    // onCreateView reads for the automatic login.
                    if(code.equals("1")){
						// The server's data.id is stored as USERID, which WithdrawInfoFragment
						// later reads when it submits personal information.
						String userId = jsonObj.getJSONObject("data").getString("id");
                        sp.save("PASSWORD", password);
						sp.save("USERID", userId);
                        sp.save( "ACCOUNT" , phone );
                        toMainActivity();
                    }else{
                        // Any other code shows the server's msg text and leaves the user on this
                        // screen.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        proDlg.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    proDlg.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // HTTP or connection failures log the message and show a generic server error
                // toast.
                Log.e("TAG", "请求失败"+msg);
                proDlg.dismiss();
                Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
