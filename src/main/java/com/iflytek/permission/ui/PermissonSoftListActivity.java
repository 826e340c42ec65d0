/*
 * Lists the apps affected by one permission type and opens the setup guide for the app the user
 * taps. launch passes the type as an intent extra, and onCreate asks PermissionServiceHolder for
 * that type's Permission list, finishing unless the list has more than one entry. Otherwise it
 * builds a title bar, a ListView fed by the inner adapter, and a tip text. The adapter and
 * onItemClick both index into the same permissions field, and a tap hands the chosen Permission to
 * PermissonSetupActivity.launch.
 */
package com.iflytek.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.permission.data.Permission;

import java.util.List;

import unnamed.GuardLogger;
import unnamed.DensityUtil;
import unnamed.PermissionServiceHolder;

/**
 * 具体权限界别里面的应用列表
 */
public class PermissonSoftListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PermissonSoftListActivity.class.getSimpleName();

    /**
     * Permissions of the requested type, filled once by loadPermissions; adapter rows and
     * onItemClick positions both map directly to its indices.
     */
    private List<Permission> permissions;

    /**
     * The type string is the only input; loadPermissions reads it back under the same key.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, PermissonSoftListActivity.class);
        intent.putExtra("INTENT_EXTRA_PERMISSION_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before buildLayout adds content, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadPermissions()) {
            buildLayout();
        } else {
            finish();
        }
    }

    /**
     * Calls init before get on the service holder, then loads the list for the type from the
     * launch intent. Returns true only for more than one entry: null, an empty list or a single
     * permission all make onCreate finish.
     */
    private boolean loadPermissions() {
        PermissionServiceHolder.init(this);
        String type = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_TYPE");
        permissions = PermissionServiceHolder.get().getPermissionsForType(this, type);
        return permissions != null && permissions.size() > 1;
    }

    /**
     * Builds the screen in code: a title bar with a back button and centred title, then the list,
     * then a tip text below it.
     */
    private void buildLayout() {
        LinearLayout rootLayout = new LinearLayout(this);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(rootLayout, rootLayoutParam);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams titleLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPixels(this, 48f));
        titleLayout.setPadding(DensityUtil.toPixels(this, 15f), 0, DensityUtil.toPixels(this, 15f), 0);
        titleLayout.setVerticalGravity(Gravity.CENTER);
        titleLayout.setBackgroundResource(R.drawable.subpage_list_bg);
        rootLayout.addView(titleLayout, titleLayoutParams);
        ImageButton titleBack = new ImageButton(this);
        titleBack.setBackgroundResource(R.drawable.statistics_return_btn_status);
        RelativeLayout.LayoutParams titleBackLP = new RelativeLayout.LayoutParams(DensityUtil.toPixels(this, 32f), DensityUtil.toPixels(this, 32f));
        titleBackLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleBack, titleBackLP);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleTextView = new TextView(this);
        titleTextView.setText(R.string.permission_setup_activity_title);
        titleTextView.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        titleTextView.setTextSize(20f);
        RelativeLayout.LayoutParams titleTextViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleTextView, titleTextViewLP);

        ListView listView = new ListView(this);
        // Transparent cache hint, divider and selector leave only the divider height as empty
        // space between rows and give no highlight on press.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        listView.setDividerHeight(DensityUtil.dipToPx(this, 20.0));
        listView.setSelector(android.R.color.transparent);
        PermissionListAdapter adapter = new PermissionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, DensityUtil.toPixels(this, 20f), 0, DensityUtil.toPixels(this, 20f));
        rootLayout.addView(listView, contentParams);
        TextView tipText = new TextView(this);
        tipText.setText(R.string.permission_other_tip);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tipText.setTextColor(Color.parseColor("#777777"));
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 15f), DensityUtil.toPixels(this, 24f), DensityUtil.toPixels(this, 15f));
        rootLayout.addView(tipText, tipParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the list size before indexing; a null entry is logged
        // and nothing opens.
        if (position < permissions.size()) {
            Permission permission = permissions.get(position);
            if (permission == null) {
                GuardLogger.logDebug(TAG, "onItemClick position = " + position + ", Permission is null");
            } else {
                // Each tap opens the guide screen for that app's permission as a new activity.
                PermissonSetupActivity.launch(this, permission);
            }
        }
    }

    /**
     * Adapter over the activity's permissions field; it reads that field directly rather than
     * keeping its own list.
     */
    class PermissionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while the list is null.
            return permissions != null ? permissions.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null list or a position past the end instead of throwing.
            return permissions != null && position < permissions.size() ? permissions.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                RelativeLayout rootView = new RelativeLayout(PermissonSoftListActivity.this);
                rootView.setBackgroundResource(R.drawable.set_background);
                AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(PermissonSoftListActivity.this, 56.0));
                rootView.setLayoutParams(itemParams);
                rootView.setPadding(DensityUtil.dipToPx(PermissonSoftListActivity.this, 24.0), 0, DensityUtil.dipToPx(PermissonSoftListActivity.this, 24.0), 0);
                TextView titleView = new TextView(PermissonSoftListActivity.this);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleView.setLayoutParams(titleParams);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                titleView.setTextColor(Color.parseColor("#515151"));
                rootView.addView(titleView);
                ImageView arrowView = new ImageView(PermissonSoftListActivity.this);
                RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowView.setLayoutParams(arrowParams);
                arrowView.setImageResource(R.drawable.ic_subpage_arrow_right);
                rootView.addView(arrowView);
                viewHolder.titleView = titleView;
                convertView = rootView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // When the entry or its app is null the title is not set, so the row keeps whatever
            // text it already had.
            Permission permission = permissions.get(position);
            if (permission != null && permission.getPermissionApp() != null) {
                String softName = permission.getPermissionApp().getAppName();
                viewHolder.titleView.setText(softName);
            }
            return convertView;
        }

        /**
         * Holds the row's title view so getView can update recycled rows without rebuilding them.
         */
        class ViewHolder {

            TextView titleView;

            private ViewHolder() {}

        }

    }
}
