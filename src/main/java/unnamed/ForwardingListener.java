/*
 * Adapts DownloadErrorCallback: each onError passes host, the message and the code to
 * EventHost.access$300.
 */
package unnamed;

final class ForwardingListener implements DownloadErrorCallback {
	final EventHost host;

	ForwardingListener(EventHost host) {
		super();
		this.host = host;
	}
	@Override
	public final void onError(String errMsg, int errCode) {
		EventHost.access$300(host, errMsg, errCode);
	}
}
