/*
 * Reports a fixed version code of 3.
 */
package com.iflytek.flow.base.buildinfo;

public class BuildInfo
{
    public static int getVersionCode()
    {
        return 3;
    }
}
