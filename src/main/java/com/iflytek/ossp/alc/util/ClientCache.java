/*
 * Keeps one CacheTable per user in a Hashtable keyed by user name, shared through the instance
 * that getInstance creates on first use. Lookups by user name read the map directly. Lookups by
 * sid or user id scan every entry while holding the map's lock and return the first match, or null
 * if none matches.
 */
package com.iflytek.ossp.alc.util;

import java.util.Hashtable;
import java.util.Set;

public class ClientCache
{
    private Hashtable<String, CacheTable> cacheList = null;
    private static ClientCache instance = null;

    public ClientCache()
    {
        cacheList = new Hashtable<String, CacheTable>();
    }

    public static ClientCache getInstance()
    {
        // The null check is repeated inside the lock so that two first callers racing here do not
        // both create an instance.
        if (instance == null)
        {
            synchronized (ClientCache.class)
            {
                if (instance == null)
                {
                    synchronized (ClientCache.class)
                    {
                        instance = new ClientCache();
                    }
                }
            }
        }

        return instance;
    }

    public void addUser(String userName, long sno, String aesKey)
    {
        CacheTable  ct = new CacheTable(userName, sno, aesKey);
        // Adding a user name that is already present replaces its earlier table.
        cacheList.put(userName, ct);
    }

    public CacheTable getCacheTableByUserName(String userName) {
        return cacheList.get(userName);
    }

    public CacheTable getCacheTableBySid(String sid) {
        CacheTable ret = null;
        // Holding the Hashtable's own lock keeps its synchronized methods from changing the map
        // while the key set is iterated.
        synchronized (cacheList) {
            Set<String> keys = cacheList.keySet();
            for (String key : keys) {
                CacheTable ct = cacheList.get(key);
                if (ct.getSid().equals(sid)) {
                    ret = ct;
                    break;
                }
            }
        }

        return ret;
    }

    public CacheTable getCacheTableByUserId(String userId) {
        CacheTable ret = null;
        synchronized (cacheList) {
            Set<String> keys = cacheList.keySet();
            for (String key : keys) {
                CacheTable ct = cacheList.get(key);
                if (ct.getUserid().equals(userId)) {
                    ret = ct;
                    break;
                }
            }
        }

        return ret;
    }

    public void deleteCacheTable(CacheTable ct) {
        // entries are keyed by user name, so remove the table through the value view
        cacheList.values().remove(ct);
    }
}
