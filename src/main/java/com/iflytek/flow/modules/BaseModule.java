/*
 * Base for request modules: the constructor takes one Context and builds the helpers every
 * subclass uses (base info builder, the settings store instance and a network helper). The public
 * listener field is left empty for subclass request methods to fill.
 */
package com.iflytek.flow.modules;

import android.content.Context;

import com.iflytek.flow.base.baseinfo.BaseInfoBuilder;
import com.iflytek.flow.base.settings.SettingsStore;
import com.iflytek.flow.base.util.NetworkHelper;
import com.iflytek.flow.listener.ResultListener;

public abstract class BaseModule {

    public ResultListener listener;

    public Context context;

    public BaseInfoBuilder baseInfo;

    public SettingsStore settings;

    public NetworkHelper networkUtil;

    public BaseModule(Context pContext) {
        this.context = pContext;
        baseInfo = new BaseInfoBuilder(this.context);
        settings = SettingsStore.getInstance(this.context);
        networkUtil = new NetworkHelper(this.context);
    }

}
