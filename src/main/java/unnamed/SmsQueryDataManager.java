/*
 * Sends query SMS messages built from the user's stored brand and attribution, then hands the
 * matching SmsQueryCode to SmsUploadManager so the replies are collected. handleSmsQuery loads the
 * stored values into static fields. If both are present, it sends right away in the foreground or
 * through a ConditionalTask in the background. If not, foreground calls open
 * ChooseOperationMainDialog with a listener that sends once the dialog closes. sendMessage
 * resolves the province, looks up the code, works out the target number and message parts, records
 * the request in SettingsManager and starts the upload monitor.
 */
package unnamed;

import android.content.Context;

import de.greenrobot.event.EventBus;

import unnamed.StringUtil;

import java.util.Date;

public class SmsQueryDataManager {
    private static final String TAG = "SmsQueryDataManager";

    /**
     * 选套餐对话框
     */
    private static ChooseOperationMainDialog choosePlanDialog;// 选套餐对话框（指定归属地和运营商）
    /**
     * 短信上传管理对象
     */
    private static SmsUploadManager uploadManager;

    /**
     * Static copies filled by loadSavedInfo. SendSmsBackgroundTask reads them when it runs, not
     * when it is created.
     */
    protected static String attribution;
    protected static String brand;

    static class SendSmsBackgroundTask extends ConditionalTask {

        protected String taskName = "SendSmsBackgroundTask";

        public SendSmsBackgroundTask(Context context) {
            super(context);
            this.context = context;
        }

        private final Context context;

        @Override
        protected boolean isSameMonth(Date currentDate, Date lastDate) {
            if (lastDate != null && currentDate != null
                    && currentDate.getYear() == lastDate.getYear()
                    && currentDate.getMonth() == lastDate.getMonth()
                    && currentDate.getDate() == lastDate.getDate()) {
                return true;
            }
            return false;
        }

        @Override
        protected void run() {
            // Uses the outer class's static brand and attribution as they are at the moment run
            // executes.
            SmsQueryDataManager.sendMessage(this.context, brand, attribution);
        }

    }

    // Tricks: 模拟选择套餐成功的监听接口
    public interface PlanSelectedListener {
        /**
         * Called by ChooseOperationMainDialog on confirm and on back, before the change check and
         * report.
         */
        public void onPlanSelected();
    }

    public static boolean handleSmsQuery(final Context pContext,
                                         final boolean isForeGround) {
        boolean bRet = true;

        loadSavedInfo();// Tricks：获取当前保存的本地数据
        // Only null is tested here. An empty attribution passes this check, and sendMessage then
        // returns early because matchProvince gives null.
        if (attribution != null && brand != null) {
            EventBus.getDefault().post(new StateEvent(1));
            if (!isForeGround) {
                SendSmsBackgroundTask sendSmsTask = new SendSmsBackgroundTask(
                        pContext);
                // The task itself decides whether to run, and its result becomes the return value;
                // the foreground branch always leaves bRet true.
                bRet = sendSmsTask.runIfSatisfied();
            } else {
                sendMessage(pContext, brand, attribution);// Tricks: 发送短信
            }
        } else {// 发现用户未设置套餐
            // In the background, a missing plan just returns false, with no UI.
            if (!isForeGround) {
                bRet = false;
            } else {
                // Tricks: 这里设计成回调，调用选套餐的最后回调
                showPlanDialog(pContext, new PlanSelectedListener() {

                    @Override
                    public void onPlanSelected() {
                        EventBus.getDefault().post(new StateEvent(1));
                        // Reads AccountManager again because the user may have just chosen values;
                        // the static fields are not refreshed here.
                        sendMessage(pContext, AccountManager.getBrand(),
                                AccountManager.getAttribution());// Tricks: 重新获取运营商和归属地
                    }
                });
            }
        }
        return bRet;
    }

    /**
     * 打开选套餐对话框
     */
    public static void openPlanDialog(final Context pContext,
                                      PlanSelectedListener pListener) {
        showPlanDialog(pContext, pListener);
    }

    private static void showPlanDialog(Context pContext,
                                       PlanSelectedListener pListener) {
        GuardLogger.logInfo(TAG,
                "methodName: startChoosePlanDialoginfo : showPlanDialog");
        // Opens a new dialog only when none is showing. While one is showing, the passed listener
        // is dropped and the existing listener stays.
        if (choosePlanDialog == null || !choosePlanDialog.isShowing()) {
            choosePlanDialog = new ChooseOperationMainDialog(pContext);
            // setPlanListener is static, so this call replaces the listener for any instance.
            choosePlanDialog.setPlanListener(pListener);
            choosePlanDialog.show();
        }
    }

    private static void loadSavedInfo() {
        attribution = AccountManager.getAttribution();
        brand = AccountManager.getBrand();
    }

    static void sendMessage(final Context pContext, final String pPlanName,
                            String pAttribution) {
        GuardLogger.logInfo(TAG,
                "methodName: sendMessageinfo : prepare send params: [ planName: "
                        + pPlanName + " attribution: " + pAttribution + "]");
        //移动-陕西 10010:10000
        final String province = matchProvince(pAttribution);
        // Without a plan name or a matched province, nothing is sent and no state is recorded.
        if (pPlanName == null || province == null) {
            return;
        }
        SmsQueryCode messageData = SmsQueryDataManager.queryMessageData(
                pContext, pPlanName, province);
        if (messageData == null || messageData.number == null
                || messageData.message == null) {
            return;
        }

        final String number=messageData.number;
        final String newnumber;
        // Example: "A:B" with A equal to "10011" gives B, and any other A gives A. A number with
        // no colon is used whole.
        String[] newnumbers = number.split(":");
        if(newnumbers.length > 1){
            if(newnumbers[0].equals("10011")){
                newnumber = newnumbers[1];
            } else {
                newnumber = newnumbers[0];

            }
        }else{
            newnumber = number;

        }

        String tmpmessage =messageData.message;
        // Example: the message "X:-1" leaves "X" after stripping, so it is split into X and -1 and
        // only X is sent. "-1:-1" strips to empty, so the fixed "101" is sent once.
        String checkmessage = tmpmessage.replace("-1","");
        checkmessage = checkmessage.replace(":","");
        if (StringUtil.isEmpty(checkmessage)){
            tmpmessage = "101";
        }

        final String[] messageArray = tmpmessage.split(":");

        for (final String message : messageArray) {
            GuardLogger
                    .logInfo(
                            TAG,
                            "methodName: sendMessage info: start send params: [ number: "
                                    + newnumber + " message: " + message + "]");
            // "-1" parts act as placeholders and are skipped.
            if (!"-1".equals(message)) {

                SmsSendUtils.sendSms(pContext, newnumber, message);

            }
        }
        // The raw number and message from messageData are stored, not the derived newnumber. The
        // response fields are reset to "NA" until SmsUploadManager writes the reply.
        SettingsManager.getInstance().putBoolean(
                "com.iflytek.mobiwallet.SETTING_LAST_QUERY_IS_MESSAGE", true);
        SettingsManager.getInstance().putString(
                "com.iflytek.mobiwallet.SETTING_LAST_REQ_NUMBER", messageData.number);
        SettingsManager.getInstance().putString(
                "com.iflytek.mobiwallet.SETTING_LAST_REQ_MESSAGE",
                messageData.message);
        SettingsManager.getInstance().putString(
                "com.iflytek.mobiwallet.SETTING_LAST_RESP_NUMBER", "NA");
        SettingsManager.getInstance().putString(
                "com.iflytek.mobiwallet.SETTING_LAST_RESP_MESSAGE", "NA");
        // Created once, with the context of the first successful send, and reused for every later
        // send.
        if (uploadManager == null) {
            uploadManager = new SmsUploadManager(pContext);// 监听短信收发，短信上传。
        }
        uploadManager.startUpload(messageData);

    }

    private static SmsQueryCode queryMessageData(Context pContext,
                                                 String pPlanName, String pAttribution) {
        // The matched province is passed in the attribution position of getSmsQueryCode.
        return SmsQueryCodeManager.getSmsQueryCode(pContext, pAttribution, 0,
                pPlanName);
    }

    // Tricks: 匹配所在运营商 示例：移动-四川
    private static String matchProvince(String pAttribution) {
        if (StringUtil.isEmpty(pAttribution)) {
            return null;
        }
        // Returns the first province, in list order, that occurs inside the attribution string, so
        // list order decides between overlapping names.
        if (OperatorConfigManager.getProvinceList() != null
                && OperatorConfigManager.getProvinceList().length > 0) {
            final String[] pArr = OperatorConfigManager.getProvinceList();
            for (final String item : pArr) {
                if (pAttribution.contains(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
