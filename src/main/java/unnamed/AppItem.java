/*
 * Holds one recommended app as built by the app-list XML parser: text and link fields, package
 * details, numeric counts, a sort value and an optional icon bitmap. The installed flag is not
 * filled by the parser; RecommendManager.markInstalled sets it from the device's package list. The
 * icon can travel as PNG bytes through getIconBytes and setIconBytes, so it can be kept outside a
 * Bitmap and restored later.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AppItem
{
	private int id;
	private String title;
	private String summary;
	private String linkUrl;
	private String logoUrl;
	private Bitmap icon;
	private boolean showed;
	/**
	 * True only when the server's posFixed text parsed as exactly 1; a missing or non-numeric
	 * value leaves it false.
	 */
	private boolean posFixed;
	private String pkgName;
	private String version;
	private String pkgSize;
	/**
	 * downCount, stars and subCtg stay 0 when their text fails to parse, and one bad value in the
	 * parser's single try block also leaves the ones parsed after it at 0.
	 */
	private int downCount;
	private int stars;
	private int subCtg;

	// compare to local
	private boolean installed;

	public boolean isInstalled()
	{
		return installed;
	}

	public void setInstalled(boolean isInstalled)
	{
		this.installed = isInstalled;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public Bitmap getIcon()
	{
		return icon;
	}

	/**
	 * Compresses the current icon to PNG at quality 100 and returns those bytes, or null when no
	 * icon is set. An IOException while closing is ignored, so the array already taken is still
	 * returned.
	 */
	public byte[] getIconBytes()
	{
		byte[] data = null;
		if (icon != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
			try
			{
				baos.flush();
				baos.close();
			}
			catch (IOException e)
			{
			}
		}

		return data;
	}

	public void setIcon(Bitmap icon)
	{
		this.icon = icon;
	}

	/**
	 * Null data leaves the current icon as it is. On OutOfMemoryError the old icon is kept, while
	 * bytes BitmapFactory cannot decode give null and so clear the icon.
	 */
	public void setIconBytes(byte[] data)
	{
		if (data != null) try
		{
			icon = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (OutOfMemoryError e)
		{
		}
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public boolean isShowed()
	{
		return showed;
	}

	public void setShowed(boolean showed)
	{
		this.showed = showed;
	}

	public boolean isPosFixed()
	{
		return posFixed;
	}

	public void setPosFixed(boolean posFixed)
	{
		this.posFixed = posFixed;
	}

	public String getPkgName()
	{
		return pkgName;
	}

	public void setPkgName(String pkgName)
	{
		this.pkgName = pkgName;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getPkgSize()
	{
		return pkgSize;
	}

	public void setPkgSize(String pkgSize)
	{
		this.pkgSize = pkgSize;
	}

	public int getDownCount()
	{
		return downCount;
	}

	public void setDownCount(int downCount)
	{
		this.downCount = downCount;
	}

	public int getStars()
	{
		return stars;
	}

	public void setStars(int stars)
	{
		this.stars = stars;
	}

	public int getSubCtg()
	{
		return subCtg;
	}

	public void setSubCtg(int subCtg)
	{
		this.subCtg = subCtg;
	}
	
	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * Kept as the raw sortNo text from the XML, not parsed to a number.
	 */
	private String sortNo;
}
