/*
 * Runs the feedback conversation screen: the user types suggestions, a list shows their messages
 * and the developer replies, and contact details are kept in sync. onCreate binds the views, then
 * initData sets up the FeedbackManager, its conversation and the stored contact values. Next,
 * restoreFeedbackUser takes the phone from the account, restores or clears the QQ and pushes the
 * user info. After that it attaches the list adapter, starts a reply sync, registers a broadcast
 * receiver and loads the points-task behavior. contact holds the phone and contactQQ holds the
 * edit field, and hasContact on these two gates the submit button. A successful submit sends the
 * reply, refreshes the list through ReplyHandler and runs task step 6.
 */
package com.iflytek.mobiwallet.business.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.StringUtil;
import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.umeng.UmengActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AppEnvironment;
import unnamed.SettingsManager;
import unnamed.Conversation;
import unnamed.ConnectionManager2;
import unnamed.DensityUtil;
import unnamed.DeviceInfo2;
import unnamed.EvaluateManager;
import unnamed.FeedbackManager;
import unnamed.GuardLogger;
import unnamed.LayoutListener;
import unnamed.PointTaskExecuteHelper;
import unnamed.PointTaskStepRegistry;
import unnamed.PointTaskStepStack;
import unnamed.Reply;
import unnamed.ReplyCallback;
import unnamed.UserInfo;

public class FeedbackActivity extends UmengActivity implements TextWatcher,View.OnClickListener, View.OnFocusChangeListener, LayoutListener {

    /**
     * Action that makes MyReceiver start a reply sync. Senders must use this constant, because the
     * string is built from the package and class at runtime.
     */
    public final static String REFRESH_UI_ACTION = FeedbackActivity.class.getPackage() + "." + FeedbackActivity.class.getName() + ".REFRESHUI";

    private Intent intent;
    /**
     * True only when the launch intent carries KEY_FROM equal to FROM_TEMP_NOTIFICATION. exitPage
     * then opens WalletQueryActivity instead of just finishing.
     */
    private boolean fromTempNotification = false;
	
    private  EditText infoEdit;
    private  Button submitButton;
    private  Button qqButton;
    private  EditText contactEdit;

    private  ListView replyList;
    private  ReplyAdapter replyAdapter;
    private  Toast toast;

    /**
     * Phone number taken from the logged-in account, or empty. It is sent under the phone key and
     * counts toward hasContact.
     */
    private  String contact;
	//QQ字段
	private String contactQQ = "";
    /**
     * Guards syncReplies so only one fetchReplies runs at a time. Both callbacks clear it,
     * including the failure one.
     */
    private  boolean refreshing;

    private  Conversation conversation;
    private  FeedbackManager feedbackManager;

    /**
     * Holds the activity only weakly. onDestroy removes its pending messages.
     */
    private  ReplyHandler handler;
    private  MyReceiver receiver;
    private final int sourceType=1;
    
    private PointTaskStepStack behavior;
    /**
     * Key into PointTaskStepRegistry.stepStacks and the id passed to executePointTask on submit.
     */
    private String behaviorId=PointTaskBehaviorType.feed_back_wallet_behavior.mId;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        bindViews();
        // initData must run before restoreFeedbackUser, because restoreFeedbackUser calls
        // updateUserInfo, which uses the feedbackManager that initData creates. It then overwrites
        // contact and may replace the contactQQ read there.
        initData();
        //恢复Feedback Account
        restoreFeedbackUser();

        //实现意见反馈
        replyList = (ListView) findViewById(R.id.feedback_reply_list);
        replyList.setDividerHeight(-1);
        replyAdapter = new ReplyAdapter(this);
        replyList.setAdapter(replyAdapter);
        // Selecting the position equal to the count jumps the list to its end, so the newest reply
        // is in view.
        replyList.setSelection(replyAdapter.getCount());

        refreshing = false;
        syncReplies();

        // The receiver is registered at most once per instance and unregistered in onDestroy.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(REFRESH_UI_ACTION);
            registerReceiver(receiver, intentFilter);
        }
        // Sets the starting state of the button. After this, onTextChanged and updateUserInfo keep
        // it in step with hasContact.
        submitButton.setEnabled(hasContact());
        
        // The behavior is loaded last. It must be in place before submit can run task step 6.
        loadBehavior();
    }

    private void exitPage() {
        if (fromTempNotification) {
            Intent intent = new Intent(FeedbackActivity.this, WalletQueryActivity.class);
            startActivity(intent);
            fromTempNotification = false;
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
		// Submit and the QQ button are checked in separate ifs, and the other buttons are then
		// matched by view id. A single click only ever matches one view.
		if (v== submitButton){
		    submitFeedback();
		}
		if(v == qqButton){
			EvaluateManager.getInstance(this).showFeedbackEvaluate();
		}
        if (R.id.return_btn == v.getId()) {
            exitPage();
        } else if (R.id.btn_open_web == v.getId()) {
            Intent it = new Intent("android.intent.action.VIEW",
                    Uri.parse("http://www.sojump.com/jq/4394465.aspx"));
            startActivity(it);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
		// Runs on both focus gain and focus loss. Each run saves the QQ locally and re-syncs the
		// user info on a new thread.
		if(R.id.feedback_contact_et == view.getId()){	
			saveContactQQ();
		}
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// Tracks the field live so hasContact reflects each keystroke. Persisting to settings
		// happens only in saveContactQQ.
		contactQQ =  contactEdit.getText().toString();
		submitButton.setEnabled(hasContact());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    private void bindViews() {
        infoEdit = (EditText) this.findViewById(R.id.et_feedback_info);
        submitButton = (Button) this.findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(this);
		qqButton = (Button)this.findViewById(R.id.btn_access_qq);
		qqButton.setOnClickListener(this);
        contactEdit = (EditText) this.findViewById(R.id.feedback_contact_et);
		contactEdit.setOnFocusChangeListener(this);
		// Attaching the TextWatcher here means any later setText on contactEdit, including those
		// in showContactInfo, also fires onTextChanged.
		contactEdit.addTextChangedListener(this);
        this.findViewById(R.id.return_btn).setOnClickListener(this);
        this.findViewById(R.id.btn_open_web).setOnClickListener(this);
    }


	
	/**
	 * 任务加载行为模式
	 */
	private void loadBehavior(){
		// The id must be registered, because get is dereferenced directly. The activity keeps the
		// value returned by copy() and passes it to the executor.
		behavior=PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
	}

    private  void initData() {
        handler = new ReplyHandler(this);
        feedbackManager = new FeedbackManager(this);
        // The conversation comes from the manager built just before it. The adapter and
        // syncReplies both read it.
        conversation = feedbackManager.getConversation();
        
        intent = getIntent();
		fromTempNotification = false;
		// Only an exact KEY_FROM match sets the flag. A missing extra or any other value leaves it
		// false.
		if (null != intent && intent.hasExtra("KEY_FROM")) {
			String from = intent.getStringExtra("KEY_FROM");
			if ("FROM_TEMP_NOTIFICATION".equals(from)) {
				fromTempNotification = true;
			}
		}
        
        // Reads the two contact values stored under the same keys that updateUserInfo writes.
        // Missing entries become "" so later string calls do not see null.
        if (feedbackManager.getUserInfo() != null) {
            contact = feedbackManager.getUserInfo().getInfo().get("手机号");  
			contactQQ = feedbackManager.getUserInfo().getInfo().get("其它联系方法");
			contact = contact != null ? contact : "";
			contactQQ = contactQQ != null ? contactQQ : "";
            showContactInfo();
        }
    }

	/**
	 * 保存 qq 
	 */
	private  void saveContactQQ(){
		// Saves the whole field text under a fixed settings key. loadSavedQQ reads it back when
		// the same user returns.
		contactQQ = contactEdit.getText().toString();
		//本地保存QQ
		SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_FEEDBACK_USER_QQ", contactQQ);
        //同步用户信息
        updateUserInfo();
    }
	
	/**
	 * 显示反馈界面上面的联系方式
	 * @param account
	 */
	private void setContactFromAccount(AccountData account){
		// A null account or an empty phone number both leave contact empty.
		String mobile = (account == null) ? "" : account.getPhoneNumber();
		if (!StringUtil.isEmpty(mobile)) {	
			contact = mobile;
		//手机号为空
		} else {
			contact = "";
		}
	}
	
	/**
	 * 加载本地存储的QQ
	 */
	private void loadSavedQQ(){
		// An empty or missing value leaves contactQQ as "".
		String savedQQ = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_FEEDBACK_USER_QQ","");

		if (!StringUtil.isEmpty(savedQQ)) {	
			contactQQ = savedQQ;
		}else{
			contactQQ = "";
		}
	}

    //恢复FeedbackUser：已登录用户与上次相同时恢复本地保存的QQ，登录了其他用户时清空QQ
    private void restoreFeedbackUser(){
        //获取上次FeedbackUserId
        String lastFeedbackUserId = SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_FEEDBACK_LAST_USERID","");

		// Decides the QQ from the current and last stored user ids. Last "A", current "B": clear
		// the QQ and store "B". Last "A", current "A": load the saved QQ. Last "A", current ""
		// (logged out): neither branch runs, so the QQ from initData stays. Both "": load the
		// saved QQ.
		String currentFeedbackUserId;
        AccountData account=AccountManager.readAccount();
       	
		if (account == null) {
			currentFeedbackUserId = "";
		} else {
			currentFeedbackUserId = account.getUserId();
		}
	
		//设置手机号
		setContactFromAccount(account);
        //如果当前用户登录id与上次登录id不同
        if ((!StringUtil.isEmpty(currentFeedbackUserId))&&(!currentFeedbackUserId.equals(lastFeedbackUserId))) {
            //QQ置空
            contactQQ = "";
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.SETTING_FEEDBACK_LAST_USERID",currentFeedbackUserId);
		//本次登录和上次登录用户相同
		} else if(currentFeedbackUserId.equals(lastFeedbackUserId)){
			loadSavedQQ();
        }
		//设置用户信息
		updateUserInfo();
    }

    //有联系QQ或电话即可
    private  boolean hasContact() {
        // The phone or the QQ alone is enough. The button is disabled only when both are empty.
        return !StringUtil.isEmpty(contact) || !StringUtil.isEmpty(contactQQ);
    }

    private  void submitFeedback() {
        String info = "";
        info += infoEdit.getText().toString();
        info = info.trim();
        // Checks run in order: an empty trimmed suggestion, then a missing contact. Each branch
        // cancels any toast still showing, so messages replace each other instead of queuing.
        if (info.length() == 0) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(this, "请先填写建议", Toast.LENGTH_SHORT);
            toast.show();
        } else if (!hasContact()) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(this, "请先输入联系QQ", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // The reply is sent first, then a sync is attempted. syncReplies does nothing while
            // offline or while a fetch is already running, so refreshReplyList runs directly to
            // show the new local reply.
            conversation.sendReply(info);
            syncReplies();
            refreshReplyList();
            
            // What 0 makes ReplyHandler refresh the list again and clear the suggestion field,
            // after the current click handling returns.
            Message msg = handler.obtainMessage(0);
            msg.arg1 = 0;
            handler.sendMessage(msg);
            EvaluateManager.getInstance(this).handleFeedBackEvaluateScene();
            //执行步骤6
            PointTaskExecuteHelper.getInstance(getApplicationContext()).executePointTask(this.getClass(), behaviorId , PointTaskStepStack.step6, behavior);
           
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private  void syncReplies() {
        // Starts a fetch only when none is in progress and the device is connected. Otherwise the
        // call returns without doing anything.
        if (!refreshing && ConnectionManager2.getInstance(this).isConnected()) {
            refreshing = true;
            conversation.fetchReplies(new ReplyCallback() {
                @Override
                public void onSuccess(List<Reply> list) {
                    // The flag is cleared first so that a broadcast or onResume can start the next
                    // sync even if the logging or refresh below fails.
                    refreshing = false;
                    GuardLogger.logInfo("FeedbackActivity","Dev Reply Length: " + list.size());
                    GuardLogger.logInfo("FeedbackActivity","Conversation Length: " + conversation.getReplies().size());
                    refreshReplyList();
                }
                @Override
                public void onFailure(List<Reply> list) {
                    refreshing = false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen tries a fresh sync, subject to the same guard.
        syncReplies();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Passing null removes every pending message and callback, so no queued refresh reaches
        // the finished activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLayoutChanged(int i, int i1, int i2, int i3) {

    }

    /**
     * Holds no list of its own. Each method reads conversation.getReplies() again, so
     * notifyDataSetChanged is enough to show new replies.
     */
    class ReplyAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public ReplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            List<Reply> replyList = conversation.getReplies();
            // A null reply list counts as empty.
            return (replyList == null) ? 0 : replyList.size();
        }

        public Object getItem(int position) {
            return conversation.getReplies().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each row view is inflated once and its TextView cached in a ViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.feedback_list_item, null);
                holder = new ViewHolder();
                holder.contentView = (TextView) convertView.findViewById(R.id.feedback_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Reply reply = conversation.getReplies().get(position);

            // Fresh LayoutParams are made for each row, because a recycled view could otherwise
            // keep the alignment rule from a reply of the other side.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Replies with sender "dev_reply" sit on the left with the answer bubble, grey text
            // and the wider 16dp padding on the left. All others sit on the right with the
            // question bubble, green text and the 16dp padding on the right.
            if ("dev_reply".equals(reply.sender)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.contentView.setLayoutParams(lp);
                holder.contentView.setBackgroundResource(R.drawable.feedback_answer_pop);
                holder.contentView.setPadding(DensityUtil.dipToPx(context, 16), DensityUtil.dipToPx(context, 8),
                        DensityUtil.dipToPx(context, 10), DensityUtil.dipToPx(context, 8));
                holder.contentView.setTextColor(0xff555555);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.contentView.setLayoutParams(lp);
                holder.contentView.setBackgroundResource(R.drawable.feedback_question_pop);
                holder.contentView.setPadding(DensityUtil.dipToPx(context, 10), DensityUtil.dipToPx(context, 8),
                        DensityUtil.dipToPx(context, 16), DensityUtil.dipToPx(context, 8));
                holder.contentView.setTextColor(0xff00cc99);
            }
            holder.contentView.setText(reply.content);
            return convertView;
        }

        class ViewHolder {
            TextView contentView;
        }
    }


    static class ReplyHandler extends Handler {
        private WeakReference<FeedbackActivity> activityRef = null;

        public ReplyHandler(FeedbackActivity activity) {
            activityRef = new WeakReference<FeedbackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the weak reference and dispatches on what: 0 refreshes the list and clears the
            // suggestion, 1 finishes the activity, 4 only refreshes, and other values are ignored.
            FeedbackActivity act = activityRef.get();
            switch (msg.what) {
                case 0:
                    act.refreshReplyList();
                    act.infoEdit.setText("");
                    break;
                case 1:
                    act.finish();
                    break;
                case 4:
                    act.refreshReplyList();
                    break;
                default:
                    break;
            }
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GuardLogger.logInfo("FeedbackActivity","sync-----------------------");
            // Every broadcast of REFRESH_UI_ACTION leads to one guarded sync attempt.
            syncReplies();
        }
    }

    private  void refreshReplyList() {
        replyAdapter.notifyDataSetChanged();
        // Scrolling to the end is posted so it runs after the list has taken the new count from
        // notifyDataSetChanged.
        replyList.post(new Runnable() {
            public void run() {
                replyList.setSelection(replyAdapter.getCount());
            }
        });
    }

    private  void showContactInfo() {
        contactQQ = contactQQ == null ? "" : contactQQ;
        // Only the text before the first line break is shown. "12345\nabc" displays as "12345".
        String showContactQQ =  contactQQ.contains("\n") ? contactQQ.substring(0, contactQQ.indexOf("\n")) : contactQQ;
        // The cases are: there is a QQ, so show it; there is only a phone, so clear the field and
        // ask for a QQ; there is neither, so ask for a QQ or a phone.
        if (contactQQ.length() != 0) {						
            // This setText fires onTextChanged, which sets contactQQ to the shown first line.
            contactEdit.setText(showContactQQ);
			} else if (hasContact()){
			//手机号不为空
	            contactEdit.setText("");
	            contactEdit.setHint("请填写您的QQ");
			}else{
				contactEdit.setText("");
				contactEdit.setHint("请填写您的QQ或手机号");
			}
    }

    /**
     * Rebuilds the whole map from current state on each call. It holds phone, QQ, operator, brand
     * and attribution, plus IMEI and IMSI when available.
     */
    private  void updateUserInfo() {
        UserInfo userInfo = new UserInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("手机号", contact);
		map.put("其它联系方法",contactQQ);
        String operator = AccountManager.getOperator();
        String brand = AccountManager.getBrand();
        String province = AccountManager.getAttribution();
        // Concatenating with "" turns each account value into a string before it goes into the
        // map.
        map.put("运营商", "" + operator);
        map.put("品牌", "" + brand);
        map.put("归属地", "" + province);
        fillAppInfo(map);
        userInfo.setInfo(map);
        // The info is stored on the manager on the calling thread, before the upload thread
        // starts. The thread only calls syncUserInfo.
        feedbackManager.setUserInfo(userInfo);
        submitButton.setEnabled(hasContact());
        // The sync runs on a separate plain thread so it does not block the UI thread. A new
        // thread starts on every call, including every focus change of the contact field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedbackManager.syncUserInfo();
                GuardLogger.logInfo("FeedbackActivity", "Updated");
            }
        }).start();
        // Runs last so the field reflects the values just stored.
        showContactInfo();
    }

    private void fillAppInfo(Map<String, String> map) {
        DeviceInfo2 appConfig = AppEnvironment.getInstance(this).getStore();
        // With no environment store, the map keeps only the contact and account fields.
        if (map == null || appConfig == null) {
            GuardLogger.logInfo("FeedbackActivity","appConfig is null or map is null");
            return;
        }
        map.put("IMEI", appConfig.getImei());
        map.put("IMSI", appConfig.getImsi());
    }
}
