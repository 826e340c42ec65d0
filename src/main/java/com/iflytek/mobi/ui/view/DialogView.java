/*
 * Dialog layout built in code: constructing it inflates a layout resource into itself and caches
 * the sub-views in fields. Many getters expose the same few fields under different names, so
 * callers using different names get the same view objects. On detach from the window it removes
 * its children and clears the cached references, so the field-backed getters return null
 * afterwards.
 */
package com.iflytek.mobi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.GuardLogger;
import unnamed.ResourceIds;

/**
 * 对话框界面封装类，继承自{@link LinearLayout}
 * 可以用代码方式生成一个对话框界面
 * 
 */
public class DialogView extends LinearLayout {
	/** 标题栏布局 **/
	protected RelativeLayout headerLayout;
	/** 标题栏文本控件 **/
	protected TextView titleView;
	/** 信息文本控件 **/
	protected TextView messageView;
	/** 左侧布局 **/
	protected LinearLayout leftLayout;
	/** 内容布局 **/
	protected LinearLayout bodyLayout;
	/** 底部布局 **/
	protected LinearLayout footerLayout;
	/** 左侧按钮 **/
	protected Button leftButton;
	/** 右侧按钮 **/
	protected Button rightButton;
	/** 中间按钮 **/
	protected Button neutralButton;
	/** 底部按钮布局 **/
	protected LinearLayout buttonContainer;
	/** 关闭按钮 **/
	protected Button closeButton;
	/** 提示按钮布局 **/
	protected LinearLayout checkLayout;
	
	public DialogView(Context context) {
		// Passes null attributes so both constructors go through the same inflation path.
		this(context, null);
	}
	
	public DialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView2(context);
	}
	
    /**
     * 初始化整个对话框。
     *
     */
    protected void initView2(Context context) {
		GuardLogger.logVerbose("DialogView", "-------------->> initView()");
        // 设置布局参数，包裹内容
        setLayoutParams(new LayoutParams(-2, -2));
        
        setGravity(Gravity.CENTER);
        
        // Inflating with this view as root attaches the layout's content to it and returns this
        // view, so the findViewById calls below search this view's own subtree.
        LinearLayout rootView = (LinearLayout)LayoutInflater.from(context).inflate(
				ResourceIds.Layout.dialog_view, this);
        
        // An id missing from the layout leaves its field null, and a view of another type makes
        // the cast throw ClassCastException.
        headerLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.header_layout);
        
        titleView = (TextView) rootView.findViewById(ResourceIds.Id.title_text);
        
        messageView = (TextView) rootView.findViewById(ResourceIds.Id.message_text);
        
        leftLayout = (LinearLayout)rootView.findViewById(ResourceIds.Id.left_layout);
        
        bodyLayout = (LinearLayout)rootView.findViewById(ResourceIds.Id.body_layout);
        
        footerLayout = (LinearLayout)rootView.findViewById(ResourceIds.Id.footer_layout);
        
        neutralButton = (Button)rootView.findViewById(ResourceIds.Id.neutral_button);
        
        buttonContainer = (LinearLayout)rootView.findViewById(ResourceIds.Id.button_container);
        
        leftButton = (Button)rootView.findViewById(ResourceIds.Id.left_button);
        
        rightButton = (Button)rootView.findViewById(ResourceIds.Id.right_button);
        
        checkLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.check_layout);
        
        closeButton = (Button) rootView.findViewById(ResourceIds.Id.close_button);
        
    }
    
    public TextView getTitleView() {
		return titleView;
	}
    
	public LinearLayout getBodyLayout() {
		return bodyLayout;
	}
	
    public Button getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public Button getCloseButton() {
		return closeButton;
	}

	public Button getNeutralButton() {
		return neutralButton;
	}

	public LinearLayout getButtonContainer() {
		return buttonContainer;
	}

	/** 单按钮栏与双按钮栏（dlg_foot_bar_level2 / dlg_foot_bar） **/
	public LinearLayout getSingleButtonBar() {
		// All four single-bar getters return checkLayout, the same object.
		return checkLayout;
	}

	public LinearLayout getSingleButtonLayout() {
		return checkLayout;
	}

	public LinearLayout getSingleFootBar() {
		return checkLayout;
	}

	public LinearLayout getConfirmFootBar() {
		return checkLayout;
	}

	public LinearLayout getDoubleButtonBar() {
		// All the double-bar and button-bar getters return buttonContainer, the same object that
		// getButtonContainer returns.
		return buttonContainer;
	}

	public LinearLayout getDoubleButtonLayout() {
		return buttonContainer;
	}

	public LinearLayout getDoubleFootBar() {
		return buttonContainer;
	}

	public LinearLayout getNormalFootBar() {
		return buttonContainer;
	}

	public LinearLayout getButtonBar() {
		return buttonContainer;
	}

	public LinearLayout getButtonLayout() {
		return buttonContainer;
	}

	public LinearLayout getContentLayout() {
		// Both content getters are aliases of getBodyLayout.
		return bodyLayout;
	}

	public LinearLayout getContentContainer() {
		return bodyLayout;
	}

	/** 双按钮栏左侧（取消）按钮 **/
	public Button getCancelButton() {
		// The cancel, negative, first and left-foot getters all return leftButton.
		return leftButton;
	}

	public Button getNegativeButton() {
		return leftButton;
	}

	public Button getFirstButton() {
		return leftButton;
	}

	public Button getLeftFootButton() {
		return leftButton;
	}

	/** 双按钮栏右侧（确定）按钮 **/
	public Button getConfirmButton() {
		// The confirm, positive, second and right-foot getters all return rightButton.
		return rightButton;
	}

	public Button getPositiveButton() {
		return rightButton;
	}

	public Button getSecondButton() {
		return rightButton;
	}

	public Button getRightFootButton() {
		return rightButton;
	}

	/** 单按钮栏的按钮 **/
	public Button getSingleButton() {
		// The single, single-cancel and foot button getters all return neutralButton.
		return neutralButton;
	}

	public Button getSingleCancelButton() {
		return neutralButton;
	}

	public Button getFootButton() {
		return neutralButton;
	}

	/** 标题栏下的分隔线 **/
	public View getFootDivider() {
		// Unlike the other getters, this one looks the view up on each call, and by an application
		// R id rather than ResourceIds. It returns null if that id is not in the inflated layout
		// or the children were removed on detach.
		return findViewById(com.iflytek.mobiwallet.R.id.base_dlg_title_splite);
	}

    @Override
	protected void onDetachedFromWindow() {
		GuardLogger.logVerbose("DialogView", "onDetachedFromWindow()");
		super.onDetachedFromWindow();
		
		// Nothing inflates the layout again on reattach, so after this a reattached instance has
		// no children.
		removeAllViews();
		 
		headerLayout = null;
		titleView = null;
		messageView = null;
		bodyLayout = null;
		footerLayout = null;
		neutralButton = null;
		buttonContainer = null;
		leftButton = null;
		rightButton = null;
		checkLayout = null;
		closeButton = null;
	}

}
