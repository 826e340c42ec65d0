/*
 * Splash-screen banner that follows the same flow as AbsBannerLayout without extending it. The
 * constructor inflates the fixed splash_banner_layout and configures the shared image loader.
 * show() stores the relation info, loads its image and logs an exposure event. A click follows the
 * next-action URI and logs open events. Unlike the base class, it has no close button and sends
 * its reports directly rather than through hooks; exposure and click-source reports are skipped
 * for campaign info id 2099.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampaignType;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import unnamed.AppLaunchUtils;
import unnamed.EventAdapter;
import unnamed.GuardLogger;
import unnamed.OperationCampaignBizHelper;
import unnamed.ToastUtil;
import unnamed.UrlChecker;

/**
 * 闪屏页面Banner布局
 */
public class SplashActivityBannerLayout extends LinearLayout implements View.OnClickListener {
    //对应的OperationPos枚举ID,默认为Splash
    private OperationCampginLocalId localId = OperationCampginLocalId.SPLASH_BANNER;

    /**
     * Returns the id given to the three-argument constructor, or SPLASH_BANNER when none or null
     * was given.
     */
    public OperationCampginLocalId getLocalId() {
        return localId;
    }

    private final Context context;

    //运营活动的类型
    private OperationCampaignType campaignType = OperationCampaignType.SPLASH;

    //对应的图片加载参数
    private DisplayImageOptions imageOptions;

    //当前的活动信息
    private CampaignPosRelationInfo relationInfo;

    //图片缓存的路径，文件
    private File imageCacheDir = new File(Environment.getExternalStorageDirectory(), "/mobiwallet/imagecache/");

    //该布局的Banner图片
    private final ImageView bannerImage;

    private OperationCampaignBizHelper bizHelper;

    /**
     * The fixed layout must contain splash_banner_linear_layout, because its click listener is set
     * here; if it is missing, construction throws a NullPointerException.
     */
    public SplashActivityBannerLayout(Context context, OperationCampaignBizHelper helper) {
        super(context);
        this.context = context;
        bizHelper = helper;
        // With attachToRoot set to true, the inflated views are added under this layout and
        // rootView is this layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.splash_banner_layout, this, true);
        //设置点击事件
        rootView.findViewById(R.id.splash_banner_linear_layout).setOnClickListener(this);
        //初始化Banner图片
        bannerImage = (ImageView) rootView.findViewById(R.id.splash_banner_iv);
        //初始化图ImageLoader
        initImageLoader(context);
    }

    /**
     * A null id keeps the SPLASH_BANNER default from the field initializer.
     */
    public SplashActivityBannerLayout(Context context, OperationCampaignBizHelper helper, OperationCampginLocalId id) {
        this(context, helper);
        if (null != id) {
            localId = id;
        }
    }

    /**
     * Same settings as the base banner: a 2 MB memory cache, a 5 MB disk cache, and a 604,800,000
     * ms (seven-day) disk age limit in the imagecache directory on external storage.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(5 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new LimitedAgeDiskCache(imageCacheDir, 1000L * 60 * 60 * 24 * 7))
                .build();
        // Configures the process-wide ImageLoader singleton that other banners also configure.
        ImageLoader.getInstance().init(config);
        //设置图片加载参数
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * A null argument returns before anything is logged or stored. The image request depends on
     * UrlChecker.isValidUri accepting the URL, but the exposure report below runs either way.
     */
    public void show(CampaignPosRelationInfo campaignPosRelationInfo) {
        if (null == campaignPosRelationInfo) {
            return;
        }
        GuardLogger.logInfo("SplashActivityBannerLayout", "method show campaignPosRelationInfo=" + campaignPosRelationInfo.toString());
        relationInfo = campaignPosRelationInfo;
        String imageUrl = campaignPosRelationInfo.getUrl();
        //加载图片
        if (UrlChecker.isValidUri(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, bannerImage, imageOptions, new SplashBannerImageListener());
        }
        // Sends one exposure report per show() call for every campaign info id except 2099. For
        // example, id 2099 still loads and shows its image but reports nothing here.
        if (2099 != relationInfo.getOperationCampaignInfoId()) {
            //日志曝光
                EventAdapter.reportWithParam(context, "FT10011", "d_from", DKeyValue.KEY_10011_D_CAMPAIGN_SHOW_FROM.splash.toString());
        }
    }


    @Override
    public void onClick(View v) {
        // The FT03009 open result is reported on every banner click, even when relationInfo is
        // null or the next action failed.
        switch (v.getId()) {
            case R.id.splash_banner_linear_layout:
                //调用NextAction接口
                handleNextAction(relationInfo);
                //上报UBA错误码 d_result
                EventAdapter.reportWithParam(context, "FT03009", "d_result", DKeyValue.KEY_FT03009_D_RESULT.open.toString());
                // The null check is needed because a click before show() leaves relationInfo null.
                // The click-source report also excludes campaign info id 2099.
                if (null != relationInfo && 2099!= relationInfo.getOperationCampaignInfoId()) {
                    EventAdapter.reportWithParam(context, "FT10013", "d_from", DKeyValue.KEY_10013_D_CAMPAIGN_CLICK_FROM.splash.toString());
                }
                break;
            default:
        }
    }

    /**
     * Same decision order as in AbsBannerLayout: null info or an empty action does nothing, a
     * missing scheme shows the error toast, http or https opens a browser, and any other scheme
     * goes to AppLaunchUtils.
     */
    private void handleNextAction(CampaignPosRelationInfo mRelationInfo) {
        //按照NextAction规范进入内部不同页面
        if (null == mRelationInfo) {
            return;
        }
        String nextAction = mRelationInfo.getNextAction();
        //如果页面跳转链接为空，不作任何处理
        if (TextUtils.isEmpty(nextAction)) {
            return;
        }
        Uri nextActionUri = Uri.parse(nextAction);
        if (null == nextActionUri) {
            ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            return;
        }
        // Text such as abc has no colon, so its scheme is null and it ends here with the toast.
        if (null == nextActionUri.getScheme()) {
            ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            return;
        }
        // Scheme matching ignores case. A missing browser surfaces as ActivityNotFoundException
        // and becomes the error toast.
        if (nextActionUri.getScheme().equalsIgnoreCase("http") || nextActionUri.getScheme().equalsIgnoreCase("https")) {
            //跳转到自带浏览器
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, nextActionUri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            }
        } else {
            //调用AppLaunch启动内部页面
            boolean result = AppLaunchUtils.launchFromUri(getContext(), nextActionUri);
            // A false result from AppLaunchUtils means the URI could not be launched, so the same
            // toast is shown.
            if (!result) {
                //启动失败
                ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            }
        }
    }

    /**
     * Inner class so its callbacks can toggle the enclosing layout's visibility; each valid show()
     * call creates a new one.
     */
    class SplashBannerImageListener implements ImageLoadingListener {
        private SplashBannerImageListener() {}

        @Override
        public void onLoadingStarted(String s, View view) {
            // Hiding on start means a banner reused for a new image stays hidden until that image
            // is ready.
            GuardLogger.logInfo("SplashActivityBannerLayout", "method onLoadingStarted s=" + s);
            //图片准备加载的时候设置控件不可见，加载完成设置可见
            setVisibility(GONE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            GuardLogger.logInfo("SplashActivityBannerLayout", "method onLoadingFailed s=" + s);
            setVisibility(GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            GuardLogger.logInfo("SplashActivityBannerLayout", "method onLoadingComplete s=" + s);
            // The only callback that shows the banner; failure and cancellation keep it hidden.
            setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            GuardLogger.logInfo("SplashActivityBannerLayout", "method onLoadingCancelled s=" + s);
            setVisibility(GONE);
        }
    }


}
