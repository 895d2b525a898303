/*
 * Shows a bottom-anchored donation popup where the user picks 20, 50 or a typed amount and
 * confirms it with a toast once a checkbox is ticked. The constructor inflates the layout, sizes
 * the window, sets the default amount to 20, then wires the listeners. The three option rows share
 * selectDonateCount, which highlights the tapped row, resets the others and records the choice in
 * donateCount, where 0 stands for the typed amount. The confirm button reads donateCount, checks
 * the typed text when needed, then calls showPopWin, which closes the window because it is
 * showing.
 */
package com.example.appv03.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.utils.WindowInfo;

/** 捐赠弹窗 */
public class DonatePopWin extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Activity context;
    private View parentView;
    private View contentView;

    private RelativeLayout rlDonate20;
    private RelativeLayout rlDonate50;
    private RelativeLayout rlDonateOther;//捐赠其他金额
    private CheckBox cbItem;
    private Button btDonate;//立即捐赠
    private EditText etDonateCount;//捐赠数额
    /**
     * Current selection: 20 or 50 for the fixed rows, 0 for the typed amount; read by the confirm
     * button.
     */
    private int donateCount;

    public DonatePopWin(final Activity context, View parentView) {
        super();
        this.parentView = parentView;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the popup size comes from setPopwin rather than from the
        // layout's root parameters.
        contentView = inflater.inflate(R.layout.popwin_withdraw, null);
        setPopwin();
        initData();
        initView();
    }

    private void setPopwin() {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A third of the window height, truncated: a 1920 px window gives 633.
        setHeight((int) (WindowInfo.getInstance(context).getWindowHeight() * 0.33));
        // Focusable plus outside-touchable with a non-null background lets a tap outside or the
        // back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void initData() {
        // Default until a row is tapped, so confirming right away donates 20.
        donateCount = 20;
    }

    private void initView() {
        rlDonate20 = (RelativeLayout) contentView.findViewById(R.id.rl_donate_20);
        rlDonate50 = (RelativeLayout) contentView.findViewById(R.id.rl_donate_50);
        rlDonateOther = (RelativeLayout) contentView.findViewById(R.id.rl_donate_other);
        btDonate = (Button) contentView.findViewById(R.id.bt_donate_now);
        cbItem = (CheckBox) contentView.findViewById(R.id.cb_item);
        etDonateCount = (EditText) contentView.findViewById(R.id.et_donate_count);

        // Rows go through onClick to selectDonateCount; the checkbox only restyles the button.
        rlDonate20.setOnClickListener(this);
        rlDonate50.setOnClickListener(this);
        rlDonateOther.setOnClickListener(this);
        cbItem.setOnCheckedChangeListener(this);
        btDonate.setOnClickListener(new View.OnClickListener() {
            // With the box unchecked a tap does nothing at all, not even a toast.
            @Override
            public void onClick(View v) {
                //如果复选框被选中
                if (cbItem.isChecked()) {
                    // donateCount 0 marks the "other" option, so the typed amount is used on every
                    // tap; empty text or "0" is rejected before parsing.
                    int amount = donateCount;
                    if (donateCount == 0) {//0为其他
                        if (etDonateCount.getText().toString().equals("") || etDonateCount.getText().toString().equals("0")) {
                            Toast.makeText(context, "金额不能为零", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // donateCount is 0 in this branch, so amount is just the typed number:
                        // typing 35 gives 35.
                        amount = donateCount + Integer.valueOf(etDonateCount.getText().toString());
                    }
                    Toast.makeText(context, "成功捐赠" + amount + "元", Toast.LENGTH_SHORT).show();
                    // The button is only reachable while the popup shows, so this toggle closes it
                    // after a donation.
                    showPopWin();
                }
            }
        });
    }

    public void showPopWin() {
        if (!isShowing()) {
            //需要指定Gravity，默认情况是center.
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        selectDonateCount(v);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //复选框选中
        if (isChecked) {
            // Checked gets the pink drawable, unchecked the gray one; only the look changes, since
            // the click handler reads the box itself.
            btDonate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rec_pink_withdraw));
        } else {
            btDonate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rec_gray_withdraw));
        }

    }

    //选择捐赠金额
    private void selectDonateCount(View v) {
        // All three checks run on each click, so the tapped row gets its select drawable and the
        // other two fall back to normal; tapping the 50 row leaves 20 and other plain and sets
        // donateCount to 50.
        if (v.getId() == R.id.rl_donate_20) {
            rlDonate20.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_select));
            donateCount = 20;
        } else rlDonate20.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_nor));

        if (v.getId() == R.id.rl_donate_50) {
            rlDonate50.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_select));
            donateCount = 50;
        } else rlDonate50.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_nor));

        // The edit field's id is accepted here too, selecting the typed amount with donateCount 0.
        if (v.getId() == R.id.rl_donate_other||v.getId()==R.id.et_donate_count) {
            rlDonateOther.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_btl_select));
            Log.e("TAG", "呵呵");
            donateCount = 0;
        } else
            rlDonateOther.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_btl_nor));
    }


}
