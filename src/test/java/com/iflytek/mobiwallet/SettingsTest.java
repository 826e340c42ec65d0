/*
 * Exercises the settings and user-centre entries under Robolectric. Each test clicks a row, takes
 * the Intent the activity started, and builds the target from it to check what it shows or sends.
 * The switch test compares each switch's label before the clicks with its label on a fresh screen.
 * The other tests poll with Session.await for content that arrives after the screen opens, then
 * click further.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.mobiflow.funintro.FunctionIntroActivity;
import com.iflytek.mobiwallet.about.AboutActivity;
import com.iflytek.mobiwallet.business.evaluate.view.GoodEvaluateGuideDialog;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.iflytek.mobiwallet.backgroundservice.BackgroundService;
import com.iflytek.setting.SettingManagerActivity;
import com.iflytek.suggest.WalletPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;
import unnamed.NotificationTaskPer24hHelper;
import unnamed.SettingsManager;

/** The settings switches change what they name and are kept for the next opening. */
public class SettingsTest extends AppTest {

    /**
     * Returns a state label's text. The tests compare it as the switch's visible value without
     * relying on its wording.
     */
    private static String state(SettingManagerActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSwitchIsAppliedAndKept() throws Exception {
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_setting_item).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class, open).setup().get();
        // Labels are read before any click so the reopened screen can be compared with them.
        String notify = state(settings, R.id.set_notify_remind_state);
        String query12h = state(settings, R.id.set_12h_query_state);
        String fareCost = state(settings, R.id.set_phone_end_remind_state);

        settings.findViewById(R.id.set_notify_rl).performClick();
        settings.findViewById(R.id.set_12h_query_rl).performClick();
        settings.findViewById(R.id.set_phone_rl).performClick();
        // After one click, the resident-notification setting must read false in the stored
        // settings, not only on screen.
        assertFalse("the resident notification is switched off", SettingsManager.getInstance().isNotifyStatusRemind());
        Intent task = null;
        // Drains every started service and keeps the last one with the 24-hour task action. The
        // final state change is the one checked.
        for (Intent started; (started = shadowOf(settings).getNextStartedService()) != null;) {
            if ("com.iflytek.wallet.ACTION_24H_NOTI_TASK_STATE_CHANGED".equals(started.getAction())) {
                task = started;
            }
        }
        // The task Intent must be addressed to BackgroundService explicitly.
        assertEquals("the 24-hour fare task follows", BackgroundService.class.getName(), task.getComponent().getClassName());
        // The extra's default is the negation of the stored flag, so a missing extra can never
        // pass. When present, the value sent must equal NotificationTaskPer24hHelper's stored
        // state.
        assertEquals(NotificationTaskPer24hHelper.isFareCostRemindOpen(), task.getBooleanExtra("TASK_TAG_24H_NOTI_STATE", !NotificationTaskPer24hHelper.isFareCostRemindOpen()));

        // Built without an Intent, the new screen can take its labels only from stored settings.
        // Each label must differ from the one read before the clicks.
        SettingManagerActivity reopened = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        assertNotEquals(notify, state(reopened, R.id.set_notify_remind_state));
        assertNotEquals(query12h, state(reopened, R.id.set_12h_query_state));
        assertNotEquals(fareCost, state(reopened, R.id.set_phone_end_remind_state));
    }

    @Test
    public void theFunctionIntroOpensFromSettings() throws Exception {
        // Needs no login or Standins: the settings screen opens directly and the intro is local.
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        settings.findViewById(R.id.fun_des).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        FunctionIntroActivity intro = Robolectric.buildActivity(FunctionIntroActivity.class, open).setup().get();
        assertEquals(intro.getString(R.string.fun_intro_title), ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
        // The intro pager is expected to hold three pages.
        assertEquals(3, ((android.support.v4.view.ViewPager) intro.findViewById(R.id.app_des_viewpager)).getAdapter().getCount());
    }

    @Test
    public void feedbackFromTheUserCentreReachesTheServiceAndItsReplyShows() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // The feedback row opens FeedbackActivity; its Intent is taken straight from the centre's
        // shadow.
        centre.findViewById(R.id.id_feedback_item).performClick();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // The user writes once the screen's opening sync is back: the conversation is saved, then
        // its callback runs on the next turn of the main looper.
        assertTrue(Session.await(new Callable<Boolean>() {
            // saved holds the previous poll's finding and call returns it. True therefore comes
            // only on the poll after the first one that saw the key, which gives the callback its
            // extra looper turn.
            boolean saved;
            public Boolean call() {
                boolean wasSaved = saved;
                // The "sent" key in the feedback preferences file marks the saved conversation.
                saved = feedback.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).contains("sent");
                return wasSaved;
            }
        }));
        ((EditText) feedback.findViewById(R.id.et_feedback_info)).setText("余额不准");
        // Submitting sends the typed text. The reply list is then polled until the response text
        // appears.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        final View replies = feedback.findViewById(R.id.feedback_reply_list);
        assertTrue("the service's reply shows", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(replies).contains("感谢您的反馈");
            }
        }));
        // Checks what the back end received, independently of what the screen shows.
        assertTrue(Standins.backEnd().feedback().contains("余额不准"));
    }

    @Test
    public void aboutShowsTheVersionAndTheRecommendedAppsAndDownloadsOne() throws Exception {
        Standins.start();
        final Application app = RuntimeEnvironment.getApplication();
        // Downloads and Wi-Fi are set up before any screen opens, so the about screen finds them
        // in place when it loads its list.
        Session.readyForDownloads(app);
        Session.onWifi();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_about_item).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The version label begins with "v" and the package's versionName and may carry more text
        // after it.
        assertTrue(((TextView) about.findViewById(R.id.about_version_text)).getText().toString().startsWith("v" + version));
        final View page = about.getWindow().getDecorView();
        assertTrue("the stand-in's app is listed", Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(page).contains("语音记账");
            }
        }));
        // findViewById returns the first match in the view tree, so the first listed app's button
        // is clicked.
        page.findViewById(R.id.setting_app_recommend_list_item_button).performClick();
        assertTrue("the app's package goes to the installer", Session.downloadsToTheInstaller(app));
    }

    @Test
    public void thePlayEntryListsTheServersApps() throws Exception {
        Standins.start();
        Session.onWifi();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.id_play_item).performClick();
        final WalletPlayActivity play = Robolectric.buildActivity(WalletPlayActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // Polls the whole window's text until the game's name appears, after the list has loaded.
        assertTrue(Session.await(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(play.getWindow().getDecorView()).contains("拼图小游戏");
            }
        }));
    }

    @Test
    public void praiseFromTheUserCentreOpensTheMarketOfTheChannelFile() throws Exception {
        Standins.start();
        Session.login("u1001", "s1001", "13800000001", "中国移动");
        // The device has the market that the channel file names.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.google.android.finsky.activities.MainActivity";
        // Registers the market activity for the VIEW Intent of this market URI, so resolving that
        // Intent finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.iflytek.mobiwallet")), market);
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        centre.findViewById(R.id.wallet_evaluate).performClick();
        GoodEvaluateGuideDialog praise = Robolectric.buildActivity(GoodEvaluateGuideDialog.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // The dialog's first button is the one that leads to the market.
        praise.dialogView.getFirstButton().performClick();
        Intent page = shadowOf(praise).getNextStartedActivity();
        // The started Intent names the resolved component explicitly and keeps the market URI as
        // its data.
        assertEquals(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"), page.getComponent());
        assertEquals("market://details?id=com.iflytek.mobiwallet", page.getDataString());
    }
}
