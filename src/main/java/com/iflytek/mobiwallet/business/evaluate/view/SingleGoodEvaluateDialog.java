/*
 * Shows a dialog that asks the user for a five-star rating and carries one step of a points task
 * when they agree. onCreate takes a copy of the step stack registered for this dialog's behavior
 * id, and onClick later hands that copy to the task executor. initViews fills the title and a
 * column of tip text and shows only the close and confirm buttons, and initEvents routes both to
 * onClick. Close always finishes the dialog and logs the choice. Confirm first needs a network
 * connection, then opens the rating flow, logs the choice, runs task steps 4 and 5 and finishes.
 * onTouchEvent swallows taps that land outside the window.
 */
package com.iflytek.mobiwallet.business.evaluate.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;

import unnamed.ConnectionManager2;
import unnamed.DensityUtil;
import unnamed.EventAdapter;
import unnamed.EvaluateManager;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskStepStack;
import unnamed.ToastUtil;

public class SingleGoodEvaluateDialog extends BaseDialog {

	/**
	 * Key into PointTaskStepRegistry.stepStacks and the id passed with every executePointTask
	 * call. Both uses must agree, or the steps run against a stack from another behavior.
	 */
	private String behaviorId=PointTaskBehaviorType.good_evluate_wallet_behavior.mId;
	private PointTaskStepStack behavior; 
	protected TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载行为模式
		loadBehavior();
	}
	/**
	 * 加载行为模式
	 */
	private void loadBehavior(){
		// The id must be registered, because the result of get is dereferenced at once. The dialog
		// keeps what copy() returns instead of the registry entry itself, and that value is what
		// onClick hands to the executor.
		behavior=PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	protected void initViews() {
		setContentView(dialogView);
		titleView=dialogView.getTitleView();
		titleView.setText("用着爽，五星好评给起来！");
		String[] tips = new String[]{
				"亲，盛情邀请您给达人五星好评。",
		};

		View subContentView = createTipView(tips);
		//内容区高度改为自适应，原高度作为最小高度
		ViewGroup.LayoutParams params=dialogView.getContentLayout().getLayoutParams();
		// params.height is read before it is replaced with WRAP_CONTENT. The content area keeps
		// its old fixed height as a floor and can only grow when the tips need more room.
		dialogView.getContentLayout().setMinimumHeight(params.height);
		params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogView.getContentLayout().setLayoutParams(params);

		// Both paddings are given in dp and turned into pixels, 16 on the left and right and 24 on
		// the top and bottom, so the spacing stays the same across screen densities.
		int padleft = DensityUtil.dipToPx(this, 16);
		int padTopDOwn = DensityUtil.dipToPx(this, 24);
		dialogView.getContentLayout().setPadding(padleft, padTopDOwn, padleft, padTopDOwn);

		dialogView.getContentLayout().addView(subContentView);
		//设置确认取消按钮内容
		dialogView.getCancelButton().setVisibility(View.GONE);
		dialogView.getCloseButton().setVisibility(View.VISIBLE);
		dialogView.getConfirmButton().setVisibility(View.VISIBLE);
		dialogView.getConfirmButton().setText("给好评");
	}
	
	/**
	 * 创建提示信息view
	 * @param tips：提示信息内容
	 * @return  提示信息view
	 */
	private  View createTipView(String[] tips){
		//创建内容view
		LinearLayout subContentView = new LinearLayout(this);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subContentView.setLayoutParams(params2);
		subContentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams itemparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One LayoutParams instance is shared by every tip TextView, so each line gets the same
		// 8dp gap below it.
		itemparam.bottomMargin = DensityUtil.dipToPx(this,8);
		//每条提示一个TextView
		for(int i = 0; i < tips.length; i ++){
			TextView textView = new TextView(this);
			textView.setText(tips[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			textView.setTextColor(Color.parseColor("#333333"));
			subContentView.addView(textView);
			textView.setLayoutParams(itemparam);
		}
		return subContentView;
	}
	

	@Override
	public void onClick(View v) {
		// The close check runs before the connection check so the dialog can still be dismissed
		// while offline.
		if (v == dialogView.getCloseButton()) {
			//退出
			finish();
			//关闭按钮点击上报日志
			EventAdapter.reportWithParam(this, "FT15004", "d_deal", DKeyValue.KEY_FT15004_D_SINGLE_GOOD_EVALUATE_CLICK_DEAL.close.toString());
			return;
		}
		// Any click that is not close stops here without a network. A toast is shown and the
		// dialog stays open, so confirm has no effect offline.
		if(!ConnectionManager2.getInstance(this).isConnected()){
			ToastUtil.showToast(this,"网络不给力，检查网络后重试");
			return;
		}

		// Steps 4 and 5 run in that order, both with the behavior copy loaded in onCreate. The
		// dialog finishes only after both calls return.
		if (v == dialogView.getConfirmButton()) {
			
			//去好评
			EvaluateManager.getInstance(this).showGoodEvaluate();
			//好评按钮点击上报日志
			EventAdapter.reportWithParam(this, "FT15004", "d_deal", DKeyValue.KEY_FT15004_D_SINGLE_GOOD_EVALUATE_CLICK_DEAL.join_credit.toString());
			//执行步骤4
			PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId, PointTaskStepStack.step4, behavior);
			//执行步骤5
			PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId, PointTaskStepStack.step5, behavior);
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For a press outside the window, returning true keeps the event from
		// Activity.onTouchEvent, which would otherwise finish an activity that is set to close on
		// an outside touch. Only ACTION_DOWN is checked, and every other action falls through to
		// super.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutsideTouch(this, event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private boolean isOutsideTouch(Activity context, MotionEvent event) {
		int ex = (int) event.getX();
		int ey = (int) event.getY();
		int scrollSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View window = context.getWindow().getDecorView();
		// The window bounds are widened by the scaled touch slop on every side. With a decor width
		// of 600 and a slop of 16, x from -16 to 616 counts as inside and x = 620 counts as
		// outside.
		return ex < (-scrollSlop) || ey < (-scrollSlop) ||
				ex > (window.getWidth() + scrollSlop) ||
				ey > (window.getHeight() + scrollSlop);
	}
	@Override
	protected void initEvents() {
		// Only confirm and close get listeners. The cancel button is hidden in initViews and is
		// never wired.
		dialogView.getConfirmButton().setOnClickListener(this);
		dialogView.getCloseButton().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	
}
