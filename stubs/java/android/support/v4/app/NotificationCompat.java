/* Stand-in for the support-v4 NotificationCompat: its Builder hands on to Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        /**
         * Every setter here only forwards to a platform Notification.Builder, and build() returns
         * that builder's result. The support-library builder stores the values itself and builds
         * according to the API level.
         */
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }
        public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }
        public Builder setTicker(CharSequence text) { mBuilder.setTicker(text); return this; }
        public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }
        public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }
        public Builder setOngoing(boolean ongoing) { mBuilder.setOngoing(ongoing); return this; }
        public Builder setLargeIcon(Bitmap icon) { mBuilder.setLargeIcon(icon); return this; }
        public Builder setDefaults(int defaults) { mBuilder.setDefaults(defaults); return this; }
        public Builder setSound(Uri sound) { mBuilder.setSound(sound); return this; }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
