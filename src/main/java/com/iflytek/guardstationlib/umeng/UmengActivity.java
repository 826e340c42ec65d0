/*
 * Activity base that reports a page start to StatsAgent in onResume and a page end in onPause,
 * keyed by the concrete subclass's simple name.
 */
package com.iflytek.guardstationlib.umeng;

import com.iflytek.mobi.ui.activity.BaseActivity;

import unnamed.StatsAgent;

/**
 * 带页面统计的Activity基类：页面可见时开始统计，离开时结束。
 */
public class UmengActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The key is the simple class name, so two subclasses with the same name in different
        // packages count as one page.
        StatsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        StatsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
}
