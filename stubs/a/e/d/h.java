package a.e.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification builder (NotificationCompat.Builder), with the
 * members that GtxApplication.showNotification uses: N carries the small icon, I the channel id and
 * f the tap intent; a() builds a real android.app.Notification from them.
 */
public class h {

    public Notification N = new Notification();
    public String I;
    public PendingIntent f;

    private final Context context;
    private Bitmap largeIcon;
    private CharSequence title;
    private CharSequence text;
    private g style;
    private boolean autoCancel;

    public h(Context context, String channelId) {
        this.context = context;
        I = channelId;
    }

    public h a(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    public h b(CharSequence contentTitle) {
        title = contentTitle;
        return this;
    }

    public h a(CharSequence contentText) {
        text = contentText;
        return this;
    }

    public h a(g bigTextStyle) {
        style = bigTextStyle;
        return this;
    }

    public h a(boolean cancelOnTap) {
        autoCancel = cancelOnTap;
        return this;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, I)
                .setSmallIcon(N.icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setContentIntent(f);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        return builder.build();
    }
}
