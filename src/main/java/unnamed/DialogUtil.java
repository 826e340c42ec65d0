/*
 * Builds a one- or two-button alert dialog on a transparent window from an optional title, message
 * and button texts. createDialog fills a DialogView and wires button clicks to the given listeners
 * or to a dismiss fallback. It adds a multi-line message view made by createMessageView only when
 * a message is given.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.mobi.ui.view.DialogView;

public class DialogUtil {

    /**
     * 创建一个默认Dialog
     *
     * @param ctx
     * @param title                 标题
     * @param msg                   内容
     * @param positiveText          左侧按键事件文字
     * @param positiveClickListener 左侧按键事件监听
     * @param negativeText          右侧按键事件文字
     * @param negativeClickListener 右侧按键事件监听
     * @return 一个Dialog对象
     */
    public static Dialog createDialog(final Context ctx, String title, String msg, String positiveText,
                                      final View.OnClickListener positiveClickListener, String negativeText, final View.OnClickListener negativeClickListener) {
        final Dialog dialog = new Dialog(ctx, ResourceIds.style.dialog);
        final DialogView view = new DialogView(ctx);

        // Default button layout, set before the branch below chooses between the two-button
        // container and the single neutral button.
        view.getButtonContainer().setVisibility(View.VISIBLE);
        view.getNeutralButton().setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            view.getTitleView().setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            view.getBodyLayout().addView(createMessageView(ctx, msg));
        }

        final boolean existPositiveText = !TextUtils.isEmpty(positiveText);
        final boolean existNegativeText = !TextUtils.isEmpty(negativeText);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        // A supplied listener replaces dismissal entirely, so the dialog stays open after that
        // click unless the listener dismisses it itself.
        View.OnClickListener positiveListener = positiveClickListener == null ? dismissListener : positiveClickListener;
        View.OnClickListener negativeListener = negativeClickListener ==  null ? dismissListener : negativeClickListener;

        // Both texts give left and right buttons; if either is empty, only the neutral button
        // shows, with the positive text when present and otherwise the negative one. With no texts
        // at all it gets the empty negative text and the negative listener.
        if (existPositiveText && existNegativeText) {
            view.getButtonContainer().setVisibility(View.VISIBLE);
            view.getNeutralButton().setVisibility(View.GONE);

            view.getLeftButton().setText(positiveText);
            view.getLeftButton().setOnClickListener(positiveListener);
            view.getRightButton().setText(negativeText);
            view.getRightButton().setOnClickListener(negativeListener);
        } else {
            view.getButtonContainer().setVisibility(View.GONE);
            view.getNeutralButton().setVisibility(View.VISIBLE);
            if (existPositiveText) {
                view.getNeutralButton().setText(positiveText);
                view.getNeutralButton().setOnClickListener(positiveListener);
            }else{
                view.getNeutralButton().setText(negativeText);
                view.getNeutralButton().setOnClickListener(negativeListener);
            }

        }
        // Converts 16 and 24 dp to pixels for the horizontal and vertical body padding, which
        // applies whether or not a message view was added.
        int hframePadding  = DensityUtil.dip2px(ctx, 16f);
        int vframePadding  = DensityUtil.dip2px(ctx, 24f);
        view.getBodyLayout().setPadding(hframePadding, vframePadding, hframePadding, vframePadding);
        dialog.setContentView(view);

        //设置窗口背景色透明
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    private static View createMessageView(Context context, String content) {
        TextView view = new TextView(context);

        view.setSingleLine(false);
        // Adds 5 dp of extra space between lines with a multiplier of 1, and uses 18 sp text in
        // dark gray.
        view.setLineSpacing(DensityUtil.dipToPx(context, 5.0), 1f);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int textColor = Color.parseColor("#333333");
        view.setTextColor(textColor);
        // Pads each full-width comma with a space on both sides before formatting.
        String temp = content.replace("，"," ， ");
        view.setText(TextUtil.formatText(temp));
        return view;
    }

}
