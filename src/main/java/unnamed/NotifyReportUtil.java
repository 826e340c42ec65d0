/*
 * Records the ids of low-balance notifications in SettingsManager as one "##"-joined string, with
 * each id's event type stored under its own key. recordNotifyType reports the exposure event and
 * adds the id. reportAndDismissOthers reports the click, then reports an "auto_" event for every
 * other recorded id and empties the list, while the remove methods delete a single id. Only the
 * four main/sub low-balance types are handled, and nothing is reported while the current user id
 * is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.guardstationlib.uba.DKeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知的相关打点上报：收到通知时记录通知ID并上报曝光事件，点击通知时上报点击事件，
 * 同时对其余已记录的通知上报自动事件。
 **/
public class NotifyReportUtil {

    /**
     * 上报通知曝光事件并记录通知ID
     */
    public static void recordNotifyType(Context context,DKeyValue.KEY_FT08001_FT09005_D_TYPE type, int start_id) {
        if (DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_out == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_out == type) {
            // 这里需要保证仅在主子账号时才上报此打点
            String accountId = AccountManager.getUserId();
            // Exposure is counted only while a user id exists; reportAutoNotify needs that id
            // later to tell a main-account notification from a sub-account one.
            if (TextUtils.isEmpty(accountId)) {
                // ID为空,不上报
                return;
            }
            String typeString = type.toString();
            //  打点上报曝光事件
            EventAdapter.reportWithParam(context, "FT08001", "d_type", typeString);
            // 将id记录起来,方便上报点击事件
            addShowingNotify(String.valueOf(start_id));
            // The type is kept under a prefix plus the id so that reportAutoNotify can later find
            // which event this id showed; clearing the id list does not delete these entries.
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_LAST_NOTIFY_D_TYPE_PROFIX" + String.valueOf(start_id),
                    type.toString());
        }
    }

    /**
     * 点击通知时上报，并对其余已记录的通知上报自动事件
     * @param type 通知的类型
     */
    public static void reportAndDismissOthers(Context context,DKeyValue.KEY_FT08001_FT09005_D_TYPE type, int start_id) {
        if (DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_out == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_out == type) {
            // 这里需要保证仅在主子账号时才上报此打点
            String accountId = AccountManager.getUserId();
            if (TextUtils.isEmpty(accountId)) {
                // ID为空,不上报
                return;
            }
            String typeString = type.toString();
            //  打点上报点击事件
            EventAdapter.reportWithParam(context, "FT09005", "d_type", typeString);
            // 对其余已记录的通知上报自动事件
            List<String> notifyIds = getShowingNotifyIds();
            if (notifyIds != null) {
                for (String anId : notifyIds) {
                    // Empty entries can appear when removeShowingNotifyId dropped the first id and
                    // left a leading separator.
                    if (TextUtils.isEmpty(anId)) {
                        continue;
                    }
                    if (!anId.equals(String.valueOf(start_id))) {
                        reportAutoNotify(context,anId);
                    }
                }
                // 将当前文件中的数据全部清除
                clearShowingNotifies();
            }
        }
    }

    /**
     * 当需要取消某个消息时，则将该notifyId清除
     */
    public static void removeNotifyRecord(DKeyValue.KEY_FT08001_FT09005_D_TYPE type, int start_id) {
        // Unlike removeShowingNotify, this removes the id only for the four low-balance types.
        if (DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.main_less_out == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_15yuan == type
                || DKeyValue.KEY_FT08001_FT09005_D_TYPE.sub_less_out == type) {
            removeShowingNotifyId(String.valueOf(start_id));
        }
    }

    /**
     * 当需要取消某个消息时，则将该notifyId清除
     * @param start_id 即通知的id
     */
    public static void removeShowingNotify(int start_id) {
        // Removes the id whatever the notification's type.
        removeShowingNotifyId(String.valueOf(start_id));
    }

    /**
     * 对仍在记录中的通知上报自动事件
     */
    private static void reportAutoNotify(Context context,String start_id) {
        String notifyIdsString = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", "");
        String type = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_NOTIFY_D_TYPE_PROFIX" + String.valueOf(start_id));
        // Nothing is reported when the list is empty, when the id has no stored type or when the
        // id is empty.
        if (TextUtils.isEmpty(notifyIdsString) || TextUtils.isEmpty(type) || TextUtils.isEmpty(start_id)) {
            // 未找到对应类型,因此不上报
            return;
        }
        String accountId = AccountManager.getUserId();
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // 该id在显示通知列表中如果不存在，说明还未上报,或者已经被上报了一次
        if (!notifyIdsString.contains(String.valueOf(start_id))) {
            // The id must still appear in the recorded string; reportAndDismissOthers clears the
            // list only after its loop, so the ids it passes in are still present.
            return;
        }
        String finalType = type;
        if (finalType.startsWith("main_")) {
            finalType = finalType.substring("main_".length());
        } else if (finalType.startsWith("sub_")) {
            finalType = finalType.substring("sub_".length());
        }
        // An id equal to the user id's hashCode marks the main account's notification, and any
        // other id is a sub account's. A main_ or sub_ prefix on the stored type is replaced by
        // the account's, so a stored main_T from the main account reports "auto_main_T".
        if (start_id.equals(String.valueOf(accountId.hashCode()))) {
            // 主账号
            finalType = "main_" + finalType;
        } else {
            // 子账号
            finalType = "sub_" + finalType;
        }
        // The final value is "auto_" plus the account prefix plus the bare type, so a sub-account
        // id whose stored type is main_less_15yuan reports "auto_sub_less_15yuan".
        finalType = "auto_" + finalType;
        EventAdapter.reportWithParam(context, "FT09005", "d_type", finalType);
    }

    // 清除所有记录的通知ID
    private static void clearShowingNotifies() {
        SettingsManager.getInstance().remove("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY");
    }

    // 将目前展示的数据ID列表返回
    private static List<String> getShowingNotifyIds() {
        String notifyIdsString = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", "");
        List<String> notifyIds = null;
        if (!TextUtils.isEmpty(notifyIdsString)) {
            // Ids are split on "##", so "12##34" gives ["12", "34"]; an empty stored string
            // returns null rather than an empty list.
            String[] ids = notifyIdsString.split("##");
            if (ids.length != 0) {
                notifyIds = new ArrayList<String>();
                Collections.addAll(notifyIds, ids);
            }
        }
        return notifyIds;
    }

    // 将消息的id添加到所有的列表中
    private static void addShowingNotify(String start_id) {
        // The duplicate test runs on the whole joined string. A new id is appended after "##", so
        // "12" plus 34 gives "12##34", and a first id is stored alone.
        if (TextUtils.isEmpty(start_id)) {
            return;
        }
        String notifyIdsString = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", "");
        if (!TextUtils.isEmpty(notifyIdsString)) {
            if (notifyIdsString.contains(start_id)) {
                // 如果已经包含了该ID,那么便不再进行下面的操作,否则会重复
                return;
            }
            // 如果不为空,则加分隔字符隔开节点
            notifyIdsString += "##";
        } else {
            // 如果为空,则当前只有一个节点
            notifyIdsString = "";
        }

        // 将该节点添加进去
        notifyIdsString += start_id;
        SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", notifyIdsString);
    }

    private static void removeShowingNotifyId(String start_id) {
        if (TextUtils.isEmpty(start_id)) {
            return;
        }
        String notifyIdsString = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", "");
        if (TextUtils.isEmpty(notifyIdsString) || !notifyIdsString.contains(start_id)) {
            // 本来就是一个空值,自然无法清除某一项
            return;
        }
        List<String> notifyIds = getShowingNotifyIds();
        if (notifyIds == null) {
            return;
        }
        // The string is rebuilt from the remaining ids, with "##" before every entry except index
        // 0, so removing "12" from "12##34" leaves "##34". The list is written back only if the id
        // was found.
        boolean refresh = false;
        String newString = "";
        for (int i = 0; i < notifyIds.size(); ++i) {
            String anId = notifyIds.get(i);
            if (start_id.equals(anId)) {
                // id相同，就清除
                refresh = true;
            } else {
                // 添加分隔符号
                if (0 != i) {
                    newString += "##";
                }
                newString += anId;
            }
        }

        if (refresh) {
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_SHOWING_NOTIFY_ID_ARRAY", newString);
        }
    }

}
