/*
 * Shows the apps of one category named by the launching intent and lets the user open each app's
 * link. onCreate registers with EventBus, reads the category id and name, and starts loading.
 * loadData asks AppListLoader for that category's list. The result comes back as an AppListEvent
 * on the main thread, where it fills the list.
 */
package com.iflytek.suggest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.AppListAdapter;
import unnamed.AppListEvent;
import unnamed.AppInfo;
import unnamed.AppListLoader;
import unnamed.NetworkState;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

public class DownloadAppActivity extends LoadActivity implements
		View.OnClickListener {

	private int classId;
	private String className;
	private ArrayList<String> appNames = new ArrayList<String>();
	private ArrayList<AppInfo> apps;// app列表

	private AppListAdapter adapter;
	private ImageButton refreshButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before startLoading so the AppListEvent for this load can reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		// 获取传来的data
		Intent intent = this.getIntent();
		// getExtras() must be non-null here; a missing class_id reads as 0.
		classId = intent.getExtras().getInt("class_id");
		className = intent.getExtras().getString("class_name");

		setContentView(R.layout.download_app);
		// 加载列表数据
		startLoading();
		findViewById(R.id.download_app_title_refresh_btn).setOnClickListener(
				this);
		findViewById(R.id.flow_suggst_title_return_btn).setOnClickListener(
				this);
		((TextView) findViewById(R.id.tv_title)).setText(className);
		// 初始化组件
		refreshButton = (ImageButton) findViewById(R.id.download_app_title_refresh_btn);

		// 初始化titlebar
		initTitleBar();
	}

	public void onEventMainThread(AppListEvent data) {
		// Events that arrive when no load is pending are ignored, so a repeated or unrequested
		// result does not rebuild the list.
		if (!isLoading()) {
			return;
		}
		stopLoading();
		apps = data.getApps();
		// Cleared first so appNames holds only the names of the latest list.
		appNames.clear();
		for (AppInfo info : apps) {
			appNames.add(info.getName());
		}
		adapter = new AppListAdapter(DownloadAppActivity.this,
				new AppListAdapter.ItemClickListener() {
					@Override
					public void onItemClick(Button btn, AppInfo apk) {
						// Without a network, only a toast is shown and nothing is opened.
						if (!NetworkState.getInstance(DownloadAppActivity.this)
								.isNetworkAvailable()) {
							ToastUtil.show(DownloadAppActivity.this,
									"呃，网络不给力，检查下网络吧");
						} else {
							// Logs the tap with the category name before leaving.
							StatisticsUtil.onEvent(DownloadAppActivity.this, "FT05003",
									"d_cat", className);
							Intent t = new Intent();
							t.setAction(Intent.ACTION_VIEW);
							// ACTION_VIEW with the app's URL lets the system choose which activity
							// opens the link.
							Uri content_url = Uri.parse(apk.getUrl());
							t.setData(content_url);
							DownloadAppActivity.this.startActivity(t);
						}
					}
				}, null, true);
		adapter.setData(apps);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering events to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flow_suggst_title_return_btn:
			this.finish();
			break;
		case R.id.download_app_title_refresh_btn:
			// Refresh runs the same load as onCreate.
			startLoading();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		AppListLoader.getInstance(this).loadAppList(classId);
	}

	private void initTitleBar() {
		findViewById(R.id.download_app_title).setBackgroundColor(
				getResources().getColor(R.color.setting_page_title_color));
	}
}
