package unnamed;

/**
 * 业务请求结果的标记接口。
 */
public interface OperationResult {
}
