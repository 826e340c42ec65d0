/*
 * Result of a feedback request, handed to FeedbackObserver.onFeedbackSuccess; it holds only an
 * extras map, stored by reference.
 */
package com.iflytek.blc30.param;

import java.util.Map;

public class FeedbackResParam {
	public FeedbackResParam() {
	}
	
	public FeedbackResParam(final Map<String, String> extras) {
		this.extras = extras;
	}
	
	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(final Map<String, String> extras) {
		this.extras = extras;
	}
	
	private Map<String, String> extras;
}
