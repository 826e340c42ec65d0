/*
 * Shows a point-task screen: an expandable list of tasks grouped by type, plus a banner that opens
 * an exchange web page. Each resume shows a loading view, posts message 1 to the handler so stored
 * data appears at once, and asks PointExchangeManager for the task list and the exchange URL.
 * Replies arrive on the main thread as PointResultEvent through EventBus. Their JSON is written to
 * SettingsManager, and the handler and banner read it back from there, so that store is the state
 * shared between network replies and the UI. Bus registration in onCreate is undone in onDestroy.
 */
package com.iflytek.mobiwallet.business.pointexchange.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.guardstationlib.webview.CreditActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.share.NewFriendShareActivity;
import com.iflytek.share.ShareUtils;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.EventAdapter;
import unnamed.AppLaunchUtils;
import unnamed.AppLog;
import unnamed.GuardConfig;
import unnamed.BitmapUtil;
import unnamed.ConnectionManager2;
import de.greenrobot.event.EventBus;
import unnamed.PointExchangeManager;
import unnamed.PointResultEvent;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskInfo;
import unnamed.PointTaskListAdapter;
import unnamed.PointTaskListParser;
import unnamed.PointTaskToastManager;
import unnamed.PointTaskTypeParser;
import unnamed.PointUrlExchangeInfo;
import unnamed.PointUrlExchangeParser;
import unnamed.PriorityTask;
import unnamed.SettingsManager;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.WeChatShareUtils;

public class PointCenterActivity extends Activity implements View.OnClickListener {

    private ExpandableListView taskListView;
    private List<String> groupTitles;
    private List<List<PointTaskInfo>> childTasks;
    private PointTaskListAdapter adapter;
    private TextView nullResultTitle;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Message 1 means "render from stored task JSON". removeMessages drops queued
            // duplicates, since refreshTasks and a task reply can both post it. With stored tasks
            // the list is shown even offline, with a toast. With no stored tasks and no network
            // the error view is shown. With no stored tasks but a connection the loading view
            // stays until a reply changes it.
            if(msg.what == 1){
                removeMessages(1);
                updateBannerVisibility();
                if(true == hasCachedTasks()){
                    showTaskLayout();
                    refreshAdapter();
                    if(!ConnectionManager2.getInstance(PointCenterActivity.this).isConnected()){
                        ToastUtil.showToast(PointCenterActivity.this,"网络不给力，数据加载失败");
                    }
                }else{
                    if(!ConnectionManager2.getInstance(PointCenterActivity.this).isConnected()){
                        showErrorState();
                    }
                }
            }
        }
    };
    /**
     * A separate subscriber object, so task-execution events reach their own handler instead of
     * the activity's PointResultEvent method; it is registered and unregistered together with the
     * activity.
     */
    private  ResumeSubscriber resumeSubscriber = new ResumeSubscriber();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.point_center_page);
        initViews();
        // Registration happens here and requests are only sent from onResume, which runs later, so
        // no reply can arrive before the activity is subscribed.
        this.registerBus();
        bindListeners();
        // Paired with WeChatShareUtils.unregister in onDestroy.
        WeChatShareUtils.initAndRegister(getBaseContext(), "YOUR_WECHAT_APP_ID");
        initImageLoader();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the direct call from ResumeSubscriber, so the page
        // resets to loading and both requests are sent again.
        showLoadingState();
        refreshTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterBus();
        WeChatShareUtils.unregister();
    }

    /**
     * Sets up the global ImageLoader singleton; the share callback later loads thumbnails
     * synchronously through it.
     */
    public void initImageLoader(){
        File cacheDir = new File(Environment.getExternalStorageDirectory(),"/mobiwallet/imagecache/");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)  //执行图片任务的线程池的带线程数
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))  //使用LruCache作为内存缓存池，并限制可用内存为2M
                .diskCacheSize(5 * 1024 * 1024)                    //指定磁盘空间最多为5M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new LimitedAgeDiskCache(cacheDir,7 * 24 * 60 * 60 * 1000))  //有限生存时间的磁盘缓存，保留7天
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * Both subscribers must be registered together; unregisterBus removes the same two.
     */
    public void registerBus(){
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(resumeSubscriber);
    }

    public void unregisterBus(){
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(resumeSubscriber);
    }

    /**
     * Type 1056 carries the exchange URL JSON: only a successful reply with data is stored, and
     * failures are ignored, so the banner keeps its previous state. Type 1057 carries the task
     * JSON: success stores it and posts message 1, while an error code or missing data goes to
     * showLoadFailure.
     */
    public void onEventMainThread(PointResultEvent pointExchangeResultEvent) {
        AppLog.logVerbose("PointCenterActivity", "onEventMainThread PointExchangeResultEvent");
        if(null != pointExchangeResultEvent) {
            if(pointExchangeResultEvent.type == 1056) {
                if(pointExchangeResultEvent.data != null  && pointExchangeResultEvent.errorCode == 0) {
                    String pointExchangeUrlJson = pointExchangeResultEvent.data.getJsonStr();
                    if(null != pointExchangeUrlJson) {
                        AppLog.logVerbose("PointCenterActivity","pointExchangeUrlJson: " + pointExchangeUrlJson);
                        // Stored before updateBannerVisibility because that method reads the value
                        // back from the store, not from the event.
                        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.POINT_EXCHANGE_URL_JSON", pointExchangeUrlJson);
                        updateBannerVisibility();
                    }
                }
            }else if (pointExchangeResultEvent.type == 1057) {
               if(pointExchangeResultEvent.data != null){
                   if (pointExchangeResultEvent.errorCode == 0) {
                       String pointTaskJson = pointExchangeResultEvent.data.getJsonStr();
                       if(null != pointTaskJson) {
                           AppLog.logVerbose("PointCenterActivity","pointTaskJson: " + pointTaskJson);
                           SettingsManager.getInstance().putString("com.iflytek.mobiwallet.POINT_TASK_JSON", pointTaskJson);
                           // Posted after the store write so the handler's hasCachedTasks and
                           // loadTaskGroups see the new JSON.
                           handler.sendEmptyMessage(1);
                       }
                   } else {
                       showLoadFailure();
                   }
               }else{
                   showLoadFailure();
               }

            }
        }
    }

    //获取页面元素对象，初始化刻画task列表
    private void initViews(){
        taskListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Passing null removes the default expand/collapse arrow from each group row.
        taskListView.setGroupIndicator(null);

        nullResultTitle = (TextView) findViewById(R.id.point_center_page_null_result_layout_title);
    }

    //点击事件绑定
    private void bindListeners() {

        findViewById(R.id.point_center_banner).setOnClickListener(this);
        findViewById(R.id.point_center_page_null_result_layout).setOnClickListener(this);
        findViewById(R.id.point_center_page_return_btn).setOnClickListener(this);

        /*
        * point task click listener
        * */
        taskListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // childTasks is built in the same order as groupTitles, so the group position
                // indexes directly into it.
                PointTaskInfo pointTaskInfo = childTasks.get(groupPosition).get(childPosition);
                if(null != pointTaskInfo){
                    String action = pointTaskInfo.getAction();
                    // The click is reported before launching, and even when the task has no
                    // action.
                    reportTaskClick(pointTaskInfo);

                    if(!TextUtils.isEmpty(action)){
                        AppLaunchUtils.launchFromUri(PointCenterActivity.this,Uri.parse(action));
                    }
                }

                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /*
    * 上报每一行task被点击
    * */
    private void reportTaskClick(PointTaskInfo pointTaskInfo) {
        String taskCode = pointTaskInfo.getTaskCode();
        if(!TextUtils.isEmpty(taskCode)){
            // The evaluate task sends an extra FT15001 event with d_from, then every task with a
            // code sends FT14004 with the code as d_target.
            if(PointTaskBehaviorType.good_evluate_wallet_behavior.mId.equals(pointTaskInfo.getTaskCode())){
                EventAdapter.reportWithParam(this, "FT15001", "d_from", DKeyValue.KEY_FT15001_D_EVALUATE_SHOW_FROM.creditsrecord.toString());
            }

            EventAdapter.reportWithParam(this,"FT14004","d_target",taskCode);
        }
    }

    /*
    * 分别发起获取兑换接口和获取任务接口
    * */
    private void refreshTasks(){
        // Both branches post message 1 so stored data shows immediately. Only the connected branch
        // sends the two requests; offline, the handler decides between the stored list and the
        // error view.
        if(!ConnectionManager2.getInstance(this).isConnected()){
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(1);
            PointExchangeManager.getInstance(this).queryPointTask();
            PointExchangeManager.getInstance(this).getPointExchangeUrl();
        }

    }

    /*
    * 加载第二层级菜单内容
    * */
    private void loadTaskGroups(){
        // New lists on every call, so the adapter always receives fresh instances rather than
        // lists that are being mutated.
        groupTitles = new ArrayList<String>();
        childTasks = new ArrayList<List<PointTaskInfo>>();
        List<PointTaskInfo> lastPointTaskInfos = null;
        Set<Map> typeDetailSet = null;
        String pointTaskJson = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.POINT_TASK_JSON","");
        if(null != pointTaskJson){
            AppLog.logVerbose("PointCenterActivity","pointTaskJson: " + pointTaskJson);

            lastPointTaskInfos = PointTaskListParser.parseTaskList(pointTaskJson);
            typeDetailSet = PointTaskTypeParser.parseTaskTypes(pointTaskJson);

            // If either parser returns null, both lists stay empty and the adapter shows no
            // groups.
            if(lastPointTaskInfos == null || typeDetailSet == null){
                return;
            }

            Set<Map.Entry<String,String>> typeDetailEntries;
            // Each entry of each parsed map becomes one group: the value is the title and the key
            // is the task type. For example, an entry "2" -> "Daily" makes a group titled "Daily"
            // holding every task whose getTaskType() is 2. Group order follows the iteration order
            // of the parsed set and maps.
            for(Map<String,String> oneTypeDetail: typeDetailSet){
                typeDetailEntries = oneTypeDetail.entrySet();
                for(Map.Entry<String,String> entry: typeDetailEntries){
                    AppLog.logInfo("PointCenterActivity","key: "+ entry.getKey() + ", value: " + entry.getValue());

                    groupTitles.add(entry.getValue());
                    childTasks.add(filterTasksByType(lastPointTaskInfos, entry.getKey()));
                }
            }

            if(groupTitles != null && groupTitles.size() == 0){

            }
        }
    }

    /*
    * 选择出该类每日任务都有哪些
    * */
    private List<PointTaskInfo> filterTasksByType(List<PointTaskInfo> lastPointTaskInfos, String taskType){
        // Returns null when the input list is null or empty, otherwise a list that may be empty.
        // Integer.parseInt throws NumberFormatException if the type key is not numeric, and it is
        // evaluated again for each task.
        List<PointTaskInfo> targetPointTaskInfos = new ArrayList<PointTaskInfo>();

        if(lastPointTaskInfos == null || lastPointTaskInfos.size() == 0){
            targetPointTaskInfos = null;
        }else{
            for(PointTaskInfo pointTaskInfo : lastPointTaskInfos){
                if(pointTaskInfo.getTaskType() == Integer.parseInt(taskType)){
                    targetPointTaskInfos.add(pointTaskInfo);
                }
            }
        }

        return  targetPointTaskInfos;
    }

    /**
     * With stored tasks the visible list is kept and only a toast appears; without them the error
     * view replaces the loading view.
     */
    private void showLoadFailure() {
        if(!hasCachedTasks()) {
            showTaskLayout();
            showErrorState();
        }
        ToastUtil.showToast(this, "数据加载失败");
    }

    /*
    * 有没有缓存的每日任务列表
    * */
    private boolean hasCachedTasks(){
        String pointTaskJson = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.POINT_TASK_JSON","");
        // A missing value reads back as the "" default, so it counts as having no stored tasks.
        if(TextUtils.isEmpty(pointTaskJson)){
            return false;
        }
        return true;
    }

    //load task的空页面
    private void showErrorState() {
        // Reuses the null-result layout that also serves as the loading view; tapping it retries
        // through onClick. The message is chosen by connectivity at the moment of display.
        findViewById(R.id.point_center_page_task_layout).setVisibility(View.GONE);
        findViewById(R.id.point_center_page_null_result_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.point_center_page_null_result_layout_loading_progressbar).setVisibility(View.GONE);
        findViewById(R.id.point_center_page_null_result_layout_icon).setVisibility(View.VISIBLE);
        if(!ConnectionManager2.getInstance(this).isConnected()){
            this.nullResultTitle.setText("网络不给力\n点击屏幕重试");
        }else{
            this.nullResultTitle.setText("页面飞走了\n点击屏幕重试");
        }
    }

    /*
    * 显示或隐藏兑换入口，取决于缓存的url json是不是空的
    * */
    private void updateBannerVisibility() {
        // Only checks that the stored string is non-empty; onClick parses it separately when the
        // banner is tapped.
        String pointUrlExchargeInfo = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.POINT_EXCHANGE_URL_JSON", "");
        if(TextUtils.isEmpty(pointUrlExchargeInfo)) {
            findViewById(R.id.point_center_banner).setVisibility(View.GONE);
        } else {
            findViewById(R.id.point_center_banner).setVisibility(View.VISIBLE);
        }
    }

    /*
    * page元素显示：加载状态
    * */
    private void showLoadingState() {
        // Shares the null-result layout with showErrorState, with the icon hidden and a loading
        // message in the same title view.
        findViewById(R.id.point_center_page_task_layout).setVisibility(View.GONE);
        findViewById(R.id.point_center_page_null_result_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.point_center_page_null_result_layout_icon).setVisibility(View.GONE);
        this.nullResultTitle.setText("努力加载中..." + "\n");
    }

    //显示第二层级的任务列表
    private void showTaskLayout() {
        findViewById(R.id.point_center_page_task_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.point_center_page_null_result_layout).setVisibility(View.GONE);
    }

    //刷新第二层级任务列表
    private void refreshAdapter() {
        // Rebuilds the groups from the stored JSON each time. The adapter is created once and
        // reused, but it is reattached with setAdapter on every refresh.
        loadTaskGroups();
        if (adapter == null) {
            adapter = new PointTaskListAdapter(this, taskListView);
        }
        adapter.setGroupTitles(groupTitles);
        adapter.setChildItems(childTasks);
        taskListView.setAdapter(adapter);
        taskListView.setDividerHeight(-1);
        taskListView.setFocusable(false);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.point_center_banner) {

            EventAdapter.report(this, "FT14005");

            // The banner needs a connection and a parsed URL; otherwise nothing is opened.
            if(ConnectionManager2.getInstance(this).isConnected()) {
                String pointExchargeInfo = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.POINT_EXCHANGE_URL_JSON", "");
                PointUrlExchangeInfo pointUrlExchangeInfo = PointUrlExchangeParser.parsePointUrl(pointExchargeInfo);
                if (null != pointUrlExchangeInfo && null != pointUrlExchangeInfo.getUrl()) {
                    String url = pointUrlExchangeInfo.getUrl();
                    if (null != url) {
                        // Set before leaving this screen, through PointTaskToastManager.
                        PointTaskToastManager.setToastShowed(true);

                        //跳转到兑吧
                        Intent intent = new Intent();
                        intent.setClass(this, CreditActivity.class);
                        intent.putExtra("navColor", "#0acbc1");
                        intent.putExtra("titleColor", "#ffffff");
                        intent.putExtra("url", url);
                        startActivity(intent);

                        // A static field on CreditActivity, assigned after startActivity and
                        // replaced on every banner tap. The anonymous class keeps a reference to
                        // this activity.
                        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                            @Override
                            public void onShareClick(final WebView webView, final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
                                EventAdapter.report(PointCenterActivity.this.getApplicationContext(), "FT14008");

                                // Runs on the thread pool because loadImageSync blocks while
                                // fetching the thumbnail.
                                PriorityTask workTask = new PriorityTask() {
                                    @Override
                                    protected void execute() {
                                        Uri shareImagePathUri = null;
                                        if (!TextUtils.isEmpty(shareThumbnail)) {
                                            //分享图片从图片加载器中取
                                            String shareImagePath = "duibaShareImageBitmap";
                                            Bitmap shareImageBitmap = ImageLoader.getInstance().loadImageSync(shareThumbnail);
                                            if (null != shareImageBitmap) {
                                                BitmapUtil.saveBitmap(shareImageBitmap, GuardConfig.rootDir, new Md5FileNameGenerator().generate(shareImagePath), true);
                                                // If the thumbnail is empty or fails to load, the
                                                // URI stays null and the share goes ahead without an
                                                // image.
                                                shareImagePathUri = Uri.parse(GuardConfig.rootDir + new Md5FileNameGenerator().generate(shareImagePath));
                                            }
                                        }

                                        // The text body is the title and the URL joined by CRLF.
                                        ShareUtils.startFriendShare(PointCenterActivity.this.getApplicationContext(), shareTitle, shareUrl, shareImagePathUri, shareTitle + "\r\n" + shareUrl, shareUrl, shareImagePathUri, null, null, NewFriendShareActivity.class, null);
                                    }
                                };
                                ThreadPoolManager.executor.execute(workTask);
                            }

                            @Override
                            public void onLoginClick(final WebView webView, String currentUrl) {
                                // Both buttons pass null listeners, so either one only closes the
                                // dialog.
                                new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", null).setNegativeButton("否", null).show();
                            }
                        };
                    }
                }
            } else {
                ToastUtil.showToast(this,"呃，网络不给力，检查网络后重试");
            }
        } else if (v.getId() == R.id.point_center_page_null_result_layout) {
            // Tapping the error view shows the loading state and sends the requests again.
            showLoadingState();
            refreshTasks();
        } else if (v.getId() == R.id.point_center_page_return_btn) {
            finish();
        }
    }

    /*
    * 每日任务刷新订阅
    * */
    public class ResumeSubscriber {
        /**
         * Private, so it is only created by the activity's field initializer.
         */
        private ResumeSubscriber(){

        }

        /**
         * Calls onResume directly, which resets the page to loading and refreshes tasks after a
         * task-execution event.
         */
        public void onEventMainThread(PointTaskExecuteHelper.PointExchangeEvent event){
            PointCenterActivity.this.onResume();
        }
    }
}
