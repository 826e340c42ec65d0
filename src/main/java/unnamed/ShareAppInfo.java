/*
 * Mutable holder for one share target: package name, class name, display label, icon and a type
 * string, all set through setters. ShareAppAdapter reads the label and the icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

//分享app列表信息
public class ShareAppInfo {
	private String packageName;
	private String label;
	private String className;
	private Drawable icon;
	private String type;

	public String getPackageName(){
		return packageName;
	}
	
	public String getLabel(){
		return label;
	}
	
	public String getClassName() {
		return className;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public String getType(){
		return type;
	}
	
	public void setPackageName(String packagename){
		this.packageName = packagename;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setLabel(String name){
		this.label = name;
	}
	
	public void setIcon(Drawable appIcon) {
		this.icon = appIcon;
	}
	
	public void setType(String type){
		this.type = type;
	}
}
