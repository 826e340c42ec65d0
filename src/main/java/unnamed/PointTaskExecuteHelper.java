/*
 * Awards points for completed user tasks by reporting them to a server and reacting to the reply.
 * A caller passes a task type, its own class and a step. executePointTask checks a per-type class
 * whitelist, login and a step stack, and only when the stack empties builds a request with a
 * random code and sends it through the inherited request machinery, at most once per 10 seconds.
 * The reply reaches onResult, which parses the JSON and, on success, reports the task source to
 * analytics, posts a PointExchangeEvent and hands a toast message to a Handler. A lazily created
 * singleton holds the request builder, the last send time and that Handler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.AccountManagerActivity;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.mobiwallet.business.pointexchange.data.UploadUserPointRecord;
import com.iflytek.mobiwallet.business.pointexchange.view.PointCenterActivity;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 积分系统业务执行类
* */
public class PointTaskExecuteHelper extends AbsBizManager {

    /**
     * Builds the base and task JSON nodes for each request; created once with the singleton's
     * context.
     */
    private final JsonReqParamBuilder2 requestBuilder;

    /**
     * Time of the last request let through by isInMinInterval(); starting at zero lets the first
     * call pass.
     */
    private long lastExecuteTime = 0;

    private static PointTaskExecuteHelper instance;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that first builds
     * the singleton, so toasts run on that thread.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                case 1: {
                    GuardLogger.logVerbose("NewPointTaskExecuteBizHelper", "MSG_SHOWTOAST");
                    bundle = msg.getData();
                    String taskName = bundle.getString("EXREA_TASK_NAME");
                    int point = bundle.getInt("EXREA_POINT");
                    String popup = bundle.getString("EXREA_POPUP");
                    // what 1 is the only handled case; the bundle keys must match those written in
                    // showPointToast().
                    PointTaskToastManager.showToast(context, taskName, point, popup);
                }
                break;
                default:
                    break;
            }
        }
    };

    private PointTaskExecuteHelper(Context context) {
        super(context);
        requestBuilder = new JsonReqParamBuilder2(context);
    }

    /**
     * Maps a behavior type id to the classes allowed to trigger it; types without an entry may be
     * triggered from any class.
     */
    private static Map<String, List<Class>> behaviorWhiteLists = new HashMap<>();

    static {

        List<Class> openWalletWhiteList = new ArrayList<>();
        openWalletWhiteList.add(WalletQueryActivity.class);
        openWalletWhiteList.add(AccountManagerActivity.class);
        openWalletWhiteList.add(PointCenterActivity.class);
        behaviorWhiteLists.put(PointTaskBehaviorType.open_wallet_behavior.mId, openWalletWhiteList);
    }

    /**
     * Example: open_wallet_behavior from WalletQueryActivity gives true and from an unlisted
     * activity false; a type absent from the map gives true, and a key mapped to null gives false.
     */
    private static boolean isInWhiteList(String pointTaskBehaviorTypeStr, Class<?> cls) {

        boolean inWhiteList = true;
        if (behaviorWhiteLists.containsKey(pointTaskBehaviorTypeStr)) {
            List<Class> whiteList = behaviorWhiteLists.get(pointTaskBehaviorTypeStr);
            if (whiteList != null) {
                inWhiteList = whiteList.contains(cls);
            } else {
                inWhiteList = false;
            }
        }
        return inWhiteList;
    }


    /**
     * Lazily creates one instance and keeps the first context passed; later contexts are ignored.
     */
    public static PointTaskExecuteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PointTaskExecuteHelper(context);
        }
        return instance;
    }

    /**
     * @param orirule 原字符串
     * @return 返回字符串二进制形式
     */

    public String hashToBinaryString(String orirule) {
        // Binary form of String.hashCode in two's complement: the string a hashes to 97, giving
        // 1100001, while a negative hash gives 32 digits. A null argument throws.
        int h = orirule.hashCode();
        String s1 = Integer.toBinaryString(h);
        return s1;

    }

    @Override
    public void onResult(BizRequestData reqData, BizResult2 rstData) {
        // The base class sees the result first; the checks after it drop replies with no request
        // info, no result, or a business tag other than the 1055 used by buildMainRequestData().
        super.onResult(reqData, rstData);
        if (reqData == null || reqData.getOpInfo() == null) {
            return;
        }
        if (rstData == null) {
            return;
        }
        int bizTag = reqData.getBusiInfo().getBizTag();
        if (bizTag != 1055) {
            GuardLogger.logWarn("NewPointTaskExecuteBizHelper", "返回了错误接口结果！bizTag = " + bizTag);
            return;
        }
        // A null record means empty data, bad JSON or a non-numeric getpoints, and the user gets
        // the failure toast.
        UploadUserPointRecord uploadUserPointRecord = parseRecord(rstData);

        if (uploadUserPointRecord == null) {
            GuardLogger.logWarn("NewPointTaskExecuteBizHelper", "filterResult error！ 服务端结果解析错误");
            ToastUtil.showToast(context, "达人疏忽，积分在送往您途中被拦路抢劫了");
            return;
        }

        String errorCode = uploadUserPointRecord.getRetCode();
        GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method onResult| reqData.getBizTag()="
                + bizTag + "| rstData.getErrorCode() =" + errorCode + "rstData is null=" + (rstData == null));
        // Points are awarded only on this code and only when 0 < points < 1000: 10 passes, while 0
        // or 1000 is silently ignored.
        if (errorCode.equals("000000")) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method onEventMainThread (PointExchangeResultEvent)| pointTaskInfo.getmPoints()="
                    + uploadUserPointRecord.getGetpoints());
            if ((uploadUserPointRecord.getGetpoints() < 1000) && uploadUserPointRecord.getGetpoints() > 0) {
                reportCreditsSource(uploadUserPointRecord);
                //通知积分场景更新
                EventBus.getDefault().post(new PointExchangeEvent());
                //显示积分业务tost
                showPointToast(uploadUserPointRecord.getTaskname(), uploadUserPointRecord.getGetpoints(), uploadUserPointRecord.getPopup());
            }
        } else if (!errorCode.equals("205502") &&
                !errorCode.equals("205501")) {
            // The two codes excluded above end silently; every other code shows the failure toast.
            ToastUtil.showToast(context, "达人疏忽，积分在送往您途中被拦路抢劫了");
        }

    }

    @Override
    public void onError(BizRequestData reqData, BizResult2 rstData) {
        // Only logs; executePointTaskAsync() also routes local send failures here with null data.
        GuardLogger.logVerbose("NewPointTaskExecuteBizHelper", "onError");

    }

    /**
     * 解析积分任务上传结果
     *
     * @param rstData 响应数据实体
     * @return 解析出的积分记录，解析失败返回null
     */

    public UploadUserPointRecord parseRecord(BizResult2 rstData) {
        // Expects the raw response as a JSON string; retcode and desc come out empty when absent,
        // and the biz fields are set only when a biz object exists.
        String data = (String) rstData.getBizRstData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        UploadUserPointRecord t = null;
        try {
            JSONObject dataObj = new JSONObject(data);
            String retcode = dataObj.optString("retcode");
            String desc = dataObj.optString("desc");
            JSONObject biz = dataObj.optJSONObject("biz");
            t = new UploadUserPointRecord();
            t.setRetCode(retcode);
            t.setDesc(desc);
            if (biz != null) {
                // A missing or non-numeric getpoints throws NumberFormatException, which makes the
                // whole parse return null.
                t.setGetpoints(Integer.parseInt(biz.optString("getpoints")));
                t.setTaskname(biz.optString("taskname"));
                t.setTaskcode(biz.optString("taskcode"));
                t.setPopup(biz.optString("popup"));
            }
            return t;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * 判断task是否完成，保证只调用了一次execute
     */
    public void executePointTask(Class<?> cls, String pointTaskBehaviorTypeStr, int step, PointTaskStepStack stack) {
        // The step is popped only after the whitelist, stack and login checks all pass, so a
        // rejected call leaves the stack unchanged.
        if (!isInWhiteList(pointTaskBehaviorTypeStr, cls)) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "mehtos executePointTaskWithLogin is not in WhiteList");
            return;
        }
        if (stack == null) {
            return;
        }
        if ((!AccountManager.isLoggedIn()) || AccountManager.readAccount() == null) {
            return;
        }
        // popStep() is true only when this pop empties the stack; later calls on the empty stack
        // give false, so the task is sent once per stack.
        boolean isEnd = stack.popStep(step);
        if (isEnd && !TextUtils.isEmpty(pointTaskBehaviorTypeStr)) {
            executePointTaskAsync(pointTaskBehaviorTypeStr, generateRdmCode());
        }
    }

    /**
     * 判断task是否完成，保证只调用了一次execute
     */
    public void executePointTaskWithRdmCode(Class<?> cls, String pointTaskBehaviorTypeStr, int step, PointTaskStepStack stack, String rdmCode) {
        // Same as executePointTask() except that the caller supplies the random code instead of
        // having one generated.
        if (!isInWhiteList(pointTaskBehaviorTypeStr, cls)) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "mehtos executePointTaskWithLogin is not in WhiteList");
            return;
        }
        if (stack == null) {
            return;
        }
        if ((!AccountManager.isLoggedIn()) || AccountManager.readAccount() == null) {
            return;
        }
        boolean isEnd = stack.popStep(step);
        if (isEnd && !TextUtils.isEmpty(pointTaskBehaviorTypeStr)) {
            executePointTaskAsync(pointTaskBehaviorTypeStr, rdmCode);
        }
    }


    private void showPointToast(String point_task_name, int point, String popup) {
        // Called from onResult(); the bundle keys here must match what toastHandler reads.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("EXREA_TASK_NAME", point_task_name);
        bundle.putInt("EXREA_POINT", point);
        bundle.putString("EXREA_POPUP", popup);
        msg.setData(bundle);
        toastHandler.sendMessage(msg);
    }

    private String generateRdmCode() {
        // An eight-digit date followed by a six-digit number from randomInRange(100000, 999999),
        // 14 characters in all.
        String rdmcode = TimeUtil.formatCurrentTime("yyyyMMdd") + randomInRange(100000, 999999);
        GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method executePointTaskAsyn rdmcode=" + rdmcode);
        return rdmcode;
    }

    private void executePointTaskAsync(String taskCode, String rdmcode) {
        if (TextUtils.isEmpty(taskCode)) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method executePointTaskAsyn taskCode is null");
            return;
        }
        AccountData mainAccountData = AccountManager.readAccount();
        if (mainAccountData == null) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method executePointTaskAsyn mainAccountData is null");
            return;
        }
        GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method executePointTaskAsyn rdmcode=" + rdmcode);
        // The interval check comes after the task and account checks, so a call rejected for those
        // reasons does not use up the 10-second window.
        if (isInMinInterval()) {
            GuardLogger.logInfo("NewPointTaskExecuteBizHelper", "method executePointTaskAsyn isInMiniumInterval");
            return;
        }
        final TaskBizRequestData requestData = buildMainRequestData(taskCode, rdmcode);
        int ret = processRequest(requestData);
        if (ret != 0) {
            // A nonzero code means nothing was sent: -1 no request, -8 not logged in, -2 no
            // network. Other codes come from sendRequest. The failure is passed to onError with
            // null data.
            onError(requestData, new BizResult2(ret, null));
        }
    }


    /**
     * 执行主账户数据请求
     * @param requestData 请求对象
     */
    @Override
    protected int processRequest(BizRequestData requestData) {
        // Checks run in the order null request, login, connectivity, and the first that fails
        // decides the code; otherwise the send result is returned.
        if (requestData == null) {
            GuardLogger.logWarn("NewPointTaskExecuteBizHelper", "请求数据不能为空");
            return -1;
        } else if (!AccountManager.isLoggedIn()) {
            GuardLogger.logWarn("NewPointTaskExecuteBizHelper", "账户未登陆");
            return -8;
        } else if (!ConnectionManager2.getInstance(context).isConnected()) {
            GuardLogger.logWarn("NewPointTaskExecuteBizHelper", "网络未连接");
            return -2;
        }
        // 发送请求(TaskBizRequestData)
        return sendRequest(this, requestData);
    }

    /**
     * 生成主账户请求数据
     */
    private TaskBizRequestData buildMainRequestData(String taskCode, String rdmcode) {
        GuardLogger.logVerbose("NewPointTaskExecuteBizHelper", "getMainRequestData");
        String requestTime = TimeUtil.currentTimeString();

        // The same requestTime feeds the URL, the key and the business info, so all three describe
        // one request.
        BizRequestOperationInfo operationInfo = new BizRequestOperationInfo(1, 1, 0);
        String url = UrlBuilder.buildUrl(1055, requestTime,
                AppEnvironment.getInstance(context).getStore().getValue());
        byte[] key = KeyBuilder.buildKey(0, requestTime);
        BizRequestBusinessInfo busiInfo =
                new BizRequestBusinessInfo(1055, url, requestTime, key,
                        0, 0, null);

        String reqData = null;
        // 添加主账户信息
        AccountData mainAccount = AccountManager.readAccount();
        // Without an account the request body stays null but a request object is still built;
        // executePointTaskAsync() has already checked the account.
        if (mainAccount != null) {
            JSONObject baseElement =
                    requestBuilder.buildBaseNode(mainAccount.getPhoneNumber(), mainAccount.getUserId(),
                            mainAccount.getSid());
            JSONObject bizElement =
                    requestBuilder.buildTaskNode(String.valueOf(operationInfo.getForeBackType()), taskCode, rdmcode);
            reqData = JsonReqParamBuilder2.packageRequest(baseElement, bizElement).toString();
        }
        return new TaskBizRequestData(operationInfo, busiInfo, this, reqData, taskCode, mainAccount, rdmcode);

    }


    /**
     * 判断是否在最小间隔内
     */

    private boolean isInMinInterval() {
        // Example: after a send at t, a call at t + 4 s returns true and leaves lastExecuteTime at
        // t; a call after t + 10 s passes and moves it. Math.abs also opens the window if the
        // clock jumps back more than 10 s.
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastExecuteTime;
        if (Math.abs(diff) > 10000L) {
            lastExecuteTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * Example for 100000..999999: the span is 900000, so a non-negative t gives t % 900000 in
     * 0..899999, and adding min gives 100000..999999.
     */
    public int randomInRange(int min, int max) {
        Random rand = new Random();
        int ori = rand.nextInt();
        //下面处理负数情形
        int t;
        if (ori == Integer.MIN_VALUE) {//防止-2147483648,因为这个拿去取反后还是但不会变成正数
            t = ori;
        } else {
            t = Math.abs(ori);
        }
        return (t % (max - min + 1)) + min;
    }

    private void reportCreditsSource(UploadUserPointRecord uploadUserPointRecord) {
        // Maps the awarded task code to the analytics source value for event FT14006; codes not
        // listed here report nothing.
        if (!TextUtils.isEmpty(uploadUserPointRecord.getTaskcode())) {
            if (uploadUserPointRecord.getTaskcode().equals(PointTaskBehaviorType.open_wallet_behavior.mId)) {
                //T 开屏
                EventAdapter.reportWithParam(context, "FT14006", "d_creditsrecord_from", DKeyValue.KEY_FT14006_D_CREDITSRECORD_FROM.start_up.toString());
            } else if (uploadUserPointRecord.getTaskcode().equals(PointTaskBehaviorType.share_wallet_behavior.mId)) {
                //T 分享
                EventAdapter.reportWithParam(context, "FT14006", "d_creditsrecord_from", DKeyValue.KEY_FT14006_D_CREDITSRECORD_FROM.share.toString());
            } else if (uploadUserPointRecord.getTaskcode().equals(PointTaskBehaviorType.good_evluate_wallet_behavior.mId)) {
                //T 好评
                EventAdapter.reportWithParam(context, "FT14006", "d_creditsrecord_from", DKeyValue.KEY_FT14006_D_CREDITSRECORD_FROM.good.toString());
            } else if (uploadUserPointRecord.getTaskcode().equals(PointTaskBehaviorType.feed_back_wallet_behavior.mId)) {
                //T 意见反馈
                EventAdapter.reportWithParam(context, "FT14006", "d_creditsrecord_from", DKeyValue.KEY_FT14006_D_CREDITSRECORD_FROM.comment.toString());
            } else if (uploadUserPointRecord.getTaskcode().equals(PointTaskBehaviorType.add_subaccount_wallet_behavior.mId)) {
                //T 添加副账户
                EventAdapter.reportWithParam(context, "FT14006", "d_creditsrecord_from", DKeyValue.KEY_FT14006_D_CREDITSRECORD_FROM.add.toString());
            }
        }
    }


    //积分任务完成后发送的事件
    public static class PointExchangeEvent {
    }

}
