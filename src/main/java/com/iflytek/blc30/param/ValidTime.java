/*
 * Start and end time strings for one window in Notice.validTimes. Both are stored raw, and nothing
 * here parses them or checks that start comes before end.
 */
package com.iflytek.blc30.param;

public class ValidTime {
	public ValidTime() {
	}
	
	public ValidTime(final String startTime, final String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setEndTime(final String endTime) {
		this.endTime = endTime;
	}
	
	public void setStartTime(final String startTime) {
		this.startTime = startTime;
	}
	
	private String endTime;
	private String startTime;
}
