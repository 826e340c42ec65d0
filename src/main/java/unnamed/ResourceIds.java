/*
 * Maps the names used by shared dialog, loading, web and status-bar float code onto this app's
 * generated R values, grouped by resource kind. Several names point to the same resource, so
 * changing one R entry can affect more than one name.
 */
package unnamed;

import com.iflytek.mobiwallet.R;

/**
 * 公共界面（对话框、加载框、网页、状态栏悬浮窗）使用的资源，指向应用R中的对应资源。
 */
public final class ResourceIds {

    /**
     * Layouts for the base dialog, the loading dialog, the web page and the status-bar float view.
     */
    public static final class Layout {
        public static final int dialog_view = R.layout.view_base_dialog;
        public static final int LOADING_DIALOG = R.layout.loading_progress_dialog;
        public static final int activityWebView = R.layout.luck_recharge_webview_main;
        public static final int status_bar_float = R.layout.statusbar_float_view;
    }

    /**
     * Ids inside those layouts: the dialog's title bar, body and footer buttons, the loading text
     * and spinner, two web title bars, each with a close button and title, the web view, and the
     * float view's text and progress bar.
     */
    public static final class Id {
        public static final int header_layout = R.id.dlg_title_bar;
        public static final int title_text = R.id.dlg_main_title;
        public static final int close_button = R.id.dlg_main_title_close_btn;
        public static final int message_text = R.id.dlg_secondry_title;
        public static final int left_layout = R.id.dlg_layout;
        public static final int body_layout = R.id.dlg_body;
        /**
         * footer_layout and button_container name the same view, the foot bar.
         */
        public static final int footer_layout = R.id.dlg_foot_bar;
        public static final int button_container = R.id.dlg_foot_bar;
        public static final int left_button = R.id.dlg_foot_bar_left_btn;
        public static final int right_button = R.id.dlg_foot_bar_right_btn;
        public static final int check_layout = R.id.dlg_foot_bar_level2;
        /**
         * The neutral button is the foot bar's single cancel button.
         */
        public static final int neutral_button = R.id.dlg_foot_bar_single_cancel_btn;
        public static final int MESSAGE = R.id.loading_progress_dialog_show_text;
        public static final int ROTATE_VIEW = R.id.loading_progress_dialog_iv_loading;
        public static final int walletTitleBar = R.id.titlebar_wallet;
        public static final int walletCloseButton = R.id.webview_return_btn;
        public static final int walletTitleText = R.id.webview_title_tv;
        public static final int defaultTitleBar = R.id.titlebar_flow;
        public static final int defaultCloseButton = R.id.webview_flow_return_btn;
        public static final int defaultTitleText = R.id.webview_flow_title_tv;
        public static final int webView = R.id.webview;
        public static final int float_text = R.id.progressBar_text;
        public static final int float_progress = R.id.progressBar;
    }

    /**
     * dialog_bg and WINDOW_BACKGROUND share one transparent background.
     */
    public static final class Drawable {
        public static final int dialog_bg = R.drawable.ls_transparent_background;
        public static final int WINDOW_BACKGROUND = R.drawable.ls_transparent_background;
        /**
         * Status-bar drawables by state: default and normal share one drawable, while not set, low
         * and empty each have their own.
         */
        public static final int progress_default = R.drawable.status_bar_style_normal;
        public static final int progress_not_set = R.drawable.status_bar_style_empty;
        public static final int progress_normal = R.drawable.status_bar_style_normal;
        public static final int progress_low = R.drawable.status_bar_style_warning;
        public static final int progress_empty = R.drawable.status_bar_style_exceed;
    }

    /**
     * Style and style are separate classes because Java names are case-sensitive; style holds only
     * the base dialog style.
     */
    public static final class Style {
        public static final int LOADING_DIALOG = R.style.progress_dialog;
        public static final int style_txt = R.style.status_show_tv_normal_style;
        public static final int style_txt_small = R.style.status_show_tv_emtpy_style;
    }

    public static final class style {
        public static final int dialog = R.style.BaseDialog;
    }

    public static final class Anim {
        public static final int ROTATE = R.anim.rotate;
    }
}
