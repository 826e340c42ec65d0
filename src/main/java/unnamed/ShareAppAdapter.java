/*
 * Displays share targets as rows of an icon and a label, reading each ShareAppInfo's label and
 * icon. Each row's views are cached in a ShareAppViewHolder kept as the view tag and reused when
 * the list recycles the row. setAppInfoList must be called before the adapter is used, because
 * getCount and getView read the list without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// 分享app列表信息
	private List<ShareAppInfo> appInfoList;

	public ShareAppAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself; the caller notifies the adapter after changing it.
	 */
	public void setAppInfoList(List<ShareAppInfo> list) {
		this.appInfoList = list;
	}

	@Override
	public int getCount() {
		return appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parentView) {
		ShareAppViewHolder holder;
		ShareAppInfo appinfo = appInfoList.get(position);

		// Only a missing view triggers inflation. A recycled view is assumed to carry the holder
		// set below.
		if (view == null) {
			view = inflater.inflate(R.layout.setting_friend_share_item, null);
			holder = new ShareAppViewHolder();
			holder.icon = (ImageView) view
					.findViewById(R.id.setting_share_content_image_view);
			holder.title = (TextView) view
					.findViewById(R.id.setting_share_content_text_view);

			view.setTag(holder);
		} else {
			holder = (ShareAppViewHolder) view.getTag();
		}

		// 标题
		holder.title.setText(appinfo.getLabel());

		holder.icon.setImageDrawable(appinfo.getIcon());
		return view;
	}

	public class ShareAppViewHolder {
		ImageView icon;
		TextView title;

		protected ShareAppViewHolder() {
		}
	}
}
