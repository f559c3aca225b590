/*
 * Builds a real Notification from the fields and setters that showNotification uses.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat, with the members that
 * GtxApplication.showNotification uses.
 */
public class NotificationCompat {

    /**
     * The notification builder: mNotification carries the small icon, mChannelId the channel id and
     * mContentIntent the tap intent; build() makes a real android.app.Notification from them.
     */
    public static class Builder {

        public Notification mNotification = new Notification();
        public String mChannelId;
        public PendingIntent mContentIntent;

        private final Context context;
        private Bitmap largeIcon;
        private CharSequence title;
        private CharSequence text;
        private BigTextStyle style;
        private boolean autoCancel;

        public Builder(Context context, String channelId) {
            this.context = context;
            mChannelId = channelId;
        }

        public Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence contentTitle) {
            title = contentTitle;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            text = contentText;
            return this;
        }

        public Builder setStyle(BigTextStyle bigTextStyle) {
            style = bigTextStyle;
            return this;
        }

        public Builder setAutoCancel(boolean cancelOnTap) {
            autoCancel = cancelOnTap;
            return this;
        }

        /**
         * Unlike the support library, this stub has no setSmallIcon, so the icon comes only from
         * mNotification.icon.
         */
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, mChannelId)
                    .setSmallIcon(mNotification.icon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(autoCancel)
                    .setContentIntent(mContentIntent);
            if (style != null) {
                builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
            }
            return builder.build();
        }
    }

    /** The big-text notification style. */
    public static class BigTextStyle {

        public CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }
    }
}
