/*
 * Base banner view for operation campaigns, which subclasses extend by supplying event-report
 * hooks. The constructor inflates the given layout into this LinearLayout, wires the close button
 * and the banner-area click, and configures the shared Universal Image Loader. show() stores the
 * campaign relation info and starts loading its image, and the load listener keeps the whole
 * layout hidden until the bitmap arrives. A banner click follows the stored next-action URI and
 * then calls onBannerOpen; closing hides the layout, notifies the helper and calls onBannerClose.
 * Both click paths read the relationInfo that show() stored, so it is null until show() succeeds.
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
import unnamed.GuardLogger;
import unnamed.OperationCampaignBizHelper;
import unnamed.ToastUtil;
import unnamed.UrlChecker;

/**
 * 各个展示Banner图片的布局基类
 * 1.业务层创建该布局对象
 * 2.记录该对象将会展示的位置，等信息
 *
 */
public abstract class AbsBannerLayout extends LinearLayout implements View.OnClickListener {
    //关闭Banner后上报UBA
    protected abstract void onBannerClose();

    /**
     * Called after every click on the banner area, after the next action has been attempted and
     * whether or not it succeeded.
     */
    protected abstract void onBannerOpen();

    //对应的OperationPos枚举ID,默认为Main
    private OperationCampginLocalId localId = OperationCampginLocalId.MAIN_CARD_BANNER;

    /**
     * Returns the placement id given to the four-argument constructor, or MAIN_CARD_BANNER when
     * none or null was given.
     */
    public OperationCampginLocalId getLocalId() {
        return localId;
    }

    private final Context context;

    //运营活动的类型
    private OperationCampaignType campaignType = OperationCampaignType.CAMPAIGN;

    //对应的图片加载参数
    private DisplayImageOptions imageOptions;

    //当前的活动信息
    private CampaignPosRelationInfo relationInfo;

    //图片缓存的路径，文件
    private File imageCacheDir = new File(Environment.getExternalStorageDirectory(), "/mobiwallet/imagecache/");

    //该布局的Banner图片
    private final ImageView bannerImage;

    /**
     * Supplied by the creator and used by the close button, which passes it the current
     * relationInfo to decrease the remaining close count.
     */
    private OperationCampaignBizHelper bizHelper;

    /**
     * The inflated layout must contain banner_close_iv and main_card_banner_layout, because
     * listeners are set on both at once; if either is missing, findViewById returns null and
     * construction throws a NullPointerException.
     */
    public AbsBannerLayout(Context context, OperationCampaignBizHelper helper, int viewResId) {
        super(context);
        this.context = context;
        bizHelper = helper;
        // With attachToRoot set to true, the inflated views become children of this layout and the
        // returned rootView is this layout itself.
        View rootView = LayoutInflater.from(context).inflate(viewResId, this, true);
        //关闭按钮
        View bannerCloseIv = rootView.findViewById(R.id.banner_close_iv);
        bannerCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner at once. If show() was never called, relationInfo is still null
                // and is passed to the helper as it is.
                setVisibility(View.GONE);
                //减少一个关闭次数，
                bizHelper.decreaseCanBeCloseNum(relationInfo);
                onBannerClose();
            }
        });
        //设置点击事件
        rootView.findViewById(R.id.main_card_banner_layout).setOnClickListener(this);
        //初始化Banner图片
        bannerImage = (ImageView) rootView.findViewById(R.id.banner_iv);
        //初始化图ImageLoader
        initImageLoader(context);
    }

    /**
     * A null id keeps the MAIN_CARD_BANNER default, because the field initializer has already run
     * by the time this body executes.
     */
    public AbsBannerLayout(Context context, OperationCampaignBizHelper helper, OperationCampginLocalId id, int viewResId) {
        this(context, helper, viewResId);
        if (null != id) {
            localId = id;
        }
    }

    private void initImageLoader(Context context) {
        // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and the disk cache at 5
        // MB. Disk entries older than 1000L * 60 * 60 * 24 * 7 = 604,800,000 ms (seven days) count
        // as expired. Loader threads run at NORM_PRIORITY - 2 = 3, and cached files are named by
        // the MD5 of the image URL.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(5 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new LimitedAgeDiskCache(imageCacheDir, 1000L * 60 * 60 * 24 * 7))
                .build();
        // ImageLoader is a process-wide singleton, so every banner instance configures the same
        // loader; only imageOptions below belongs to this instance.
        ImageLoader.getInstance().init(config);
        //设置图片加载参数
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * A null argument leaves the previous relationInfo and image untouched. When UrlChecker
     * rejects the URL, no image is requested and visibility is not changed here, but later clicks
     * still use the new relationInfo.
     */
    public void show(CampaignPosRelationInfo campaignPosRelationInfo) {
        if (null == campaignPosRelationInfo) {
            return;
        }
        GuardLogger.logInfo("MainQueryActivityBannerLayout", "method show campaignPosRelationInfo=" + campaignPosRelationInfo.toString());
        relationInfo = campaignPosRelationInfo;
        String imageUrl = campaignPosRelationInfo.getUrl();
        //加载图片
        if (UrlChecker.isValidUrl(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, bannerImage, imageOptions, new AbsBannerImageListener());
        }
    }


    @Override
    public void onClick(View v) {
        // Only the banner-area id is handled here; the close button has its own listener from the
        // constructor.
        switch (v.getId()) {
            case R.id.main_card_banner_layout:
                //调用NextAction接口
                handleNextAction(relationInfo);
                //上报UBA
                onBannerOpen();
                break;
            default:
        }
    }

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
        // Uri.parse accepts any text, so malformed actions are caught by the scheme check below.
        Uri nextActionUri = Uri.parse(nextAction);
        if (null == nextActionUri) {
            ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            return;
        }
        // Text without a colon, such as abc, parses to a URI with a null scheme, so it ends here
        // with the launch-error toast.
        if (null == nextActionUri.getScheme()) {
            ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            return;
        }
        // The scheme is compared ignoring case, so HTTPS also opens through ACTION_VIEW. When no
        // installed app can handle the intent, the ActivityNotFoundException becomes the error
        // toast.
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
            // Every non-web scheme goes to AppLaunchUtils, and a false result is reported with the
            // same launch-error toast.
            if (!result) {
                //启动失败
                ToastUtil.showToast(context, context.getString(R.string.lauch_error));
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks can change the visibility of the enclosing
     * banner; show() creates a new one for each image request.
     */
    class AbsBannerImageListener implements ImageLoadingListener {
        private AbsBannerImageListener() {}

        @Override
        public void onLoadingStarted(String s, View view) {
            GuardLogger.logInfo("MainQueryActivityBannerLayout", "method onLoadingStarted s=" + s);
            //图片准备加载的时候设置控件不可见，加载完成设置可见
            setVisibility(GONE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            GuardLogger.logInfo("MainQueryActivityBannerLayout", "method onLoadingFailed s=" + s);
            // Failure and cancellation keep the whole banner hidden, so an empty frame is never
            // shown.
            setVisibility(GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            GuardLogger.logInfo("MainQueryActivityBannerLayout", "method onLoadingComplete s=" + s);
            // This is the only callback that makes the banner visible.
            setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            GuardLogger.logInfo("MainQueryActivityBannerLayout", "method onLoadingCancelled s=" + s);
            setVisibility(GONE);
        }
    }


}
