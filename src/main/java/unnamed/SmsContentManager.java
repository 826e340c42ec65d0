/*
 * Holds the last saved SMS query text in SettingsManager and shows one result dialog at a time.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 短信内容管理类
 **/
public class SmsContentManager {

    private static SmsContentManager instance;

    private SmsQueryResultDialog popupDialog;

    /**
     * Created lazily with double-checked locking on the class object.
     */
    public static SmsContentManager getInstance() {
        if(instance == null) {
            synchronized (SmsContentManager.class) {
                if(instance == null) {
                    instance = new SmsContentManager();
                }
            }
        }
        return instance;
    }

    private SmsContentManager() {
    }

    public void saveSmsContent(List<String> smsContent) {
        // A null or empty list leaves the previously saved text in place.
        if(smsContent == null || smsContent.size() == 0) {
            return;
        }
        // 对短信内容进行拼接
        StringBuilder smsContentBuilder = new StringBuilder();
        // Messages are joined with no separator, so ["ab", "cd"] is saved as "abcd".
        for (String singleSms : smsContent) {
            smsContentBuilder.append(singleSms);
        }
        // 保存短信内容
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.WALLET_SMS_CONTENT", smsContentBuilder.toString());
    }

    /**
     * 获取短信文本内容
     */
    public String getSmsContent() {
        String smsContent = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.WALLET_SMS_CONTENT", "");
        return smsContent;
    }

    /**
     * 显示弹出框
     */
    public void showPopupDialog(Context context) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated calls while one is visible do nothing; the held dialog keeps the context it was
        // built with.
        if(popupDialog == null || !popupDialog.isShowing()) {
            popupDialog = new SmsQueryResultDialog(context);
            popupDialog.show();
        }
    }

}
