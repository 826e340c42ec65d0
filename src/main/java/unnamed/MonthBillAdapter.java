/*
 * Feeds an expandable list with one month's bill, taken from a SixBillMonthResource. Each business
 * item is a group and its sub-items are the children. One extra group is added after the last
 * business item and shows a notice layout instead of bill data. Group and child rows reuse
 * inflated views through the GroupHolder and ChildHolder tags. The fragment swaps in a new
 * resource with setMonthResource and must then call notifyDataSetChanged so the list re-reads the
 * counts.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.guardstationlib.boss.cmcc.data.SixBillMonthResource;
import com.iflytek.mobiwallet.R;

/**
 * Group positions 0..n-1 map to getBizInfos()[pos]. Position n is the trailing notice row. For
 * example, 3 business items give 4 groups, and group 3 is the notice.
 */
public class MonthBillAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private SixBillMonthResource monthResource;
    private int selectedMonthPos;

    public void setSelectedMonthPos(int mSelectedMonthPos) {
        this.selectedMonthPos = mSelectedMonthPos;
    }

    MonthBillAdapter(Context context, SixBillMonthResource data, int selectedMonthPos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.monthResource = data;
        this.selectedMonthPos = selectedMonthPos;
    }

    /**
     * 获取指定的组位置的子元素数据<br>
     * groupPosition 组位置<br>
     * childPosition 子元素位置
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This has no guard for the notice group, so callers must pass a data group position below
        // getBizInfos().length.
        return monthResource.getBizInfos()[groupPosition].getSubBizInfos()[childPosition];
    }

    /**
     * 获取子元素id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is used as the id. With hasStableIds returning true, ids are only
        // unique within one group.
        return childPosition;
    }

    /**
     * 获取子元素的显示view <br>
     * groupPosition 组位置<br>
     * childPosition 当前组下面的子元素位置<br>
     * isLastChild 子元素是否在父元素中最后一个位置 <br>
     * convertView 可重用的view<br>
     * parent 父元素
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled convertView already carries a ChildHolder, so findViewById runs only once for
        // each inflated row.
        ChildHolder holder = null;
        //复用子View
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statistics_sixbill_listview_childitem, null);
            holder = new ChildHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.child_item_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.child_item_fee);
            holder.blankIcon = (ImageView) convertView.findViewById(R.id.child_item_blank);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.child_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Name and fee are rebound on every call, because a recycled row may still show another
        // child's text.
        holder.nameText.setText(monthResource.getBizInfos()[groupPosition].getSubBizInfos()[childPosition].getSubBizname());
        holder.feeText.setText(monthResource.getBizInfos()[groupPosition].getSubBizInfos()[childPosition].getSubBusiFee());

        // Only the last child of a group shows the blank and line images, which close the group
        // visually. Both branches set visibility explicitly so that a recycled last-child row does
        // not keep its images.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.blankIcon.setVisibility(View.VISIBLE);
            holder.lineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.blankIcon.setVisibility(View.GONE);
            holder.lineIcon.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * 获取指定组中的子元素个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // The notice group at position length reports zero children, so the list never asks it for
        // child views.
        return groupPosition == monthResource.getBizInfos().length ? 0 : monthResource.getBizInfos()[groupPosition].getSubBizInfos().length;

    }

    /**
     * 获取指定组位置的数据
     */
    @Override
    public Object getGroup(int groupPosition) {

        // Returns null for the trailing notice group, which has no business item behind it.
        return groupPosition == monthResource.getBizInfos().length ? null : monthResource.getBizInfos()[groupPosition];

    }

    /**
     * 获取组的个数
     */
    @Override
    public int getGroupCount() {

        // The +1 reserves the last position for the notice row that getGroupView inflates.
        return monthResource.getBizInfos().length + 1;

    }

    /**
     * 获取组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取指定组位置显示View<br>
     * groupPosition 组位置<br>
     * isExpanded 该组是展开状态还是伸缩状态 <br>
     * convertView 重用已有的视图对象<br>
     * parent 返回具体view的意思，诸如LisView
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder = null;
        // The notice row is inflated fresh each time and gets no tag.
        if (groupPosition == monthResource.getBizInfos().length) {
            convertView = inflater.inflate(R.layout.statistics_sixbill_notice, null);
        } else {
            //复用view
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.statistics_sixbill_listview_groupitem, null);
                holder = new GroupHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.group_item_name);
                holder.feeText = (TextView) convertView.findViewById(R.id.group_item_fee);
                holder.blankIcon1 = (ImageView) convertView.findViewById(R.id.group_item_blank1);
                holder.blankIcon2 = (ImageView) convertView.findViewById(R.id.group_item_blank2);
                holder.blankIcon3 = (ImageView) convertView.findViewById(R.id.group_item_blank3);
                holder.lineIcon = (ImageView) convertView.findViewById(R.id.group_item_line);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.nameText.setText(monthResource.getBizInfos()[groupPosition].getBizName());
            holder.feeText.setText(monthResource.getBizInfos()[groupPosition].getBusiFee());

            // A group with no children draws its own closing images (blank 2, blank 3 and the
            // line). A group with children shows only blank 1 and leaves the closing images to its
            // last child row.
            if (this.getChildrenCount(groupPosition) == 0) {
                holder.blankIcon1.setVisibility(View.GONE);
                holder.blankIcon2.setVisibility(View.VISIBLE);
                holder.blankIcon3.setVisibility(View.VISIBLE);
                holder.lineIcon.setVisibility(View.VISIBLE);
            } else {
                holder.blankIcon1.setVisibility(View.VISIBLE);
                holder.blankIcon2.setVisibility(View.GONE);
                holder.blankIcon3.setVisibility(View.GONE);
                holder.lineIcon.setVisibility(View.GONE);
            }

            //主业务的名称和资费不同于子业务
            if (groupPosition == 0) {
                holder.nameText.setTextSize(18.0f);
                holder.feeText.setTextSize(22.0f);
            } else {
                holder.nameText.setTextSize(16.0f);
                holder.feeText.setTextSize(18.0f);
            }
        }
        return convertView;

    }

    /**
     * Only replaces the reference. The list redraws after notifyDataSetChanged, as showBill does
     * right after this call.
     */
    public void setMonthResource(SixBillMonthResource data) {
        monthResource = data;
    }

    /**
     * 表示组ID，子元素ID是否是固定的，当它为true的时候，便可以为各自的元素进行回复操作
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 表示位于指定组上的子元素是否可以被选取
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView nameText;
        TextView feeText;
        ImageView blankIcon1;
        ImageView blankIcon2;
        ImageView blankIcon3;
        ImageView lineIcon;
    }

    class ChildHolder {
        TextView nameText;
        TextView feeText;
        ImageView blankIcon;
        ImageView lineIcon;
    }
}
