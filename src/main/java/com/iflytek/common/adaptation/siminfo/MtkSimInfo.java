/*
 * Adapts per-slot telephony queries where each query method is either a "Gemini"-suffixed variant
 * on TelephonyManager or a plain-named method on a separate extension class. Construction runs in
 * a fixed order. initCls loads the extension class and its default instance, then initMethod
 * resolves each handle with a fallback to that class, and last checkDualSim reads the hidden flag
 * that isDoubleCard returns. Because a handle may belong to either class, the invoke helpers call
 * it on the TelephonyManager first and retry on the extension instance for handles that have a
 * fallback.
 */
package com.iflytek.common.adaptation.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.common.adaptation.util.BeanUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.GuardLogger;

public class MtkSimInfo extends DefaultSimInfoAdapter {
    private final String TAG = "MtkSimInfo";

    private final String VOICE_CALL_SIM_SETTING = "voice_call_sim_setting";

    private final String SMS_SIM_SETTING = "sms_sim_setting";

    private final int DEFAULT_SIM_SETTING_ALWAYS_ASK = -1;

    private final int DEFAULT_SIM_NOT_SET = -5;

    private final int SMS_SIM_SETTING_AUTO = -3;

    private final int SIM1 = 0;

    private final int SIM2 = 1;

    private TelephonyManager telephonyManager;

    private Context mContext;

    private Method getSubscriberIdGemini;

    private Method getSimStateGemini;

    private Method getNetworkTypeGemini;

    private Method getDeviceIdGemini;

    private Method getSimOperatorGemini;

    private Method getDefaultSim;

    private Method getSmsDefaultSim;

    /**
     * Both stay null when initCls cannot load the class or get its default instance; initMethod's
     * fallbacks rely on initCls having run first.
     */
    Class<?> TelephonyManagerExcls = null;

    Object TelephonyManagerExObj = null;

    public MtkSimInfo(Context context) {
        super(context);
        mContext = context;
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        initCls();
        initMethod();
        checkDualSim();
    }

    private String getSubscriberIdGeminiByReflect(int slotId) {
        return invoke(slotId, getSubscriberIdGemini);
    }

    private int getSimStateGeminiByReflect(int slotId) {
        return invokeWithIntReturn(slotId, getSimStateGemini);
    }

    private int getNetworkTypeGeminiByReflect(int slotId) {
        return invokeWithIntReturn(slotId, getNetworkTypeGemini);
    }

    /**
     * Treats every state except SIM_STATE_ABSENT as ready, so the 0 that invokeWithIntReturn
     * returns on failure also counts as ready.
     */
    private boolean isSimStateReady(int state) {
        return state != TelephonyManager.SIM_STATE_ABSENT;
    }

    private boolean isSimReady(int slotId) {
        int state = getSimStateGeminiByReflect(slotId);
        return isSimStateReady(state);
    }

    /**
     * Short-circuits: if slot 0 is absent, slot 1 is never queried.
     */
    private boolean isDoubleSimReady() {
        return isSimReady(SIM1) && isSimReady(SIM2);
    }

    /**
     * Calls the no-argument getDefaultSim handle on the TelephonyManager; 0 comes back when the
     * call or the unboxing fails.
     */
    public int getDefaultSimId() {
        int slotId = 0;
        try {
            slotId = (Integer)BeanUtils.invoke(getDefaultSim, telephonyManager);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
        return slotId;
    }

    /**
     * Slots map to ids directly here, with no subscription lookup: the first card is 0 and the
     * second is 1.
     */
    private int getFirstSimId() {
        return SIM1;
    }

    private int getSecondSimId() {
        return SIM2;
    }

    /**
     * Set once by checkDualSim during construction and false until then.
     */
    private boolean bDualSim;

    private void initCls() {
        try {
            TelephonyManagerExcls = Class
                    .forName("com.mediatek.telephony.TelephonyManagerEx");
            Method getDefaultMethod = BeanUtils.getDeclaredMethod(TelephonyManagerExcls, "getDefault");
            // getDefault is invoked with a null receiver, so this succeeds only if it is static.
            TelephonyManagerExObj = BeanUtils.invoke(getDefaultMethod, null);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }

    /**
     * Each of the first four lookups tries the suffixed TelephonyManager method and, only if that
     * throws, the plain-named extension-class method with the same int parameter. The last three
     * lookups share one try, so a failing getSimOperatorGemini lookup also leaves getDefaultSim
     * and getSmsDefaultSim null.
     */
    private void initMethod() {
        try{
            getSubscriberIdGemini = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                        "getSubscriberIdGemini", int.class);            
        }catch (Exception e){
            try {
                getSubscriberIdGemini = BeanUtils.getDeclaredMethod(TelephonyManagerExcls,
                    "getSubscriberId", int.class);
            } catch (Exception e1) {
                GuardLogger.logWarn(TAG, "", e1);
            }
        }
        try{
            getSimStateGemini = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSimStateGemini", int.class);
        }catch (Exception e){
            try {
                getSimStateGemini = BeanUtils.getDeclaredMethod(TelephonyManagerExcls,
                        "getSimState", int.class);
            } catch (Exception e1) {
                GuardLogger.logWarn(TAG, "", e1);
            }            
        }
        try{
            getNetworkTypeGemini = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getNetworkTypeGemini", int.class);
        }catch (Exception e){
            try {
                getNetworkTypeGemini = BeanUtils.getDeclaredMethod(TelephonyManagerExcls,
                        "getNetworkType", int.class);
            } catch (Exception e1) {
                GuardLogger.logWarn(TAG, "", e1);
            }            
        }
        try{
            getDeviceIdGemini = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getDeviceIdGemini", int.class);
        }catch (Exception e){
            try {
                getDeviceIdGemini = BeanUtils.getDeclaredMethod(TelephonyManagerExcls,
                        "getDeviceId", int.class);
            } catch (Exception e1) {
                GuardLogger.logWarn(TAG, "", e1);
            }            
        }
        try {
            getSimOperatorGemini = BeanUtils.getDeclaredMethod(TelephonyManager.class,
                    "getSimOperatorGemini", int.class);
            getDefaultSim = BeanUtils
                    .getDeclaredMethod(TelephonyManager.class, "getDefaultSim");
            getSmsDefaultSim = BeanUtils
                    .getDeclaredMethod(TelephonyManager.class, "getSmsDefaultSim");
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
        }
    }

    private String getSimOperatorGeminiByReflect(int slotId) {
        return invoke(slotId, getSimOperatorGemini);
    }

    /**
     * A handle resolved from the extension class cannot be invoked on a TelephonyManager instance,
     * so that first call throws. For the subscriber id and device id handles the call is then
     * retried on the extension instance. Other failures are logged and return null.
     */
    private String invoke(int slotId,Method method){
        String ret = null;
        try {
            ret = (String)BeanUtils.invoke(method, telephonyManager, slotId);
        } catch (Exception e) {
            if(method.equals(getSubscriberIdGemini) || method.equals(getDeviceIdGemini)){
                try{
                    ret = (String)BeanUtils.invoke(method, TelephonyManagerExObj, slotId);
                }catch (Exception ee){
                    GuardLogger.logWarn(TAG, "", ee);
                }
            }else{
                GuardLogger.logWarn(TAG, "", e);
            }
        }
        return ret;
    }
    
    /**
     * Uses the same retry scheme for the SIM state and network type handles, returning 0 when both
     * attempts fail or the handle has no fallback.
     */
    private int invokeWithIntReturn(int slotId,Method method){
        int ret = 0;
        try {
            ret = (Integer)BeanUtils.invoke(method, telephonyManager, slotId);
        } catch (Exception e) {
            if(method.equals(getSimStateGemini) || method.equals(getNetworkTypeGemini)){
                try{
                    ret = (Integer)BeanUtils.invoke(method, TelephonyManagerExObj, slotId);
                }catch (Exception ee){
                    GuardLogger.logWarn(TAG, "", ee);
                }
            }else{
                GuardLogger.logWarn(TAG, "", e);
            }
        }
        return ret;
    }
    
    @Override
    public boolean isDoubleCard() {
       return bDualSim;
    }
    
    /**
     * Reads the hidden boolean field mtkGeminiSupport from the TelephonyManager instance. When the
     * field is missing or unreadable, the device is treated as single-card.
     */
    private void checkDualSim() {
        try {
            Field field = TelephonyManager.class.getDeclaredField("mtkGeminiSupport");
            field.setAccessible(true);
            bDualSim = field.getBoolean(telephonyManager);
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, "", e);
            bDualSim = false;
        }
    }
}
