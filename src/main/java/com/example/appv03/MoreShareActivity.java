/*
 * Shows a full-screen list of fixed images, one per row, with a back button that closes the
 * screen. An anonymous BaseAdapter reads the images array directly, so the row count and order are
 * exactly the array's; Umeng analytics is told of each resume and pause.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

/**
 * 更多共享：共享项目的列表
 */
public class MoreShareActivity extends Activity {
	/**
	 * Drawable ids, one row each in array order; adding an entry adds a row with no other change.
	 */
	private final int[] images = { R.drawable.online_shopping_hand, R.drawable.lantern, R.drawable.taikang };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_share);
		findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.lv_moreshare_list)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The ListView offers recycled rows, so inflate only when none is given; the image
				// is set on every call so a reused row never keeps the picture of an earlier
				// position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.list_moreshare, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.iv_moreshare)).setImageResource(images[position]);
				return convertView;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
