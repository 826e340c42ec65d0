/*
 * Shows a three-page swipeable image guide on first launch, or goes straight to the login screen
 * when the stored first-launch flag is false. On first launch, onCreate builds the page views and
 * the indicator dots, then hands the pages to GuidePagerAdapter, which serves the same prebuilt
 * ImageViews to the ViewPager. Each page change calls updateIndicators so exactly one dot is lit.
 * The login button and the Back key both open the login action and finish this activity.
 */
package com.iflytek.mobiwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SettingsManager;
import unnamed.GuardLogger;
import android.support.v4.view.PagerAdapter;

/**
 * 
 * 新手引导页面
 *
 */
public class NewUserGuideActivity extends Activity implements View.OnClickListener {
    private final String tag = "NewUserGuideActivity";
    private Context context;
    private Button loginButton;

    private ViewPager viewPager;

    /**
     * Built once in onCreate; the adapter indexes into this list, so the page count equals its
     * size.
     */
    private List<View> pages;
    /**
     * Must stay in the same order as pages, because updateIndicators lights the dot whose index
     * equals the selected page index.
     */
    private List<ImageView> indicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        SettingsManager appPreferences = SettingsManager.getInstance();
        // The default of true means a missing key is treated as a first launch.
        boolean isFirst = appPreferences.getBoolean("com.iflytek.mobiwallet.IS_FIRST_ENTER_APP", true);

        // Returns before setContentView, so no views or listeners are set up on this path;
        // goToLogin finishes the activity.
        if (!isFirst) { //不是第一次进入App直接跳到登录界面
            GuardLogger.logVerbose(tag, "IflySetting.IS_FIRST_ENTER_APP is true");
            goToLogin();
            return;
        } else {
            setContentView(R.layout.new_user_guide);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            pages = new ArrayList<View>();

            pages.add(createGuideImage(context, R.drawable.guidepage_pic_1));
            pages.add(createGuideImage(context, R.drawable.guidepage_pic_2));
            pages.add(createGuideImage(context, R.drawable.guidepage_pic_3));

            // Only onPageSelected does work; it keeps the dots in step after a swipe.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int pageState) {
                }

                @Override
                public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pageIndex) {
                    updateIndicators(pageIndex);

                }

            });

            indicators = new ArrayList<ImageView>();
            indicators.add((ImageView) findViewById(R.id.indicator_first));
            indicators.add((ImageView) findViewById(R.id.indicator_second));
            indicators.add((ImageView) findViewById(R.id.indicator_third));

            loginButton = (Button) findViewById(R.id.login_btn);
            loginButton.setOnClickListener(this);

            // Set after pages is filled, since getCount reads the list as soon as the adapter is
            // attached.
            viewPager.setAdapter(new GuidePagerAdapter());
            viewPager.setCurrentItem(0);

            // Lights the first dot directly at startup instead of relying on the page listener for
            // the initial item.
            updateIndicators(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates a bare ImageView showing the given drawable; the ViewPager supplies its layout when
     * it is added.
     */
    private ImageView createGuideImage(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * The view of each page doubles as its key object, which is why isViewFromObject compares by
     * identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private GuidePagerAdapter() {
        }

        @Override
        public int getCount() {
            // Guards against the adapter being asked for a count before pages exists.
            if (pages == null) {
                return 0;
            } else {
                return pages.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited default reports every item as unchanged, so pages are never
            // repositioned or dropped on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        /**
         * Removes the same view instance that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        /**
         * Adds the prebuilt view for the position and returns it as the key object.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, and restoreState ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn: {
            GuardLogger.logVerbose(tag, "click login button");
            // Same implicit action as goToLogin; here the click path also logs before leaving.
            final String loginAction = "com.iflytek.mobiwallet.bussiness.login.loginAction";
            Intent intent = new Intent(loginAction);
            context.startActivity(intent);
            finish();
            break;
        }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens login and closes the guide instead of only leaving it; super is not called
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For pageIndex 1, indicator 1 gets the "on" image and indicators 0 and 2 get "off"; an index
     * outside 0..2 turns all dots off.
     */
    private void updateIndicators(int pageIndex) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == pageIndex) {
                indicators.get(i).setImageResource(R.drawable.ic_guide_point_on);
            } else {
                indicators.get(i).setImageResource(R.drawable.ic_guide_point_off);
            }
        }
    }

    /**
     * finish() keeps the guide off the back stack, so Back from login does not return here.
     */
    private void goToLogin() {
        final String loginAction = "com.iflytek.mobiwallet.bussiness.login.loginAction";
        Intent intent = new Intent(loginAction);
        startActivity(intent);
        finish();
    }
}
