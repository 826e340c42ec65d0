/*
 * Stand-in for the Umeng feedback SDK (not served by the registry): result of a sync, with the
 * developer replies that arrived.
 */
package unnamed;

import java.util.List;

public interface ReplyCallback {

    void onSuccess(List<Reply> devReplies);

    void onFailure(List<Reply> devReplies);
}
