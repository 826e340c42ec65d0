/*
 * Backs an expandable list of business items grouped by category, with a like/dislike vote on each
 * item. Group titles and per-group item lists arrive as two parallel lists, so index i of one must
 * match index i of the other. After the real groups, the adapter adds one final bill-notice group
 * that has no children. Tapping a vote button, when the connection check passes, plays a frame
 * animation on that row's image. When the animation's end hook fires, it reports the group, child
 * and vote direction to the listener set through setCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.fee.data.WalletBizData;
import com.iflytek.mobiwallet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BizListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently started vote animation; each click replaces it.
     */
    private AnimationDrawable currentAnimation;
    /**
     * The constructor always overwrites this default, so the titles shown are the caller's list.
     */
    private List<String> groupNames = new ArrayList<String>(
            Arrays.asList("套餐业务", "增值业务", "服务功能业务", "其他业务"));
    private List<List<WalletBizData.BizItem>> childItems = new ArrayList<List<WalletBizData.BizItem>>();
    /**
     * Must be set through setCallback before any vote animation ends, because the end hooks call
     * it without a null check.
     */
    private OnVoteResultListener callback;

    public BizListAdapter(Context context, List<String> groupList, List<List<WalletBizData.BizItem>> childList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groupNames = groupList;
        this.childItems = childList;

    }

    void setCallback(OnVoteResultListener callback) {
        this.callback = callback;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, here and in getGroupId, even though hasStableIds reports true.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statistics_biz_listview_childitem, null);
            holder = new ChildViewHolder();
            holder.bizName = (TextView) convertView.findViewById(R.id.child_item_bizname);
            holder.validDate = (TextView) convertView.findViewById(R.id.child_item_validdate);
            holder.expireDate = (TextView) convertView.findViewById(R.id.child_item_expiredate);
            holder.agreeButton = (LinearLayout) convertView.findViewById(R.id.agree_yes_btn);
            holder.agreeImage = (ImageView) convertView.findViewById(R.id.agree_yes_image);
            holder.agreeText = (TextView) convertView.findViewById(R.id.agree_yes_text);
            holder.disagreeButton = (LinearLayout) convertView.findViewById(R.id.agree_no_btn);
            holder.disagreeImage = (ImageView) convertView.findViewById(R.id.agree_no_image);
            holder.disagreeText = (TextView) convertView.findViewById(R.id.agree_no_text);
            holder.dividingLine = (ImageView) convertView.findViewById(R.id.group_item_dividingline);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The same parallel-index lookup as getChild; the group must exist in childItems.
        final WalletBizData.BizItem node = childItems.get(groupPosition).get(childPosition);
        holder.bizName.setText(node.getBizName());
        // A null or empty date shows as "--" after the label.
        holder.validDate.setText("生效时间: "+ (TextUtils.isEmpty(node.getValidDate()) ? "--": node.getValidDate()));
        holder.expireDate.setText("失效时间: "+ (TextUtils.isEmpty(node.getExpireDate()) ? "--": node.getExpireDate()));

        // Only the last child of a group shows the dividing line; the else branch is needed
        // because a recycled row may still carry the visible state from an earlier position.
        if (childPosition == childItems.get(groupPosition).size()-1) {
            holder.dividingLine.setVisibility(View.VISIBLE);
        }else {
            holder.dividingLine.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so the captured group and child positions match
        // the row now shown, not the row the recycled view first held.
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the vote is dropped with a toast, and no animation or
                // callback runs.
                if (! ConnectionManager2.getInstance(context).isConnected()) {
                    ToastUtil.showToast(context, "呃，网络不给力，检查一下网络吧");
                    return;
                }

                AppLog.log("BizListviewAdapter", "开始赞按钮动画");
                playAgreeAnimation(holder.agreeImage, groupPosition, childPosition, true);

            }
        });
        holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! ConnectionManager2.getInstance(context).isConnected()) {
                    ToastUtil.showToast(context, "呃，网络不给力，检查一下网络吧");
                    return;
                }

                AppLog.log("BizListviewAdapter", "开始否按钮动画");
                playDisagreeAnimation(holder.disagreeImage, groupPosition, childPosition, false);

            }
        });

        // Sets enabled state, icons and labels from the item's vote type, replacing whatever an
        // earlier item left in a recycled row.
        refreshButtons(holder, node);

        return convertView;
    }

    /**
     * Swaps the image to the agree animation and wraps its drawable in an OnAnimationEndDrawable
     * whose end hook stops it and reports the vote; the resource must yield an AnimationDrawable,
     * or the cast throws ClassCastException.
     */
    private void playAgreeAnimation(final ImageView view, final int groupPosition, final int childPosition, final boolean isGood) {
        view.setImageResource(R.drawable.agree_btn_anim);
        currentAnimation = new OnAnimationEndDrawable(
                (AnimationDrawable) view.getDrawable())
        {
            @Override
            void onAnimationEnd() {
                AppLog.log("BizListviewAdapter", "赞按钮动画结束回调");
                stop();
                // isGood is true here, as passed from the agree listener.
                callback.onVoteResult(groupPosition, childPosition, isGood);
            }
        };
        AppLog.log("BizListviewAdapter", "agreeAnim.isRunning()：" + currentAnimation.isRunning());
        if (! currentAnimation.isRunning()) {
            currentAnimation.start();
        }
    }

    /**
     * Same flow as playAgreeAnimation with the disagree animation; the disagree listener passes
     * isGood as false.
     */
    private void playDisagreeAnimation(final ImageView view, final int groupPosition, final int childPosition, final boolean isGood) {
        view.setImageResource(R.drawable.disagree_btn_anim);
        currentAnimation = new OnAnimationEndDrawable(
                (AnimationDrawable) view.getDrawable())
        {
            @Override
            void onAnimationEnd() {
                AppLog.log("BizListviewAdapter", "否按钮动画结束回调");
                stop();
                callback.onVoteResult(groupPosition, childPosition, isGood);
            }
        };
        AppLog.log("BizListviewAdapter", "disagreeAnim.isRunning()：" + currentAnimation.isRunning());
        if (! currentAnimation.isRunning()) {
            currentAnimation.start();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The bill-notice group at index groupNames.size() has no entry in childItems, so this
        // returns 0 before indexing.
        if (groupPosition == groupNames.size()) {
            return 0;
        }
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    // One extra group at the end shows the bill notice
    @Override
    public int getGroupCount() {
        return groupNames.size()+1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The notice view is inflated fresh and gets no tag, which is why the branch below
        // re-inflates instead of casting when it receives a recycled notice view.
        if (groupPosition == groupNames.size()) {
            convertView = inflater.inflate(R.layout.statistics_bill_notice, null);
        }else {
            GroupViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.statistics_biz_listview_groupitem, null);
                holder = new GroupViewHolder();
                holder.groupName = (TextView) convertView.findViewById(R.id.group_item_name);
                holder.groupFee = (TextView) convertView.findViewById(R.id.group_item_fee);
                holder.blankMark = (ImageView) convertView.findViewById(R.id.group_item_blank);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Every group except the first shows the blank mark.
            if (groupPosition > 0) {
                holder.blankMark.setVisibility(View.VISIBLE);
            }else {
                holder.blankMark.setVisibility(View.GONE);
            }
            holder.groupName.setText(groupNames.get(groupPosition));
            // The fee field shows the group's item count; for example, a group with 3 items shows
            // "3".
            holder.groupFee.setText(String.valueOf(childItems.get(groupPosition).size()));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ChildViewHolder {
        TextView bizName;
        TextView validDate;
        TextView expireDate;
        LinearLayout agreeButton;
        ImageView agreeImage;
        TextView agreeText;
        LinearLayout disagreeButton;
        ImageView disagreeImage;
        TextView disagreeText;
        ImageView dividingLine;

        private ChildViewHolder() {}
    }

    class GroupViewHolder {
        TextView groupName;
        TextView groupFee;
        ImageView blankMark;

        private GroupViewHolder() {}
    }

    private void refreshButtons(ChildViewHolder holder, WalletBizData.BizItem node) {
        AppLog.log("BizListviewAdapter", "refreshYesOrNoBtn");
        // Vote type 2 means a dislike: the dislike button is disabled with its "on" icon and
        // count. Type 0 means no vote: both buttons are enabled with plain labels. Any other value
        // is treated as a like.
        if (node.getMyoptype() == 2) {
            AppLog.log("BizListviewAdapter", "getBizId:" + node.getBizId() + "|getMyoptype" + node.getMyoptype());
            holder.agreeButton.setEnabled(true);
            holder.disagreeButton.setEnabled(false);
            holder.agreeImage.setImageResource(R.drawable.ic_agree_off);
            holder.disagreeImage.setImageResource(R.drawable.ic_disagree_on);
            holder.agreeText.setText("赞");
            holder.disagreeText.setText(formatCount(node.getDisagreecount()));
        }else if (node.getMyoptype() == 0){
            AppLog.log("BizListviewAdapter", "getBizId:" + node.getBizId() + "|getMyoptype" + node.getMyoptype());
            holder.agreeButton.setEnabled(true);
            holder.disagreeButton.setEnabled(true);
            holder.agreeImage.setImageResource(R.drawable.ic_agree_off);
            holder.disagreeImage.setImageResource(R.drawable.ic_disagree_off);
            holder.agreeText.setText("赞");
            holder.disagreeText.setText("踩");
        }else{
            AppLog.log("BizListviewAdapter", "getBizId:" + node.getBizId() + "|getMyoptype" + node.getMyoptype());
            holder.agreeButton.setEnabled(false);
            holder.disagreeButton.setEnabled(true);
            holder.agreeImage.setImageResource(R.drawable.ic_agree_on);
            holder.disagreeImage.setImageResource(R.drawable.ic_disagree_off);
            holder.agreeText.setText(formatCount(node.getAgreecount()));
            holder.disagreeText.setText("踩");
        }
    }

    // Shortens large counts with the 万 / 亿 units
    private static String formatCount(String account) {
        String result = "";
        // A null or empty count shows "0"; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(account)) {
            result = "0";
        }else {
            int oldAccount = Integer.valueOf(account);
            // Values below 100000, negatives included, are shown as is; for example, 99999 stays
            // "99999".
            if (oldAccount < 100000) {
                result = String.valueOf(oldAccount);
            }else if (oldAccount >= 100000 && oldAccount <100000000) {
                // Integer division truncates; for example, 123456 / 10000 = 12, shown as 12万.
                result = String.valueOf(oldAccount / 10000) + "万";
            }else if (oldAccount >= 100000000){
                // Rounds to one decimal of 亿; for example, 123456789 / 10000000 = 12.35, which
                // rounds to 12, then / 10 gives 1.2, shown as 1.2亿.
                double temp = Math.round(oldAccount/10000000f) / 10D;
                result = String.valueOf(temp) + "亿";
            }
        }

        return result;
    }

    /**
     * Receives the group index, the child index, and true for like or false for dislike once a
     * vote animation ends.
     */
    interface OnVoteResultListener {
        void onVoteResult(int group, int child, boolean isGood);
    }
}
