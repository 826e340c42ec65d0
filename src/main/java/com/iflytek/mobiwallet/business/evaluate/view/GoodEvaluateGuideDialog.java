/*
 * Shows a prompt that offers a good review or a beta-group invitation, then switches to a
 * one-button follow-up offering the other option once one has been taken. onCreate copies the
 * point-task step stack for behaviorId and, when opened with the matching FROM_ACCOUNT_CENTER
 * extra, runs the review action straight away. initViews builds the two-button layout, onClick
 * runs the chosen action and sets evaluated or joinedBeta, and onResume reads those flags to
 * rebuild the title, tips and buttons. Every resume runs point-task step5, while step4 runs only
 * when the review action is taken.
 */
package com.iflytek.mobiwallet.business.evaluate.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

public class GoodEvaluateGuideDialog extends BaseDialog
{
    protected TextView titleView;
    /**
     * Result of copy() on the registry entry for behaviorId; loaded in onCreate and passed to
     * every executePointTask call in this dialog.
     */
    private PointTaskStepStack task;
    /**
     * Set once the review action has run. Only onResume and onClick read it, so the layout changes
     * on the next resume and not at the click itself.
     */
    protected boolean evaluated = false;
    protected boolean joinedBeta = false;
    private String behaviorId = PointTaskBehaviorType.good_evluate_wallet_behavior.mId;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadTask();
        checkFromAccountCenter();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so it depends on loadTask
        // having filled task.
        PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), behaviorId, PointTaskStepStack.step5, task);

        // evaluated is tested first, so a user who took both actions sees the beta follow-up.
        // Example: the review button sets evaluated, and on the next resume the title becomes the
        // beta invitation and only the single button "参加内测" is left.
        if (true == evaluated)
        {
            titleView.setText("参加内测，体验最新功能");
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getFirstButton().setVisibility(View.GONE);
            dialogView.getSecondButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText("参加内测");
            // Drops the tips added by initViews or an earlier resume, so repeated resumes never
            // stack tip views.
            dialogView.getContentLayout().removeAllViewsInLayout();

            String[] tips = new String[1];
            tips[0] = "亲，十分感谢您给予达人的评价，恭喜您获得达人内测机会，马上加入Q群体验达人最新功能。";
            View v = createTipsView(tips);
            // Repeats the sizing from initViews: the current height becomes the minimum and the
            // layout then wraps its content.
            ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
            dialogView.getContentLayout().setMinimumHeight(mParams.height);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogView.getContentLayout().setLayoutParams(mParams);
            int padding8 = DensityUtil.dip2px(this, 32.0F);
            int padding16 = DensityUtil.dip2px(this, 24.0F);
            dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
            dialogView.getContentLayout().addView(v);
        }
        else if (true == joinedBeta)
        {
            // Reached only after the beta action without a review: the single button now offers
            // the review.
            titleView.setText("用着爽，五星好评给起来！");
            dialogView.getSingleButton().setVisibility(View.VISIBLE);
            dialogView.getFirstButton().setVisibility(View.GONE);
            dialogView.getSecondButton().setVisibility(View.GONE);
            dialogView.getSingleButton().setText("给好评");
            dialogView.getContentLayout().removeAllViewsInLayout();

            String[] tips = new String[1];
            tips[0] = "十分感谢您对达人的支持，您的建议我们会认真考虑，若您能再给予达人好评那也是极好的。";
            View v = createTipsView(tips);
            ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
            dialogView.getContentLayout().setMinimumHeight(mParams.height);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogView.getContentLayout().setLayoutParams(mParams);
            int padding8 = DensityUtil.dip2px(this, 32.0F);
            int padding16 = DensityUtil.dip2px(this, 24.0F);
            dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
            dialogView.getContentLayout().addView(v);
        }

    }


    @Override protected void initViews()
    {
        setContentView(dialogView);
        titleView = dialogView.getTitleView();
        titleView.setText("用着爽，五星好评给起来！");
        String[] tips = new String[2];
        tips[0] = "1.亲,盛情邀请您给达人五星好评。";
        tips[1] = "2.恭喜您获得新版内测机会，马上加入Q群参加产品最新功能内测。";
        View v = createTipsView(tips);
        // Keeps the layout's current height as its minimum and then lets it wrap content, so
        // longer tips make it taller but short ones do not shrink it below that height.
        ViewGroup.LayoutParams mParams = dialogView.getContentLayout().getLayoutParams();
        dialogView.getContentLayout().setMinimumHeight(mParams.height);
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.getContentLayout().setLayoutParams(mParams);
        // Despite the names, padding8 is 32dp for left and right and padding16 is 24dp for top and
        // bottom.
        int padding8 = DensityUtil.dip2px(this, 32.0F);
        int padding16 = DensityUtil.dip2px(this, 24.0F);
        dialogView.getContentLayout().setPadding(padding8, padding16, padding8, padding16);
        dialogView.getContentLayout().addView(v);

        // Starting state has two choice buttons plus close, with the single button hidden;
        // onResume later hides the pair and shows the single button.
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getFirstButton().setVisibility(View.VISIBLE);
        dialogView.getFirstButton().setText("给好评");
        dialogView.getSecondButton().setVisibility(View.VISIBLE);
        dialogView.getSecondButton().setText("参加内测");
        dialogView.getCloseButton().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);
     }


    @Override public void onClick(View v)
    {
        // Close is handled before the connectivity check, so the dialog can be dismissed offline.
        // It reports FT15003 before any choice, FT15006 after a review, and no event when only
        // joinedBeta is set.
        if (v == dialogView.getCloseButton())
        {
            if (!evaluated && !joinedBeta)
            {
                EventAdapter.reportWithParam(this, "FT15003", "d_deal",
                        DKeyValue.KEY_FT15003_D_GOOD_GUIDE_EVALUATE_CLICK_DEAL.close.toString());
            }
            else if (true == evaluated)
            {
                EventAdapter.reportWithParam(this, "FT15006", "d_deal",
                        DKeyValue.KEY_FT15006_D_AFTER_GOOD_EVALUATE_CLICK_DEAL.close.toString());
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
            // Review path: calls showGoodEvaluate, stores the WALLET_EVALUATED setting, advances
            // the point task at step4, marks evaluated and reports join_credit.
            EvaluateManager.getInstance(this).showGoodEvaluate();
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", true);
            PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), PointTaskBehaviorType.good_evluate_wallet_behavior.mId, PointTaskStepStack.step4, task);
            evaluated = true;

            EventAdapter.reportWithParam(this, "FT15003", "d_deal",
                                                    DKeyValue.KEY_FT15003_D_GOOD_GUIDE_EVALUATE_CLICK_DEAL.join_credit.toString());
        }
        else if (v == dialogView.getSecondButton())
        {
            // Beta path: calls showFeedbackEvaluate and stores WALLET_QQ_FEEDBACK; no point-task
            // step runs here.
            EvaluateManager.getInstance(this).showFeedbackEvaluate();
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", true);
            joinedBeta = true;

            EventAdapter.reportWithParam(this, "FT15003", "d_deal",
                    DKeyValue.KEY_FT15003_D_GOOD_GUIDE_EVALUATE_CLICK_DEAL.join_beta.toString());
        }
        else if (v==dialogView.getSingleButton())
        {
            // The single button offers whichever action has not yet been taken, then closes the
            // dialog in either case.
            if (true == evaluated)
            {
                EvaluateManager.getInstance(this).showFeedbackEvaluate();
                SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_QQ_FEEDBACK", true);

                EventAdapter.reportWithParam(this, "FT15006", "d_deal",
                                        DKeyValue.KEY_FT15006_D_AFTER_GOOD_EVALUATE_CLICK_DEAL.join_beta.toString());
            }
            else if (true == joinedBeta)
            {
                EvaluateManager.getInstance(this).showGoodEvaluate();
                SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", true);
            }
            finish();
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes a down-press outside the window so it never reaches Activity.onTouchEvent,
        // which would otherwise finish the activity when it is set to close on an outside touch;
        // touches inside pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event))
            return true;
        return super.onTouchEvent(event);
    }

    @Override protected void initEvents()
    {
        // All four buttons share this activity as their listener, and onClick tells them apart by
        // reference.
        dialogView.getFirstButton().setOnClickListener(this);
        dialogView.getSecondButton().setOnClickListener(this);
        dialogView.getSingleButton().setOnClickListener(this);
        dialogView.getCloseButton().setOnClickListener(this);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }


    private View createTipsView(String[] tips)
    {
        // Builds a vertical column with one 18sp dark-grey TextView per tip, in array order; an
        // empty array gives an empty column.
        LinearLayout tipsView = new LinearLayout(this);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsView.setLayoutParams(mParams);
        tipsView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams with an 8dp bottom margin is shared by every TextView in the
        // column.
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

    private void loadTask()
    {
        // Needs an entry for behaviorId in PointTaskStepRegistry.stepStacks; the copy is what the
        // later step4 and step5 calls receive.
        task = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
    }

    private void checkFromAccountCenter()
    {
        // Only the exact extra value FromAccountCenterActivity starts the review path, and
        // TextUtils.isEmpty handles a missing extra before equals is called. Because this runs in
        // onCreate, evaluated is already true at the first onResume, so the dialog opens directly
        // on the beta follow-up.
        String data = getIntent().getStringExtra("FROM_ACCOUNT_CENTER");
        if (!TextUtils.isEmpty(data) && data.equals("FromAccountCenterActivity"))
        {
            EvaluateManager.getInstance(this).showGoodEvaluate();
            SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.WALLET_EVALUATED", true);
            PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(getClass(), PointTaskBehaviorType.good_evluate_wallet_behavior.mId, PointTaskStepStack.step4, task);
            evaluated = true;

            EventAdapter.reportWithParam(this, "FT15003", "d_deal",
                    DKeyValue.KEY_FT15003_D_GOOD_GUIDE_EVALUATE_CLICK_DEAL.join_credit.toString());
        }
    }

    /******************************************
     *  内部方法
     ******************************************/
    private boolean isTouchOutside(Activity activity, MotionEvent event)
    {
        // The coordinates are relative to the window, so a touch counts as inside when it falls
        // within the decor view's width and height widened by the window touch slop. Example: with
        // width 1000 and slop 16, x = 1010 is inside, while x = 1017 and x = -20 are outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
