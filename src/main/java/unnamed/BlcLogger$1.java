/*
 * Timer task that makes BlcServiceHelper upload cached logs, using BlcLogger's static context.
 */
package unnamed;

import java.util.TimerTask;

class BlcLogger$1 extends TimerTask {
	@Override
	public void run() {
		BlcServiceHelper.getInstance(BlcLogger.appContext).forceUpload();
	}
}
