/*
 * Which step in DetectHelper chose the SIM-info adapter.
 */
package com.iflytek.common.adaptation.detect;

public enum DetectType {
	TYPE_LOCAL,
	TYPE_AUTO,
	TYPE_DEFAULT;
}
