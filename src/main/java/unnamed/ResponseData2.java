package unnamed;

/**
 * 服务器应答数据的标记接口。
 */
public interface ResponseData2 {
}
