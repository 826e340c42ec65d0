/*
 * Renders an activity's window to a PNG and gathers the visible texts of view trees and
 * notifications for assertions and logs. save lays out and draws the decor view, writes the file,
 * then prints the texts. save and both texts overloads all go through collectTexts, which walks
 * the tree depth-first.
 */
package com.iflytek.mobiwallet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/** What a person would see: a screen saved as a PNG under target/screens, and its visible texts. */
final class Screens {

    static File save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out reports size 0, so 480 by 800 is used instead.
        // Measuring and laying out with EXACTLY specs forces the tree to those bounds before draw;
        // without that step the bitmap could come out blank.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates it on the first save and
        // does nothing on later saves.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[screen] " + name + " -> " + file + " texts: " + texts);
        return file;
    }

    /** The texts a notification shows: its custom view applied, or its title and text. */
    static String texts(android.app.Notification notification) {
        StringBuilder texts = new StringBuilder();
        android.widget.RemoteViews views = notification.contentView;
        if (views != null) {
            // The custom view is inflated with a null parent only to read its texts. Title and
            // text are appended afterwards, and a missing one is appended by StringBuilder as the
            // word null.
            collectTexts(views.apply(org.robolectric.RuntimeEnvironment.getApplication(), null), texts);
        }
        texts.append(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                .append(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        return texts.toString();
    }

    /** The texts shown in a view and its children. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible prunes its whole subtree. Each non-empty TextView adds its
        // text in brackets, so a title and a balance give [title][45.20].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
