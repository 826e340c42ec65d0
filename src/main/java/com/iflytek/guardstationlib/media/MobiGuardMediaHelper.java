/*
 * Holds a fee notification enum and a lookup from integer codes to month-phase media types.
 */
package com.iflytek.guardstationlib.media;

public class MobiGuardMediaHelper {

    public enum FEE_NOTIFICATION_TYPE {
        FEE1, FEE2, FEE3, FEE4
    }

    /**
     * Only 1007, 1008 and 1009 map, to MONTH_BEGIN, MONTH_MID and MONTH_END; any other code, such
     * as 1010, returns null, so callers must check.
     */
    public static MobiGuardMediaType from(int type) {
        MobiGuardMediaType mobiGuardMediaType = null;
        switch (type) {
            case 1007:
                mobiGuardMediaType = MobiGuardMediaType.MONTH_BEGIN;
                break;
            case 1008:
                mobiGuardMediaType = MobiGuardMediaType.MONTH_MID;
                break;
            case 1009:
                mobiGuardMediaType = MobiGuardMediaType.MONTH_END;
                break;
            default:
                break;
        }
        return mobiGuardMediaType;
    }
}
