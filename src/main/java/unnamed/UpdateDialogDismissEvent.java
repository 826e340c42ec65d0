package unnamed;

/**
 * 关闭升级对话框的事件。
 */
public class UpdateDialogDismissEvent {
}
