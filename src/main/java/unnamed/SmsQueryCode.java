/*
 * Immutable pair of SMS destination number and message text; either field may be null.
 */
package unnamed;

public class SmsQueryCode {
    public final String number;
    public final String message;

    public SmsQueryCode(String pNumber, String pMessage) {
        number = pNumber;
        message = pMessage;
    }
}
