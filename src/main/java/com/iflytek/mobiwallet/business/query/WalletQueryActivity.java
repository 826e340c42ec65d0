/*
 * Hosts the wallet query screen: a card ViewPager, notification-driven sound playback, recharge
 * shortcuts and a double-BACK exit. onCreate builds the pager, subscribes resultSubscriber to
 * EventBus, handles the launching intent, then posts a card load through the handler. The handler
 * is the shared message loop for permission-dialog polling, card loading and the recharge timeout.
 * onNewIntent re-runs the notification handling and replaces the stored intent, so onResume reads
 * the newest extras when it reports the entry source and opens the recharge page. onDestroy clears
 * pending handler messages and unregisters the subscriber.
 */
package com.iflytek.mobiwallet.business.query;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.media.MediaPlayerService;
import com.iflytek.guardstationlib.media.MobiGuardMediaType;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.MainEntryActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;
import com.iflytek.notification.service.NotificationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AppEnvironment;
import unnamed.CampaignChecker;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.MainCardPagerAdapter;
import unnamed.MediaChannelConfigHelper;
import unnamed.MediaSoundFiles;
import unnamed.PermissionDialogManager;
import unnamed.PermissionServiceHolder;
import unnamed.PhoneNumberHistory;
import unnamed.PriorityTask;
import unnamed.QueryFragment;
import unnamed.RechargeConstants;
import unnamed.ResultHolder;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.SettingsManager;
import de.greenrobot.event.EventBus;

/**
 * Receives onComplete from QueryFragment.OnCompleteListener; onKeyDown also calls it directly when BACK is pressed
 * and viewPager.getCurrentItem() returns 1.
 */
public class WalletQueryActivity extends MainEntryActivity implements QueryFragment.OnCompleteListener {

    private static final String TAG = "WalletQueryActivity";

    /**
     * Set to this in onCreate before any message is posted, so the handler cases and
     * openRechargePage can use it as their Context.
     */
    private Context activityContext;


    /**
     * card viewpage
     */
    private ViewPager viewPager;
    private List<String> pageKeys;


    private final int MSG_CHECK_PERMISSION = 1;

    private final int MSG_RECHARGE_TIMEOUT = 2;
    private final int MSG_LOAD_CARD = 3;
    /**
     * Starting at 0 makes the first BACK press always exceed the 2000 ms window, so it only shows
     * the exit toast.
     */
    private long lastBackPressTime = 0;

    private Dialog progressDialog;

    private boolean isSecondPageSelected = false;

    /**
     * Created with no Looper argument, so it binds to the main thread that constructs the
     * activity, and every case runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_PERMISSION: {
                    //判断权限展示
                    if (PermissionServiceHolder.get().isReady()) {
                        // 在主页面显示完全查询权限弹窗
                        PermissionDialogManager.getInstance().showPermissionDialog(activityContext, null);
                    } else {
                        // Re-posts itself every 2000 ms with no limit until the permission service
                        // reports ready; onDestroy's removeCallbacksAndMessages ends the loop.
                        sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 2000);
                        GuardLogger.logVerbose("WalletQueryActivity", "permission db is not ready");
                    }

                    break;
                }
                // Shows the timeout toast only if the progress dialog is still up; if the dialog
                // was already dismissed (for example by onPause), nothing is shown.
                case MSG_RECHARGE_TIMEOUT:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(WalletQueryActivity.this, getString(R.string.get_recharge_url_timeout_error));
                    }
                    break;
                case MSG_LOAD_CARD:
                    PhoneNumberHistory.queryPhoneNumber(activityContext,null);
                    break;
                default:
                    break;

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_query_activity);
        activityContext = this;
        initViewPager();
        // Registered before the card load is posted, so the ResultHolder events from that query
        // can reach resultSubscriber.
        EventBus.getDefault().register(resultSubscriber);
        processNotificationIntent(getIntent());
        // Posted instead of called directly, so the phone-number query runs after onCreate
        // returns, on a later pass of the main loop.
        handler.sendEmptyMessage(MSG_LOAD_CARD);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotificationIntent(intent);
        // onResume reads getIntent(), so without this it would keep seeing the extras of the first
        // launch intent.
        this.setIntent(intent);

    }

    private void processNotificationIntent(Intent intent) {
        //全量广播开关（通知栏收广播）
        boolean isNotificationBoardcast = SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.IS_NOTIFICATION_BOARDCAST", true);
        GuardLogger.logInfo(TAG,
                "extractMobiGuardMediaTypeFromIntent()|-->isNotificationBoardcast="
                        + isNotificationBoardcast);
        if (isNotificationBoardcast) {
            // Second gate: even with the setting on, nothing plays unless the notification channel
            // is reported available.
            boolean isAvailable = MediaChannelConfigHelper.isNotificationChanelAvailable(AppEnvironment.getInstance(
                    this));
            if (!isAvailable) {
                GuardLogger.logInfo(TAG,
                        "extractMobiGuardMediaTypeFromIntent|-->MediaChannelConfigHelper.isAvailable="
                                + isAvailable);
            }
            // 终端开关（通知栏收广播的白名单）
            else {
                if (intent != null) {
                    String str = intent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE");
                    String userId = intent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID");
                    if (!TextUtils.isEmpty(str)) {
                        GuardLogger.logInfo(TAG,
                                "onStart()|intent.getStringExtra(NotificationBizConstant.EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE)="
                                        + str);
                        MobiGuardMediaType mobiGuardMediaType = MobiGuardMediaType.valueOf(str);

                        GuardLogger.logInfo(TAG,
                                "onStart()|intent.getStringExtra(NotificationBizConstant.EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID)="
                                        + userId);
                        // Month and call-end types play their own sound directly, low-balance
                        // types first look up stored wallet data for the user, and any other type
                        // does nothing.
                        switch (mobiGuardMediaType) {
                            case MONTH_BEGIN:
                            case MONTH_MID:
                            case MONTH_END:
                            case HAS_CALL_END:
                                Intent mediaIntent = new Intent(WalletQueryActivity.this,
                                        MediaPlayerService.class);

                                String resPath = MediaSoundFiles.getSoundFile(mobiGuardMediaType);

                                mediaIntent.putExtra(
                                        "EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_RES_PATH",
                                        resPath);
                                startService(mediaIntent);

                                break;

                            case MAINCARD_LT_0:
                            case MAINCARD_LT_10:
                            case MAINCARD_LT_20:
                            case SUBCARD_LT_0:
                            case SUBCARD_LT_10:
                            case SUBCARD_LT_20:
                                // Without a user id no account lookup is possible, so the
                                // low-balance types are only logged.
                                if (!TextUtils.isEmpty(userId)) {
                                    PriorityTask workTask = new PriorityTask() {

                                        @Override
                                        protected void execute() {
                                            // Reads the user id back from the intent stored under
                                            // "Param", not from the enclosing method's locals.
                                            Bundle bundle = this.getMessage().getData();
                                            if (bundle != null && bundle.get("Param") != null) {
                                                Intent intent = (Intent) bundle.get("Param");
                                                String userId = intent.getStringExtra("EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID");
                                                boolean isMainUser = isMainAccount(userId);
                                                // The sound comes from the stored wallet data for
                                                // that user, so it can differ from the
                                                // notification's type; a null result plays nothing.
                                                MobiGuardMediaType mediaType = WalletDataUtil.getWalletMediaType(userId, isMainUser);
                                                if (mediaType != null) {
                                                    GuardLogger.logInfo(TAG, "onStart()|update MobiGuardType, current MobiGuardType=" + mediaType);
                                                    Intent mediaIntent = new Intent(WalletQueryActivity.this, MediaPlayerService.class);
                                                    String resPath = MediaSoundFiles.getSoundFile(mediaType);
                                                    mediaIntent.putExtra(
                                                            "EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_RES_PATH",
                                                            resPath);
                                                    WalletQueryActivity.this.startService(mediaIntent);
                                                }
                                            }

                                        }
                                    };
                                    // Carries the intent to the worker under the "Param" key that
                                    // execute() reads; the lookup then runs off the main thread.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("Param", intent);
                                    workTask.setData(bundle);
                                    TaskExecutor.postToWorker(workTask);


                                } else {
                                    GuardLogger.logInfo(TAG,
                                            "onStart()|intent.getStringExtra(NotificationBizConstant.EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE_USERID)==null");
                                }
                                break;

                            default:
                                break;
                        }

                    } else {
                        GuardLogger.logInfo(TAG,
                                "onStart()|intent.getStringExtra(NotificationBizConstant.EXTRA_KEY_NEXT_ACTION_MEDIA_TYPE)==null");
                    }
                } else {
                    GuardLogger.logInfo(TAG, "onStart()|getIntent()==null");
                }
            }
        }
    }

    /***
     * @brief 判断是否主账号
     * @param [IN] userId 用户Id
     * @return boolean
     */
    private boolean isMainAccount(String uesrId) {
        // Returns true only when the id is non-empty and equals the stored account's non-empty
        // user id; an empty id returns false without reading the account.
        boolean isMainCard = false;
        if (!TextUtils.isEmpty(uesrId)) {
            AccountData accountData = AccountManager.readAccount();
            if (null != accountData && !TextUtils.isEmpty(accountData.getUserId())) {
                if (accountData.getUserId().equals(uesrId)) {
                    isMainCard = true;
                }
            }
        }
        return isMainCard;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued on every resume, so returning to the screen re-checks whether to show the
        // permission dialog two seconds later.
        handler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION, 2000);

        // The entry source is reported only while the campaign check passes.
        if (true == CampaignChecker.getInstance(this).isCampaignAvailable()) {
            reportEntrySource(getApplicationContext(), getIntent());
        }
        Intent intent = getIntent();
        if (intent.getStringExtra("KEY_ACTION_TYPE") != null) {
            String type = "";
            if (intent.getStringExtra("KEY_ACTION_TYPE") != null) {
                type = intent.getStringExtra("KEY_ACTION_TYPE");
            }

            if (NotificationBuilder.CallBackType.RECHARGE.toString()
                    .equals(type)) {
                openRechargePage();
                // Clearing the action type stops later resumes with the same intent from opening
                // the recharge page again.
                intent.putExtra("KEY_ACTION_TYPE", "");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    private void reportEntrySource(Context context, Intent intent) {
        if (intent != null) {
            String fromType = intent.getStringExtra("d_from");
            // A value that names no KEY_0001_D_FROM constant makes valueOf throw; the empty catch
            // drops it, so only "push" is reported, as notification_bar.
            if (!TextUtils.isEmpty(fromType)) {
                try {
                    DKeyValue.KEY_0001_D_FROM type = DKeyValue.KEY_0001_D_FROM.valueOf(fromType);

                    if (type == DKeyValue.KEY_0001_D_FROM.push) {
                        EventAdapter.reportWithParam(context, "FT10006", "d_from",
                                DKeyValue.KEY_FT10006_D_FROM_RESULT.notification_bar.toString());
                    }

                } catch (Exception e) {
                }

            } else {
                // A missing or empty d_from extra is reported as the "other" source.
                Map<String, String> entry = new HashMap<String, String>();
                entry.put("d_from", DKeyValue.KEY_FT10006_D_FROM_RESULT.other.toString());
                EventAdapter.reportWithParams(context, "FT10006", entry);

            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the self-reposting permission check, so none run after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(resultSubscriber);
    }


    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.wallet_query_result_viewpager);
        pageKeys = new ArrayList<String>();
        // The adapter gets a single page key.
        pageKeys.add("1");
        viewPager.setAdapter(new MainCardPagerAdapter(getSupportFragmentManager(), pageKeys));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                GuardLogger.logVerbose(TAG, "onPageSelected,arg0:" + arg0);

                // Posted on every page change.
                EventBus.getDefault().post(new QueryFragment.EmptyHolder(false));

                if (arg0 == 1) {
                    isSecondPageSelected = true;
                } else {
                    isSecondPageSelected = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    public class QueryResultSubscriber {
        public void onEventMainThread(ResultHolder holder) {
            // Only holders of type 1022 go to PhoneNumberHistory; every other type is ignored.
            if (holder.type == 1022) {
                PhoneNumberHistory.handleQueryResult(holder);
            }
        }
    }

    /**
     * The same instance must reach both register and unregister, because EventBus matches
     * subscribers by object.
     */
    QueryResultSubscriber resultSubscriber = new QueryResultSubscriber();

    // 点击两次退出系统
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK on page 1 returns to page 0. On any other page, two presses within two seconds
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //在第二页时退回第一页
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                onComplete();
            } else {
                exitOnSecondBack();
            }

            // BACK never reaches super.onKeyDown, so the default back handling cannot finish the
            // activity. Exiting is left to exitOnSecondBack.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitOnSecondBack() {
        // Example: presses at 10000 and 11500 ms differ by 1500, so the second one finishes the
        // activity; at 12500 the difference is 2500, so the toast shows again and the timer
        // restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToast(getApplication(), getString(R.string.login_exit_tips));
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        this.finish();
        // 停止音频播放的服务
        Intent intent = new Intent(WalletQueryActivity.this,
                MediaPlayerService.class);
        // The sound service is stopped separately, so playback doesn't continue after the screen
        // closes.
        stopService(intent);
    }


    @Override
    public void onComplete() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    public void openRechargePage() {
        Intent intent = new Intent(activityContext,
                RechargeWebViewActivity.class);
        // Opens recharge with the default source, for the main account.
        intent.putExtra("recharge_source", RechargeConstants.SOURCE_DEFAULT);
        intent.putExtra("account_flag", RechargeConstants.FLAG_MAIN_ACCOUNT);
        startActivity(intent);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
