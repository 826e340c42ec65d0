/*
 * Runs one Intent-described request on an AsyncTask background thread and passes its extras Bundle
 * to the singleton BlcRequestDispatcher. The integer extra BLC_REQUEST_FLAG chooses which
 * dispatcher handler receives the bundle; nothing is returned to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Description:[BlcRequestTask Handle ASync Blc Operations]
 */

public class BlcRequestTask extends AsyncTask<Intent, Void, Void>
{

	private Context context;

	/**
	 * Description: Default Constructor
	 * 
	 * @param context
	 */
	public BlcRequestTask(Context context)
	{
		this.context = context;
	}

	/**
	 * Description: Get Blc Operation Type from Intent Instance,and Compare with Pre-Set Constants 
	 * @param intent
	 */
	protected Void handleRequest(Intent... intent)
	{
		GuardLogger.logVerbose("BlcRequestAsyncTask", "\u5f53\u524dBLC\u8bf7\u6c42\u6240\u5728\u7ebf\u7a0b\u4e3a\uff1a" + Thread.currentThread().getName());
		// Only the first Intent given to execute is read; a null first Intent, or one without
		// extras, ends the task with no dispatch.
		if (intent[0] == null || (!(intent[0] instanceof Intent)))
		{
			return null;
		}
		// A flag outside the four matched below, including the -1 default when the extra is
		// absent, falls through and does nothing.
		int flag = intent[0].getIntExtra("BLC_REQUEST_FLAG", -1);
		GuardLogger.logInfo("BlcRequestAsyncTask", "BLC\u8bf7\u6c42\u7c7b\u578b\u4e3a\uff1a" + flag);
		Bundle bundle = intent[0].getExtras();
		if (bundle == null)
		{
			return null;
		}
		if (flag == 1000)
		{
			BlcRequestDispatcher.getInstance(context).handleOpLog(bundle);
		}
		else if (flag == 1001)
		{
			BlcRequestDispatcher.getInstance(context).handleConfigRequest(bundle);
		}
		else if (flag == 1002)
		{
			BlcRequestDispatcher.getInstance(context).handleVersionRequest(bundle);
		}
		else if (flag == 1003)
		{
			BlcRequestDispatcher.getInstance(context).handleNoticeRequest(bundle);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Intent... params)
	{
		return handleRequest(params);
	}
}
