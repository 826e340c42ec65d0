/*
 * Status-bar float view for the wallet: after the parent builds the layout it swaps in the wallet
 * icon, and each amount is shown as the WalletDataUtil-formatted figure followed by the yuan sign
 * 元.
 */
package com.iflytek.mobiwallet.status.flowwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.guardstationlib.view.floatview.StatusBarFloatView;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;

public class WalletStatusBarFloatView extends StatusBarFloatView
		implements View.OnClickListener {

	public WalletStatusBarFloatView(Context context, WindowManager windowManager,
			int statusBarHeight, WindowManager.LayoutParams defaultPosLP) {
		super(context, windowManager, statusBarHeight, defaultPosLP);
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();
		// The parent's layout is built first so that the icon view can be found in it here.
		ImageView iconView = (ImageView)findViewById(R.id.status_view_icon);
		iconView.setImageResource(R.drawable.ic_status_wallet);
	}

	@Override
	protected String formatData(double oldData) {
		// An amount goes through formatAmount, and 元 is appended with no space between the figure
		// and the unit.
		return String.format("%s元", WalletDataUtil.formatAmount(oldData));
	}

	@Override
	public void onClick(View v) {

	}
}
