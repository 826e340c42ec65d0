/*
 * Request status that also carries an id, a type, a response handler and saved data.
 */
package unnamed;

/**
 * 请求返回数据
 */
public interface ResponseSink  extends RequestStatus{
	void  setResponseHandler(ResponseHandler handler);
	void  saveData(String data, byte[] Data);
	long  getId();
	int  getType();
}
