/*
 * Checks the grid of share targets in NewFriendShareActivity, building the opening Intent by hand
 * with the extras the screen reads. With package com.tencent.mm installed, picking the first cell
 * sends a request recorded by WXAPIFactory. With a text-accepting activity registered, the first
 * cell starts an ACTION_SEND Intent to it. With neither, the screen shows an error toast and
 * finishes.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.iflytek.share.NewFriendShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A share from the share screen reaches WeChat with the text the code builds; with nothing to share to it says so. */
public class ShareTest extends AppTest {

    @Test
    public void aShareToWeChatCarriesTheText() throws Exception {
        // The device has WeChat.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager, so the share screen finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // SENT is static, so requests recorded by earlier tests are cleared before this test
        // counts its own.
        WXAPIFactory.SENT.clear();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewFriendShareActivity.class);
        open.putExtra("share_title", "分享话费钱包");
        open.putExtra("share_intent_types", new String[] {"text/plain"});
        open.putExtra("friend_share_content", "我在用话费钱包查话费");
        // Only this test passes a share URL; the text checks below do not depend on it.
        open.putExtra("friend_share_url", "http://127.0.0.1:18080/share");
        NewFriendShareActivity share = Robolectric.buildActivity(NewFriendShareActivity.class, open).setup().get();
        GridView apps = (GridView) share.findViewById(R.id.add_subcard_friend_share_grid_view);
        // Position 0, id 0 and no view pick the first target in the grid.
        apps.performItemClick(null, 0, 0);
        boolean sent = false;
        for (Object request : WXAPIFactory.SENT) {
            // String.valueOf turns a null description into "null" instead of throwing, so a
            // missing text just fails the assertion.
            if (request instanceof SendMessageToWX.Req
                    && String.valueOf(((SendMessageToWX.Req) request).message.description).contains("我在用话费钱包查话费")) {
                sent = true;
            }
        }
        assertTrue("WeChat gets the share text", sent);
    }

    @Test
    public void aShareToAnotherAppSendsItTheText() throws Exception {
        // The device has a messaging app that takes shared text.
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        // The ResolveInfo is registered for an ACTION_SEND text/plain Intent with the default
        // category. It carries package, class, application package and label, any of which the
        // share screen may read to list and launch the target.
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "com.example.messages.ShareActivity";
        messages.activityInfo.applicationInfo = new ApplicationInfo();
        messages.activityInfo.applicationInfo.packageName = "com.example.messages";
        messages.nonLocalizedLabel = "短信";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, messages);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewFriendShareActivity.class);
        open.putExtra("share_title", "分享话费钱包");
        open.putExtra("share_intent_types", new String[] {"text/plain"});
        open.putExtra("friend_share_content", "我在用话费钱包查话费");
        NewFriendShareActivity share = Robolectric.buildActivity(NewFriendShareActivity.class, open).setup().get();
        ((GridView) share.findViewById(R.id.add_subcard_friend_share_grid_view)).performItemClick(null, 0, 0);
        // The started Intent must be ACTION_SEND and explicit, with the messaging activity as its
        // component.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.messages.ShareActivity", sent.getComponent().getClassName());
        // The shared text goes out as EXTRA_TEXT and must contain the friend_share_content value.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("我在用话费钱包查话费"));
    }

    @Test
    public void withNoAppToShareToTheScreenSaysSoAndCloses() throws Exception {
        // No share_title is given and no app is registered for text, so there is nothing to list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewFriendShareActivity.class);
        open.putExtra("share_intent_types", new String[] {"text/plain"});
        open.putExtra("friend_share_content", "我在用话费钱包查话费");
        NewFriendShareActivity share = Robolectric.buildActivity(NewFriendShareActivity.class, open).setup().get();
        // The error toast reuses the setting_recommend_error_toast string.
        assertEquals(share.getString(R.string.setting_recommend_error_toast), ShadowToast.getTextOfLatestToast());
        // isFinishing shows finish was already called during setup.
        assertTrue(share.isFinishing());
    }
}
