/*
 * Holds the categories parsed from a class-list response plus its time; items stays null until the
 * first non-null item is added.
 */
package unnamed;

import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;

import java.util.ArrayList;

public class ClassListResult extends StatResult
{
	private String time;
	private ArrayList<RecommendClassItem> items;

	public void setTime(String time)
	{
		this.time = time;
	}
	
	public ArrayList<RecommendClassItem> getItems()
	{
		return items;
	}

	public void addItem(RecommendClassItem item)
	{
		if (item != null) 
		{
			if (null == items)
			{
				items = new ArrayList<RecommendClassItem>();
			}
			items.add(item);
		}
	}
}
