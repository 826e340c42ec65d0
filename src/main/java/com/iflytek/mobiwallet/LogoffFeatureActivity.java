/*
 * Base activity that keeps a subscriber on the EventBus from onCreate to onDestroy and hands every
 * ResultHolder event to SessionInvalidHandler with itself as the activity. When the running class
 * is exactly WalletQueryActivity, each resume takes a fresh copy of the step stack registered for
 * the open-wallet behavior id and has PointTaskExecuteHelper run it from step1.
 */
package com.iflytek.mobiwallet;

import android.os.Bundle;

import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import de.greenrobot.event.EventBus;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskStepStack;
import unnamed.ResultHolder;
import unnamed.SessionInvalidHandler;

public class LogoffFeatureActivity extends UmengActivity {

	private PointTaskStepStack pointTask;
	private String behaviorId = PointTaskBehaviorType.open_wallet_behavior.mId;

	private EventSubscriber eventSubscriber = new EventSubscriber();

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
		// An exact class match, so subclasses of WalletQueryActivity do not run the task.
		if (this.getClass().equals(WalletQueryActivity.class)) {
			
			loadPointTask();

			PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId,PointTaskStepStack.step1, pointTask);
		}
	}
	private void loadPointTask(){
		// Replaced on every resume, so each run starts from a new copy of the registered stack.
		pointTask = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(eventSubscriber);
	}

	public class EventSubscriber
	{
		public void onEventMainThread(ResultHolder event)
		{
			SessionInvalidHandler.handleSessionInvalid(LogoffFeatureActivity.this, event);
		}
	}
}
