/*
 * Collects notification settings in a mutable Builder and turns them into an
 * android.app.Notification through one strategy object picked by platform API level. Setters store
 * values either directly on the wrapped Notification (icon, ticker, flags, timestamp) or in
 * builder fields that only build() reads. build() hands the whole builder to the static IMPL,
 * which copies only the fields its API level handles. A Style and its Builder point at each other,
 * and the linking calls stop once both references already match.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationCompat {
	/**
	 * A class for constructing {@link Notification} objects, taking care of
	 * differences in behavior between the platforms the application runs on.
	 */
	public static class Builder {
		Context context;
		/**
		 * Created in the constructor and edited in place by setSmallIcon, setTicker and
		 * setAutoCancel; every implementation receives this same instance at build time, and
		 * ImplBase returns it unchanged as the result.
		 */
		Notification notification;
		PendingIntent contentIntent;
		PendingIntent fullScreenIntent;
		CharSequence contentTitle;
		CharSequence contentText;
		CharSequence contentInfo;
		RemoteViews contentView;
		Bitmap largeIcon;
		CharSequence subText;
		int number;
		int progressMax;
		int progress;
		boolean progressIndeterminate;
		boolean useChronometer;
		int priority;
		Style style;
		/**
		 * Read only by ImplJellybean, which adds each action in list order; every other
		 * implementation ignores this list.
		 */
		ArrayList<NotificationAction> actions = new ArrayList<NotificationAction>();

		/**
		 * Constructor.
		 * 
		 * Automatically sets the when field to {@link java.lang.System#
		 * currentTimeMillis() System.currentTimeMillis()} and the audio stream
		 * to the {@link Notification#STREAM_DEFAULT}.
		 * 
		 * @param context
		 *            A {@link Context} used to build the notification.
		 */
		public Builder(Context context) {
			this.context = context;

			// Set defaults to match the defaults of a Notification
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			// With priority 0, ImplBase and ImplGingerbread leave FLAG_HIGH_PRIORITY unset, since
			// they only add it when priority is above 0.
			priority = 0;
		}

		/**
		 * Set the small icon to use in the notification layouts.
		 * 
		 * @param icon
		 *            A resource ID in the application's package of the drawble
		 *            to use.
		 */
		public Builder setSmallIcon(int icon) {
			notification.icon = icon;
			return this;
		}

		/**
		 * Set the title (first row) of the notification, in a standard
		 * notification.
		 */
		public Builder setContentTitle(CharSequence title) {
			contentTitle = title;
			return this;
		}

		/**
		 * Set the text (second row) of the notification, in a standard
		 * notification.
		 */
		public Builder setContentText(CharSequence text) {
			contentText = text;
			return this;
		}

		/**
		 * Set the pending intent to be sent when the notification is clicked.
		 */
		public Builder setContentIntent(PendingIntent intent) {
			contentIntent = intent;
			return this;
		}

		/**
		 * Add a rich notification style to be applied at build time.
		 * 
		 * @param style
		 *            Object responsible for modifying the notification style.
		 */
		public Builder setStyle(Style style) {
			// The identity checks on both sides end the mutual calls: setStyle(s) stores s and
			// calls s.setBuilder(this), which stores this builder and calls setStyle(s) again,
			// which now sees the same style and returns. Passing null clears the field without
			// touching the old style's back-reference.
			if (this.style != style) {
				this.style = style;
				if (this.style != null) {
					this.style.setBuilder(this);
				}
			}
			return this;
		}

		/**
		 * Set the large icon that is shown in the ticker and notification.
		 */
		public Builder setLargeIcon(Bitmap icon) {
			largeIcon = icon;
			return this;
		}

		/**
		 * Set the "ticker" text which is displayed in the status bar when the
		 * notification first arrives.
		 */
		public Builder setTicker(CharSequence tickerText) {
			notification.tickerText = tickerText;
			return this;
		}

		/**
		 * Setting this flag will make it so the notification is automatically
		 * canceled when the user clicks it in the panel.
		 */
		public Builder setAutoCancel(boolean autoCancel) {
			setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
			return this;
		}

		/**
		 * Sets or clears only the bits in mask and leaves all other flag bits as they were; e.g.
		 * flags 0b0101 with mask 0b0100 becomes 0b0001 for false and stays 0b0101 for true.
		 */
		private void setFlag(int mask, boolean value) {
			if (value) {
				notification.flags |= mask;
			}
			else {
				notification.flags &= ~mask;
			}
		}

		/**
		 * Combine all of the options that have been set and return the
		 * {@link Notification}.
		 */
		public Notification build() {
			// Delegates to the implementation chosen once in the static block, so which builder
			// fields reach the result depends on the device's API level.
			return IMPL.buildNotification(this);
		}
	}

	/**
	 * An object that can apply a rich notification style to a
	 * {@link Builder} object.
	 */
	public static abstract class Style {
		CharSequence contentTitle;
		CharSequence summaryText;
		boolean summarySet = false;
		/**
		 * Back-reference kept in step with Builder.style through setBuilder and Builder.setStyle.
		 */
		Builder builder;

		/**
		 * Attach this style to the given builder.
		 */
		public void setBuilder(Builder builder) {
			// Same guard as in Builder.setStyle; without it the two methods would call each other
			// without end.
			if (this.builder != builder) {
				this.builder = builder;
				if (this.builder != null) {
					this.builder.setStyle(this);
				}
			}
		}
	}

	/**
	 * Style for large-format notifications that include a large image
	 * attachment.
	 */
	public static class BigPictureStyle extends Style {
		Bitmap bigPicture;
		Bitmap bigLargeIcon;
		boolean largeIconShown;
	}

	/**
	 * Style for large-format notifications that include a lot of text.
	 */
	public static class BigTextStyle extends Style {
		CharSequence bigText;

		/**
		 * Overrides ContentTitle in the big form of the template.
		 */
		public BigTextStyle setBigContentTitle(CharSequence title) {
			// Stored in the inherited Style field, which ImplJellybean passes as the title of the
			// expanded layout.
			contentTitle = title;
			return this;
		}

		/**
		 * Set the long text shown in the big form of the template.
		 */
		public BigTextStyle setBigText(CharSequence cs) {
			bigText = cs;
			return this;
		}

	}

	/**
	 * Style for large-format notifications that include a list of lines.
	 */
	public static class InboxStyle extends Style {
		ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
	}

	/**
	 * Plain holder whose three fields ImplJellybean copies into addAction.
	 */
	public static class NotificationAction {
		public int icon;
		public CharSequence title;
		public PendingIntent actionIntent;
	}

	/**
	 * Calls Notification.setLatestEventInfo by reflection. Any exception, such as the method not
	 * being found or the invocation failing, is swallowed, so the notification then keeps whatever
	 * content it had.
	 */
	static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
			CharSequence text, PendingIntent intent) {
		try {
			Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
					CharSequence.class, PendingIntent.class).invoke(notification, context, title, text, intent);
		}
		catch (Exception e) {
		}
	}

	interface NotificationImpl {
		public Notification buildNotification(Builder b);
	}

	static class ImplBase implements NotificationImpl {
		@Override
		public Notification buildNotification(Builder builder) {
			Notification notification = builder.notification;
			// Fill in the default layout's title and text.
			setLatestEventInfo(notification, builder.context, builder.contentTitle, builder.contentText,
					builder.contentIntent);
			// Assigned directly as well, so the click intent is present even when the reflective
			// call above did nothing.
			notification.contentIntent = builder.contentIntent;
			if (builder.priority > 0) {
				// low and min are not available on base; treat as 0
				notification.flags |= Notification.FLAG_HIGH_PRIORITY;
			}
			return notification;
		}
	}

	static class ImplHoneycomb implements NotificationImpl {
		@Override
		public Notification buildNotification(Builder b) {
			// Only these builder fields are forwarded, so progress, priority, actions and style
			// have no effect on this path.
			return HoneycombNotificationHelper.build(b.context, b.notification, b.contentTitle, b.contentText,
					b.contentInfo, b.contentView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon);
		}

	}

	static class ImplGingerbread extends ImplBase {
		@Override
		public Notification buildNotification(Builder builder) {
			Notification notification = builder.notification;
			// Fill in the default layout's title and text.
			setLatestEventInfo(notification, builder.context, builder.contentTitle, builder.contentText,
					builder.contentIntent);
			notification.contentIntent = builder.contentIntent;
			// The helper's return value replaces the local reference, so the priority flag below
			// is set on the returned object.
			notification = GingerbreadNotificationHelper.apply(notification, builder.context, builder.contentTitle,
					builder.contentText, builder.contentIntent, builder.fullScreenIntent);
			if (builder.priority > 0) {
				// low and min are not available on base; treat as 0
				notification.flags |= Notification.FLAG_HIGH_PRIORITY;
			}
			return notification;
		}

	}

	static class ImplIceCreamSandwich implements NotificationImpl {
		@Override
		public Notification buildNotification(Builder b) {
			return NotificationRebuilder.rebuildNotification(b.context, b.notification, b.contentTitle, b.contentText,
					b.contentInfo, b.contentView, b.number, b.contentIntent, b.fullScreenIntent, b.largeIcon,
					b.progressMax, b.progress, b.progressIndeterminate);
		}

	}

	static class ImplJellybean implements NotificationImpl {

		@Override
		public Notification buildNotification(Builder builder) {
			JellybeanNotificationBuilder b = new JellybeanNotificationBuilder(builder.context, builder.notification,
					builder.contentTitle, builder.contentText, builder.contentInfo, builder.contentView,
					builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon,
					builder.progressMax, builder.progress, builder.progressIndeterminate, builder.useChronometer,
					builder.priority, builder.subText);
			for (NotificationAction action : builder.actions) {
				b.addAction(action.icon, action.title, action.actionIntent);
			}
			// Checked in this order; a Style subclass other than these three contributes nothing
			// to the result.
			if (builder.style != null) {
				if (builder.style instanceof BigTextStyle) {
					BigTextStyle bts = (BigTextStyle) builder.style;
					b.addBigTextStyle(bts.contentTitle, bts.summarySet, bts.summaryText, bts.bigText);
				}
				else if (builder.style instanceof InboxStyle) {
					InboxStyle is = (InboxStyle) builder.style;
					b.addInboxStyle(is.contentTitle, is.summarySet, is.summaryText, is.lines);
				}
				else if (builder.style instanceof BigPictureStyle) {
					BigPictureStyle bps = (BigPictureStyle) builder.style;
					b.addBigPictureStyle(bps.contentTitle, bps.summarySet, bps.summaryText, bps.bigPicture,
							bps.bigLargeIcon, bps.largeIconShown);
				}
			}
			return b.build();
		}

	}

	private static NotificationImpl IMPL;
	static {
		// Picked once at class load from SDK_INT; e.g. 15 selects ImplIceCreamSandwich, 10 selects
		// ImplGingerbread and 8 falls through to ImplBase.
		if (Build.VERSION.SDK_INT >= 16) {
			IMPL = new ImplJellybean();
		}
		else if (Build.VERSION.SDK_INT >= 14) {
			IMPL = new ImplIceCreamSandwich();
		}
		else if (Build.VERSION.SDK_INT >= 11) {
			IMPL = new ImplHoneycomb();
		}
		else if (Build.VERSION.SDK_INT >= 9) {
			IMPL = new ImplGingerbread();
		}
		else {
			IMPL = new ImplBase();
		}
	}
}
