/*
 * Aggregates a home-screen response: a count, a list of banners, a list of recommended items and
 * one NewestInfo group. Both lists start empty rather than null and take entries without null
 * checks.
 */
package unnamed;

import com.iflytek.guardstationlib.apprecommed.RecommendBannerInfo;
import com.iflytek.guardstationlib.apprecommed.RecommendNewItemInfo;

import java.util.ArrayList;

public class HomeResult extends StatResult
{
	private int count;
	private NewestInfo newest;
	private ArrayList<RecommendBannerInfo> banners = new ArrayList<RecommendBannerInfo>();
	private ArrayList<RecommendNewItemInfo> newItems = new ArrayList<RecommendNewItemInfo>();

	public void setCount(int count)
	{
		this.count = count;
	}

	public void addBanner(RecommendBannerInfo banner) 
	{
		banners.add(banner);
	}
	
	public void addNewItem(RecommendNewItemInfo item) 
	{
		newItems.add(item);
	}
	
	public void setNewest(NewestInfo recommendNewestInfo)
	{
		this.newest = recommendNewestInfo;
	}
}
