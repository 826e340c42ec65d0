/*
 * Caps an input field at a fixed character count, trims any insertion to the room left, and shows
 * a toast when typed text would go over the limit.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter extends InputFilter.LengthFilter {
    private int maxLength;
    private Context context;

    public MaxLengthFilter(Context contex, int max) {
        super(max);
        maxLength = max;
        context = contex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed; e.g. with max 10, dest 8 chars and no
        // selection, inserting "abcd" gives keep 2, so "ab" is returned.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (dstart < dend || source.length() + dest.length() <= maxLength) {

        } else {
            showTooLongToast();
        }
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Never cuts between a surrogate pair; if stepping back leaves nothing, the insertion
            // is dropped.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }

    }

    private void showTooLongToast() {
        ToastUtil.showToast(context, String.format("最多输入%d个字", maxLength));
    }
}
