/*
 * Binds a list of ValueHolder items to grid cells, each with a front, back and self layout inside
 * one main layout, and picks which layout is visible from the item's status. setAppInfos must be
 * called before the grid queries the adapter, because getCount and getView read the list directly.
 * Cells are recycled through a ViewHolder kept in each cell's tag, so each status branch must set
 * every visibility it depends on. Status 1 plays a back-scale animation, then swaps to the front
 * layout and plays a front-scale animation.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    private List<ValueHolder> appInfos; // 条目数据列表

    private Context context;
    private LayoutInflater inflater;

    public AppGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next
     * getCount or getView call, but the grid only redraws when the adapter is notified.
     */
    public void setAppInfos(List<ValueHolder> appInfoList) {
        this.appInfos = appInfoList;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ValueHolder appinfo = appInfos.get(position);
        // A null convertView means there is no cell to reuse, so a fresh one is inflated and its
        // child lookups are cached in a holder stored as the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.spring_festival_lotty_gridview_item, null);
            holder = new ViewHolder();
            holder.mainLayout = (ViewGroup) convertView.findViewById(R.id.main_layout);
            holder.frontLayout = (ViewGroup) convertView.findViewById(R.id.front_layout);
            holder.backLayout = (ViewGroup) convertView.findViewById(R.id.back_layout);
            holder.selfLayout = (ViewGroup) convertView.findViewById(R.id.self_layout);
            holder.frontText = (TextView) convertView.findViewById(R.id.front_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The front text is set for every status, even while the front layout is hidden, so it is
        // already in place when status 1 flips to the front.
        holder.frontText.setText(appinfo.getValue());
        // Statuses 0 and 2 clear any animation left on a reused cell. A status other than 0, 1 or
        // 2 leaves visibility and animation as the reused cell had them.
        if (appinfo.status == 0) {
            holder.frontLayout.setVisibility(View.GONE);
            holder.backLayout.setVisibility(View.VISIBLE);
            holder.selfLayout.setVisibility(View.GONE);
            holder.mainLayout.setAnimation(null);
        } else if (appinfo.status == 2) {
            holder.backLayout.setVisibility(View.GONE);
            holder.frontLayout.setVisibility(View.GONE);
            holder.selfLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setAnimation(null);
        } else if (appinfo.status == 1) {
            holder.frontLayout.setVisibility(View.GONE);
            holder.backLayout.setVisibility(View.VISIBLE);
            holder.selfLayout.setVisibility(View.GONE);
            Animation mBackScaleAnimation = AnimationUtils.
                    loadAnimation(context, R.anim.back_scale);
            // A final copy of the holder lets the listener reach it, because the listener runs
            // after getView has returned.
            final ViewHolder animHolder = holder;
            mBackScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // When the back scale ends, only the front layout is shown and the front scale
                // starts on the same main layout. Each getView call for a status-1 item starts
                // this sequence again.
                @Override
                public void onAnimationEnd(Animation animation) {
                    animHolder.backLayout.setVisibility(View.GONE);
                    animHolder.frontLayout.setVisibility(View.VISIBLE);
                    animHolder.selfLayout.setVisibility(View.GONE);
                    animHolder.mainLayout.startAnimation(AnimationUtils.
                            loadAnimation(context, R.anim.front_scale));
                }
            });
            holder.mainLayout.startAnimation(mBackScaleAnimation);
        }

        return convertView;
    }

    public class ViewHolder {
        ViewGroup mainLayout;
        ViewGroup frontLayout;
        ViewGroup backLayout;
        ViewGroup selfLayout;
        TextView frontText;

        protected ViewHolder() {
        }
    }
}
