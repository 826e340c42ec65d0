/*
 * Color helpers for notification styling: one compares two colors by RGB distance, and one finds
 * the text color the system uses for a default notification title.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorUtil {

	public static boolean isSimilarColor(int baseColor, int color) {
		// ORing with 0xff000000 forces full alpha, so only red, green and blue affect the
		// distance.
		int simpleBaseColor = baseColor | 0xff000000;
		int simpleColor = color | 0xff000000;
		int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
		int baseGreen = Color.green(simpleBaseColor)
				- Color.green(simpleColor);
		int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
		double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen
				+ baseBlue * baseBlue);
		// A Euclidean distance below 180 counts as similar. Black and white are about 441.7 apart
		// (the square root of 3 × 255²) and are not similar, while 0x808080 and 0x404040 are about
		// 110.9 apart and are.
		if (value < 180.0) {
			return true;
		}
		return false;
	}


	public static int getNotificationTitleColor(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// A throwaway notification with placeholder title and text is built only so that its
		// contentView can be inflated and inspected.
		Notification document = builder.setContentIntent(null).setContentTitle("title").setContentText("content").build();
		// Returns -1 when there is no contentView, the same value returned when no title TextView
		// is found.
		if (document.contentView == null) {
			return -1;
		}
		LinearLayout linearLayout = new LinearLayout(context);
		ViewGroup viewGroup = (ViewGroup) document.contentView.apply(context,
				linearLayout);
		return findTitleTextColor(viewGroup);
	}

	private static int findTitleTextColor(ViewGroup viewGroup) {
		// Looks up android.R.id.title in the inflated tree and reads that TextView's default text
		// color.
		View notificationTitleView = viewGroup.findViewById(android.R.id.title);

			if (notificationTitleView instanceof TextView) {
				return ((TextView) notificationTitleView).getTextColors()
						.getDefaultColor();
			}

		return -1;
	}

}
