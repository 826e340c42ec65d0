/*
 * Adapts the fragment's parallel group and child lists to an expandable list. Each group row shows
 * a category icon and name, and each child row shows remaining and used amounts with a progress
 * bar. One extra group is appended after the real ones and drawn as a notice row with no children.
 * Group rows whose name contains the data-traffic keyword show a buy button. The adapter handles
 * that button's click itself: it opens the recharge screen and reports an analytics event. Row
 * views are recycled through view holders stored as tags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.business.fee.data.WalletQueryChildNode;
import com.iflytek.business.fee.data.WalletQueryGroupNode;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.recharge.RechargeWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class PlanListAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
    
    /**
     * Replaced in the constructor by the caller's list. Changes the caller makes to that same list
     * therefore appear after notifyDataSetChanged.
     */
    private List<WalletQueryGroupNode> groupList = new ArrayList<WalletQueryGroupNode>();
    private List<List<WalletQueryChildNode>> childList = new ArrayList<List<WalletQueryChildNode>>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps both lists by reference. childList must have one entry per group, in the same order.
     */
    PlanListAdapter(Context context, List<WalletQueryGroupNode> groupList, List<List<WalletQueryChildNode>> childList){
        this.context =context;
        this.inflater = LayoutInflater.from(context);
        this.groupList = groupList;
        this.childList = childList;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        
        ChildViewHolder holder;
        if (convertView == null) {
            
            convertView = inflater.inflate(
                    R.layout.statistics_bill_listview_childitem, null);
            holder = new ChildViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.child_item_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.child_item_fee);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.child_item_progressBar);

            convertView.setTag(holder);
            
        } else {
            
            holder = (ChildViewHolder) convertView.getTag();
        }

        WalletQueryChildNode node = childList.get(groupPosition).get(childPosition);
        holder.nameText.setText(node.getNodeName());
        String unit = groupList.get(groupPosition).getUnit();
        double used = node.getUsed();
        double left = node.getLeft();
        // Percentage left, truncated: 30 left of a total of 120 gives 25. It is computed from the
        // raw values, before the no-data replacement below.
        int process = (int)(left/node.getTotal()*100);

        // Amounts that WalletValues.isNoDataValue flags are displayed as 0.
        if(WalletValues.isNoDataValue(used, Double.MIN_NORMAL)){
            used = 0;
        }
        if(WalletValues.isNoDataValue(left, Double.MIN_NORMAL)){
            left = 0;
        }

        SpannableStringBuilder ss;
        // Groups whose name contains the data-traffic keyword use two decimals; others use none.
        // The coloured span starts at 3, after the two-character label and a space, and covers the
        // formatted left value. For example, left 12.5 formats as "12.50", so characters 3 up to 8
        // are coloured.
        if (groupList.get(groupPosition).getNodeName().contains("流量")){
            ss = new SpannableStringBuilder(String.format("剩余 %.2f %s | 已用 %.2f %s", left, unit, used, unit));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcca8")), 3, String.format("%.2f", left).length()+3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            ss = new SpannableStringBuilder(String.format("剩余 %.0f %s | 已用 %.0f %s", left, unit, used, unit));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcca8")), 3, String.format("%.0f", left).length()+3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.feeText.setText(ss);
        holder.progressBar.setProgress(process);

        return convertView;
    }



    @Override
    public int getChildrenCount(int groupPosition) {

        // groupList.size() is the position of the appended notice row, which has no children.
        if (groupList.size() == groupPosition)
            return 0;
        
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        // The notice row has no backing node, so null is returned for it.
        if (groupList.size() == groupPosition)
            return null;
        
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        // One more than the real groups, because the last position is the notice row.
        return groupList.size()+1;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        
        // The notice row is inflated fresh each time and gets no tag. The tag check below
        // therefore never reuses a notice view as a group row.
        if (groupList.size() == groupPosition){
            convertView = inflater.inflate(
                    R.layout.statistics_bill_notice, null);
        }else {

            GroupViewHolder holder;
            if ((convertView != null) && (convertView.getTag() != null)) {

                holder = (GroupViewHolder) convertView.getTag();

            } else {

                convertView = inflater.inflate(
                        R.layout.statistics_bill_listview_groupitem, null);
                holder = new GroupViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.group_item_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.group_item_image);
                holder.blankView = (ImageView) convertView.findViewById(R.id.group_item_blank);

                holder.flowBuyLayout = (LinearLayout) convertView.findViewById(R.id.flow_buy_layout);
                holder.flowBuyLayout.setOnClickListener(this);

                convertView.setTag(holder);

            }

            // The icon is chosen by keyword, checked in order: call charge or voice, then data
            // traffic (the only case that shows the buy button), then messages, else a generic
            // icon. Each branch sets the button's visibility because recycled rows keep their
            // previous state.
            if (groupList.get(groupPosition).getNodeName().contains("话费")
                    || groupList.get(groupPosition).getNodeName().contains("语音")){
                    holder.iconView.setImageResource(R.drawable.ic_scan_dial);
                    holder.flowBuyLayout.setVisibility(View.GONE);
            }else {
                if (groupList.get(groupPosition).getNodeName().contains("流量")) {
                    holder.iconView.setImageResource(R.drawable.ic_scan_flow);
                    holder.flowBuyLayout.setVisibility(View.VISIBLE);
                }else{
                    if (groupList.get(groupPosition).getNodeName().contains("信")) {
                        holder.iconView.setImageResource(R.drawable.ic_scan_sms);
                        holder.flowBuyLayout.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setImageResource(R.drawable.ic_scan_other);
                        holder.flowBuyLayout.setVisibility(View.GONE);
                    }
                }
            }

            holder.nameText.setText(groupList.get(groupPosition).getNodeName());

            // Shows a spacer above every group except the first.
            if (groupPosition > 0){
                holder.blankView.setVisibility(View.VISIBLE);
            }else {
                holder.blankView.setVisibility(View.GONE);
            }

            convertView.setClickable(false);
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions, so a stable id identifies a row position, not a particular node.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
    

    class ChildViewHolder {
        TextView nameText;
        TextView feeText;
        ProgressBar progressBar;

        private ChildViewHolder() {}
    }
    class GroupViewHolder {

        TextView nameText;
        ImageView iconView;
        ImageView blankView;

        LinearLayout flowBuyLayout;

        private GroupViewHolder() {}
    }

    @Override
    public void onClick(View view) {
        // Only the buy button of data-traffic groups is wired to this listener, in getGroupView.
        switch (view.getId()){

            case R.id.flow_buy_layout:

                openRecharge();

                EventAdapter.reportWithParam(context, "FT04001",
                        "d_exam_func",
                        DKeyValue.KEY_FT04001_D_EXAM_FUNC.buy.toString());

                break;
        }
    }

    /**
     * 打开充值界面
     */
    public void openRecharge(){

        // Starts the recharge screen from the adapter's context, passing RechargeConstants values
        // as the recharge_source and account_flag extras.
        Intent intent = new Intent(context, RechargeWebViewActivity.class);
        intent.putExtra("recharge_source",
                RechargeConstants.SOURCE_SUB_ACCOUNT);
        intent.putExtra("account_flag",
                RechargeConstants.FLAG_MAIN_ACCOUNT);

        context.startActivity(intent);
    }

}
