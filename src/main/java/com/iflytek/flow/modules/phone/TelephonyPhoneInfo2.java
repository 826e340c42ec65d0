/*
 * Bean carrying a phone number on top of the fields inherited from BaseBizResultData; toString
 * appends the number to the parent's text under the label mPhoneNumber.
 */
package com.iflytek.flow.modules.phone;

import com.iflytek.flow.httpdata.BaseBizResultData;

public class TelephonyPhoneInfo2 extends BaseBizResultData {
    
    private String phoneNumber;
    
    public TelephonyPhoneInfo2() {}

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return super.toString() + "TelephonyPhoneInfo [mPhoneNumber=" + phoneNumber + "]";
    }
    
}
