/*
 * Collects the apps parsed from an app-list response with its count and time; the list is created
 * on the first non-null addItem, so getItems returns null when nothing was added.
 */
package unnamed;

import java.util.ArrayList;

public class AppListResult extends StatResult
{
	private int count;
	private String time;
	private ArrayList<AppItem> items;

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public ArrayList<AppItem> getItems()
	{
		return items;
	}

	public void addItem(AppItem appItem)
	{
		if (appItem != null) 
		{
			if (null == items)
			{
				items = new ArrayList<AppItem>();
			}
			items.add(appItem);
		}
	}

}
