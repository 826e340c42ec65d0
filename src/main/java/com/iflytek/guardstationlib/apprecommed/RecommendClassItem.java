/*
 * Holds one recommendation category and can decode its summary into a StyleInfo. getStyleInfo
 * stays null until parseStyle runs on a well-formed summary.
 */
package com.iflytek.guardstationlib.apprecommed;

public class RecommendClassItem {
	
	private String classId;		
	private String title;			
	private String summary;
	private String parentId;	
	private String logoUrl;
	
	private boolean advertisement;
	
	private StyleInfo styleInfo;
	
	public StyleInfo getStyleInfo() {
		return styleInfo;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	

	
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public void setAdvertisement(boolean advertisement) {
		this.advertisement = advertisement;
	}
	
	// 解析summary，格式为"format;styleType;amount;text"
	public void parseStyle(){
		// A null summary leaves any earlier styleInfo untouched.
		if(summary == null)
			return;
		
	    // split drops trailing empty fields, so "1;2;3.5;" yields three parts and clears the
	    // style.
	    String[] subStr = summary.split(";");
	    if(subStr.length != 4) {
            styleInfo = null;
            return;
        }
		
		// Example: "1;3;2.5;abc" gives format 1, styleType 3, amount 2.5 and text "abc", so
		// isAbout returns true. parseInt rejects surrounding spaces, so " 3" ends in the catch.
		try {
		    styleInfo = new StyleInfo();
		    styleInfo.format = Integer.parseInt(subStr[0]);
		    styleInfo.styleType = Integer.parseInt(subStr[1]);
		    styleInfo.amount = Double.parseDouble(subStr[2]);
		    styleInfo.text = subStr[3];		
		}catch(NumberFormatException e) {
		    styleInfo = null;
		}
	}
	
	/**
	 * Parsed styleType numbers are compared with these ordinals, from ST_TIME 0 to ST_ABOUT 3, so
	 * reordering the constants changes their meaning.
	 */
	public enum StyleType{
		ST_TIME,
		ST_NUM,
		ST_FIXED_STR,
		ST_ABOUT
	};
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing RecommendClassItem, as
	 * in parseStyle.
	 */
	public class StyleInfo{
		
		public int format;
		
		public int styleType;
		
		public double amount;
		
		public String text;
		
		public boolean isAbout() {
		    return styleType == StyleType.ST_ABOUT.ordinal();
		}
	};
	
}
