/*
 * Runs one ordered save, query, update and delete sequence through DataSupport on
 * CampaignPosRelationInfo rows. Every step works on the same stored rows, so each count assumes
 * that every step before it succeeded.
 */
package org.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;

import com.iflytek.mobiwallet.AppTest;

import org.junit.Test;

import java.util.List;

/** The LitePal stand-in on a campaign model of the app. */
public class DataSupportTest extends AppTest {

    /**
     * Only the campaign id, position id and splash time differ between rows, so the rows differ
     * exactly where the query filters and sorts.
     */
    private static CampaignPosRelationInfo info(int campaign, int pos, long splash) {
        CampaignPosRelationInfo info = new CampaignPosRelationInfo();
        info.setOperationCampaignInfoId(campaign);
        info.setOperationCampaignPosInfoId(pos);
        info.setNextAction("activity://x");
        info.setSplashTime(splash);
        return info;
    }

    @Test
    public void savesFindsOrdersUpdatesAndDeletes() {
        CampaignPosRelationInfo first = info(1, 10999, 3000);
        assertTrue(first.save());
        assertTrue("the row id is set on save", first.getId() > 0);
        assertTrue(info(2, 10999, 1000).save());
        assertTrue(info(3, 10002, 2000).save());

        // Two rows have position 10999, with splash times 3000 and 1000. The filter keeps those
        // two, and ascending order puts 1000 first and the row saved as first (3000) second.
        List<CampaignPosRelationInfo> splash = DataSupport.where("operationCampaignPosInfoId = ?", "10999")
                .order("splashtime asc").find(CampaignPosRelationInfo.class);
        assertEquals(2, splash.size());
        assertEquals(1000, splash.get(0).getSplashTime());
        assertEquals(3000, splash.get(1).getSplashTime());

        // Saving this loaded row again must update it in place. The total stays 3, and a lookup by
        // first's id returns the new content.
        CampaignPosRelationInfo loaded = splash.get(1);
        loaded.setContent("changed");
        assertTrue(loaded.save());
        assertEquals(3, DataSupport.findAll(CampaignPosRelationInfo.class).size());
        assertEquals("changed", DataSupport.where("id = " + first.getId()).find(CampaignPosRelationInfo.class).get(0).getContent());

        // Deleting by id reports one affected row, which leaves the other two.
        assertEquals(1, DataSupport.delete(CampaignPosRelationInfo.class, first.getId()));
        assertEquals(2, DataSupport.findAll(CampaignPosRelationInfo.class).size());
    }
}
