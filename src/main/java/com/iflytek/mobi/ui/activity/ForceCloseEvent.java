package com.iflytek.mobi.ui.activity;

/**
 * 强制关闭界面的事件（强制升级时发出）。
 */
public class ForceCloseEvent {
}
