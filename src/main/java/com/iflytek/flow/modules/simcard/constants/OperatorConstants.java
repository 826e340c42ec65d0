/*
 * Holds the operator name and the device model name as shared static strings that can be
 * reassigned.
 */
package com.iflytek.flow.modules.simcard.constants;

public class OperatorConstants {
	public static String operatorName="CMCC";
	public static String modelName="M836";

}
