/*
 * Shows a prompt offering a beta-group invitation or a good review, with the beta option first,
 * then switches to a one-button follow-up offering the other option once one has been taken.
 * onCreate only copies the point-task step stack for behaviorId. initViews builds the two-button
 * layout, onClick runs the chosen action and sets a flag, and onResume reads the flags to rebuild
 * the title, tips and buttons. Every resume runs point-task step5, and step4 runs only on the
 * review action. Here evaluated is set by the beta action and joinedBeta by the review action, so
 * each flag leads to the follow-up for the other action.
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
import unnamed.SettingsManager;
import unnamed.ToastUtil;

public class JoinFeedBackGuideDialog extends BaseDialog
{
    protected TextView titleView;
    /**
     * Result of copy() on the registry entry for behaviorId; loaded in onCreate before the first
     * onResume uses it.
     */
    private PointTaskStepStack task;
    /**
     * Set after the beta action on the first button. It is tested before joinedBeta in onResume
     * and onClick, so it takes precedence when both are true.
     */
    protected boolean evaluated = false;
    /**
     * Set after the review action on the second button.
     */
    protected boolean joinedBeta = false;
    private String behaviorId = PointTaskBehaviorType.good_evluate_wallet_behavior.mId;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadTask();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first, so it depends on loadTask having run in
        // onCreate.
        PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId, PointTaskStepStack.step5, task);
        // evaluated (beta taken) leads to the review follow-up with the single button "给好评";
        // joinedBeta (review taken) leads to the beta follow-up.
        if (true == evaluated)
        {
            titleView.setText("用着爽，五星好评给起来！");
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getFirstButton().setVisibility(View.GONE);
            dialogView.getSecondButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText("给好评");
            // Removes the tips added by initViews or an earlier resume, so repeated resumes never
            // stack tip views.
            dialogView.getContentLayout().removeAllViewsInLayout();

            String[] tips = new String[1];
            tips[0] = "十分感谢您对达人的支持，您的建议我们会认真考虑，若您能再给予达人好评那也是极好的。";
            View v = createTipsView(tips);
            ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
            dialogView.getContentLayout().setMinimumHeight(mParams.height);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogView.getContentLayout().setLayoutParams(mParams);
            // padding8 is 16dp for left and right and padding16 is 24dp for top and bottom, here
            // and in initViews.
            int padding8 = DensityUtil.dip2px(this, 16.0F);
            int padding16 = DensityUtil.dip2px(this, 24.0F);
            dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
            dialogView.getContentLayout().addView(v);

        }
        else if (true == joinedBeta)
        {
            // Reached only after the review action without the beta action: the single button now
            // offers the beta group.
            titleView.setText("参加内测，体验最新功能");
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getFirstButton().setVisibility(View.GONE);
            dialogView.getSecondButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText("参加内测");
            dialogView.getContentLayout().removeAllViewsInLayout();

            String[] tips = new String[1];
            tips[0] = "亲，十分感谢您给予达人的评价，恭喜您获得达人内测机会，马上加入Q群体验达人最新功能。";
            View v = createTipsView(tips);
            ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
            dialogView.getContentLayout().setMinimumHeight(mParams.height);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogView.getContentLayout().setLayoutParams(mParams);
            int padding8 = DensityUtil.dip2px(this, 16.0F);
            int padding16 = DensityUtil.dip2px(this, 24.0F);
            dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
            dialogView.getContentLayout().addView(v);
        }
    }

    @Override protected void initViews()
    {
        setContentView(dialogView);
        titleView = dialogView.getTitleView();
        titleView.setText("参加内测，体验最新功能！");
        String[] tips = new String[2];
        tips[0] = "1.恭喜您获得新版内测机会，马上加入Q群参加产品最新功能内测。";
        tips[1] = "2.亲,盛情邀请您给达人五星好评。";
        View v = createTipsView(tips);
        ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
        // Keeps the layout's current height as its minimum, then lets it wrap content so longer
        // tips make it taller.
        dialogView.getContentLayout().setMinimumHeight(mParams.height);
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.getContentLayout().setLayoutParams(mParams);
        int padding8 = DensityUtil.dip2px(this, 16.0F);
        int padding16 = DensityUtil.dip2px(this, 24.0F);
        dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
        dialogView.getContentLayout().addView(v);

        // Starting state has the two choice buttons and close visible, with the single button
        // hidden until onResume sees a flag.
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getFirstButton().setVisibility(View.VISIBLE);
        dialogView.getFirstButton().setText("参加内测");
        dialogView.getSecondButton().setVisibility(View.VISIBLE);
        dialogView.getSecondButton().setText("给好评");
        dialogView.getCloseButton().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);
    }


    @Override public void onClick(View v)
    {
        // Close skips the connectivity check. It reports FT15002 before any choice, FT15005 after
        // the beta action, and no event when only joinedBeta is set.
        if (v == dialogView.getCloseButton())
        {
            if (!evaluated && !joinedBeta)
            {
                EventAdapter.reportWithParam(this, "FT15002", "d_deal",
                        DKeyValue.KEY_FT15002_D_FEEDBACK_GUIDE_EVALUATE_CLICK_DEAL.close.toString());
            }
            else if (true == evaluated)
            {
                EventAdapter.reportWithParam(this, "FT15005", "d_deal",
                        DKeyValue.KEY_FT15005_D_AFTER_FEEDBACK_EVALUATE_CLICK_DEAL.close.toString());
            }
            finish();
        }
        else if (!ConnectionManager2.getInstance(this).isConnected())
        {
            ToastUtil.showToast(this,"网络不给力，检查网络后重试");
            return;
        }
        else if (v == dialogView.getFirstButton())
        {
            // Beta path: calls showFeedbackEvaluate, stores WALLET_QQ_FEEDBACK and sets evaluated;
            // no point-task step runs here.
            EvaluateManager.getInstance(this).showFeedbackEvaluate();
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", true);
            evaluated = true;

            EventAdapter.reportWithParam(this, "FT15002", "d_deal",
                    DKeyValue.KEY_FT15002_D_FEEDBACK_GUIDE_EVALUATE_CLICK_DEAL.join_beta.toString());
        }
        else if (v == dialogView.getSecondButton())
        {
            // Review path: calls showGoodEvaluate, stores WALLET_EVALUATED, advances the point
            // task at step4 and sets joinedBeta.
            EvaluateManager.getInstance(this).showGoodEvaluate();
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", true);
            PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId, PointTaskStepStack.step4, task);
            joinedBeta = true;

            EventAdapter.reportWithParam(this, "FT15002", "d_deal",
                    DKeyValue.KEY_FT15002_D_FEEDBACK_GUIDE_EVALUATE_CLICK_DEAL.join_credit.toString());
        }
        else if (v==dialogView.getSingleButton())
        {
            // The single button runs the action not yet taken and reports FT15005 join_credit only
            // in the evaluated case, then closes the dialog.
            if (true == evaluated)
            {
                EvaluateManager.getInstance(this).showGoodEvaluate();
                SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", true);

                EventAdapter.reportWithParam(this, "FT15005", "d_deal",
                        DKeyValue.KEY_FT15005_D_AFTER_FEEDBACK_EVALUATE_CLICK_DEAL.join_credit.toString());
            }
            else if (true == joinedBeta)
            {
                EvaluateManager.getInstance(this).showFeedbackEvaluate();
                SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", true);
            }
            finish();
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Swallows a down-press outside the window so Activity.onTouchEvent cannot finish the
        // dialog on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event))
            return true;
        return super.onTouchEvent(event);
    }


    /******************************************
     * 内部方法
     ******************************************/
    private boolean isTouchOutside(Activity activity, MotionEvent event)
    {
        // Window-relative coordinates are compared against the decor view's size widened by the
        // touch slop; with height 800 and slop 16, y = 810 is inside and y = 820 is outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }


    private View createTipsView(String[] tips)
    {
        // One vertical column holds one 18sp dark-grey TextView per tip, in array order; an empty
        // array gives an empty column.
        LinearLayout tipsView = new LinearLayout(this);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsView.setLayoutParams(mParams);
        tipsView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every TextView shares this single LayoutParams with its 8dp bottom margin.
        mp.bottomMargin = DensityUtil.dip2px(this, 8.0F);
        for (int i = 0; i < tips.length; i++)
        {
            TextView tv = new TextView(this);
            tv.setText(tips[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setTextColor(Color.parseColor("#333333"));
            tipsView.addView(tv);
            tv.setLayoutParams(mp);
        }
        return tipsView;
    }

    @Override protected void initEvents()
    {
        // All four buttons route to onClick, which tells them apart by reference.
        dialogView.getFirstButton().setOnClickListener(this);
        dialogView.getSecondButton().setOnClickListener(this);
        dialogView.getSingleButton().setOnClickListener(this);
        dialogView.getCloseButton().setOnClickListener(this);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }


    private void loadTask()
    {
        // Requires an entry for behaviorId in PointTaskStepRegistry.stepStacks; the step4 and
        // step5 calls receive this copy.
        task = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
    }
}
