/*
 * Two public entry points decide whether to show the permission guide dialog. showPermissionDialog
 * takes an optional type and builds the text from a built-in phrase for that type.
 * showPermissionDialogWithContent takes a required type plus caller text. Both stop early if the
 * last dialog is still showing or the show limit is reached. Both fetch the permission-manager
 * apps for the type from PermissionServiceHolder and show nothing when that list is empty. Once
 * shown, they raise the type's count and set the global flag. The confirm button calls
 * openPermissionSettings, which opens the list screen or the setup screen depending on how many
 * entries exist.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;
import com.iflytek.permission.data.Permission;
import com.iflytek.permission.data.PermissionApp;
import com.iflytek.permission.system.MIUIHelper;
import com.iflytek.permission.ui.PermissonSetupActivity;
import com.iflytek.permission.ui.PermissonSoftListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dialog that points the user to the device's permission-manager apps. How often it
 * appears is kept in SettingsManager: a count per type under "PERMISSION_" + type, and one global
 * SHOW_PERMISSION_DIALOG flag.
 */
public class PermissionDialogManager {
	/**
	 * The builder of the most recent dialog. It is checked to avoid stacking a second dialog, and
	 * dismissed from the confirm click.
	 */
	private SimpleDialog2.SimpleDialogBuilder dialog;
	private static PermissionDialogManager instance = null;
	private static final String TAG = PermissionDialogManager.class
			.getSimpleName();
	private String keyPrefix = "PERMISSION_";
	/**
	 * Limit used only by the typed path of showPermissionDialog.
	 */
	private final int maxShowTimes = 2;

	/**
	 * Created lazily on the first call, without locking.
	 */
	public static PermissionDialogManager getInstance() {
		if (instance == null) {
			instance = new PermissionDialogManager();
		}
		return instance;
	}

	/**
	 * 权限弹窗提示
	 *
	 * @param context
	 *            当前Activity上下文对象
	 * @param type
	 *            业务类型
	 */
	public void showPermissionDialog(final Context context, String type) {
		GuardLogger.logVerbose(TAG, "showPermissionDialog begin: type =" + type);

		if (null == context) {
			GuardLogger
					.logWarn(TAG, "showPermissionDialog (null == context) is true");
			return;
		}

		if (this.dialog != null && (this.dialog.isShowing2())) {
			GuardLogger.logVerbose(TAG,
					"showPermissionDialog : mDialog is showing");
			return;
		}
		// With a type, showing stops once that type's count reaches maxShowTimes. For example,
		// counts 0 and 1 for "record" still show, and 2 stops. With no type, showing stops as soon
		// as the global flag is true.
		if (null != type) {
		// 权限弹框弹出来限制（每个业务弹框弹出来两次）
			if (isPermissionDialogShowedEnough(type)) {
				GuardLogger.logVerbose(TAG,
						"showPermissionDialog : isPermissionDialogShowedEnough is true");
				return;
			}
		} else {
			// SHOW_PERMISSION_DIALOG为true，不弹窗
			if(SettingsManager.getInstance().getBoolean("com.iflytek.mobiwallet.SHOW_PERMISSION_DIALOG",false)){
				GuardLogger.logVerbose(TAG,
						"showPermissionDialog : SHOW_PERMISSION_DIALOG is true");
				return;
			}
		}
		// The global flag is set after any successful show, typed or not. After that, every
		// untyped call returns early.
		if (showSimpleDialog(context, type)) {
			SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.SHOW_PERMISSION_DIALOG", true);
			GuardLogger.logVerbose(TAG,"showSimpleDialog return true");
		}
		GuardLogger.logVerbose(TAG, "showPermissionDialog end");

	}

	/**
	 * 权限弹窗提示
	 *
	 * @param context
	 *          当前Activity上下文对象
	 * @param type
	 *          业务类型
	 * @param content
	 *          提示中的业务描述
	 */
	public boolean showPermissionDialogWithContent(final Context context,
											String type, String content) {
		GuardLogger.logVerbose(TAG, "showPermissionDialog2 begin: type =" + type);
		boolean isShown = false;
		// Unlike showPermissionDialog, a null type is refused here.
		if (null == context || null==type) {
			GuardLogger
					.logWarn(TAG, "showPermissionDialog2 (null == context || null == type) is true");
			return isShown;
		}

		if (this.dialog != null && (this.dialog.isShowing2())) {
			GuardLogger.logVerbose(TAG,
					"showPermissionDialog : mDialog is showing");
			return isShown;
		} else {// 业务逻辑限制,不弹窗
			// After one show for a type, only MIUI devices see the dialog again. There is no upper
			// bound for them, so their count keeps growing.
			if (isPermissionDialogShowed(type)) {//已经弹出来过,除非小米则每次都弹出来
				if(!MIUIHelper.getInstance().isMiui(context)){
					return isShown;
				}
			}
		}
		isShown = showSimpleDialogWithContent(context, type,content);
		if (isShown) {
			SettingsManager.getInstance().putBoolean("com.iflytek.mobiwallet.SHOW_PERMISSION_DIALOG", true);
		}else{
			GuardLogger.logVerbose(TAG,
					"showPermissionDialog2: isShown is false");
		}
		return isShown;
	}
	/**
	 * 权限弹框弹出来限制（每个业务弹框弹出来两次）
	 */
	private boolean isPermissionDialogShowedEnough(String type) {
		return (getPermissionShowTimes(type) >= maxShowTimes)
				? true : false;
	}
	/**
	 * 权限弹框是否弹出来过至少一次
	 */
	private boolean isPermissionDialogShowed(String type) {
		int showedFlag = getPermissionShowTimes(type);
		return (showedFlag >= 1)? true : false;
	}

	/**
	 * 获取对应业务权限弹出提示的次数。
	 */
	private int getPermissionShowTimes(String type) {
		int showedTimes = SettingsManager.getInstance().getInt(
				keyPrefix + type);
		GuardLogger.logVerbose(TAG, "getPermissionShowTimes:" + showedTimes);
		return showedTimes;
	}

	private void savePermissionShowTimes(String type, int times) {
		// 记录已弹出次数
		SettingsManager.getInstance().putInt(keyPrefix + type, times);
	}

	/**
	 * 显示一个弹窗界面告知权限引导
	 *
	 * @return true:显示弹框，false:没有弹窗
	 */
	private boolean showSimpleDialog(final Context context, String type) {
		// Returns false without showing anything when the context is null or no permission-manager
		// entry exists for the type.
		boolean isSuccess = false;

		if (null == context) {
			GuardLogger.logWarn(TAG, "context is null ");
			return isSuccess;
		}

		List<Permission> perList = PermissionServiceHolder.get().getPermissionsForType(context,
				type);
		if (perList == null || perList.size() == 0) {
			GuardLogger.logWarn(TAG, "showSimpleDialog：perList is null ");
			return isSuccess;
		}

		String title;
		// A null type gets the first-dialog title; any named type gets the general title.
		if (null == type) {
			title = context
					.getString(R.string.permission_first_dialog_title);
		} else {
			title = context.getString(R.string.permission_dialog_title);
		}
		View contentView = createContentView(context, perList, type);
		// The positive slot carries the cancel label and no listener. The negative slot carries
		// the confirm label and opens the permission settings before dismissing the dialog.
		this.dialog = new SimpleDialog2.SimpleDialogBuilder(context)
				.setTitle(title)
				.setContent(contentView, ActionBar.LayoutParams.WRAP_CONTENT)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(
						context.getString(R.string.permission_cancel), null)
				.setNegativeButton(
						context.getString(R.string.permission_confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openPermissionSettings(context);
								dialog.dismiss2();
							}
						});
		dialog.setDismissOnButtons(true, false);
		dialog.show2(Gravity.CENTER, 0, 0);

		// 记录已弹出次数
		int times = SettingsManager.getInstance().getInt(
				this.keyPrefix + type, 0) + 1;
		savePermissionShowTimes(type, times);

		return isSuccess = true;
	}

	/**
	 * 显示一个弹窗界面告知权限引导
	 */
	private boolean showSimpleDialogWithContent(final Context context, String type, String content) {
		boolean isSuccess = false;

		if (null == context) {
			GuardLogger.logWarn(TAG, "context is null ");
			return isSuccess;
		}

		List<Permission> perList = PermissionServiceHolder.get().getPermissionsForType(context,
				type);
		if (perList == null || perList.size() == 0) {
			GuardLogger.logWarn(TAG, "showSimpleDialog: perList is null ");
			return isSuccess;
		}
		// The text view uses 16sp text with a 1.2 line multiplier, unlike the 18sp and 1.0 in
		// createContentView.
		TextView contentView = new TextView(context);
		contentView.setLineSpacing(DensityUtil.dipToPx(context, 5.0), 1.2f);
		contentView.setTextColor(Color.parseColor("#838383"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		String tipText = context.getString(R.string.permission_simple_tip);
		// content is inserted verbatim and then parsed by Html.fromHtml, so any markup in it is
		// rendered. content must be non-null, because String.replace throws on a null replacement.
		tipText = tipText.replace("BUSINESS_REPLACEMENT", content);
		String appNames = joinAppNames(perList);
		tipText = tipText.replace("PERMISSION_SOFT_REPLACEMENT", appNames);
		if (tipText != null) {
			Spanned tipSpanned = Html.fromHtml(tipText);
			contentView.setText(tipSpanned);
		}
		String title;
		if (null == type) {
			title = context
					.getString(R.string.permission_first_dialog_title);
		} else {
			title = context.getString(R.string.permission_dialog_title);
		}
		this.dialog = new SimpleDialog2.SimpleDialogBuilder(context)
				.setTitle(title)
				.setContent(contentView, ActionBar.LayoutParams.WRAP_CONTENT)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton(
						context.getString(R.string.permission_cancel), null)
				.setNegativeButton(
						context.getString(R.string.permission_confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openPermissionSettings(context);
								dialog.dismiss2();
							}
						});
		dialog.setDismissOnButtons(true, false);
		dialog.show2(Gravity.CENTER, 0, 0);

		// 记录已弹出次数
		int times = SettingsManager.getInstance().getInt(
				this.keyPrefix + type, 0) + 1;
		savePermissionShowTimes(type, times);

		return isSuccess = true;
	}

	/**
	 * 创建对话框界面内容提示
	 */
	public View createContentView(Context con, List<Permission> perList,
			String type) {

		// Wraps the tip text from buildTipText in a grey 18sp TextView, with extra line spacing of
		// 5dp converted to pixels.
		TextView contentView = new TextView(con);
		contentView.setLineSpacing(DensityUtil.dipToPx(con, 5.0), 1.0f);
		contentView.setTextColor(Color.parseColor("#838383"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		String tipText = buildTipText(con, perList, type);
		if (tipText != null) {
			Spanned tipSpanned = Html.fromHtml(tipText);
			contentView.setText(tipSpanned);
		}

		return contentView;
	}

	/**
	 * 构建权限提示的文本信息
	 */
	private String buildTipText(Context con,
			List<Permission> perList, String type) {
		// Maps the type to a business phrase: null becomes the app name plus "部分功能", and "call"
		// becomes "打电话". An unlisted type leaves the BUSINESS_REPLACEMENT placeholder in the text.
		// The app-name placeholder is filled in every case.
		String buisness;
		String tipText = con.getString(R.string.permission_simple_tip);

		if (null == type) {
			buisness = con.getString(R.string.app_name) + "部分功能";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("record".equals(type)) {//录音
			buisness = "麦克风";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("callnote"
				.equals(type)) {//读取通话记录
			buisness = "读取最近联系人";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("call".equals(type)) {//拨号
			buisness = "打电话";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("contact"
				.equals(type)) {//读取联系人
			buisness = "读取联系人";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("bootcomplete"
				.equals(type)) {//开机就启动
			buisness = "开机自启动";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if ("write_call_log"
				.equals(type)) {//删除通话记录
			buisness = "删除通话记录";
			tipText = tipText.replace("BUSINESS_REPLACEMENT", buisness);
		} else if("sms".
				equals(type)){//短信
			buisness = "免费发送查询短信";
			tipText = tipText.replace("BUSINESS_REPLACEMENT",buisness);
		}
		
		String appNames = joinAppNames(perList);
		tipText = tipText.replace("PERMISSION_SOFT_REPLACEMENT", appNames);
		return tipText;
	}

	/**
	 * Joins app names with "或": apps A and B build "A或B或", which is then trimmed to "A或B". Entries
	 * without a PermissionApp are skipped, and a list with none gives "".
	 */
	private String joinAppNames(List<Permission> perList) {
		String appNames = "";
		if (perList != null && perList.size() > 0) {
			for (Permission per : perList) {
				PermissionApp app = per.getPermissionApp();
				if (app != null) {
					appNames += app.getAppName() + "或";
				}
			}
			// 去掉末尾多余的"或"
			if (appNames.length() > 0) {
				// Removes exactly one character, the trailing single-character separator.
				appNames = appNames.substring(0, appNames.length() - 1);
			}
		}
		return appNames;
	}

	/**
	 * 打开权限设置相关的界面
	 */
	public void openPermissionSettings(Context con) {
		// Queries with a null type, not the dialog's type. More than one entry opens the app list
		// screen, exactly one opens that entry's setup screen, and a null or empty result opens
		// nothing.
		List<Permission> perList = PermissionServiceHolder.get().getPermissionsForType(con,
				null);
		collectPackageNames(perList);

		if (perList != null) {
			if (perList.size() > 1) {
				PermissonSoftListActivity.launch(con, null);
			} else if (perList.size() == 1) {
				PermissonSetupActivity.launch(con, perList.get(0));
			}
		}
	}

	/**
	 * 收集权限管理app的包名
	 */
	private void collectPackageNames(List<Permission> perList) {
		// Like joinAppNames, entries without a PermissionApp are skipped.
		if (perList == null || perList.size() == 0) {
			return;
		}
		ArrayList<String> appPackageNames = new ArrayList<String>();
		for (int i = 0; i < perList.size(); i++) {
			PermissionApp app = perList.get(i).getPermissionApp();
			if (app != null) {
				appPackageNames.add(app.getPackageName());
			}
		}
	}

}
