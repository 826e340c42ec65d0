/*
 * Callback for a telephony request's outcome: a typed result or an error code.
 */
package unnamed;

import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyData;

interface TelephonyCallback2 {
	void onResult(int type, long id, TelephonyData result);

	void onError(int error, int type, long id);
}
