/*
 * Base for dialogs whose content is built in subclasses. onCreate sets the window background and
 * an RGBA_8888 format, creates a DialogView, then calls initViews followed by initData. Subclasses
 * can rely on dialogView and the fields set by the constructors being ready in both hooks.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.iflytek.mobi.ui.view.DialogView;

public abstract class SimpleDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	private boolean viewEnabled;

	public DialogView dialogView;

	protected Intent intent;

	public SimpleDialog(Context context, Intent intent) {
		super(context);
		viewEnabled = true;
		this.context = context;
		this.intent = intent;
	}

	public SimpleDialog(Context context) {
		// Leaves intent null, so getIntent returns null for dialogs built this way.
		this(context, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GuardLogger.logVerbose("SimpleDialog",
				"------------->> onCreate()");
		if (isViewEnabled()) {
			Drawable background = context.getResources().getDrawable(
					ResourceIds.Drawable.WINDOW_BACKGROUND);
			getWindow().setBackgroundDrawable(background);
			getWindow().setFormat(PixelFormat.RGBA_8888);

			dialogView = new DialogView(context);

			this.initViews();
			this.initData();
		}
	}

	protected final boolean isViewEnabled() {
		return viewEnabled;
	}

	protected Intent getIntent() {
		return intent;
	}

	protected abstract void initViews();

	protected abstract void initData();

}
