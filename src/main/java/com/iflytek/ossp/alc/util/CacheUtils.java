/*
 * Keeps ClientCache entries for logged-in users and stamps request parameters with sequence
 * numbers. initCache adds an entry keyed by user name with a sequence number and AES key.
 * setUserIdAndSidToCache then copies the login response's userid and sid onto that entry, so it
 * must run after initCache. Later requests take their sno from the matching entry's counter,
 * getLoginAesKey reads the entry's key by sid and deleteCache removes it.
 */
package com.iflytek.ossp.alc.util;

import com.iflytek.ossp.alc.common.BaseParam;
import com.iflytek.ossp.alc.common.LoginParam;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheUtils {
    public static void initCache(LoginParam loginParam, String time) {
        String sno = loginParam.getSno();
        // Falls back to topenid when userName is blank; if both are blank no entry is added.
        String userName = (StringUtils.isBlank(loginParam.getUserName())) ? loginParam.getTopenid() : loginParam.getUserName();
        if (!StringUtils.isBlank(userName)) {
            if (StringUtils.isBlank(time)) {
                ClientCache.getInstance().addUser(userName, Long.parseLong(sno), loginParam.getAesKey());
            } else {
                // A supplied time replaces the parameter's sno, and writing it back keeps the
                // login request and the cache entry on the same value.
                sno = getSnoByTime(time);
                ClientCache.getInstance().addUser(userName, Long.parseLong(sno), loginParam.getAesKey());
                loginParam.setSno(sno);
            }
        }
    }

    public static void setSnoToBaseParam(BaseParam baseParam, String sid) {
        CacheTable ct = ClientCache.getInstance().getCacheTableBySid(sid);
        if (ct != null) {
            // Incrementing and reading under the entry's lock keeps another thread from changing
            // the counter between the two steps.
            synchronized(ct) {
                ct.incSno();
                baseParam.setSno(String.valueOf(ct.getSno()));
            }
        } else {
            // Without an entry, a time-based sno is used only when userid is set; otherwise the
            // parameter's sno is left as it was.
            if (!StringUtils.isBlank(baseParam.getUserid())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = sdf.format(new Date());
                baseParam.setSno(getSnoByTime(time));
            }
        }
    }

    public static void setSnoToBaseParamByUserId(BaseParam baseParam) {
        CacheTable ct = ClientCache.getInstance().getCacheTableByUserId(baseParam.getUserid());
        if (ct != null) {
            synchronized(ct) {
                ct.incSno();
                baseParam.setSno(String.valueOf(ct.getSno()));
            }
        } else {
            if (!StringUtils.isBlank(baseParam.getUserid())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = sdf.format(new Date());
                baseParam.setSno(getSnoByTime(time));
            }
        }
    }

    public static String getLoginAesKey(String sid) {
        String ret = "";
        CacheTable ct = ClientCache.getInstance().getCacheTableBySid(sid);
        if (ct != null) {
            ret = ct.getAesKey();
        }
        return ret;
    }

    public static void setUserIdAndSidToCache(Resppkg resppkg, LoginParam loginParam) {
        String userName = (StringUtils.isBlank(loginParam.getUserName())) ? loginParam.getTopenid() : loginParam.getUserName();
        // Nothing is stored when the response, its user info or the entry for the user name is
        // missing.
        if (resppkg != null && resppkg.getUserinfo() != null) {
            UserInfo userInfo = resppkg.getUserinfo();
            CacheTable ct = ClientCache.getInstance().getCacheTableByUserName(userName);
            if (ct != null) {
                ct.setUserid(userInfo.getUserid());
                ct.setSid(userInfo.getSid());
            }
        }
    }

    public static void deleteCache(String sid) {
        CacheTable ct = ClientCache.getInstance().getCacheTableBySid(sid);
        if (ct != null) {
            ClientCache.getInstance().deleteCacheTable(ct);
        }
    }


    public static String getSnoByTime(String time) {
        if (StringUtils.isBlank(time)) {
            throw new IllegalArgumentException("generate sno error by time");
        }
        // Math.random() in [0,1) yields 10 to 99, e.g. 0.5 gives (4.5+1)*10 = 55; a 14-digit
        // yyyyMMddHHmmss time plus these two digits makes 16 digits, which fits the Long.parseLong
        // call in initCache.
        int randNumber = (int)((Math.random()*9 + 1)*10);
        return time + randNumber;
    }
}
