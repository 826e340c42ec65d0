/*
 * Shows the about screen: a version label, a feedback button and a list of recommended apps.
 * Loading starts by registering with RecommendManager. A RecommendClassHolder event then picks the
 * first category whose style is marked as about and requests its apps. The resulting AppInfoHolder
 * event fills the list with an adapter whose install button starts a download. Both event handlers
 * act only while the screen is still loading, onStart re-marks which listed apps are installed,
 * and repeated taps on the version label can toggle a floating debug view for certain retry
 * counts.
 */
package com.iflytek.mobiwallet.about;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;
import com.iflytek.mobiwallet.R;
import com.iflytek.notification.service.NotificationBuilder;
import com.iflytek.suggest.LoadActivity;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.AppEnvironment;
import unnamed.AppInfoHolder;
import unnamed.ItemState;
import unnamed.AppRecommendAdapter;
import unnamed.BuildTypeNames;
import unnamed.ConnectionManager2;
import unnamed.DataChangeCallback;
import unnamed.DensityUtil;
import unnamed.EventAdapter;
import de.greenrobot.event.EventBus;
import unnamed.EvaluateManager;
import unnamed.FloatDebugTool;
import unnamed.GuardLogger;
import unnamed.PackageUtils;
import unnamed.RecommendClassHolder;
import unnamed.RecommendManager;
import unnamed.RetryConfig;
import unnamed.ToastUtil;
import unnamed.WalletPlayDownloadHelper;

public class AboutActivity extends LoadActivity implements OnClickListener {
	private static String TAG = "AboutActivity";
	private int clickCount;
	private TextView versionText;
	private ArrayList<ItemState> appInfos;
	private AppRecommendAdapter adapter;

	private ArrayList<String> packageNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Subscribed before reload() so the onEventMainThread handlers below can already receive
		// results posted while loading; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.about);
		reload();
		findViewById(R.id.about_return_btn).setOnClickListener(this);
		findViewById(R.id.about_add_qq_btn).setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.about_version_text);
		// The label is "v", then the version name, then a suffix chosen from the retry count.
		versionText.setText("v" + AppEnvironment.getInstance(this).getVersionName() + BuildTypeNames.buildTypeName(RetryConfig.getRetryCount()));
		clickCount = 0;
		versionText.setOnClickListener(this);
	}

	/**
	 * 刷新数据改变的回调。
	 */
	private DataChangeCallback refreshCallback = new DataChangeCallback() {
		@Override
		public void onDataChanged() {
			// This callback is handed to the download helper only after adapter has been built in
			// the AppInfoHolder handler, so adapter is set whenever a download calls back.
			adapter.notifyDataSetChanged();// 通知列表更新。
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Does nothing on the first start, because appInfos and adapter stay null until the app
		// list arrives; on later starts, such as returning after an install, it refreshes the
		// installed flags.
		updateInstalledStatus();
	}

	@Override
	protected void showNoNetView() {
		super.showNoNetView();
		((TextView) findViewById(R.id.net_diable_prompt)).setTextSize(14);
		TextView tvPromptDetail = (TextView) findViewById(R.id.net_disable_prompt_detail);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DensityUtil.dpToPx(this, 2), 0, 0);
		tvPromptDetail.setLayoutParams(lp);
	}

	@Override
	protected void showLoadFail() {
		super.showLoadFail();
		((TextView) findViewById(R.id.fail_detail)).setTextSize(14);
	}

	@Override
	protected void showLoadSuccess() {
		// Replaces the base version without calling it; the list view is inflated from its
		// ViewStub once and reused on later calls.
		status = LoadStatus.LOAD_SUCC;
		if (listView == null) {
			ViewStub vs = (ViewStub) findViewById(R.id.vs_load_success);
			listView = (ListView) vs.inflate().findViewById(R.id.load_succ_list_view_in_scroll);
		}
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 接收App列表数据，刷新UI
	 * 
	 * @param data
	 *            应用列表。
	 */
	public void onEventMainThread(final AppInfoHolder data) {
		// showLoadSuccess runs first so that listView exists before the adapter is attached below.
		if (isLoading()) {// 当前如果不是加载状态，就意味着已经加载完成了，所以不接受任何参数(否则会因生命周期的变化引起bug)。
			showLoadSuccess();
			appInfos = data.getInfos();
			packageNames.clear();
			for (ItemState info : appInfos) {
				// Collects each item's title, not its package name.
				packageNames.add(info.getTitle());
			}
			adapter = new AppRecommendAdapter(this, new AppRecommendAdapter.ButtonClickListener() {
				@Override
				public void onInstallClick(Button button, ItemState info) {
					// When offline, a toast is shown instead of starting the download.
					if (!ConnectionManager2.getInstance(AboutActivity.this).isConnected()) {
						ToastUtil.showToast(AboutActivity.this, "呃，网络不给力，检查下网络吧");
						return;
					}
					// Two reports go out under the same event id: one naming the source screen,
					// one naming the app title.
					EventAdapter.reportWithParam(AboutActivity.this, "FT05003", "d_cat", "关于");
					EventAdapter.reportWithParam(AboutActivity.this, "FT05003", "d_app", info.getTitle());
					WalletPlayDownloadHelper.getInstance(AboutActivity.this).startDownload(info, refreshCallback, NotificationBuilder.CallBackType.ABOUT);
				}
			}, null, false);
			adapter.setItems(appInfos);
			listView.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setDividerHeight(-1);
			listView.setFocusable(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_version_text:
			// Only these three retry counts enable the tap sequence; for any other value, taps on
			// the label are ignored.
			if (RetryConfig.getRetryCount() == 1
					|| RetryConfig.getRetryCount() == 6
					|| RetryConfig.getRetryCount() == 2) {
				// Counts taps modulo 5: taps one to four hide the debug view, and the fifth wraps
				// the count to 0 and shows the view, cleared, with the logged-in account's details
				// or a not-logged-in note.
				clickCount = (clickCount + 1) % 5;
				if (clickCount == 0) {
					FloatDebugTool.getInstance(getApplicationContext()).showFloatView();
					FloatDebugTool.getInstance(getApplicationContext()).requestClear();
					if (AccountManager.isLoggedIn()) {
						FloatDebugTool
								.getInstance(getApplicationContext())
								.addLog(
										0,
										AccountManager.readAccount().getUserId() != null ? AccountManager.readAccount().getUserId() : (" " + AccountManager
												.readAccount().getPhoneNumber() != null ? AccountManager.readAccount().getPhoneNumber() : ""));
					} else {
						FloatDebugTool.getInstance(getApplicationContext()).addLog(0, "未登陆");
					}
				} else {
					FloatDebugTool.getInstance(getApplicationContext()).hideFloatView();
				}
			}
			break;
		case R.id.about_add_qq_btn:
			// The feedback dialog is offered only when connected.
			if (ConnectionManager2.getInstance(this).isConnected()) {
				EvaluateManager.getInstance(this).showFeedbackEvaluate();
			} else {
				ToastUtil.showToast(this, "呃，网络不给力，检查一下网络吧");
			}
			break;
		case R.id.about_return_btn:
			finish();
		default:
			break;
		}
	}

	/**
	 * 接受SDK传回的分类数据，获取广告分类下的分类ID
	 */
	public void onEventMainThread(final RecommendClassHolder classInfo) {
		if (isLoading()) {// 当前如果不是加载状态，就意味着已经加载完成了，所以不接受任何参数(否则会因生命周期的变化引起bug)。
			packageNames.clear();
			for (RecommendClassItem item : classInfo.getClassItems()) {
				// Items whose parent id is "0" are skipped.
				if (item.getParentId().equals("0")) {// 如果是根目录的的分类就不处理。
					continue;
				}
				item.parseStyle();
				// 检查分类是否是广告
				if (item.getStyleInfo() != null) {// 进行类型过滤
					int classId;
					try {
						// Class ids that do not parse as integers are skipped, because
						// requestClassApps takes an int.
						classId = Integer.parseInt(item.getClassId());
					} catch (NumberFormatException e) {
						continue;// 类ID错误。
					}
					if (item.getStyleInfo().isAbout()) {
						// 获取广告应用
						RecommendManager.getInstance(this).requestClassApps(classId);
						// Only the first matching category is requested; the loop stops there, so
						// each event makes at most one request.
						break;
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		// Starts loading; the results come back as the RecommendClassHolder and AppInfoHolder
		// events handled above.
		RecommendManager.getInstance(this).registerListener();
	}

	/**
	 * 更新应用安装状态。
	 */
	private void updateInstalledStatus() {
		if (appInfos == null) {
			GuardLogger.logWarn(TAG, "应用列表为空");
			return;
		} else if (adapter == null) {
			GuardLogger.logWarn(TAG, "推荐应用列表适配器尚未初始化");
			return;
		}
		ArrayList<String> allAppPackageNames = PackageUtils.getPackageNames(this);
		// Replaces appInfos with a new list holding the same item objects, each with its installed
		// flag updated, then pushes that list to the adapter.
		this.appInfos = markInstalledApps(appInfos, allAppPackageNames);
		adapter.setItems(appInfos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取并标记已经安装的应用。
	 * 
	 * @param datas
	 *            应用数据。
	 * @param allAppPackageNames
	 *            手机上安装的所有应用包名。
	 * @return 标记了是否安装信息的应用数据。
	 */
	private ArrayList<ItemState> markInstalledApps(ArrayList<ItemState> datas, ArrayList<String> allAppPackageNames) {
		GuardLogger.logVerbose(TAG, "setInstalledAppInfo");
		ArrayList<ItemState> resultInfos;
		if (datas == null) {
			resultInfos = null;
		} else {
			resultInfos = new ArrayList<ItemState>();
			for (ItemState data : datas) {
				// An item counts as installed when its package name appears in the device's
				// package list; for example, installed packages [a.b] with items a.b and c.d give
				// true and false.
				boolean bInstalled = allAppPackageNames.contains(data.getPkgName());
				data.setInstalled(bInstalled);
				resultInfos.add(data);
			}
		}
		return resultInfos;
	}
}
