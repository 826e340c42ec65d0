/*
 * Enumerates four campaign kinds, each bound to a fixed code from 1001 to 1004 in declaration
 * order.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.constant;

public enum OperationCampaignType
{
    SPLASH(1001), CAMPAIGN(1002),NOTIFICATION(1003), SHARE_DIALOGS(1004);

    public int mId;

    private OperationCampaignType(int pId)
    {
        mId = pId;
    }

    @Override
	public String toString()
    {
        return "CamPaign[code=" + (mId) + "]";
    }
}
