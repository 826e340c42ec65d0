package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Calendar;

/**
 * 账户相关的共享参数
 */
public final class AccountSettingStore extends BaseSettings{
	/**
	 * Only one store exists at a time. It is bound to the userid of the first init until release()
	 * clears it.
	 */
	private static AccountSettingStore instance2;
	public static String cacheDir;
	private static int loginValidDays=15; // 登陆有效的天数
	private AccountSettingStore(Context context,String userid) {
		super(context,userid);
		// cacheDir is static, so each new store repoints it to the current user's folder under
		// shared_prefs.
		cacheDir = "/data/data/" + context.getPackageName()
				+ "/shared_prefs/" + userid + "/";
		new File(cacheDir).mkdirs();
	}

	public static synchronized void init(Context context,String userid) {
		GuardLogger.logInfo("AccountRelaIflySetting","初始化账户相关缓存");
		if (instance2 == null) {
			instance2 = new AccountSettingStore(context.getApplicationContext(),userid);
		}
	}

	public static void release() {
		instance2 = null;
	}

	public static AccountSettingStore getInstance2() {
		return instance2;
	}
	
	/**
	 * 已登陆且登陆时间在15天以内时返回true
	 */
	public boolean isLoginValid(){
		if(this.isLogin()){
			long currentTime=System.currentTimeMillis();
			GuardLogger.logInfo("AccountRelaIflySetting","当前时间"+currentTime);
			GuardLogger.logInfo("AccountRelaIflySetting","当前时间"+getLoginTime());
			// Valid only within loginValidDays (15) calendar days of the stored login time.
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
		// These accessors go through getInstance2(), not this, so init must have run and release
		// not since.
		return this.getInstance2().getBoolean("B_SET_IS_LOGIN");
	}
	public void setLogin(boolean isLogin){
		this.getInstance2().putBoolean("B_SET_IS_LOGIN", isLogin);
		
	}
	public void setLoginTime(long time){
		GuardLogger.logInfo("AccountRelaIflySetting","设置登陆时间"+String.valueOf(time));
		this.getInstance2().putLong("L_SET_LOGIN_TIME", time);
	}
	public long getLoginTime(){
		return this.getInstance2().getLong("L_SET_LOGIN_TIME");
	}
	

}
