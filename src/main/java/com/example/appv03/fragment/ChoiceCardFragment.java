/*
 * Lists the user's bank cards so one can be chosen for recharge or withdrawal. Each onStart builds
 * the getBankCardList URL from the stored user id and sends a Volley GET request. The response is
 * parsed with Gson into bankdata and converted into CardInfoBean items, with bound cards moved to
 * the front. The list then uses CardInfoAdapter when the "key" argument equals "recharge", and
 * CardInfoWithdrawalAdapter otherwise.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.R;
import com.example.appv03.adapter.CardInfoAdapter;
import com.example.appv03.adapter.CardInfoWithdrawalAdapter;
import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡界面
 */
public class ChoiceCardFragment extends Fragment implements View.OnClickListener{

	private View view;
	private LinearLayout iv_back_choice_card;
	private ListView lvCard;
	private BaseAdapter adapter;
	private ArrayList<CardInfoBean> datas;
	/**
	 * Raw card list from the latest response; it is replaced on every reply.
	 */
	private List<BankCardListBean.BankCardList> bankdata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is only inflated here; the list is filled later by the request started in
		// onStart.
		view = inflater.inflate(R.layout.fragment_choice_card, null);		
		return view;
	}
	
	/**
	 * The request runs in onStart, so the cards are fetched again, and the adapter rebuilt, every
	 * time the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		/*==================获取银行卡数据====================*/
		SPUtil sp=SPUtil.getInstance(getActivity());
		String userId=sp.read("USERID", "000000");
		String cardurl = PropUtil.getProperty("getBankCardList");//调用外部接口
		String url = cardurl+"?method=liujinsuo.getBankCardList&userId="+userId;
		Log.e("TAG", "url"+url);
		getDataFromNet(url);
	}
	
	public void initData() {	
		datas = new ArrayList<CardInfoBean>();
		Log.e("TAG", "bankdata"+bankdata);
		// The null check means a reply without data yields an empty list instead of an exception.
		for (int i = 0; bankdata != null && i < bankdata.size(); i++) {
			String bankCardNo = bankdata.get(i).bankCardNo;
			// cardNum and bankCardNo come from the same field, so both setters below receive the
			// card number.
			String cardNum = bankdata.get(i).bankCardNo;
			String openBank = bankdata.get(i).openBank;
			String boundId = bankdata.get(i).boundId;
			String ownerName = bankdata.get(i).ownerName;
			String branchBank = bankdata.get(i).branchBank;
			String subBank = bankdata.get(i).subBank;
			String openBankProvince = bankdata.get(i).openBankProvince;
			String openBankCity = bankdata.get(i).openBankCity;
			int isBound=bankdata.get(i).isBound;
			
			CardInfoBean item = new CardInfoBean();
			item.setCardNum(cardNum);
			item.setBankName(openBank);
			item.setBankCardNo(bankCardNo);
			item.setBoundId(boundId);
			item.setBranchBank(branchBank);
			item.setOpenBank(openBank);
			item.setOpenBankCity(openBankCity);
			item.setOpenBankProvince(openBankProvince);
			item.setOwnerName(ownerName);
			item.setSubBank(subBank);
			item.setIsBound(isBound);
			Log.e("TAG", "item"+item);
			
			//讲已绑卡排在前面
			if(isBound ==1){
				// Inserting at index 0 puts bound cards first, but in reverse order of arrival.
				// For example, bound A, unbound C, bound B gives [A], then [A, C], then [B, A, C].
				datas.add(0, item);			}
			else datas.add(item);

		}
		// Arguments are required here. A missing "key" falls to the withdrawal adapter, because
		// "recharge".equals(null) is false.
		Bundle bundle =this.getArguments();  
		String key=bundle.getString("key");
		
		if ("recharge".equals(key)) {
			adapter = new CardInfoAdapter(getActivity(), datas);
		} else {
			adapter = new CardInfoWithdrawalAdapter(getActivity(), datas);
		}	
	}

	private void initView() {
		iv_back_choice_card = (LinearLayout) view.findViewById(R.id.iv_back_choice_card);
		iv_back_choice_card.setOnClickListener(this);
		lvCard = (ListView) view.findViewById(R.id.lv_choice_card);
		// Runs on each response, so the list switches to the adapter just built.
		lvCard.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_choice_card:
			this.getActivity().finish();
			break;
		}
		}
	
	
	/*--------------------------获取网络数据---------------------------*/ 
    /**
	 * 获取网络数据
	 * 
	 * @param url
	 */
	private void getDataFromNet(String url) {
		// A new request queue is created for every fetch.
		RequestQueue   requestQueue = Volley.newRequestQueue(getActivity());
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {			
						Log.e("TAG", "my成功 -> " + response);
						Gson gson = new Gson();
						BankCardListBean bean = gson.fromJson(response,BankCardListBean.class);
						// Gson leaves data null when the field is absent; initData handles that by
						// producing an empty list.
						bankdata=bean.data;
						initData();
						initView();
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged; the list keeps whatever it last showed, which is
						// empty on the first load.
						Log.e("TAG", "失败 ->"+error.getMessage());

					}

				});

		requestQueue.add(stringRequest);

	}
	
}
