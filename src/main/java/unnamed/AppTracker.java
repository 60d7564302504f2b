/*
 * Posts content notifications on a single channel. showNotification makes sure the channel exists,
 * picks the target activity for the content type, packs the broadcast and module ids into the
 * intent, and wraps it in a PendingIntent that opens the screen on tap. The broadcast id serves as
 * both the notification id and the PendingIntent request code, so a second notification for the
 * same broadcast replaces the first one and its extras.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.application.R;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;

/**
 * Posts the app's notifications; a tap opens the screen of the content's type (the main screen
 * for types without one).
 */
public class AppTracker {

    public static final String CHANNEL = "content";
    /**
     * Created eagerly; getInstance always returns this same object.
     */
    public static final AppTracker instance = new AppTracker();

    public static AppTracker getInstance() {
        return instance;
    }

    public void init() {
        // Channels exist only from Android O on, and older versions post without one. Creating a
        // channel whose id already exists adds no second channel, so this can run before every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = ApplicationLoader.getAppContext();
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * The preview image is not fetched; the notification shows the title and message.
     */
    public void showNotification(int broadcastId, int moduleId, String category, int type, String title, String message,
                                 String previewImage) {
        init();
        Context context = ApplicationLoader.getAppContext();
        Intent intent = CommonUtils.getIntentForType(context, type);
        if (intent == null) intent = new Intent(context, MotherActivity.class);
        // The ids are put as strings, not ints, so the receiving screen must read them as string
        // extras.
        intent.putExtra("id", String.valueOf(broadcastId));
        intent.putExtra("moduleId", String.valueOf(moduleId));
        intent.putExtra("category", category);
        intent.putExtra("isFromNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT overwrites the extras of an earlier pending intent with the same
        // request code, and FLAG_IMMUTABLE is required for pending intents from Android 12 on.
        PendingIntent tap = PendingIntent.getActivity(context, broadcastId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManagerCompat.from(context).notify(broadcastId, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    public void clearNotifications() {
        NotificationManagerCompat.from(ApplicationLoader.getAppContext()).cancelAll();
    }
}
