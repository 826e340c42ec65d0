/*
 * Provides a dialog whose content slides in from the right when shown and slides back out before
 * the dialog is really dismissed, plus a builder that assembles a titled DialogView with up to two
 * buttons. show and dismiss both animate the view last passed to setContentView, so content must
 * be set first; the builder's create does this. The builder keeps the dialog it created, so show2,
 * dismiss2 and isShowing2 act on that one instance. keyPressed lets only the first key press after
 * each show reach the default handling.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.iflytek.mobi.ui.view.DialogView;
import com.iflytek.mobiwallet.R;

public class SimpleDialog2 extends Dialog {
	/**
	 * Cleared on each show and set by the first key press, after which further key presses are
	 * consumed.
	 */
	private boolean keyPressed = false;

	private Context context;
	private View contentView;
	private Animation showAnimation;
	private Animation dismissAnimation;

	public SimpleDialog2(Context context) {

		super(context, R.style.PluginDialog);
		this.context = context;
	}

	@Override
	public void show() {
		GuardLogger.logVerbose("SimpleDialog", "show()");
		// Any exception in this block is logged and not rethrown, and the dialog stays hidden.
		try {
			// The dialog is shown only for an Activity context that is not finishing; with any
			// other context show does nothing.
			if (context != null && context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					// The show animation is built once and reused on every later show.
					if (showAnimation == null) {
						showAnimation = createShowAnimation();
					}

					contentView.startAnimation(showAnimation);

					super.show();
					keyPressed = false;
				}
			}
		} catch (Exception e) {
			GuardLogger.logWarn("SimpleDialog", "show()", e);
		}
	}

	@Override
	public void dismiss() {
		// Does nothing when the dialog is not showing. Otherwise the real Dialog.dismiss runs only
		// at the end of the 300 ms slide-out, so isShowing stays true during the animation.
		if (isShowing()) {
			GuardLogger.logVerbose("SimpleDialog", "dismiss()");
			if (dismissAnimation == null) {
				dismissAnimation = createDismissAnimation();
			}

			dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					GuardLogger.logVerbose("SimpleDialog", "onAnimationStart()");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					GuardLogger.logVerbose("SimpleDialog", "onAnimationRepeat()");
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					GuardLogger.logVerbose("SimpleDialog", "onAnimationEnd()");
					// The listener is detached before dismissing, so the reused dismiss animation
					// carries no old callback; the next dismiss attaches a fresh one.
					dismissAnimation.setAnimationListener(null);
					SimpleDialog2.super.dismiss();
				}
			});

			contentView.startAnimation(dismissAnimation);
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Both overloads record the view so that show and dismiss can animate it.
		this.contentView = view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.contentView = view;
	}

	/**
	 * Slides the content in from the right.
	 *
	 * @return Animation
	 */
	private Animation createShowAnimation() {
		// X moves from one full own width to the right back to 0 while Y stays fixed, and
		// fillAfter keeps the content at its end position.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);

		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Slides the content out to the right.
	 *
	 * @return Animation
	 */
	private Animation createDismissAnimation() {
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);

		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(300);
		return animation;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		// Only the first key press after a show goes to the default Dialog handling; later presses
		// return true and are consumed until the next show.
		if (keyPressed == false) {
			keyPressed = true;
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Collects settings and builds a SimpleDialog2 in create, then holds the last created dialog
	 * for show2, dismiss2 and isShowing2.
	 */
	public static class SimpleDialogBuilder {

		private String title;
		private String positiveText;
		private View.OnClickListener positiveListener;
		private String negativeText;
		private View.OnClickListener negativeListener;
		private View contentView;
		private Context context;
		private DialogView dialogView;
		private int contentHeight = -1;

		private SimpleDialog2 dialog;

		/**
		 * These flags are read when a button is clicked, not when create runs, so
		 * setDismissOnButtons also affects a dialog that was already created.
		 */
		private boolean dismissOnPositive = true;
		private boolean dismissOnNegative = true;
		private boolean cancelableOnTouchOutside = true;

		public SimpleDialogBuilder(Context context) {
			super();
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public SimpleDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public SimpleDialogBuilder setContent(View contentView, int contentHeight) {
			this.contentView = contentView;
			this.contentHeight = contentHeight;
			return this;
		}

		public SimpleDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public SimpleDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public SimpleDialogBuilder setCanceledOnTouchOutside(boolean flag) {
			cancelableOnTouchOutside = flag;
			return this;
		}

		public SimpleDialog2 create() {

			// Each call builds a new dialog and replaces the one the builder holds.
			final SimpleDialog2 dialog = new SimpleDialog2(context);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);

			dialogView = new DialogView(context);

			dialogView.getTitleView().setText(title);

			int left = DensityUtil.dpToPx(getContext(), 16.0f);
			int top = DensityUtil.dpToPx(getContext(), 24.0f);
			dialogView.getBodyLayout().setPadding(left, top, left, top);
			// An Android view can have only one parent, so the content is detached from any
			// previous parent before it is added to the body.
			if (contentView != null && contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			dialogView.getBodyLayout().addView(contentView);

			// The positive action goes on the left button and the negative action on the right; a
			// button whose text is empty is left untouched and gets no listener.
			if (!TextUtils.isEmpty(positiveText)) {
				dialogView.getLeftButton().setText(positiveText);
				dialogView.getLeftButton().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener is read from the builder at click time, so a later
						// setPositiveButton changes the action but not the button text.
						if (positiveListener != null) {
							positiveListener.onClick(v);
						}
						if (dismissOnPositive) {
							dialog.dismiss();
						}
					}
				});
			}

			if (!TextUtils.isEmpty(negativeText)) {
				dialogView.getRightButton().setText(negativeText);
				dialogView.getRightButton().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeListener != null) {
							negativeListener.onClick(v);
						}
						if (dismissOnNegative) {
							dialog.dismiss();
						}
					}
				});
			}

			// 显示底部按钮
			dialogView.getButtonContainer().setVisibility(View.VISIBLE);

			// 去掉中间按钮
			dialogView.getNeutralButton().setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(dialogView, layoutParam);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

			this.dialog = dialog;
			// Widens the window to the screen width that AppEnvironment reports.
			WindowManager.LayoutParams lp1 = dialog.getWindow().getAttributes();
			lp1.width = AppEnvironment.getScreenWidth(context);
			this.dialog.getWindow().setAttributes(lp1);

			return dialog;
		}

		/**
		 * Creates the dialog on first use. Gravity 0 becomes Gravity.CENTER, and the gravity and
		 * the x and y offsets are written into the window attributes only when the dialog is not
		 * already showing, so an open dialog keeps its position.
		 */
		public SimpleDialog2 show2(int gravity, int x, int y) {
			if (dialog == null) {
				dialog = create();
			}

			if (dialog.isShowing() == false) {
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				gravity = (gravity == 0 ? Gravity.CENTER : gravity);
				lp.gravity = gravity;
				lp.x = x;
				lp.y = y;
				dialog.show();
			}

			return dialog;
		}

		public void dismiss2() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public boolean isShowing2() {
			if (dialog != null) {
				return dialog.isShowing();
			}

			return false;
		}

		public void setDismissOnButtons(boolean dismissOnPositive, boolean dismissOnNegative) {
			this.dismissOnPositive = dismissOnPositive;
			this.dismissOnNegative = dismissOnNegative;
		}
	}
}
