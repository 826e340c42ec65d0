package unnamed;

/**
 *请求状态
 */
public interface RequestStatus {
    // 请求时间戳
	long getTimestamp();
    // 请求状态
	int getStatus();
}
