/*
 * Inserts or updates a stored notification record through LitePal, keyed by its message id.
 * saveOrUpdate looks up rows with the same msgId. With none, it saves the given object as a new
 * row. Otherwise it copies the given object's fields onto each matching row and saves those rows,
 * and the given object itself is not saved.
 */
package unnamed;

import com.iflytek.mobiwallet.base.blc.notice.BlcNotificationInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**<br>
 * <p>功能简述:推送存入数据库中<br>
 */
public class NotificationDataHelper {

    public static void saveOrUpdate(BlcNotificationInfo blcNotificationInfo) {
        if (blcNotificationInfo == null) {
            return;
        }
        // The condition becomes "msgid=?". The message id is bound as its string form, for example
        // an id of 42 is bound as "42".
        String where = "msgId=?".toLowerCase();
        List<BlcNotificationInfo> list = DataSupport.where(where, String.valueOf(blcNotificationInfo.getMsgId())).find(BlcNotificationInfo.class) ;
        // A null or empty result means no row has this id, so the object is saved as a new row.
        if(list == null || list.size() <= 0){
            GuardLogger.logInfo("BlcNotificeDataHelper","method insertOrUpdate blcNotificationInfo="+blcNotificationInfo.toString()+"is not in db");
            blcNotificationInfo.save();
        } else{
            // Duplicates are not merged: when several rows share the id, each one receives the
            // same values and is saved separately.
            for (BlcNotificationInfo blcNotificationInfoSub : list) {
                GuardLogger.logInfo("BlcNotificeDataHelper","method insertOrUpdate blcNotificationInfoSub="+blcNotificationInfoSub.toString()+"is in db");
                blcNotificationInfoSub.setMsgId(blcNotificationInfo.getMsgId());
                blcNotificationInfoSub.setStartTime(blcNotificationInfo.getStartTime());
                blcNotificationInfoSub.setEndTime(blcNotificationInfo.getEndTime());
                blcNotificationInfoSub.setNoticeBarTitle(blcNotificationInfo.getNoticeBarTitle());
                blcNotificationInfoSub.setNoticeBarContent(blcNotificationInfo.getNoticeBarContent());
                blcNotificationInfoSub.setShowTimes(blcNotificationInfo.getShowTimes());
                blcNotificationInfoSub.setExtra(blcNotificationInfo.getExtra());
                blcNotificationInfoSub.setActionId(blcNotificationInfo.getActionId());
                blcNotificationInfoSub.setOpenUrl(blcNotificationInfo.getOpenUrl());
                blcNotificationInfoSub.setShowId(blcNotificationInfo.getShowId());
                blcNotificationInfoSub.setTypeId(blcNotificationInfo.getTypeId());
                blcNotificationInfoSub.save();
            }
        }

    }

}
