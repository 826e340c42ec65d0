/*
 * Maps each MobiGuardMediaType to a sound file path that is built once in the static initializer.
 * Four types share the same welcome file, and a type with no entry yields null.
 */
package unnamed;

import com.iflytek.guardstationlib.media.MobiGuardMediaType;

import java.util.HashMap;
import java.util.Map;

public class MediaSoundFiles{

	private static Map<MobiGuardMediaType, String> soundFiles = new HashMap<MobiGuardMediaType, String>();

	private static String soundPathFormat = "sound/%s";

	static {
		// Each name is passed through soundPathFormat, so "wallet_welcome_8" becomes
		// "sound/wallet_welcome_8".
		soundFiles.put(MobiGuardMediaType.MONTH_BEGIN, buildSoundPath("wallet_welcome_8"));
		soundFiles.put(MobiGuardMediaType.MONTH_MID, buildSoundPath("wallet_welcome_8"));
		soundFiles.put(MobiGuardMediaType.MONTH_END, buildSoundPath("wallet_welcome_8"));
		soundFiles.put(MobiGuardMediaType.HAS_CALL_END, buildSoundPath("wallet_welcome_8"));
		soundFiles.put(MobiGuardMediaType.MAINCARD_LT_0, buildSoundPath("wallet_less_0_percent_8"));
		soundFiles.put(MobiGuardMediaType.MAINCARD_LT_10, buildSoundPath("wallet_less_10_percent_8"));
		soundFiles.put(MobiGuardMediaType.MAINCARD_LT_20, buildSoundPath("wallet_less_20_percent_8"));
		soundFiles.put(MobiGuardMediaType.SUBCARD_LT_0, buildSoundPath("wallet_sub_less_0_percent_8"));
		soundFiles.put(MobiGuardMediaType.SUBCARD_LT_10, buildSoundPath("wallet_sub_less_10_percent_8"));
		soundFiles.put(MobiGuardMediaType.SUBCARD_LT_20, buildSoundPath("wallet_sub_less_20_percent_8"));
	}

	public static String getSoundFile(MobiGuardMediaType mobiGuardMediaType) {
		if (mobiGuardMediaType == null || soundFiles == null || soundFiles.size() == 0) {
			return null;
		}
		return soundFiles.get(mobiGuardMediaType);
	}

	/**
	 * String.format replaces %s with the name as given and appends no extension.
	 */
	private static String buildSoundPath(String fileName){
		return String.format(soundPathFormat, fileName);
	}
	

}
