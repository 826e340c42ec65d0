/*
 * Maps five placements to fixed codes, banners near 10000 and share dialogs near 30000.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.constant;

public enum OperationCampginLocalId
{

    MAIN_CARD_BANNER(10002), ACCOUNT_MANAGER_BANNER(10003),SPLASH_BANNER(10999),MAIN_SHARE_DIALOGS(30001),TASK_SHARE_DIALOGS(30002);

    public int mId;

    private OperationCampginLocalId(int code)
    {
        mId = code;
    }

    @Override
	public String toString()
    {
        // Uses the same text as OperationCampaignType, so the printed form alone doesn't show
        // which enum it came from.
        return "CamPaign[code=" + (mId) + "]";
    }
}
