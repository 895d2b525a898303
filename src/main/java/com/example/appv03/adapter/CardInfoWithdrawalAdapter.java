/*
 * Binds a list of bank cards to rows that show a logo, the bank name and the card's last digits,
 * and sends taps to one of two screens. A tap on the row's selete_bankInfo area opens bindCardInfo
 * with the full CardInfoBean. A tap elsewhere on the row opens BankCardWithdrawalActivity with the
 * bank name and last digits. If the card's isBound flag is not 1, a POST to the
 * updateBankCardBinding endpoint runs first, and the screen opens only from that request's success
 * callback.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.BankCardWithdrawalActivity;
import com.example.appv03.R;
import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.bindCardInfo;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;

import java.util.ArrayList;

public class CardInfoWithdrawalAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<CardInfoBean> datas;
    /**
     * Every getView call overwrites this, so outside getView it refers to whichever row was bound
     * last, not to any particular position.
     */
    ViewHolder holder = null;
    private int myposition;

    public CardInfoWithdrawalAdapter(Context context,
            ArrayList<CardInfoBean> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        // A null convertView means there is no row to reuse, so one is inflated and its ViewHolder
        // is stored as the tag; otherwise the stored holder is reused and the findViewById lookups
        // are skipped.
        if(convertView == null){
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_choice_card, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.tvName.setText(datas.get(position).getBankName());
        holder.tvLastNum.setText(datas.get(position).getLastNum());
        
        // Each bank name in a fixed set maps to its own logo drawable; a name outside the set
        // falls back to icon_mylogo. A null bank name throws here, because equals is called on it.
        if (datas.get(position).getBankName()
                .equals("招商银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_zs);
        } else if (datas.get(position).getBankName()
                .equals("交通银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_jt);
        } else if (datas.get(position).getBankName()
                .equals("农业银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_ny);
        } else if (datas.get(position).getBankName()
                .equals("光大银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_gd);
        } else if (datas.get(position).getBankName()
                .equals("广发银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_gf);
        } else if (datas.get(position).getBankName()
                .equals("工商银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_gs);
        } else if (datas.get(position).getBankName()
                .equals("华夏银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_hx);
        } else if (datas.get(position).getBankName()
                .equals("建设银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_js);
        } else if (datas.get(position).getBankName()
                .equals("民生银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_ms);
        } else if (datas.get(position).getBankName()
                .equals("浦发银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_pf);
        } else if (datas.get(position).getBankName()
                .equals("兴业银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_xy);
        } else if (datas.get(position).getBankName()
                .equals("邮储银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_yc);
        } else if (datas.get(position).getBankName()
                .equals("中国银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_zg);
        } else if (datas.get(position).getBankName()
                .equals("中信银行")) {
            holder.ivBank.setImageResource(R.drawable.bank_zx);
        } else {
            holder.ivBank.setImageResource(R.drawable.icon_mylogo);
        }
        
        // This area has its own listener, so a tap on it opens bindCardInfo and does not reach the
        // row listener set below.
        holder.selete_bankInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CardInfoBean cardBean = datas.get(position);
                Log.e("CardInfoBean", "cardBean"+cardBean.getBankBranch());
                Intent intent = new Intent(context, bindCardInfo.class);
                // The whole bean travels under the key cardBean, so CardInfoBean must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("cardBean", cardBean);
                context.startActivity(intent);
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any isBound value other than 1, such as 0, counts as unbound, so the binding
                // update runs before the withdrawal screen opens.
                if (datas.get(position).getIsBound() != 1) {
                    String url = PropUtil.getProperty("updateBankCardBinding");
                    // The parameters go in the query string of a POST. The user id is read from
                    // preferences under USERID and falls back to 000000 when none is stored,
                    // giving e.g.
                    // base?method=liujinsuo.updateBankCardBinding&userId=42&bankCardNo=<card
                    // number>.
                    url = url+"?method=liujinsuo.updateBankCardBinding"
                            + "&userId="
                            + SPUtil.getInstance(context).read("USERID", "000000")
                            + "&bankCardNo=" + datas.get(position).getBankCardNo();
                    getDataFromNetList(url,position);
                    Log.e("TAG", "my---"+url);
                } else {
                    // A bound card opens the withdrawal screen at once, with the same two extras
                    // the network path sends after success.
                    String bankname = datas.get(position).getBankName();
                    String lastNum = datas.get(position).getLastNum();
                    Intent intent = new Intent(context, BankCardWithdrawalActivity.class);
                    intent.putExtra("bankname", bankname);
                    intent.putExtra("lastNum", lastNum);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private ImageView ivBank;// 银行图标
        private TextView tvName;// 银行名称
        private TextView tvLastNum;// 尾号
        private LinearLayout selete_bankInfo;

        public ViewHolder(View v) {
            this.ivBank=(ImageView)v.findViewById(R.id.iv_choice_bank);
            this.tvName=(TextView)v.findViewById(R.id.tv_bank_name);
            this.tvLastNum=(TextView)v.findViewById(R.id.tv_bank_last_num);
            this.selete_bankInfo = (LinearLayout) v.findViewById(R.id.selete_bankInfo);
        }
        
    }
    
    /**
     * A new Volley queue is created on every call. Volley delivers callbacks on the main thread,
     * which lets onResponse start an activity directly.
     */
    private void getDataFromNetList(String url,final int position) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is only logged, so any successful reply opens the withdrawal
                        // screen whatever its content; the card is read from datas at position
                        // when the reply arrives.
                        Log.e("TAG", "my成功 -> "+response);
                        String bankname = datas.get(position).getBankName();
                        String lastNum = datas.get(position).getLastNum();
                        Intent intent = new Intent(context, BankCardWithdrawalActivity.class);
                        intent.putExtra("bankname", bankname);
                        intent.putExtra("lastNum", lastNum);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the error is only logged; no screen opens and nothing is
                        // shown to the user.
                        Log.e("TAG", "失败 ->"+error.getMessage());
                    }
                });
        requestQueue.add(stringRequest);
    }
    

    /**
     * Logs the myposition field and the name text of the holder that getView bound most recently.
     */
    @Override
    public void onClick(View v) {
        Log.e("TAG", myposition+"");
        Log.e("TAG", holder.tvName.getText().toString()+"");
    }

}
