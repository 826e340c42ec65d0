/*
 * Plain data holder for one permission app: its id, name, package name, package version, a
 * permission info string and an integer priority. Each field has a getter and setter that store
 * and return the value unchanged, with no checks.
 */
package unnamed;

class PermissionAppInfo {

	private String appId;
	private String appName;
	private String packageName;
	private String packageVersion;
	private String permissionInfo;
	/**
	 * Primitive int, so it reads 0 until setAppPriority is called.
	 */
	private int appPriority;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackageVersion() {
		return packageVersion;
	}
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	public String getPermissionInfo() {
		return permissionInfo;
	}
	public void setPermissionInfo(String permissionInfo) {
		this.permissionInfo = permissionInfo;
	}
	public int getAppPriority() {
		return appPriority;
	}
	public void setAppPriority(int appPriority) {
		this.appPriority = appPriority;
	}
	
	
	
}
