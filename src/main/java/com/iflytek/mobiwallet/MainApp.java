/*
 * Application that runs startup for every process: logging switches, preferences, service URLs,
 * the SDK working folder and resource-update service, account backup, session restore, crash
 * handler, plugin callback, version checks and a request dispatch. Only the process for which
 * AppProcessChecker reports true also starts wallet, statistics, permission, gray-control, push
 * and launcher services and registers a call-state listener. SettingsManager.init runs before the
 * later getInstance calls, and initGuardSdk assigns guardManager before initBlcUpdate reads its
 * store. The static instance exposes the Application to other code.
 */
package com.iflytek.mobiwallet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.guardstationlib.uninstall.UninstallOB;
import com.iflytek.mobiwallet.backgroundservice.UmengFbService;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.umeng.message.PushAgent;

import java.io.File;

import org.litepal.LitePalApplication;

import unnamed.AccountManager;
import unnamed.AppEnvironment;
import unnamed.AppLauncher;
import unnamed.AppLog;
import unnamed.SettingsManager;
import unnamed.AppProcessChecker;
import unnamed.OfflineLoginChecker;
import unnamed.BlcRequestDispatcher;
import unnamed.BlcServiceHelper;
import unnamed.CallStateListener;
import unnamed.ClientConfigAdapter;
import unnamed.ColorUtil;
import unnamed.EvaluateManager;
import unnamed.FeeBusinessImpl;
import unnamed.GrayCtrlHelper;
import unnamed.GuardConfig;
import unnamed.GuardLogger;
import unnamed.InitCallback;
import unnamed.MoneyDistributor;
import unnamed.NotificationRouter;
import unnamed.PermissionAdapter;
import unnamed.PermissionServiceHolder;
import unnamed.PluginCommunication;
import unnamed.PluginManager;
import unnamed.PushFacade;
import unnamed.PushLogHelper;
import unnamed.RetryConfig;
import unnamed.SessionManager;
import unnamed.StorageUtils;
import unnamed.StringUtil;
import unnamed.UpdateLogHelper;
import unnamed.UrlConfig;
import unnamed.VersionUpdateEntry;
import unnamed.VersionUpdateManager;

/**
 * 应用程序的Application，应用初始化工作，应用全局信息获取。
 */
public class MainApp extends LitePalApplication
{
	public static boolean debugEnabled = false;
	private static Application instance;
	
	private AppEnvironment guardManager;

	private Context appContext;

    /** 手机来电 */
	private CallStateListener phoneStateListener;
	
	/** SDK帮助类是否已经初始化 */
	private boolean initialized;
	
	@Override
    public void onTerminate() {
    	// Android calls onTerminate only in emulated process environments, so on devices this
    	// shutdown step does not run.
    	if (PushAgent.getInstance(this).isEnabled()) 
    	{
    		PushAgent.getInstance(this).disable();
    	}
        super.onTerminate();
    }

	@Override
    public void onCreate()
    {
	    GuardConfig.setAppPrefix("Wallet");
        super.onCreate();
        
        instance = this;
        appContext = this;
        
        configureLogging();

        // 获取是否为主进程
        GuardLogger.logVerbose("Record_MainApp", "onCreate");
        // Computed once; it chooses the resource-update directory in initGuardSdk and gates the
        // main-process-only services below.
        final boolean isMainThread = AppProcessChecker.isAppProcessRunning(
                getApplicationContext());
        GuardLogger.logVerbose("Record_MainApp", "isMainThread:" + isMainThread);
        
        // 偏好设置初始化
        SettingsManager.init(this);
        
        UrlConfig.applyFlowWalletUrl();
        UrlConfig.applyCallerUrl();
        UrlConfig.applyResourceUrl();
        OfflineLoginChecker.initLoginState(this);
        
        // Runs after the UrlConfig apply calls, so the UrlConfig getters used inside initBlcUpdate
        // come after them.
        initGuardSdk(isMainThread);
        
        AccountManager.backupAccountFile(getApplicationContext());
        SessionManager.getInstance().onLogin(this);
        
        GuardLogger.installCrashHandler(this);
        
        // 主进程做的一些初始化工作。
		if (isMainThread)
		{
			initServices();
			registerPhoneListener();
		}
        	
        SessionManager.getInstance().restoreLastUser(this);

        // 注册插件communication
        PluginManager.getInstance().setCommunication(pluginCallback);
        EvaluateManager.getInstance(this).checkVersionUpgrade();
        
        VersionUpdateManager.getInstance(this).checkVersionChange();
        BlcRequestDispatcher.getInstance(appContext).startRequest(new Intent());
        
        this.setNotificationBackgroundWhite();
        
	}

	public static Application getInstance()
	{
		return instance;
	}
	
	public CallStateListener getPhoneStateListener(){
		return phoneStateListener;
	}
	
	/**
	 * Two of the three listed models always store true and one stores false; any other model
	 * compares the notification title color with opaque black and stores whether they are similar,
	 * so a near-black title is recorded as a white background.
	 */
	private void setNotificationBackgroundWhite()
	{
		boolean result = false;
		//检测手机是否为YQ601
    	if("YQ601".equals(Build.MODEL))
    	{
    		result = false;
    	}
    	//检测手机是否为X1St
		else if("vivo X1St".equals(Build.MODEL))
		{
			result = true;
		}
    	//检测手机是否为Y11i
		else if("vivo Y11i T".equals(Build.MODEL))
		{
			result = true;
		}
		else
		{
    		int color = ColorUtil.getNotificationTitleColor(this);
    		int baseColor = Color.parseColor("#ff000000");
    		result = ColorUtil.isSimilarColor(baseColor, color);
		}
		
		SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.IS_NOTIFICATION_BACKGROUND_WHITE", result);
	}
	
	/**
	 * 根据渠道不同配置，debug主要输出。
	 */
	private void configureLogging()
	{
		// Both loggers are on only when isReleaseChannel is true, that is when the retry count is
		// neither 3 nor 4; counts 3 and 4 switch them off.
		if (!isReleaseChannel())
		{
			GuardLogger.setEnabled(false);
			AppLog.setEnabled(false);
		}
		else
		{
			GuardLogger.setEnabled(true);
			AppLog.setEnabled(true);
		}
	}
	
    /**
     * 是否是发布渠道
     * 
     * @return 为true表示是发布渠道
     */
    private boolean isReleaseChannel()
    {
        // For example a count of 2 gives true and 3 gives false; the same answer is passed to the
        // resource-update service.
        if (3 != RetryConfig.getRetryCount() && 4 != RetryConfig.getRetryCount())
        {
            return true;
        }
        return false;
    }
	
	/**
	 * Called only in the main process; the permission request waits for the permission SDK's
	 * onInit callback.
	 */
	private void initServices()
	{

		// 钱包分配初始化
		MoneyDistributor.init(getApplicationContext());
		FeeBusinessImpl.getInstance(this);
		// 统计服务
		initStats();
		//第三方服务
		new UninstallOB().initMonitor(getApplicationContext(), "http://www.sojump.com/jq/4234425.aspx");
		//版本更新
		VersionUpdateEntry.getInstance(getApplicationContext()).register();
		
		//init权限服务SDK
		PermissionServiceHolder.init(MainApp.this);
		// 初始化完成后
		PermissionServiceHolder.get().registerRequestListener(
				new InitCallback() {
					
					@Override
					public void onInit() {
						GuardLogger.logVerbose("Record_MainApp", "PermissionFactory onInit finish");
						PermissionAdapter.getInstance(appContext).requestPermission();
					}
				});
		
		// 将缓存的灰度控制值刷给灰度控制缓存
		GrayCtrlHelper.getInstance().parseGrayInfo(
				SettingsManager.getInstance().getString("com.iflytek.mobiwallet.GRAY_VALUE"));
		
		// 灰度控制添加监听事件
		ClientConfigAdapter.getInstance(this).addGrayListener(new ClientConfigAdapter.GrayCtrlListener(){

			// Empty payloads are ignored so the cached strategy is kept; the stored value is what
			// parseGrayInfo reads at the next start.
			@Override
			public void onGrayCtrlChanged(String grayInfo) 
			{
				GuardLogger.logVerbose("Record_MainApp", "onGetGrayCtrlSuccess: grayInfo = " + grayInfo);
				// 将请求到的值保存到缓存,方便APP在启动时刷值给灰度控制缓存
				if (!StringUtil.isEmpty(grayInfo))
				{
					// 记录最新的灰度策略
					SettingsManager.getInstance().putString("com.iflytek.mobiwallet.GRAY_VALUE", grayInfo);
					// 刷新灰度SDK
					GrayCtrlHelper.getInstance().parseGrayInfo(grayInfo);
				}
			}
		});
		
		AccountManager.checkGrayVersion(this);
		
		AppEnvironment.getInstance(getApplicationContext());
		UpdateLogHelper.logUpdateResult(getApplicationContext());
		initPush(getApplicationContext());
		
		// 启动初始化处理
		new AppLauncher(this).launch();
	}

	/**推送初始化*/
	private void initPush(Context context) {
		//推送调式开关
		int retryCount = RetryConfig.getRetryCount();
		// Push debug output is on for every retry count except 3, 4 and 7, a different set from
		// isReleaseChannel, so a count of 7 enables the loggers but not push debug.
		if (retryCount == 3 || retryCount == 4 || retryCount == 7) {
			;
		} else {
			PushAgent.DEBUG = true;
			PushLogHelper.setDebug(true);
		}

		NotificationRouter.getInstance(this).register(FeedbackActivity.class, true);
		PushAgent.getInstance(context).setPushIntentServiceClass(UmengFbService.class);

        // onAppStart is called before enable; onTerminate disables push again.
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable();
	}
	
	/**初始化SDK*/
	private void initGuardSdk(boolean pIsMainProcess)
	{

		// The flag prevents a second run on the same instance: storage setup, creating the root
		// directory if absent, configuring AppEnvironment, starting the resource-update service
		// and, when the store has no app name, an anonymous login.
		if (!initialized) {
			StorageUtils.initStorage();

			File sdcardWorkDir = new File(GuardConfig.rootDir);
			if (!sdcardWorkDir.exists()) {
				sdcardWorkDir.mkdirs();
			}

			guardManager = AppEnvironment.getInstance(this);
			guardManager.setAppFolder("MolletGuard");

			guardManager.update(getResources().getConfiguration(), this);

			guardManager.getStore().setAppPrefix("100MobiWallet");
			
			initBlcUpdate(this, pIsMainProcess);

			// 匿名用户登陆
			if (StringUtil.isEmpty(guardManager.getStore().getAppName()))
			{
				BlcServiceHelper.getInstance(this).anonLogin(this);
			}
			
			initialized = true;
		}
	}
	
    private void registerPhoneListener()
    {
        // Kept in a field for getPhoneStateListener, which returns null in processes other than
        // the main one.
        phoneStateListener = new CallStateListener(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    private void initStats() 
    {
        // Statistics logging is enabled only for a retry count of 2.
        if (RetryConfig.getRetryCount() == 2)
        {
            PushFacade.setLogEnabled(true);
        }
        PushFacade.bindPush(this.getApplicationContext(), "appid",
                "100MobiWallet");

        PushFacade.startPush(this.getApplicationContext());
    }

    private void initBlcUpdate(Context pContext, boolean isMainProcess){
    	String localAppVersion = AppEnvironment.getAppVersionName(pContext);    	
        // 分进程存放
        String blcFilePath = GuardConfig.getAppDataDir(pContext);
        // The main process uses the app data directory as is, while other processes append
        // "/backblc", so each process keeps its own update files.
        if (isMainProcess) {
            //主进程不加路径
        } else {
            // 后台进程的业务资源更新，后缀名为backblc
            blcFilePath += "/backblc";
        }
        BlcServiceHelper.getInstance(pContext).initService(blcFilePath,
                guardManager.getStore().getRootPath(),
                guardManager.getStore().getChannelId(), localAppVersion, UrlConfig.getOssUrl(),UrlConfig.getLogUrl(),UrlConfig.getNoticeUrl(),
                isReleaseChannel());
    	
    }
    /**
     * getIntent returns this package's launch intent, or null when the lookup throws.
     */
    private PluginCommunication pluginCallback = new PluginCommunication()
    {
       
        @Override
        public void onVersionCheck(boolean result)
        {
            GuardLogger.logVerbose("Record_MainApp", "onPluginVersionCheck result = " + result);
        }

        @Override
        public Intent getIntent()
        {
            GuardLogger.logVerbose("Record_MainApp", "getEnterPluginIntent");
            Intent intent = null;
            try
            {
                String packageName = "com.iflytek.mobiwallet";
                intent =
                        getApplicationContext().getPackageManager()
                                .getLaunchIntentForPackage(packageName);
            }
            catch (Exception e)
            {
                GuardLogger.logWarn("", "get packageIntent failed");
            }
            return intent;
        }
    };
}
