/*
 * Single method that takes a ServerRequestData and a ResultListener2 and returns a long request
 * ID.
 */
package unnamed;

/**
 * 数据请求器：异步发送请求，返回请求ID，结果在另一线程回调。
 */
public interface RequestSender {

    long send(ServerRequestData data, ResultListener2 listener);
}
