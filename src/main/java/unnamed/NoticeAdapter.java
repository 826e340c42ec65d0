/*
 * Requests pushed notices from the dispatcher, using a 24-hour window on the stored request time,
 * and passes successful results on. requestPush2 checks that window, the connection state and
 * BlcServiceHelper.enabled before it calls BlcRequestDispatcher. It registers this object as the
 * observer. The dispatcher then calls OnNoticeSuccess or OnNoticeFailure. Only a success with code
 * 000000 stamps the time, so any other outcome leaves the next call free to retry.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc.notice.Notice;
import com.iflytek.blc.notice.NoticeObserver;

import java.util.ArrayList;

/**
 * <p/>
 * 主动推送
 *
 */
public class NoticeAdapter extends ContextAdapterBase
    implements NoticeObserver {
    private static volatile NoticeAdapter instance = null;
    private Context context;
    
    /**
     * Double-checked lazy singleton: the Context from the first call is kept, and the Contexts
     * from later calls are ignored.
     */
    public static NoticeAdapter getInstance(Context ctx) {
        if (null == instance) {
            synchronized (NoticeAdapter.class) {
                if (null == instance) {
                    instance = new NoticeAdapter(ctx);
                }
            }
        }
        
        return instance;
    }
    
    /**
     * 构造函数
     */
    private NoticeAdapter(Context context) {
        this.context = context;
        attachContext(context);
    }
    
    /**
     * 主动推送接口
     */
    public void requestPush2() {
        GuardLogger.logVerbose("BlcNoticeAdapter", " begin requestPush()");
        
        if (!isIntervalElapsed()) {
            GuardLogger.logVerbose("BlcNoticeAdapter", "requestInterval<24H");
        }
        else if (ConnectionManager2.getInstance(context).isConnected()){
            
        	if (!BlcServiceHelper.enabled)
            {
                return;
            }
        	// Only notice type 1001 is requested, and NoticeHandler drops any notice whose type
        	// differs.
        	ArrayList<String> allowId = new ArrayList<String>();
        	allowId.add("1001");// 流量钱包固定写1001
            BlcRequestDispatcher.getInstance(context).requestNotice(this, allowId, null, null); 
   }else{
            
            GuardLogger.logVerbose("BlcNoticeAdapter", "Mobile NetWork State DISCONNECTED");
        }
    }

	@Override
	public void OnNoticeFailure(String code, String info) {
		GuardLogger.logWarn("BlcNoticeAdapter", "OnNoticeFailure");
	}

	@Override
	public void OnNoticeSuccess(String code, String info, Notice[] notice) {
		GuardLogger.logInfo("BlcNoticeAdapter", "OnNoticeSuccess ！ code = "+code+" , info = "+info);
		
		/* 请求成功执行方法 */
        if(code.equals("000000")){
        	SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.BLC_REQUEST_INTERVAL", System.currentTimeMillis());
        	NoticeHandler.getInstance(this.context).handleNotices(notice);
        }
	}

    /**
     * 距上次请求是否已超过24小时
     * @return 超过24小时返回true
     */
    private boolean isIntervalElapsed() {
        // Reads the last successful request time, defaulting to 0 when none is stored. The method
        // returns true when TimeUtil.isWithinInterval says now is not within 86400000 ms (24
        // hours) of that time.
        long intervalTime = System.currentTimeMillis() - SettingsManager.getInstance()
            .getLong("com.iflytek.mobiwallet.BLC_REQUEST_INTERVAL", 0);
        if (!TimeUtil.isWithinInterval(System.currentTimeMillis(),
            SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.BLC_REQUEST_INTERVAL", 0),
            86400000L)) {
            return true;
        }
        return false;
    }
}
