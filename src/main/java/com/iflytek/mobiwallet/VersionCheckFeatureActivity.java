/*
 * Adds a test options menu to the main entry screen: version check opens UpdateDialog and feedback
 * opens FeedbackActivity. App recommend is consumed without any action, and any other item is
 * reported as unhandled so the framework can process it.
 */
package com.iflytek.mobiwallet;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;

public class VersionCheckFeatureActivity extends MainEntryActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu_for_test_version_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.version_check: {
                startActivity(new Intent(VersionCheckFeatureActivity.this, UpdateDialog.class));
            }
            break;
            // Returns true without doing anything, which consumes the tap.
            case R.id.app_recommend: {
            }
            break;
            case R.id.feedback: {
                startActivity(new Intent(VersionCheckFeatureActivity.this, FeedbackActivity.class));
            }
            break;
            default:
                handled = false;
        }
        return handled;
    }

}
