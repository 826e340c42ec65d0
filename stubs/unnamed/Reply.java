/*
 * Stand-in for the Umeng feedback SDK (not served by the registry): one message of the feedback
 * conversation, sent by the user ("user_reply") or by the developer ("dev_reply").
 */
package unnamed;

public class Reply {

    public final String sender;

    public final String content;

    public Reply(String sender, String content) {
        this.sender = sender;
        this.content = content;
    }
}
