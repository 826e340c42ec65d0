/*
 * Holds one SMS message: the sender's number, its body and a date string, set through setters and
 * printed by toString.
 */
package unnamed;

/**
 * 一条短信：号码、内容、时间（yyyy-MM-dd HH:mm:ss）。
 */
public class SmsInfo2 {

    private String phoneNumber;

    private String smsBody;

    private String date;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // The printed label reads SmsInfo rather than the class name, so log lines keep that
        // prefix.
        return "SmsInfo [phoneNumber=" + phoneNumber + ", smsBody=" + smsBody + ", date=" + date + "]";
    }
}
