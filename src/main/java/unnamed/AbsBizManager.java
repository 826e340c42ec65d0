/*
 * Base for request managers. sendRequest attaches the callback and hands the request to the shared
 * dispatcher. onResult inspects each result so that a session-ending reply can open the logoff
 * dialog. Subclasses supply processRequest. The static timestamp is shared by every instance, so
 * the dialog throttle holds across all managers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtil;
import com.iflytek.mobiwallet.dialog.LogoffDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBizManager extends AbstractBizListener {

	/**
	 * Time of the last dialog launch in epoch milliseconds; zero lets the very first call through.
	 */
	private static long lastLogoffTime = 0;

	protected Context context;
	
	public AbsBizManager (Context context) {
		this.context = context;
	}

	public int sendRequest(DataCallback listener, BizRequestData requestData) {
		GuardLogger.logInfo("AbsBizManager", "请求参数为："+ requestData.toString());
		requestData.setListener(listener);
		return BusinessRequestDispatcher.getInstance(context).startRequest(requestData);
	}
	
	
	@Override
	protected abstract int processRequest(final BizRequestData requestData);

	@Override
	public void onResult(BizRequestData reqData, BizResult2 rstData) {
		if (reqData == null) {
			GuardLogger.logWarn("AbsBizManager", "请求数据为空");
			return;
		}
		// Only mode 0 results are parsed, and their body is cast to a JSON string. Other modes are
		// ignored, and a body that is not valid JSON is only logged.
		if (reqData.getBusiInfo().getDataProcessMode() == 0) {
			try {
				JSONObject json = new JSONObject((String) rstData
						.getBizRstData());
				String retcode = json.optString("retcode");
				if (!StringUtil.isEmpty(retcode)
						&& retcode.equals("100011")) {
					logoffIfNeeded(reqData,rstData);
				}
			} catch (JSONException e) {
				GuardLogger.logWarn("AbsBizManager", e.toString());
			}
		}
	}
	

	public void logoffIfNeeded(BizRequestData reqData,BizResult2 rstData) {
		if (AccountManager.isLoggedIn()) {
			// A request whose operation type is 1 never opens the dialog; a missing request or op
			// info counts as not 1.
			boolean isRecharge = false;
			if (reqData == null || reqData.getOpInfo() == null) {
				isRecharge = false;
			} else if (reqData.getOpInfo().getOperationType() == 1) {
				isRecharge = true;
			}
			if (!isRecharge)
				showLogoffDialog(this.context);
		}

	}

	private static void showLogoffDialog(Context context) {
		long newTime = System.currentTimeMillis();
		// 500ms 内不重复弹出
		if (newTime - AbsBizManager.lastLogoffTime > 500) {
			Intent intent = new Intent(context, LogoffDialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			AbsBizManager.lastLogoffTime = newTime;
		}
	}


}
