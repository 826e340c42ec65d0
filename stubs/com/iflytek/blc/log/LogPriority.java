/*
 * Stand-in for the BLC client SDK (not served by the registry): log upload priority.
 */
package com.iflytek.blc.log;

public enum LogPriority {
    RealTime, Middle, Low
}
