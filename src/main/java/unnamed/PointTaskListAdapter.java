/*
 * Feeds an ExpandableListView with task rows grouped under titles. groupTitles holds one title per
 * group, and childItems holds that group's PointTaskInfo list at the same index; the setters must
 * supply both before the list first asks for counts. Group rows and child rows are inflated from
 * separate layouts and reused through a shared ViewHolder tag. Each child row shows its task's
 * name, description, points and logo. Logos come through the shared Universal Image Loader
 * instance, which the constructor configures before any row is drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class PointTaskListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ExpandableListView listView;
	private List<String> groupTitles;
	private List<List<PointTaskInfo>> childItems;
	private DisplayImageOptions imageOptions;
	/**
	 * Cache folder on external storage, resolved when the adapter is created; initImageLoader uses
	 * it as the disk cache root.
	 */
	private File imageCacheDir = new File(Environment.getExternalStorageDirectory(), "/mobiwallet/imagecache/");

	/**
	 * The loader is configured here so that imageOptions is set before the first getChildView call
	 * uses it.
	 */
	public PointTaskListAdapter(Context context, ExpandableListView listView) {
		this.context = context;
		this.listView = listView;
		this.initImageLoader(context);
	}

	/**
	 * Throws NullPointerException until setGroupTitles has been called. The group count comes only
	 * from the titles, so childItems needs at least as many entries as there are titles.
	 */
	@Override
	public int getGroupCount() {
		return this.groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childItems.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, and child ids restart at 0 in each group, so they are not unique
	 * across groups; this matches hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		 // A recycled view is reused only if it carries a holder tag. Otherwise the group layout
		 // is inflated without a parent and tagged for later reuse.
		 if (convertView != null && convertView.getTag() != null) {
		        holder = (ViewHolder)convertView.getTag();
		    } else {
		          convertView = LayoutInflater.from(context).inflate(R.layout.point_task_group_item, null);
		          holder = new ViewHolder(convertView);
		          convertView.setTag(holder);
		    }
		  
		holder.groupTitleView.setText(groupTitles.get(groupPosition));
		// The group is expanded on every bind, so a group collapsed by hand opens again the next
		// time its header is drawn.
		listView.expandGroup(groupPosition);
		return convertView;
	}

	/**
	 * One holder class serves both layouts. findViewById returns null for ids absent from the
	 * inflated layout, so a group holder has only groupTitleView set, and a child holder has every
	 * field except groupTitleView.
	 */
	class ViewHolder {
		public ViewHolder(View convertView) {
			groupTitleView = (TextView) convertView.findViewById(R.id.group_textView);

			logoView = (ImageView) convertView.findViewById(R.id.point_task_item_logo);
			taskNameView = (TextView) convertView.findViewById(R.id.point_task_item_task_name);
			taskDescView = (TextView) convertView.findViewById(R.id.point_task_item_task_des);
			pointLimitTypeView = (TextView) convertView.findViewById(R.id.point_task_item_point_limit_type);
			pointView = (TextView) convertView.findViewById(R.id.point_task_item_point);
		}

		TextView groupTitleView;

		ImageView logoView;
		TextView taskNameView;
		TextView taskDescView;
		TextView pointLimitTypeView;
		TextView pointView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.point_task_child_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		PointTaskInfo task = childItems.get(groupPosition).get(childPosition);
		GuardLogger.logVerbose("PointTaskListAdapter", task.toString());
		// An unearned task shows its potential points. Limit type 1 shows the daily label and
		// points times limitTime, so 10 points with limitTime 3 shows 30. Type 2 shows the
		// per-time label and the plain points. Any other type leaves both point views as the
		// recycled row last set them. Once points are earned, the earned label and the earned
		// amount replace them, in a second colour.
		if (task.getEarnedPoints() == 0) {
			if (task.getLimitType() == 1) {
				holder.pointLimitTypeView.setText("每日");
				holder.pointView.setText(String.valueOf(task.getPoints() * task.getLimitTime()));
				holder.pointView.setTextColor(Color.parseColor("#00cc99"));
			} else if (task.getLimitType() == 2) {
				holder.pointLimitTypeView.setText("每次");
				holder.pointView.setText(String.valueOf(task.getPoints()));
				holder.pointView.setTextColor(Color.parseColor("#00cc99"));
			}
		} else {
			holder.pointLimitTypeView.setText("已获取");
			holder.pointView.setText(String.valueOf(task.getEarnedPoints()));
			holder.pointView.setTextColor(Color.parseColor("#ff4055"));
		}
		
		holder.taskNameView.setText(task.getTaskName());
		holder.taskDescView.setText(task.getTaskDetail());

		String taskLogoUrl = task.getLogoUrl();
		// Logos load asynchronously with the cache options built in initImageLoader; the listener
		// only logs the outcome.
		ImageLoader.getInstance().displayImage(taskLogoUrl, holder.logoView, this.imageOptions,
				new TaskLogoLoadListener());
		// Both branches set visibility because a recycled row may carry the other state; the arrow
		// shows only for tasks with a non-empty action.
		if(TextUtils.isEmpty(task.getAction())) {
			convertView.findViewById(R.id.point_task_item_arrow).setVisibility(View.GONE);
		}else {
			convertView.findViewById(R.id.point_task_item_arrow).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Callbacks that only log. A failure logs its cause's message when there is one and otherwise
	 * the failure type.
	 */
	class TaskLogoLoadListener implements ImageLoadingListener {

		private TaskLogoLoadListener() {
		}

		@Override
		public void onLoadingStarted(String s, View view) {
			GuardLogger.logInfo("PointTaskListAdapter", "method onLoadingStarted s=" + s);
		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {
			GuardLogger.logInfo("PointTaskListAdapter",
					"method onLoadingFailed s=" + s + "|failReason="
							+ (failReason.getCause() != null ? failReason.getCause().getMessage()
									: failReason.getType()));
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			GuardLogger.logInfo("PointTaskListAdapter",
					"method onLoadingComplete s=" + s);
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			GuardLogger.logInfo("PointTaskListAdapter", "method onLoadingCancelled s=" + s);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds one configuration: three loader threads, a usage-frequency memory cache capped at
	 * 2*1024*1024 bytes that keeps one size per image, and MD5-named files in imageCacheDir with a
	 * 5*1024*1024 disk size setting. It then initialises the shared ImageLoader and sets
	 * per-display options that cache in both memory and on disk.
	 */
	private void initImageLoader(Context context) {
		// The age limit is 7*24*3600*1000 = 604,800,000. The L suffix makes the final
		// multiplication run in long arithmetic.
		LimitedAgeDiskCache diskCache = new LimitedAgeDiskCache(imageCacheDir, 7 * 24 * 3600 * 1000L);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.diskCacheSize(5 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(diskCache).build();
		ImageLoader.getInstance().init(config);
		this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
	}
	
	/**
	 * The adapter keeps this reference rather than a copy. The setter does not call
	 * notifyDataSetChanged, so the list rereads counts only when the caller notifies it.
	 */
	public void setGroupTitles(List<String> groupTitles) {
		this.groupTitles = groupTitles;
	}
	
	/**
	 * Index i of this list must hold the children of group i in groupTitles, or getChildrenCount
	 * and getChild read the wrong group.
	 */
	public void setChildItems(List<List<PointTaskInfo>> childItems) {
		this.childItems = childItems;
	}
}
