/*
 * Runs as a small dialog-styled activity that edits one contact string and returns it to its
 * caller. onCreate sizes the window to 95% of the display width, clears the background, shows a
 * hint that depends on login state and pre-fills the text from the "feedback_contact" extra.
 * Submit returns the trimmed text under the same extra key with RESULT_OK. onPause hides the soft
 * keyboard.
 */
package com.iflytek.mobiwallet.business.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobiwallet.R;

import unnamed.AccountManager;

public class FeedBackContactDialog extends UmengActivity {
	private int dialogWidth;
	private EditText contactEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_contact_dialog);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is 95% of the display, rounded down to an even number. 1080 gives 1026, and
		// 1079 gives 1025.05, which truncates to 1025 and then drops to 1024.
		dialogWidth = ((int) (d.getWidth() * 0.95));
		if(dialogWidth%2 !=0){
			dialogWidth-=1;
		}
		p.width = dialogWidth;
		getWindow().setAttributes(p);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// setFinishOnTouchOutside only exists from API 11, so older devices skip it and the dialog
		// stays open on outside taps.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(true);
		}
		contactEdit = (EditText) this.findViewById(R.id.et_feedback_contact);
		//已登录时只提示填写QQ
		if (AccountManager.isLoggedIn()) {
			contactEdit.setHint("QQ");
		} else {
			contactEdit.setHint("QQ / 手机");
		}
		Intent intent = getIntent();
		String feedback_contact = intent.getStringExtra("feedback_contact");
		contactEdit.setText(feedback_contact);
		// Moves the cursor to the end of the pre-filled text. Callers must put the
		// "feedback_contact" extra, because its length is read directly.
		contactEdit.setSelection(feedback_contact.length());
		
		Button btnSubmit = (Button) this.findViewById(R.id.btn_feedback_contact_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting from "" and then trimming gives a string that is never null. Blank
				// input comes back as an empty string, still with RESULT_OK.
				String userContact = "";
				userContact += contactEdit.getText().toString();
				userContact = userContact.trim();
				Intent intent = new Intent();
				intent.putExtra("feedback_contact",userContact);
				FeedBackContactDialog.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//直接pause时候强制收起键盘
		InputMethodManager manager = (InputMethodManager) FeedBackContactDialog.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the edit field's window token before super.onPause, so it
		// does not stay on screen over the caller.
		manager.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
