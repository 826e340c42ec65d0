/*
 * Handles the point-task broadcast by reading its "method" extra. A share method starts a campaign
 * share, with a source taken from the "from" extra. An app-install method parses a JSON "extra"
 * and opens WalletPlayActivity for the class it names. Other actions and methods do nothing.
 */
package com.iflytek.mobiwallet.business.pointexchange.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;
import com.iflytek.share.NewFriendShareActivity;
import com.iflytek.suggest.WalletPlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CampaignChecker;
import unnamed.CampaignShareHelper;
import unnamed.EventAdapter;
import unnamed.GuardLogger;

public class PointTaskReceiver extends BroadcastReceiver {

    private static String TAG = "PointTaskReceiver";

    private String pointTaskAction = "com.iflytek.mobiwallet.pointtask";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(pointTaskAction)) {
            String method = intent.getStringExtra("method");
            if (!TextUtils.isEmpty(method)) {
                // "share" is matched ignoring case, while "app_install" must match exactly.
                if (method.equalsIgnoreCase("share")) {
                    String fromSrc = intent.getStringExtra("from");
                    DKeyValue.KEY_FT03003_D_FROM fromKey = DKeyValue.KEY_FT03003_D_FROM.point_task;
                    try {
                        // valueOf throws NullPointerException when "from" is absent and
                        // IllegalArgumentException for an unknown name; both leave fromKey at
                        // point_task.
                        fromKey = DKeyValue.KEY_FT03003_D_FROM.valueOf(fromSrc);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        // 来源缺失或未知时保留默认值
                    }
                    CampaignShareHelper.getInstance(context).shareCampaign(NewFriendShareActivity.class, OperationCampginLocalId.TASK_SHARE_DIALOGS.mId, fromKey);
                    // The share always starts, but the FT10009 report is sent only while the
                    // campaign checker says a campaign is available.
                    if (CampaignChecker.getInstance(context).isCampaignAvailable()) {
                        EventAdapter.reportWithParam(context, "FT10009",
                                "d_from",
                                DKeyValue.KEY_FT10009_D_FATHER_DAY_SHARE_FROM.points.toString());
                    }
                } else if ("app_install".equals(method)) {
                    handleAppInstall(context, intent);
                }
            }
        }
    }

    private void handleAppInstall(Context context, Intent intent) {
        String extra = intent.getStringExtra("extra");
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // optInt and optString give 0 and an empty string for missing keys, so class_name
                // alone decides whether anything opens, and class_id may go out as 0.
                int classId = jsonObject.optInt("class_id");
                String className = jsonObject.optString("class_name");
                if (!TextUtils.isEmpty(className)) {
                    Bundle bd = new Bundle();
                    bd.putInt("class_id", classId);
                    bd.putString("class_name", className);
                    Intent intent1 = new Intent(context, WalletPlayActivity.class);
                    intent1.putExtras(bd);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity; SINGLE_TOP with CLEAR_TOP reuses an existing WalletPlayActivity
                    // and drops the activities above it.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged as a warning and nothing is started.
                GuardLogger.logWarn(TAG, e.getMessage());
            }
        }
    }
}
