/*
 * Fragment-activity counterpart of LogoffFeatureActivity with the same behavior: one EventBus
 * subscriber lives from onCreate to onDestroy and forwards each ResultHolder to
 * SessionInvalidHandler. On resume, only when the concrete class equals WalletQueryActivity, the
 * registered open-wallet step stack is copied and started at step1 through PointTaskExecuteHelper.
 */
package com.iflytek.mobiwallet;

import android.os.Bundle;

import com.iflytek.guardstationlib.umeng.UmengFragmentActivity;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import de.greenrobot.event.EventBus;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskStepStack;
import unnamed.ResultHolder;
import unnamed.SessionInvalidHandler;

public class LogoffFeatureFragmentActivity extends UmengFragmentActivity {
	private PointTaskStepStack pointTask;
	private String behaviorId = PointTaskBehaviorType.open_wallet_behavior.mId;

	private LogoffFeatureFragmentActivity.EventSubscriber eventSubscriber = new LogoffFeatureFragmentActivity.EventSubscriber();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(eventSubscriber);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Compares the exact runtime class; every other subclass skips the point task entirely.
		if (this.getClass().equals(WalletQueryActivity.class)) {

			loadPointTask();

			PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId,PointTaskStepStack.step1, pointTask);
		}
	}
	private void loadPointTask(){
		// A new copy is taken on each resume before execution starts.
		pointTask = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(eventSubscriber);
	}

	public class EventSubscriber {
		public void onEventMainThread(ResultHolder event) {
			SessionInvalidHandler.handleSessionInvalid(LogoffFeatureFragmentActivity.this, event);
		}
	}
}
