/*
 * Full-screen feature introduction. onCreate inflates three page layouts into a ViewPager through
 * a ViewListAdapter and wires the title bar's return button to finish the activity. A page-change
 * listener swaps the indicator images between on and off drawables when the user selects a page.
 */
package com.iflytek.mobiflow.funintro;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import java.util.ArrayList;

import unnamed.ViewListAdapter;

/**
 * @description   功能介绍页面
 */
public class FunctionIntroActivity extends Activity implements OnClickListener {
	private ViewPager pager;
	private ImageView indicator1;
	private ImageView indicator2;
	private ImageView indicator3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_des);

		findViewById(R.id.about_title).setBackgroundColor(
				getResources().getColor(R.color.setting_page_title_color));
		findViewById(R.id.about_return_btn).setOnClickListener(this);

		TextView titleTextView = (TextView) (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(getResources().getString(
				R.string.fun_intro_title));

		pager = (ViewPager) findViewById(R.id.app_des_viewpager);
		pager.setOnPageChangeListener(new PageChangeListener());
		indicator1 = (ImageView) findViewById(R.id.pageIndicator1);
		indicator2 = (ImageView) findViewById(R.id.pageIndicator2);
		indicator3 = (ImageView) findViewById(R.id.pageIndicator3);

		LayoutInflater pageInflater = LayoutInflater.from(this);
		// Each page is inflated with no parent; the order in which they are added to the list
		// below is the pager order, positions 0 to 2.
		View pageOne = pageInflater.inflate(R.layout.app_des_gallery_one, null);
		View pageTwo = pageInflater.inflate(R.layout.app_des_gallery_two, null);
		View pageThree = pageInflater.inflate(R.layout.app_des_gallery_three,
				null);

		ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(pageOne);
		pageViews.add(pageTwo);
		pageViews.add(pageThree);
		ViewListAdapter mPageIndicatorrAdapter = new ViewListAdapter(pageViews);
		pager.setAdapter(mPageIndicatorrAdapter);
	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// The adapter holds three views, so positions are 0 to 2, and the default case takes
			// any other value. Each case turns the selected indicator on and its adjacent ones
			// off; for example, selecting position 2 sets indicator3 on and indicator2 off.
			switch (position) {
			case 0:
				indicator1
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_on));
				indicator2
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_off));
				break;
			case 1:
				indicator2
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_on));
				indicator1
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_off));
				indicator3
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_off));
				break;
			case 2:
				indicator3
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_on));
				indicator2
						.setImageDrawable(FunctionIntroActivity.this
								.getResources().getDrawable(
										R.drawable.ic_guide_point_off));
				break;

			default:
				break;
			}
		}

		/**
		 * Scroll progress and scroll state are not used; the indicators change only when a page is
		 * selected.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the return button is registered with this listener, so any other id falls through
		// with no action.
		switch (id) {
		case R.id.about_return_btn:
			finish();
			break;
		}
	}
}
