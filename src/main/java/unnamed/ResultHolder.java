/*
 * Mutable carrier posted on EventBus: a request type code, errorCode (0 on success), message and
 * optional payload.
 */
package unnamed;

/**
 * 代表Telephony接口操作的结果
 */
public class ResultHolder<T> {
	public int type;
	public int errorCode;
	public String message;
	public T data;

	public ResultHolder(int type, int errorCode, String message, T data) {
		this.type = type;
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
}
