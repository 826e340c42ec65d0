/*
 * Lets the user edit a nickname and pick one of two genders, then submits changes through
 * AccountBusiness and waits for a ResultHolder event of type 1028 on the EventBus before
 * finishing. onResume reloads the account from AccountManager and refills the views, so unsaved
 * edits are replaced whenever the screen resumes. The saving flag is set by testAndSetSaving
 * before a request and cleared when the result event arrives, which stops a second request while
 * one is pending. Back and return finish with RESULT_CANCELED and a COMPLETE extra that is false
 * while a save is pending; a successful result returns the nickname and gender with RESULT_OK.
 */
package com.iflytek.mobiwallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;

import unnamed.AccountBusiness;
import unnamed.AccountManager;
import de.greenrobot.event.EventBus;
import unnamed.MaxLengthFilter;
import unnamed.ResultHolder;
import unnamed.ToastUtil;

public class AccountModifyActivity extends LogoffFeatureActivity implements View.OnClickListener
{

	private EditText nickNameEt;
	private TextView nickNameCountTv;
	private ImageView closeIv;
	private Button saveButton;

	private AccountData accountData;
	/**
	 * Working gender selection; clicks set only 1 or 2, the view draws 0 and 2 as the man option,
	 * and saveInfo compares it with the stored gender to detect a change.
	 */
	private int gender;
	/**
	 * True from the moment a save request is sent until the 1028 result event arrives.
	 */
	private boolean saving = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_modify_main);

		bindViews();
		setListeners();
		// Paired with unregisterEvents in onDestroy; the base class registers its own subscriber
		// as well, so both receive each ResultHolder.
		EventBus.getDefault().register(resultSubscriber);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Read on every resume rather than once in onCreate, so the fields show the latest stored
		// account; this also resets the gender selection and any typed nickname.
		accountData = AccountManager.readAccount();
		updateViews();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterEvents();
	}
	private void unregisterEvents(){
		EventBus.getDefault().unregister(resultSubscriber);
		ToastUtil.cancelToast();
	}

	/**
	 * A nickname equal to the phone number is shown as an empty field, mirroring saveInfo, which
	 * stores the phone number when the field is left empty; an empty nickname or empty phone
	 * number also gives an empty field. The counter is refreshed even when accountData is null.
	 */
	private void updateViews()
	{
		if (accountData != null)
		{
			String nickName = accountData.getNickName();
			String caller = accountData.getPhoneNumber();

			gender = accountData.getGender();
			updateGenderView();
			
			if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(caller))
			{
				setTextAndSelectEnd(nickNameEt, "");
			}
			else
			{
				//此处可能针对手机号码账户才有效，
				//需要优化
				if (!nickName.equals(caller))
				{
					setTextAndSelectEnd(nickNameEt, nickName);
				}
				else
				{
					setTextAndSelectEnd(nickNameEt, "");
				}
			}
		}
		updateNickNameCount(nickNameEt);
	}

	/**
	 * The cursor goes after the text read back from the field rather than after s, so it stays in
	 * range even if the field holds different text; null views or strings are ignored.
	 */
	private void setTextAndSelectEnd(EditText editText, String s)
	{
		if (editText != null && s != null)
		{
			editText.setText(s);
			String newText = editText.getText().toString();
			int length = newText.length();
			editText.setSelection(length);
		}
	}

	private void bindViews()
	{
		nickNameEt = (EditText) findViewById(R.id.nick_name_ed);
		nickNameCountTv = (TextView) findViewById(R.id.nick_name_count_tv);
		closeIv = (ImageView) findViewById(R.id.close_iv);
		saveButton = (Button) findViewById(R.id.save_infomation_btn);
	}

	/**
	 * Must run after bindViews, since saveButton and nickNameEt are dereferenced here.
	 */
	private void setListeners()
	{
		findViewById(R.id.complete_btn).setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.close_iv).setOnClickListener(this);
		findViewById(R.id.id_choose_woman).setOnClickListener(this);
		findViewById(R.id.id_choose_man).setOnClickListener(this);
		
		saveButton.setOnClickListener(this);
        // 设置字符数限制器
        nickNameEt.setFilters(new InputFilter[] 
        {
            new MaxLengthFilter(this.getApplication(), 11) 
        });
        // The watcher fires on programmatic setText too, so updateViews and the close icon both
        // refresh the clear icon and counter through it.
        nickNameEt.addTextChangedListener(new TextWatcher()
        {            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                //nothing
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
                //nothing
            }
            
            @Override
            public void afterTextChanged(Editable editable)
            {
                int len = editable.length();
                setClearIconVisible(len > 0);
                updateNickNameCount(nickNameEt);
            }
        });
        
        nickNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                updateClearIcon(hasFocus, nickNameEt, closeIv);
            }
        });
	}

    /**
     * With focus the icon shows only when the field has text; without focus it is hidden.
     * afterTextChanged shows it on any non-empty text regardless of focus.
     */
    private void updateClearIcon(boolean hasFocus, EditText soruceEt, ImageView targetIv)
    {
        if (hasFocus)
        {
            if (TextUtils.isEmpty(soruceEt.getText().toString()))
            {
            	targetIv.setVisibility(View.GONE);
            }
            else
            {
            	targetIv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (targetIv.isShown())
            {
            	targetIv.setVisibility(View.GONE);
            }
        }
    }
    
    /**
    * 设置清除按钮是否可见
    */
    protected void setClearIconVisible(boolean isShow)
    {
        if (isShow) 
        {
            closeIv.setVisibility(View.VISIBLE);
        } 
        else 
        {
            closeIv.setVisibility(View.GONE);
        }
    }
	
    /**
     * Grey below 11 characters and red from 11 on, the same number given to MaxLengthFilter; for
     * example "abc" puts 3 into the format string in grey.
     */
    private void updateNickNameCount(EditText editText)
	{
		if (editText != null)
		{
			String s = editText.getText().toString();
			
			if(s.length() < 11)
			{
				nickNameCountTv.setTextColor(Color.parseColor("#aaaaaa"));
			}
			else
			{
				nickNameCountTv.setTextColor(Color.parseColor("#ff6666"));
			}
			
			nickNameCountTv.setText(String.format(
					getString(R.string.account_modify_mainaccount_nick_et_tips_format), s.length()));
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.return_btn:
			// Passing saving makes COMPLETE false when the user leaves while a request is pending.
			finishCancelled(saving);
			break;
		case R.id.save_infomation_btn:
			saveInfo();
			break;
			
		case R.id.id_choose_man:
			// The view is redrawn only when the choice actually changes.
			if(2 != this.gender){
				this.gender = 2;
				updateGenderView();
			}
			break;
			
		case R.id.id_choose_woman:
			if(1 != this.gender){
				this.gender = 1;
				updateGenderView();
			}
			break;
	
		case R.id.close_iv:
			nickNameEt.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * If neither nickname nor gender differs from the stored account, the screen finishes without
	 * setting a result; otherwise one request is sent unless another is pending.
	 */
	private void saveInfo()
	{
		String nickName = nickNameEt.getText().toString();
		if (accountData == null)
		{
			return;
		}
		int gender = accountData.getGender();
		// Compares the raw field text, before the empty-to-phone-number substitution below.
		if (TextUtils.equals(accountData.getNickName(), nickName) && gender == this.gender)
		{//没有修改，直接返回
			this.finish();
		}
		else
		{// 修改昵称与性别
			
			if (testAndSetSaving())
			{
				return;
			}

			//用户未设置昵称， 以手机号码作为用户名进行保存
			if(nickName.equals("")){
				String caller = accountData.getPhoneNumber();
				if (!TextUtils.isEmpty(caller))
				{
					nickName = caller;
				}
			}
			
			// The outcome arrives later as a ResultHolder event handled by EventSubscriber; saving
			// stays true until then.
			AccountBusiness.getInstance(AccountModifyActivity.this).updateUserInfo(this, accountData, nickName, this.gender);
		}
	}

	private void returnNickNameResult()
	{
		// Read from the field again, so when the phone number was saved in place of an empty
		// nickname the returned NICKNAME is still the empty string.
		String nickName = nickNameEt.getText().toString();

		Bundle bundle = new Bundle();
		bundle.putString("NICKNAME", nickName);
		bundle.putInt("GENDER", this.gender);

		finishWithResult(RESULT_OK, bundle);
	}

	private void finishWithResult(int result, Bundle bundle)
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtras(bundle);
		returnIntent.putExtra("COMPLETE", true);
		setResult(result, returnIntent);
		finish();
	}

	private void finishCancelled(boolean showing)
	{
		Intent returnIntent = new Intent();
		// COMPLETE is the inverse of the flag passed in, so callers get true only when no save was
		// pending.
		returnIntent.putExtra("COMPLETE", !showing);
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}


	/**
	 * 
	 * @return 返回true表示已处于保存状态，返回false表示已切换为保存状态
	 */
	private boolean testAndSetSaving()
	{
		// Check and set happen in one call; its only caller is a click handler on the main thread,
		// so nothing interleaves.
		boolean alreadySaving = true;
		if (!saving)
		{
			saving = true;
			alreadySaving = false;
		}

		return alreadySaving;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is finished here with RESULT_CANCELED, and false is returned to the framework
			// instead of calling super.
			finishCancelled(saving);
			result = false;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * 更新性别的选择框
	 */
	private void updateGenderView()
	{
		// Values 0 and 2 show the man option as chosen; any other value, including 1, shows the
		// woman option.
		if(0 != this.gender && 2 != this.gender){
			((ImageView)findViewById(R.id.id_man_pic)).setImageResource(R.drawable.user_man_off);
			((ImageView)findViewById(R.id.id_man_check)).setImageResource(R.drawable.check_off);
			
			((ImageView)findViewById(R.id.id_woman_pic)).setImageResource(R.drawable.ic_user_woman);
			((ImageView)findViewById(R.id.id_woman_check)).setImageResource(R.drawable.check_on);
		}
		else{
			((ImageView)findViewById(R.id.id_woman_pic)).setImageResource(R.drawable.user_woman_off);
			((ImageView)findViewById(R.id.id_woman_check)).setImageResource(R.drawable.check_off);
			
			((ImageView)findViewById(R.id.id_man_pic)).setImageResource(R.drawable.ic_user_man);
			((ImageView)findViewById(R.id.id_man_check)).setImageResource(R.drawable.check_on);
		}
	}
	private void endSaving()
	{
		saving = false;
	}


	/*****************************************event start***********************************/
	private EventSubscriber resultSubscriber = new EventSubscriber();

	@SuppressWarnings("unused")
	public class EventSubscriber {

		/**
		 * Only type 1028 is acted on: errorCode 0 returns the result and finishes, -1 and -2 show
		 * the event message and leave the screen open with saving cleared so another save can be
		 * sent, and other codes change nothing visible.
		 */
		public void onEventMainThread(ResultHolder event) {
			switch (event.type){

				case 1028:
					// This always leaves saving false.
					endSaving();
					switch (event.errorCode){
						case 0:
							returnNickNameResult();
							break;
						case -2:
						case -1:
							ToastUtil.showToast(getApplication(), event.message);
							break;
					}

					break;
			}
		}
	}
	/***************************************************event end***************************************/
}
