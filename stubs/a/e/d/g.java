package a.e.d;

/**
 * Stand-in for the support library's big-text notification style (NotificationCompat.BigTextStyle).
 */
public class g {

    public CharSequence bigText;

    public g a(CharSequence text) {
        bigText = text;
        return this;
    }
}
