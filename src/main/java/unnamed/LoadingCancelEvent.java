package unnamed;

/**
 * 加载框被用户取消的事件。
 */
public class LoadingCancelEvent {
}
