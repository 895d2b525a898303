/*
 * Shows a list of downloadable apps; each row has a rank, logo, name, description and a progress
 * button. In a row whose state is "1", a tap on the button downloads the item's URL through the
 * shared HttpUtils into MyConstant.fileLocation and shows progress on the button. When the
 * download finishes, the item's state becomes "2", the row is rebound and the file goes to the
 * package installer. Rows in any other state show 打开.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.R;
import com.example.appv03.bean.DownloadAppInfo;
import com.example.appv03.constant.MyConstant;
import com.example.appv03.customview.SubmitProcessButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class DownLoadAppAdapter extends BaseAdapter {
	private List<DownloadAppInfo> lists;
	HttpUtils httpUtils = new HttpUtils();
	private Context context;
	private LayoutInflater inflater;
	private ListView listview;

	/**
	 * listview is kept so the download callbacks can fetch a row view to rebind.
	 */
	public DownLoadAppAdapter(Context context,List<DownloadAppInfo> lists,ListView listview) {
		this.listview = listview;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_ranking = (TextView) convertView
					.findViewById(R.id.tv_ranking);
			holder.tv_describe = (TextView) convertView
					.findViewById(R.id.tv_describe);
			holder.bt_state = (SubmitProcessButton) convertView
					.findViewById(R.id.bt_state);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_ranking.setText(lists.get(position).getRanking());
	    ImageLoader.getInstance().displayImage(lists.get(position).getImgUrl(), holder.iv_logo);
		holder.tv_name.setText(lists.get(position).getName());
		holder.tv_describe.setText(lists.get(position).getDescribe());
		Log.e("TAG---","lists.get(position).getName()"+lists.get(position).getName());
		// Only the exact string "1" means downloadable; any other value, including the "2" set
		// after a download, shows the open label. A null state throws here.
		if (lists.get(position).getState().equals("1")) {
			holder.bt_state.onNormalState("下载");
			connectNet(holder.bt_state, position);
		} else {
			holder.bt_state.setText("打开");
			// Replaces any download listener a recycled row may still carry with one that does
			// nothing.
			holder.bt_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	private class ViewHolder{
		public TextView tv_name;
		public TextView tv_ranking;
		public TextView tv_describe;
		public SubmitProcessButton bt_state;
		public ImageView iv_logo;
	}
	private void connectNet(final SubmitProcessButton bt_state,
			final int  position) {
		bt_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until onSuccess or onFailure re-enables it, so one tap
				// starts at most one download.
				bt_state.setEnabled(false);
				bt_state.setClickable(false);
				// 下载地址
				Log.e("getDownloadUrl",lists.get(position).getDownloadUrl());
				// The target path is fileLocation joined directly to the item's install package
				// name, with no separator added.
				httpUtils.download(lists.get(position).getDownloadUrl(),
						MyConstant.fileLocation+lists.get(position).getInstallPak(),
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								File result = responseInfo.result;
								Log.e("location",result.toString());
								// Set before rebinding so that getView takes the non-"1" branch
								// and shows the open label.
								lists.get(position).setState("2");
								// Rebinds through getView, using the ListView child at index
								// position.
								getView(position,listview.getChildAt(position), listview);
								bt_state.setEnabled(true);
								bt_state.setClickable(true);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// ACTION_VIEW with the APK MIME type asks the system to install
								// the downloaded file.
								intent.setDataAndType(
										Uri.fromFile(result),
										"application/vnd.android.package-archive");
								context.startActivity(intent);
								Log.e("package",lists.get(position).getAppPackage());
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// Gives the percentage of bytes received, e.g. 512 of 2048 gives
								// 51200 / 2048 = 25. A total of 0 gives Infinity, which casts to
								// Integer.MAX_VALUE, or NaN when current is also 0, which casts to
								// 0.
								int progress = (int) ((double) (100L * current) / total);
								bt_state.setProgress(progress);
								getView(position,listview.getChildAt(position), listview);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A failed download leaves the state at "1", so re-enabling the
								// button lets the user start it again.
								Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
								bt_state.setEnabled(true);
								bt_state.setClickable(true);
							}
						});
			}
		});
	}
}
