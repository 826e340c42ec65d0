/*
 * Singleton that requests category lists and per-category app lists through AppRecommendManager
 * and receives the replies as their ResultListener. Replies are wrapped in holder objects and
 * posted on the default EventBus, so screens receive them by subscribing. App lists are first
 * checked against the device's package names to set each item's installed flag, then each item is
 * wrapped in an ItemState with state 0.
 */
package unnamed;

import android.content.Context;

import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Description:[RecommendClassItem Manager]
 * 
 * @name RecommendManager.java
 */

public class RecommendManager implements ResultListener
{
	private Context context;
	private ArrayList<RecommendClassItem> classItems;
	private static RecommendManager instance;
	private RecommendRequestHandler loader;

	private RecommendManager(Context context)
	{
		loader = new RecommendRequestHandler(this, context);
		this.context = context;
	}

	/**
	 * Returns the first instance ever created; a context passed on later calls is ignored.
	 */
	public static RecommendManager getInstance(Context context)
	{
		if (instance != null)
		{
			return instance;
		}

		instance = new RecommendManager(context);
		return instance;
	}

	public void registerListener()
	{
		AppRecommendManager.getInstance(context).requestClassInfo(this);
	}

	/**
	 * Description: Message Handler Method
	 */
	@Override
	public void onResult(int errorCode, OperationResult result, long sequerenceId, int requestType)
	{
		// A non-zero errorCode or a null result posts nothing. The request type decides the cast:
		// 40 carries a ClassListResult and 13 an AppListResult, matching the parser ResultFactory
		// picks for those flags.
		if (result != null && 0 == errorCode)
		{
			switch (requestType)
			{
				case 40:
				{
					ClassListResult networkRecommendClassInfo = (ClassListResult) result;
					classItems = networkRecommendClassInfo.getItems();
					EventBus.getDefault().post(new RecommendClassHolder(classItems));
					break;
				}
				
				case 13:
				{
					AppListResult networkRecommendResult = (AppListResult) result;
					ArrayList<AppItem> datas = networkRecommendResult.getItems();
					ArrayList<ItemState> infos = new ArrayList<>();
					// An absent or empty app list still posts an event, carrying null instead of a
					// list.
					if (null == datas || datas.isEmpty()) 
					{
						EventBus.getDefault().post(new AppInfoHolder(null));
						break;
					}
					
					ArrayList<String> allAppPackageNames = PackageUtils.getPackageNames(context);
					markInstalled(datas,allAppPackageNames);
					
					for (AppItem data : datas) 
					{
						ItemState info = new ItemState(data,0);
						infos.add(info);
					}
					
					EventBus.getDefault().post(new AppInfoHolder(infos));
					break;
				}
			}
		}
	}
	
	/**
	 * Sets installed by exact package-name match against the given list; a null datas list is
	 * skipped.
	 */
	public static void markInstalled(ArrayList<AppItem> datas,ArrayList<String> allAppPackageNames)
	{
		if (null != datas) 
		{
			for (AppItem data : datas) 
			{
				boolean bInstalled = allAppPackageNames.contains(data.getPkgName());
				data.setInstalled(bInstalled);
			}
		}
	}
	
	/**
	 * Asks for one category's apps in the device's current language; the reply arrives later
	 * through onResult.
	 */
	public void requestClassApps(int classId)
	{
		AppRecommendManager.getInstance(context).requestRecommendations(this,Locale.getDefault().getLanguage(),classId, 0, null);
	}
}
