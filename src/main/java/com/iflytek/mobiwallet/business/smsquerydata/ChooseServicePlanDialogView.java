/*
 * Builds a scrollable single-choice list of operator and brand entries. The constructor turns each
 * string of the given array into a tagged RadioButton inside a RadioGroup, which sits in a
 * ScrollView with header rows and divider views between the buttons. When a button becomes
 * checked, onCheckedChanged scrolls it toward the middle of the ScrollView and then forwards the
 * event to the listener given through setPlanSelectedListener. getSelectedPlan maps the checked
 * button back to its source string through the button's tag. selectPlan checks a button by the
 * string's index, which works because radioButtons and operatorBrands are filled in the same
 * order.
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.StringUtil;
import com.iflytek.mobiwallet.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.OperatorConfigManager;

@SuppressLint("ResourceAsColor")
public class ChooseServicePlanDialogView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the constructor's entries in caller order: entry i belongs to radioButtons.get(i), and
	 * the last element decides which row gets no divider.
	 */
	private final String[] operatorBrands;
	/**
	 * Called on every check change after the scroll adjustment, so it must be set before any
	 * button can become checked, including through selectPlan.
	 */
	private RadioGroup.OnCheckedChangeListener planSelectedListener;
	private RadioGroup radioGroup;
	/**
	 * Holds only the buttons, not the headers or dividers, so its indexes differ from the
	 * RadioGroup's child indexes.
	 */
	private List<RadioButton> radioButtons;
	private ScrollView scrollView;


	/**
	 * 构造器
	 *
	 * @param pOperatorAndBrandArray
	 *            运营商,品牌名称数组
	 */
	public ChooseServicePlanDialogView(Context pContext, String[] pOperatorAndBrandArray, boolean type) {
		super(pContext);

		setOrientation(LinearLayout.VERTICAL);

		// Cloned so that later writes to the caller's array cannot change which button selectPlan
		// picks.
		operatorBrands = pOperatorAndBrandArray.clone();

        // Both sides use the left margin dimension, so the horizontal padding is symmetric.
        setPadding((int) getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_left), 0,
                (int) getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_left), 0);

		radioGroup = new RadioGroup(pContext);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		radioGroup.setLayoutParams(lp);
		// The view itself listens so that it can scroll before passing the event on.
		radioGroup.setOnCheckedChangeListener(this);

		radioButtons = new ArrayList<>();
        // When type is true, one note header is followed by every entry with its full show text;
        // otherwise a header is added for each run of entries that share an operator.
        if (type) {
            TextView informTxtView = new TextView(pContext);
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(pContext, 24.0));
            informTxtView.setLayoutParams(lp1);
            informTxtView.setPadding(DensityUtil.dipToPx(pContext, 8.0), 0, 0, 0);
            informTxtView.setTextSize(12);
            informTxtView.setBackgroundColor(Color.parseColor("#F7F7F7"));
            informTxtView.setGravity(Gravity.CENTER_VERTICAL);
            // The text describes an order that the loop below does not create; rows follow the
            // array as given, so the caller supplies it sorted.
            informTxtView.setText("以下信息按照首字母排序");
            informTxtView.setTextColor(Color.parseColor("#999999"));
            radioGroup.addView(informTxtView);
            for (String operatorAndBrand : operatorBrands) {
                RadioButton rb = createRadioButton(pContext, operatorAndBrand);
                rb.setText(OperatorConfigManager.getShowText(operatorAndBrand));
                LinearLayout dividerLine = createDividerLine(pContext, operatorAndBrand, true);
                radioGroup.addView(rb);
                radioGroup.addView(dividerLine);
                radioButtons.add(rb);
            }
        } else {
            // Holds the previous entry's operator name, so a header appears only where it changes.
            // Entries must therefore be grouped by operator: A1, A2, B1 gives two headers, while
            // A1, B1, A2 gives three, with A repeated.
            String operatorUpLine = "";
            for (String operatorAndBrand : operatorBrands) {
                String operatorThisLine = OperatorConfigManager.getOperatorName(operatorAndBrand);
                if (!operatorUpLine.equals(operatorThisLine)) {
                    operatorUpLine = operatorThisLine;
                    TextView informTxtView = new TextView(pContext);
                    RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(pContext, 32.0));
                    informTxtView.setLayoutParams(lp1);
                    informTxtView.setPadding(DensityUtil.dipToPx(pContext, 8.0), 0, 0, 0);
                    informTxtView.setTextSize(14);
                    informTxtView.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    informTxtView.setTextColor(Color.parseColor("#999999"));
                    informTxtView.setGravity(Gravity.CENTER_VERTICAL);
                    informTxtView.setText(operatorThisLine);
                    radioGroup.addView(informTxtView);
                }
                RadioButton rb = createRadioButton(pContext, operatorAndBrand);
                // Only the brand part is shown here because the operator name already appears in
                // the header above.
                rb.setText(OperatorConfigManager.getShowText(OperatorConfigManager.getBrandName(operatorAndBrand)));
                LinearLayout dividerLine = createDividerLine(pContext, operatorAndBrand, true);
                radioGroup.addView(rb);
                radioGroup.addView(dividerLine);
                radioButtons.add(rb);
            }
        }
        scrollView = new ScrollView(pContext);
        // Rows are 48dp tall, as set in createRadioButton. Above six entries, the height is capped
        // at six and a half rows so a partly cut row signals scrolling; for example, if
        // dipToPx(48) returns 96, the height is 624 px. Headers and dividers use part of that
        // space.
        if (operatorBrands.length > 6) {
            FrameLayout.LayoutParams svLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (DensityUtil.dipToPx(pContext, 48.0) * 6.5));
            scrollView.setLayoutParams(svLP);
        } else {
            FrameLayout.LayoutParams svLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(svLP);
        }

        scrollView.addView(radioGroup);
        addView(scrollView);
		// The dark line and the spacer sit below the ScrollView, so they stay in place while the
		// list scrolls.
		LinearLayout dividerLine = createDividerLine(pContext, null, false);
		LinearLayout dividerSpace = createDividerSpace(pContext);
		addView(dividerLine);
		addView(dividerSpace);

	}

	/**
	 * Builds one 48dp row with the radio mark drawn at the right edge instead of the default
	 * button, and tags it with the raw entry string for getSelectedPlan.
	 */
	private RadioButton createRadioButton(Context pContext, String operatorAndBrand) {
        RadioButton rb = new RadioButton(pContext);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(pContext, 48.0));
        rb.setLayoutParams(lp);
        rb.setPadding(DensityUtil.dipToPx(pContext, 8.0), 0, DensityUtil.dipToPx(pContext, 8.0), 0);
		final Drawable rb_drawable = this.getResources().getDrawable(R.drawable.radio_btn_drawable);
        rb.setButtonDrawable(android.R.color.transparent);
		// setCompoundDrawables draws using the drawable's own bounds, so without this call the
		// mark would have empty bounds.
		rb_drawable.setBounds(0, 0, rb_drawable.getMinimumWidth(), rb_drawable.getMinimumHeight());
		rb.setCompoundDrawables(null, null, rb_drawable, null);
		rb.setBackgroundResource(R.drawable.radio_btn_bg);
		// getDimension returns pixels, so the unit must be PX to avoid scaling the size twice.
		rb.setTextSize(
				TypedValue.COMPLEX_UNIT_PX, 
				getResources().getDimension(R.dimen.choose_service_plan_radio_text_size));
		rb.setTextColor(getResources().getColor(R.color.choose_service_plan_radio_text_color));
		rb.setTag(operatorAndBrand);
        return rb;
    }

	/**
	 * With type true, this makes a 1px light divider between rows. With type false, it makes a 2px
	 * dark line for the list's bottom edge.
	 */
	private LinearLayout createDividerLine(Context pContext, String operatorAndBrand, boolean type) { 
		LinearLayout dividerLine = new LinearLayout(pContext);
        if (type) {
            // The match is by content against the last entry, so that row, and any earlier
            // duplicate of it, gets a bare LinearLayout with no size or colour set.
            if (!StringUtil.equals(operatorAndBrand, operatorBrands[operatorBrands.length - 1])) {
                RadioGroup.LayoutParams imageLp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
                dividerLine.setLayoutParams(imageLp);
                dividerLine.setBackgroundColor(getResources().getColor(R.color.choose_service_plan_radio_divider_color_light));
            }
        } else {
            RadioGroup.LayoutParams imageLp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2);
            dividerLine.setLayoutParams(imageLp);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.choose_service_plan_radio_divider_color_dark));
        }
		return dividerLine;
	}

	/**
	 * 分割空间
	 * @return 分割空间布局
	 */
	private LinearLayout createDividerSpace(Context pContext) {
		LinearLayout dividerSpace = new LinearLayout(pContext);
		RadioGroup.LayoutParams spaceLp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_bottom));
		dividerSpace.setLayoutParams(spaceLp);
		return dividerSpace;
	}
	
	/**
	 * Moves the checked button so its top sits at the vertical middle of the ScrollView. For
	 * example, with top 480, scrollY 100 and height 600, topScreen is 380 and the scroll is 380 −
	 * 300 = 80 px down.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		//获取scrollView滚动的高度
        int scrollY = scrollView.getScrollY();
        System.out.println("scrollY----->" + scrollY);
        //获取当前选中的radiobutton对象
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        //获取当前选中对象的top值
        int top = rb.getTop();
        //获取选中的radiobutton到其屏幕中top值
        int topScreen = top - scrollY;
        //计算出将当前radiobutton移动到scrollView中部的移动值
        scrollView.smoothScrollBy(0, (topScreen - scrollView.getHeight() / 2));
		
		planSelectedListener.onCheckedChanged(group, checkedId);
	}
	
	/**
	 * 获取当前选中的服务商和品牌
	 * @return 选中的服务商和品牌,无选中项时为null
	 */
	public String getSelectedPlan() {
		String planName = null;
		// RadioGroup returns -1 when nothing is checked, and the method then returns null as
		// documented.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		for (RadioButton rb : radioButtons) {
			if (rb.getId() == checkedId) {
				planName = (String) rb.getTag();
			}
		}
		return planName;
	}
	
	/**
	 * 设置选择事件监听器
	 * @param pListener
	 */
	public void setPlanSelectedListener(RadioGroup.OnCheckedChangeListener pListener) {
		planSelectedListener = pListener;
	}
	
	/**
	 * 选中指定的服务商和品牌
	 * @param pPlan
	 * @return true表示选中成功,false表示无此服务商和品牌
	 */
	public boolean selectPlan(String pPlan) {
		if (pPlan != null) {
			for (int i = 0; i < operatorBrands.length; ++i) {
				// Only the first equal entry is used, and its index picks the button because both
				// lists share one order.
				if (operatorBrands[i].equals(pPlan)) {
					final int target = i;
					// The Handler binds to the calling thread's Looper, so this must run on a
					// thread that has one. The check lands 100 ms later: true is returned before
					// that, getSelectedPlan still reports the old choice in between, and the
					// delayed check then fires onCheckedChanged and the listener.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							radioButtons.get(target).setChecked(true);
						}
					}, 100);
					return true;
				}
			}
		}
		return false;
	}

}
