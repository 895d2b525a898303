/*
 * Result screen shared by recharge and withdrawal. A boolean "recharge" argument read in onCreate
 * decides the title, message and note that initView sets. Both back controls open the same
 * destination, and the isMain flag in SPUtil picks it. When the flag is set, MainActivity opens
 * and the flag is cleared; otherwise FlowFinanceActivity opens.
 */
package com.example.appv03.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appv03.FlowFinanceActivity;
import com.example.appv03.MainActivity;
import com.example.appv03.R;
import com.example.appv03.utils.SPUtil;

/**
 * 说明:提现成功以及充值成功
 */
public class WithdrawSucFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout iv_leftback; //返回
    private TextView tv_withdrawals_return; // 返回
    private TextView tv_title; // 顶端标题
    private TextView tv_describe; // 底部说明
    private TextView tv_message; // 提现消息
    private boolean recharge; // recharge -true  (充值)   /  false (提现)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or key gives false, so the screen shows the withdrawal texts by
        // default. WithdrawAddCard adds it with no arguments, for example.
        recharge = getArguments() != null && getArguments().getBoolean("recharge");
        Log.e("recharge", recharge+"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdraw_success, null);
        initView();
        return view;
    }

    private void initView() {
        iv_leftback = (LinearLayout) view.findViewById(R.id.iv_leftback);
        tv_withdrawals_return = (TextView) view.findViewById(R.id.tv_withdrawals_return);
        tv_title =  (TextView) view.findViewById(R.id.tv_title);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe); 
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        // Only the three texts differ between the two modes. The layout, listeners and navigation
        // are the same.
        if (recharge){
        	tv_message.setText("充值成功");
        	tv_title.setText("充值");
        	tv_describe.setText("若在2小时服务时间外充值，或因系统维护2\n小时服务暂停时,均为次日23.59前到账");
        } else {
        	tv_message.setText("提现成功");
        	tv_title.setText("提现");
        	tv_describe.setText("若在2小时服务时间外提现，或因系统维护2\n小时服务暂停时,均为次日23.59前到账");
        }
        iv_leftback.setOnClickListener(this);
        tv_withdrawals_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftback:
            // The two cases share one body: neither case before the label has a break, so both
            // controls navigate the same way.
            case  R.id.tv_withdrawals_return:
            	SPUtil sp = SPUtil.getInstance(getActivity());
            	// isMain defaults to false when it was never saved. It is reset after one use, so
            	// the next return goes to FlowFinanceActivity unless something sets the flag
            	// again.
            	if(sp.read("isMain", false)){
            		Intent intent = new Intent(getActivity(), MainActivity.class);
            		startActivity(intent);
            		sp.save("isMain", false);
            	}else{
            		Intent intent = new Intent(getActivity(), FlowFinanceActivity.class);
                    startActivity(intent);
            	}
                break;
        }
    }
}
