/*
 * Turns a server response string into a typed result, choosing the parser by request flag: 52
 * gives a HomeResult, 40 a ClassListResult, and 13 or 41 an AppListResult. The home and class
 * parsers flatten the whole XML tree into a map whose keys join element names with positions, then
 * read numbered entries until one is missing. The app parser instead streams the XML and builds
 * each AppItem between its recommend start and end tags. Parse errors are absorbed, so callers get
 * null, a partly filled result, or fields at their defaults.
 */
package unnamed;

import android.util.Xml;

import com.iflytek.guardstationlib.apprecommed.RecommendBannerInfo;
import com.iflytek.guardstationlib.apprecommed.RecommendClassItem;
import com.iflytek.guardstationlib.apprecommed.RecommendNewItemInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ResultFactory
{
	/**
	 * Returns null for a null or empty response and for any flag not handled below.
	 */
	public static OperationResult createResult(int nRequestFlag, String sResult)
	{
		if (AppLog.isEnabled())
			AppLog.logDebug("OperationResultFactory", "type = " + nRequestFlag + ", result = " + sResult);
		
		if (null == sResult || 0 >= sResult.length())
			return null;

		switch (nRequestFlag)
		{
			case 52:
			{
				return parseHomeResult(sResult);
			}
			
			case 40:
			{
				return parseClassResult(sResult);
			}
			
			case 13:
			case 41:
			{
				return parseAppResult(sResult);
			}
		}

		return null;
	}

	/**
	 * Returns null when flattening fails or status is missing or empty; otherwise a result is
	 * built even for a failure status, with successful true only for "success" in any case or
	 * "000000".
	 */
	private static OperationResult parseHomeResult(String sResult)
	{
		if (null == sResult || 0 >= sResult.length())
			return null;

		HomeResult info = null;

		HashMap<String, String> mapValues = parseKeyValues(sResult);
		if (null == mapValues)
			return info;

		String sStatus = mapValues.get("status");
		if (null == sStatus || 0 >= sStatus.length())
			return info;

		info = new HomeResult();
		info.setSuccessful(sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("000000"));
		info.setDescription(mapValues.get("descinfo"));
		info.setStatUrl(mapValues.get("staturl"));
		
		// count
		try
		{
			// Integer.valueOf on a missing key throws NumberFormatException too, so an absent or
			// non-numeric count keeps the default through the same catch.
			int nCount = Integer.valueOf(mapValues.get("count")).intValue();
			info.setCount(nCount);
		}
		catch (NumberFormatException e)
		{}

		// banners
		int i = 0;
		while (true)
		{
			// Keys follow flattenElements: an element with children always gets its index, so the
			// first banner's id sits under banners0banner0bannerid and the second under
			// banners0banner1bannerid. The loop stops at the first index without a non-empty
			// bannerid, so a gap ends the list.
			String sSubTag = "banners0banner" + i;
			String sId = mapValues.get(sSubTag + "bannerid");
			String sType = mapValues.get(sSubTag + "typeid");
			String sTitle = mapValues.get(sSubTag + "name");
			String sDesc = mapValues.get(sSubTag + "desc");
			String sUrl = mapValues.get(sSubTag + "bannerurl");
			String sAction = mapValues.get(sSubTag + "action");
			String sActionParam = mapValues.get(sSubTag + "actionparam");
			String sSortNo = mapValues.get(sSubTag + "sortno");

			if (null == sId || 0 >= sId.length())
				break;

			RecommendBannerInfo recommend = new RecommendBannerInfo();
			// The three number parses run in order in one try, so a bad action leaves typeid and
			// sortno unset as well; the text setters after the catch still run.
			try
			{
				recommend.setId(sId);
				recommend.setAction(Integer.valueOf(sAction));
				recommend.setTypeId(Integer.valueOf(sType));
				recommend.setSortNo(Integer.valueOf(sSortNo));
			}
			catch (NumberFormatException e)
			{}
			recommend.setActionParam(sActionParam);
			recommend.setBannerUrl(sUrl);
			recommend.setDesc(sDesc);
			recommend.setName(sTitle);
			
			info.addBanner(recommend);

			++i;
		}

		// newest
		NewestInfo recommendNewest = new NewestInfo();
		recommendNewest.setName(mapValues.get("categoryname"));
		
		// item
		i = 0;
		while (true)
		{
			// Reads category0recommend0, category0recommend1 and so on until a clientid is
			// missing. A failed number skips only the numeric setters after it: a bad sortno
			// leaves stars, subctg and typeid unset.
			String sSubTag = "category0recommend" + i;
			String sId = mapValues.get(sSubTag + "clientid");
			String sType = mapValues.get(sSubTag + "typeid");
			String sTitle = mapValues.get(sSubTag + "title");
			String sDesc = mapValues.get(sSubTag + "desc");
			String sUrl = mapValues.get(sSubTag + "linkurl");
			String sIconUrl = mapValues.get(sSubTag + "logourl");
			String sImageUrl = mapValues.get(sSubTag + "imgurl");
			String sPkgName = mapValues.get(sSubTag + "pkgname");
			String sVersion = mapValues.get(sSubTag + "version");
			String sGrade = mapValues.get(sSubTag + "stars");
			String sSubCategory = mapValues.get(sSubTag + "subctg");
			String sSize = mapValues.get(sSubTag + "pkgsize");
			String sDownloadCount = mapValues.get(sSubTag + "downcount");
			String sSortNo = mapValues.get(sSubTag + "sortno");
			String sDetailDesc = mapValues.get(sSubTag + "detaildesc");
			
			if (null == sId || 0 >= sId.length())
				break;
			
			RecommendNewItemInfo item = new RecommendNewItemInfo();
			item.setId(sId);
			item.setDesc(sDesc);
			item.setDetailDesc(sDetailDesc);
			item.setDownCount(sDownloadCount);
			item.setImgUrl(sImageUrl);
			item.setLinkUrl(sUrl);
			item.setLogoUrl(sIconUrl);
			item.setPkgName(sPkgName);
			item.setPkgSize(sSize);
			item.setTitle(sTitle);
			item.setVersion(sVersion);
			try
			{
				item.setSortNo(Integer.valueOf(sSortNo));
				item.setStars(Integer.valueOf(sGrade));
				item.setSubCtg(Integer.valueOf(sSubCategory));
				item.setTypeId(Integer.valueOf(sType));
			}
			catch (NumberFormatException e)
			{}
			
			recommendNewest.addItem(item);

			++i;
		}
		
		info.setNewest(recommendNewest);
		
		// new
		i = 0;
		while (true)
		{
			// Same field reading as the newest loop, but from the recommends section and into the
			// result's own item list.
			String sSubTag = "recommends0recommend" + i;
			String sId = mapValues.get(sSubTag + "clientid");
			String sType = mapValues.get(sSubTag + "typeid");
			String sTitle = mapValues.get(sSubTag + "title");
			String sDesc = mapValues.get(sSubTag + "desc");
			String sUrl = mapValues.get(sSubTag + "linkurl");
			String sIconUrl = mapValues.get(sSubTag + "logourl");
			String sImageUrl = mapValues.get(sSubTag + "imgurl");
			String sPkgName = mapValues.get(sSubTag + "pkgname");
			String sVersion = mapValues.get(sSubTag + "version");
			String sGrade = mapValues.get(sSubTag + "stars");
			String sSubCategory = mapValues.get(sSubTag + "subctg");
			String sSize = mapValues.get(sSubTag + "pkgsize");
			String sDownloadCount = mapValues.get(sSubTag + "downcount");
			String sSortNo = mapValues.get(sSubTag + "sortno");
			String sDetailDesc = mapValues.get(sSubTag + "detaildesc");

			if (null == sId || 0 >= sId.length())
				break;

			RecommendNewItemInfo item = new RecommendNewItemInfo();
			item.setId(sId);
			item.setDesc(sDesc);
			item.setDetailDesc(sDetailDesc);
			item.setDownCount(sDownloadCount);
			item.setImgUrl(sImageUrl);
			item.setLinkUrl(sUrl);
			item.setLogoUrl(sIconUrl);
			item.setPkgName(sPkgName);
			item.setPkgSize(sSize);
			item.setTitle(sTitle);
			item.setVersion(sVersion);
			try
			{
				item.setSortNo(Integer.valueOf(sSortNo));
				item.setStars(Integer.valueOf(sGrade));
				item.setSubCtg(Integer.valueOf(sSubCategory));
				item.setTypeId(Integer.valueOf(sType));
			}
			catch (NumberFormatException e)
			{}
			
			info.addNewItem(item);

			++i;
		}

		return info;
	}

	/**
	 * Uses the same flattening and status rules as the home parser, plus the response time.
	 */
	private static ClassListResult parseClassResult(String sResult)
	{
		if (null == sResult || 0 >= sResult.length())
			return null;

		ClassListResult info = null;

		HashMap<String, String> mapValues = parseKeyValues(sResult);
		if (null == mapValues)
			return info;

		String sStatus = mapValues.get("status");
		if (null == sStatus || 0 >= sStatus.length())
			return info;

		info = new ClassListResult();
		info.setSuccessful(sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("000000"));
		info.setDescription(mapValues.get("descinfo"));
		info.setStatUrl(mapValues.get("staturl"));
		info.setTime(mapValues.get("time"));
		
		// categories
		int i = 0;
		while (true)
		{
			// Repeated root category elements get their index first and each one's inner category
			// element gets 0, so the second entry's title key is category1category0rdctgtitle.
			String sTag = "category" + i + "category0";
			String sTitle = mapValues.get(sTag + "rdctgtitle");
			String sDesc = mapValues.get(sTag + "rdctgdesc");
			String sIconUrl = mapValues.get(sTag + "logourl");
			String sType = mapValues.get(sTag + "typeid");
			String sParentType = mapValues.get(sTag + "parentid");
			String sPosition = mapValues.get(sTag + "position");
			
			// The loop ends only when title, description and type are all empty, so an entry with
			// just one of them is still added.
			if ((null == sTitle || 0 >= sTitle.length())
				&& (null == sDesc || 0 >= sDesc.length())
				&& (null == sType || 0 >= sType.length()))
			{
				break;
			}
			
			RecommendClassItem recommend = new RecommendClassItem();
			recommend.setClassId(sType);
			recommend.setLogoUrl(sIconUrl);
			recommend.setParentId(sParentType);
			recommend.setSummary(sDesc);
			recommend.setTitle(sTitle);
			try
			{
				// Marked as an advertisement only when position parses to exactly 1; a missing or
				// non-numeric position leaves the item's default.
				recommend.setAdvertisement(Integer.valueOf(sPosition).intValue() == 1);
			}
			catch (NumberFormatException e)
			{}
			
			info.addItem(recommend);

			++i;
		}

		return info;
	}

	/**
	 * The result object is created at START_DOCUMENT so later tags can set fields on it. An XML or
	 * IO error returns whatever was built up to that point, which is null if parsing failed before
	 * the first event.
	 */
	private static AppListResult parseAppResult(String sResult)
	{
		if (null == sResult || 0 >= sResult.length())
			return null;

		AppListResult info = null;
		AppItem recommend = null;

		// These four numeric fields stay as text until the recommend end tag, where they are
		// parsed and stored on the item.
		String sPosFixed = "";
		String sDownCount = "";
		String sStars = "";
		String sSubCategory = "";

		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream in = new ByteArrayInputStream(sResult.getBytes());
		try
		{
			parser.setInput(in, "utf-8");

			int nEvent = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != nEvent)
			{
				switch (nEvent)
				{
					case XmlPullParser.START_DOCUMENT:
					{
						info = new AppListResult();
						break;
					}
					
					case XmlPullParser.START_TAG:
					{
						String sTag = parser.getName();
						
						if (sTag.equals("recommend"))
						{
							recommend = new AppItem();
						}
						else
						{
							// Moves to the element's text event. The loop's next() then skips that
							// element's END_TAG. A child tag that directly follows its parent's
							// start tag, with no text between, is handled on the next pass.
							nEvent = parser.next();
							if (XmlPullParser.START_TAG == nEvent)
								continue;
							// getText reads the event just reached; for an empty element that
							// event is its END_TAG, so getText gives null and that END_TAG is used
							// up here instead of reaching the END_TAG case.
							if (sTag.equals("rdtitle"))
							{
								recommend.setTitle(parser.getText());
							}
							else if (sTag.equals("rddesc"))
							{
								recommend.setSummary(parser.getText());
							}
							else if (sTag.equals("rdlinkurl"))
							{
								recommend.setLinkUrl(parser.getText());
							}
							else if (sTag.equals("logourl"))
							{
								recommend.setLogoUrl(parser.getText());
							}
							else if (sTag.equals("pkgname"))
							{
								recommend.setPkgName(parser.getText());
							}
							else if (sTag.equals("version"))
							{
								recommend.setVersion(parser.getText());
							}
							else if (sTag.equals("posFixed"))
							{
								sPosFixed = parser.getText();
							}
							else if (sTag.equals("pkgSize"))
							{
								recommend.setPkgSize(parser.getText());
							}
							else if (sTag.equals("downCount"))
							{
								sDownCount = parser.getText();
							}
							else if (sTag.equals("stars"))
							{
								sStars = parser.getText();
							}
							else if (sTag.equals("subctg"))
							{
								sSubCategory = parser.getText();
							}
							else if (sTag.equals("sortNo"))
							{
								recommend.setSortNo(parser.getText());
							}
							else if (sTag.equals("status"))
							{
								// Same success rule as the flattened parsers: "success" ignoring
								// case, or "000000".
								info.setSuccessful("success".equalsIgnoreCase(parser.getText()) || "000000".equalsIgnoreCase(parser.getText()));
							}
							else if (sTag.equals("descinfo"))
							{
								info.setDescription(parser.getText());
							}
							else if (sTag.equals("staturl"))
							{
								info.setStatUrl(parser.getText());
							}
							else if (sTag.equals("time"))
							{
								info.setTime(parser.getText());
							}
							else if (sTag.equals("count"))
							{
								// A missing or non-numeric count is stored as -1 rather than left
								// untouched.
								int nCount = -1;
								try
								{
									nCount = Integer.parseInt(parser.getText());
								}
								catch (NumberFormatException e)
								{}
								info.setCount(nCount);
							}
						}
						
						break;
					}
					
					case XmlPullParser.END_TAG:
					{
						String sTag = parser.getName();
						if (sTag.equals("recommend"))
						{
							// An item is kept only if its title, summary or link URL is non-empty.
							// Either way recommend is cleared, so each recommend start tag begins
							// a fresh item.
							if (null != recommend && ((null != recommend.getTitle() && 0 < recommend.getTitle().length())
								|| (null != recommend.getSummary() && 0 < recommend.getSummary().length())
								|| (null != recommend.getLinkUrl() && 0 < recommend.getLinkUrl().length())))
							{
								// Parsed in order in one try: a downCount of "12k" throws after
								// posFixed was set, leaving downCount, stars and subCtg at 0.
								try
								{
									recommend.setPosFixed(Integer.valueOf(sPosFixed).intValue() == 1);
									recommend.setDownCount(Integer.valueOf(sDownCount).intValue());
									recommend.setStars(Integer.valueOf(sStars).intValue());
									recommend.setSubCtg(Integer.valueOf(sSubCategory).intValue());
								}
								catch (NumberFormatException e)
								{}
								
								info.addItem(recommend);
							}
							
							recommend = null;
						}
						break;
					}
				}

				nEvent = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{}
		catch (IOException e)
		{}

		return info;
	}

	/**
	 * Flattens everything below the root into one map; any exception from parsing or the walk
	 * returns null, which the callers turn into a null result.
	 */
	private static HashMap<String, String> parseKeyValues(String sResult)
	{
		if (null == sResult || 0 >= sResult.length())
			return null;

		HashMap<String, String> mapValues = new HashMap<String, String>();
		
		try
		{
			XmlDoc doc = XmlParser.parse(sResult);
			XmlElement root = doc.getRoot();
			
			LinkedHashMap<String, List<XmlElement>> lstElements = root.getSubElements();
			
			flattenElements("", mapValues, lstElements);
		}
		catch (Exception e)
		{
			mapValues = null;
		}
		
		return mapValues;
	}
	
	/**
	 * A leaf (no sub-elements) is stored under prefix plus name, with its index added only when
	 * that name occurs more than once: two pkg leaves become pkg0 and pkg1, a single one is just
	 * pkg. An element with children always adds its index, and its children are flattened under
	 * that longer prefix by the same rule. Keys that come out equal overwrite the earlier value in
	 * the map.
	 */
	private static void flattenElements(String sPrefix, HashMap<String, String> mapValues, LinkedHashMap<String, List<XmlElement>> lstElements)
	{
		Iterator<Map.Entry<String, List<XmlElement>>> iter = lstElements.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, List<XmlElement>> entry = iter.next();
			List<XmlElement> value = entry.getValue();
			int nSize = value.size();
			
			for (int i = 0; i < nSize; ++i)
			{
				LinkedHashMap<String, List<XmlElement>> lstSubElements = value.get(i).getSubElements();
				if (null == lstSubElements
					|| 0 == lstSubElements.size())
				{
					if (1 == value.size())
						mapValues.put(sPrefix + entry.getKey(), value.get(i).getValue());
					else
						mapValues.put(sPrefix + entry.getKey() + i, value.get(i).getValue());
				}
				else
				{
					String sKey = sPrefix + entry.getKey();
					
					flattenElements(sKey + i, mapValues, lstSubElements);
				}
			}
		}
	}
}
