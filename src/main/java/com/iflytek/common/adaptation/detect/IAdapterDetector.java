/*
 * Contract for getting the SIM-info adapter chosen for the running device.
 */
package com.iflytek.common.adaptation.detect;

import com.iflytek.common.adaptation.siminfo.AbsSimInfoAdapter;

public interface IAdapterDetector {

    /**
     * 获取SIM卡信息适配器对象
     * */
    public AbsSimInfoAdapter getSimInfoAdapter();
    
}
