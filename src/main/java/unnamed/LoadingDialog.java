/*
 * Shows a styled loading dialog with an optional message and a spinning view. show queues message
 * 1 to a handler that starts the rotate animation, and the back key posts a LoadingCancelEvent on
 * the default EventBus.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * Loading对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, ResourceIds.Style.LOADING_DIALOG);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceIds.Layout.LOADING_DIALOG, null);
		this.setContentView(view);

		messageView = (TextView) findViewById(ResourceIds.Id.MESSAGE);
		// Handler's no-argument constructor binds to the current thread's looper, so the dialog
		// must be built on a thread that has one.
		handler = new RotateHandler();
	}

	public LoadingDialog(Context context, String pContent) {
		this(context);
		messageView.setText(pContent);
	}

	@Override
	public void show() {
		// The message is queued before super.show, so on the same thread the animation starts on a
		// later loop pass, after the dialog is showing.
		handler.sendEmptyMessage(1);
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new LoadingCancelEvent());
			// Returning true skips the base class's handling of the back key-down event.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void startRotateAnimation() {
		Animation rotateAnim = AnimationUtils.loadAnimation(context,
				ResourceIds.Anim.ROTATE);
		findViewById(ResourceIds.Id.ROTATE_VIEW).startAnimation(rotateAnim);
	}

	class RotateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				startRotateAnimation();
			}
		}
	};
	private RotateHandler handler;

	private Context context;
	private TextView messageView;
}
