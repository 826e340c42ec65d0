/*
 * Declares two Context-taking callbacks: initialize, and report with two strings.
 */
package unnamed;

import android.content.Context;

public interface ContextCallback {
	void initialize(Context params);
	void report(Context context, String info, String data);
}
