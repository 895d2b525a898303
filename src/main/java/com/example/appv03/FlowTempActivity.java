/*
 * A placeholder screen with no title bar, whose only behaviour is the back view closing the
 * activity.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

public class FlowTempActivity extends Activity {

    private LinearLayout left_back;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flow_temp);
        // Uses the back-view id also used by the finance preview layout; activity_flow_temp must
        // define it as a LinearLayout, or this cast fails.
        left_back = (LinearLayout) findViewById(R.id.iv_flow_financial_back);

        left_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlowTempActivity.this.finish();
            }
        });
    }
}
