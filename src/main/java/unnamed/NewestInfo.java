/*
 * Pairs a category name with its recommended items, filled by the home parser from the category
 * section of the response.
 */
package unnamed;

import com.iflytek.guardstationlib.apprecommed.RecommendNewItemInfo;

import java.util.ArrayList;

public class NewestInfo
{
	private String name;
	private ArrayList<RecommendNewItemInfo> items = new ArrayList<RecommendNewItemInfo>(); 

	public void setName(String name)
	{
		this.name = name;
	}
	
	public void addItem(RecommendNewItemInfo newestInfo) 
	{
		items.add(newestInfo);
	}
}
