/*
 * Filters the notices returned by a successful notice request and saves the ones that qualify.
 * handleNotices guards against a null or empty array. handleNoticeList then keeps only notices
 * with type id 1001 and extra-info showid 2001. It passes each of these to
 * BlcNoticeManager.saveNoticeData, one call per notice, in array order.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc.notice.Notice;

import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 处理Notice的类
 * <p/>
 *
 */
public class NoticeHandler {
    private static volatile NoticeHandler instance = null;
    private Context context;
    /**
     * Double-checked lazy singleton: only the first caller's Context is stored.
     */
    public static NoticeHandler getInstance(Context ctx) {
        if (null == instance) {
            synchronized (NoticeHandler.class) {
                if (null == instance) {
                    instance = new NoticeHandler(ctx);
                }
            }
        }
        return instance;
    }
    /**
     * 构造函数
     */
    private NoticeHandler(Context ctx) {
        this.context = ctx;
        
    }


    /**
     * <br>
     * <p>功能简述:调用接口的返回通知处理<br>
     */
	public void handleNotices(Notice[] notice){
		GuardLogger.logVerbose("BlcNoticeHandler","onNoticeSuccess");
		if (notice == null || notice.length == 0) {
            GuardLogger.logVerbose("BlcNoticeHandler","没有消息内容");
       } else {
            List<Notice> Notices = Arrays.asList(notice);
            handleNoticeList(Notices);
       }
	}
	private void handleNoticeList(List<Notice> notices) {
		GuardLogger.logInfo("BlcNoticeHandler","begin handleNotice");

		for (Notice n : notices) {
			GuardLogger.logVerbose("BlcNoticeHandler","Notice: " + n.toString());
			if(!n.getTypeId().equals("1001")){
				  GuardLogger.logWarn("BlcNoticeHandler", "typeid = "+n.getTypeId());	   
				  continue;
			};
			   // Putting the constant first makes a missing showid entry (null) fail the check, so
			   // the notice is skipped instead of the call throwing.
			   if(!"2001".equals(n.getExtraInfo().get("showid"))){
				   GuardLogger.logWarn("BlcNoticeHandler", "showid = "+n.getExtraInfo().get("showid"));	   
				   continue;
			   };
			BlcNoticeManager.getInstance(context).saveNoticeData(n);
		}
		
	}

}
