/*
 * Keeps one shared record of a sequence number, an AES key and userid, sid and uid strings,
 * reached through getInstance. Each setter takes the lock on the Cache class object before
 * writing, while getters read the fields directly. Strings start empty and sno starts at zero.
 */
package com.iflytek.ossp.alc.util;

public class Cache
{
    private long sno = 0;
    private String aesKey = "";
    private String userid = "";
    private String sid = "";
    private String uid = "";

    private static Cache instance = null;

    public static Cache getInstance()
    {
        // The null test is repeated after taking the class lock, so when two threads race past the
        // first test only the one that locks first creates the instance.
        if (instance == null)
        {
            synchronized (Cache.class)
            {
                if (instance == null)
                {
                    synchronized (Cache.class)
                    {
                        instance = new Cache();
                    }
                }
            }
        }

        return instance;
    }

    public void setSno(long sno)
    {
        synchronized (Cache.class)
        {
            this.sno = sno;
        }
    }

    public void setAesKey(String aesKey)
    {
        synchronized (Cache.class)
        {
            this.aesKey = aesKey;
        }

    }

    public long getSno()
    {
        return sno;
    }

    public String getAesKey()
    {
        return aesKey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        synchronized (Cache.class)
        {
            this.userid = userid;
        }
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        synchronized (Cache.class)
        {
            this.sid = sid;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        synchronized (Cache.class)
        {
            this.uid = uid;
        }
    }
}
