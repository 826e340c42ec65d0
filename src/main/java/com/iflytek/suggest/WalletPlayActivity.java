/*
 * Shows the recommended apps of one category fetched from a server request and lets the user
 * download them. onCreate registers with EventBus before reload, so the AppInfoHolder result
 * reaches onEventMainThread, which builds the adapter only while the base class is still LOADING.
 * Install clicks report events and hand the item to WalletPlayDownloadHelper, whose callback
 * redraws the list. Each onStart recomputes the installed flags from the device's package list and
 * reports the wallet state code.
 */
package com.iflytek.suggest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;
import com.iflytek.notification.service.NotificationBuilder;

import java.util.ArrayList;

import unnamed.AppInfoHolder;
import unnamed.AppRecommendAdapter;
import unnamed.ConnectionManager2;
import unnamed.DataChangeCallback;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.ItemState;
import unnamed.PackageUtils;
import unnamed.RecommendManager;
import unnamed.ToastUtil;
import unnamed.WalletPlayDownloadHelper;
import de.greenrobot.event.EventBus;

/**
 * 玩吧界面：获取推荐应用列表并显示
 */

public class WalletPlayActivity extends LoadActivity implements View.OnClickListener {
    private AppRecommendAdapter adapter;
    /**
     * Category sent to RecommendManager; 708 when the intent carries none, and 710 also triggers
     * reportPointTask on install.
     */
    private int classId;
    private String className;
    /**
     * 推荐应用列表
     */
    private ArrayList<ItemState> appInfos;

    private ImageButton refreshButton;
    private ArrayList<String> appNames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        setContentView(R.layout.download_app);

        // Missing extras give category 708 and the default title; an empty class_name gives the
        // default title but keeps any class_id.
        if (getIntent().getExtras() != null) {
            classId = getIntent().getExtras().getInt("class_id", 708);
            className = getIntent().getExtras().getString("class_name");
            if (TextUtils.isEmpty(className)) {
                className = "玩吧";
            }
        } else {
            classId = 708;
            className = "玩吧";
        }

        // reload only needs the stubs set up by setContentView, so it can run before the title
        // buttons are wired.
        reload();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.download_app_title_refresh_btn).setOnClickListener(this);
        findViewById(R.id.flow_suggst_title_return_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(className);
        refreshButton = (ImageButton) findViewById(R.id.download_app_title_refresh_btn);
    }

    /**
     * 接收服务端返回的该类别下的推荐应用列表
     */
    public void onEventMainThread(AppInfoHolder data) {
        // A result that arrives after the timeout switched status to LOAD_FAIL, or after an
        // earlier result set LOAD_SUCC, is ignored.
        if (isLoading()) {
            showLoadSuccess();

            appInfos = data.getInfos();
            // Titles are rebuilt from scratch for each accepted result.
            appNames.clear();

            for (ItemState info : appInfos) {
                appNames.add(info.getTitle());
            }

            adapter = new AppRecommendAdapter(this, new AppRecommendAdapter.ButtonClickListener() {

                @Override
                public void onInstallClick(Button bt, ItemState itemInfo) {
                    Context context = WalletPlayActivity.this;
                    // Connectivity is checked again at click time, since the list may have loaded
                    // long before the tap.
                    if (!ConnectionManager2.getInstance(context).isConnected()) {
                        ToastUtil.showToast(context, "呃，网络不给力，检查下网络吧");
                    } else {
                        EventAdapter.reportWithParam(WalletPlayActivity.this, "FT05003", "d_cat", className);
                        WalletPlayDownloadHelper.getInstance(WalletPlayActivity.this).loadPointTask();
                        // Category 710 additionally reports the point task after loadPointTask.
                        if (classId == 710) {
                            WalletPlayDownloadHelper.getInstance(WalletPlayActivity.this).reportPointTask();
                        }
                        EventAdapter.reportWithParam(WalletPlayActivity.this, "FT05003", "d_app", itemInfo.getTitle());
                        WalletPlayDownloadHelper.getInstance(WalletPlayActivity.this).startDownload(itemInfo, refreshCallback, NotificationBuilder.CallBackType.SUGGESTION);

                    }
                }
            }, null, true);
            adapter.setItems(appInfos);
            listView.setAdapter(adapter);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start no result has arrived yet, so this only logs and returns; on later
        // starts, e.g. on return from an installer, it re-marks the items.
        refreshInstalledState();
        reportWalletState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which has already removed the pending timeout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_suggst_title_return_btn:
                finish();
                break;
            case R.id.download_app_title_refresh_btn:
                reload();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadData() {
        RecommendManager.getInstance(this).requestClassApps(this.classId);
    }

    /**
     * 上报用户当前钱包状态
     */
    private void reportWalletState() {
        int state = WalletDataUtil.getCurrentWalletStateCode();
        EventAdapter.reportWithParam(this, "FT05004", "d_state", stateLabel(state));
    }

    /**
     * Maps wallet state codes: 1 gives result_null, 2 gives result_15, 3 gives result_15_0, and
     * any other value gives result_used_Up.
     */
    private String stateLabel(int state) {
        return state == 1 ?
                DKeyValue.KEY_FT05004_D_STATE.result_null.toString() :
                state == 2 ?
                        DKeyValue.KEY_FT05004_D_STATE.result_15.toString() :
                        state == 3 ?
                                DKeyValue.KEY_FT05004_D_STATE.result_15_0.toString() :
                                DKeyValue.KEY_FT05004_D_STATE.result_used_Up.toString();
    }

    /**
     * 刷新推荐应用的已安装状态
     */
    private void refreshInstalledState() {
        // Either null means no result has been accepted yet, so there is nothing to mark.
        if (null == appInfos) {
            GuardLogger.logWarn(TAG, "推荐应用列表为空");
            return;
        } else if (null == adapter) {
            GuardLogger.logWarn(TAG, "推荐应用列表适配器尚未初始化");
            return;
        }
        ArrayList<String> allAppPackageNames = PackageUtils.getPackageNames(this);
        this.appInfos = setInstalledAppInfo(appInfos, allAppPackageNames);
        this.adapter.setItems(this.appInfos);
        adapter.notifyDataSetChanged();
    }


    /**
     * 更新推荐应用是否已经被安装
     *
     * @param datas                所有的推荐列表
     * @param allAppPackageNames   手机已经安装的全部应用包名
     * @return 返回的推荐列表，datas为空时返回null
     */
    private ArrayList<ItemState> setInstalledAppInfo(
            ArrayList<ItemState> datas, ArrayList<String> allAppPackageNames) {
        GuardLogger.logVerbose(TAG, "setInstalledAppInfo");
        if (datas == null) {
            return null;
        }
        ArrayList<ItemState> resultInfos = new ArrayList<ItemState>();

        // Items are updated in place; the returned list is new but holds the same objects in the
        // same order, and a package absent from the list marks the item not installed.
        for (ItemState data : datas) {
            boolean bInstalled = allAppPackageNames.contains(data.getPkgName());

            data.setInstalled(bInstalled);
            resultInfos.add(data);
        }

        return resultInfos;
    }

    private static final String TAG = "WalletPlayActivity";

    /**
     * Passed only from the adapter's install click, so adapter is already set whenever this fires.
     */
    private DataChangeCallback refreshCallback = new DataChangeCallback() {

        @Override
        public void onDataChanged() {
            adapter.notifyDataSetChanged();
        }
    };
}
