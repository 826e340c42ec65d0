/*
 * Keeps per-user account settings in one process-wide instance that init creates and getInstance
 * returns, until release clears it. Building the instance creates the user's folder under
 * shared_prefs. isLoginValid combines the stored login flag with the stored login time, which must
 * fall within a window of days before now.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Calendar;

/**
 * 账户相关的共享参数
 */
public final class AccountSettingStore extends BaseSettings{
	private static AccountSettingStore instance;
	/**
	 * Static and overwritten on each construction, so it always points at the folder of the most
	 * recently built user.
	 */
	public static String cacheDir;
	/**
	 * The window for isLoginValid, counted in Calendar.DAY_OF_MONTH units.
	 */
	private static int loginValidDays=15; // 登陆有效的天数
	private AccountSettingStore(Context context,String userid) {
		super(context,userid);
		cacheDir = "/data/data/" + context.getPackageName()
				+ "/shared_prefs/" + userid + "/";
		new File(cacheDir).mkdirs();
	}

	public static synchronized void init(Context context,String userid) {
		GuardLogger.logInfo("AccountRelaIflySetting","初始化账户相关缓存");
		// Only the first call builds the instance. A later call with another userid keeps the
		// first user until release runs.
		if (instance == null) {
			instance = new AccountSettingStore(context.getApplicationContext(),userid);
		}
	}

	public static void release() {
		instance = null;
	}

	public static AccountSettingStore getInstance() {
		return instance;
	}
	
	/**
	 * 已登陆且登陆时间在15天以内时返回true
	 */
	public boolean isLoginValid(){
		if(this.isLogin()){
			long currentTime=System.currentTimeMillis();
			GuardLogger.logInfo("AccountRelaIflySetting","当前时间"+currentTime);
			GuardLogger.logInfo("AccountRelaIflySetting","当前时间"+getLoginTime());
			// TimeUtil makes the window test, comparing the stored login time with now.
			if(TimeUtil.isWithinCalendarOffset(getLoginTime(),currentTime,Calendar.DAY_OF_MONTH, loginValidDays)){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}


	
	
	// ----------------------- SETTING-----------------
	public boolean isLogin(){
		return this.getInstance().getBoolean("B_SET_IS_LOGIN");
	}
	public void setLogin(boolean isLogin){
		this.getInstance().putBoolean("B_SET_IS_LOGIN", isLogin);
		
	}
	public void setLoginTime(long time){
		GuardLogger.logInfo("AccountRelaIflySetting","设置登陆时间"+String.valueOf(time));
		this.getInstance().putLong("L_SET_LOGIN_TIME", time);
	}
	public long getLoginTime(){
		return this.getInstance().getLong("L_SET_LOGIN_TIME");
	}
	

}
