package unnamed;

/**
 * 请求刷新副卡页的事件（添加副号码成功后发出）。
 */
public class RefreshEvent {
}
