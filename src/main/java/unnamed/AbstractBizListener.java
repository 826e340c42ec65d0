package unnamed;

/**
 * 说明 ： 业务请求抽象类 --- 界面或者类 与服务器通信时的 监听抽象类。
 */
public abstract class AbstractBizListener implements DataCallback {
    /**
     * 说明 ：  处理一个业务请求bean。
     * @param bizRequestData 传递的业务请求bean
     */
    protected abstract int processRequest(BizRequestData bizRequestData);


}
