/*
 * Static helpers that answer permission questions through the shared PermissionService, and that
 * check the float-window permission on MIUI before a feature uses it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.mobiwallet.R;
import com.iflytek.permission.data.Permission;
import com.iflytek.permission.system.MIUIHelper;

import java.util.List;

public class PermissionChecker {

    private static final String TAG = PermissionChecker.class.getName();

    /**
     * Only delegates to hasPermission: a type counts as granted when the service returns at least
     * one Permission for it.
     */
    public static boolean checkPermission(Context context, String type) {
        boolean isSwitchOnAndGranted = hasPermission(context, type);
        return isSwitchOnAndGranted;
    }

    public static boolean hasPermission(Context context, String type) {
        // PermissionServiceHolder.init must have run first, since get() returns null until then.
        List<Permission> permissions = PermissionServiceHolder.get().getPermissionsForType(context, type);
        boolean isGranted = permissions != null
                && permissions.size() != 0;
        return isGranted;

    }

    public static boolean preHandleFloatWindowPermission(Context context, String content) {
        GuardLogger.logVerbose(TAG, "preHandleFloatWindowPermission is begin");
        boolean showed = PermissionDialogManager.getInstance().showPermissionDialogWithContent(
                context, "floatwindow", content);
        boolean isPass = true;
        // Only MIUI without the float-window permission fails. The toast appears only when no
        // permission dialog was shown, so the user sees one prompt, not two.
        if (MIUIHelper.getInstance().isMiui() && !MIUIHelper.getInstance().hasFloatWindowPermission(context)) {
            isPass = false;
            if (!showed) {
                Toast.makeText(context, context.getString(R.string.permission_miui_setting_tip),
                        Toast.LENGTH_SHORT).show();
            }
            GuardLogger.logVerbose(TAG, "preHandleFloatWindowPermission: return false");
        } else {
            GuardLogger.logVerbose(TAG, "preHandleFloatWindowPermission: return true");
        }
        return isPass;
    }

}
