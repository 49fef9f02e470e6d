package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance = null;
    public static final String text = StringDecoder.decode("", "");
    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public final Executor executor = Executors.newSingleThreadExecutor();

    public CrashReporter(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        if (instance == null) {
            instance = new CrashReporter(context);
        }
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    public void saveInBackground(final String prefix, final String message) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                CrashReporter.this.writeReportFile(prefix, message);
            }
        });
    }

    public final void showNotification(String message, String longMessage) {
        Notification.Builder builder = new Notification.Builder(this.context).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.largeIcon)).setSmallIcon(DrawableIds.smallIcon).setContentTitle(message).setContentText(longMessage).setAutoCancel(true);
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(message);
        style.bigText(longMessage);
        builder.setStyle(style);
        NotificationManager manager = (NotificationManager) this.context.getSystemService(StringDecoder.decode("", ""));
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = this.context.getResources().getString(StringIds.channelName);
            NotificationChannel channel = new NotificationChannel(StringDecoder.decode("", ""), channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(this.context.getResources().getString(StringIds.channelDescription));
            channel.enableVibration(true);
            channel.setLightColor(Color.CYAN);
            builder.setChannelId(StringDecoder.decode("", ""));
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(7);
        }
        if (manager != null) {
            manager.notify(1990, builder.build());
        }
    }

    public final void writeReportFile(String id, String message) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + StringDecoder.decode("", "") + this.context.getResources().getString(StringIds.appName) + StringDecoder.decode("", ""));
        folder.mkdirs();
        File file = new File(folder, id + StringDecoder.decode("", ""));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file))) {
            writer.write(message);
            writer.flush();
            writer.close();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StackTraceElement[] stack = e.getStackTrace();
        StringBuilder info = new StringBuilder();
        info.append(e.toString());
        info.append("\n\n");
        info.append(StringDecoder.decode("", ""));
        for (StackTraceElement stackTraceElement : stack) {
            info.append("    ");
            info.append(stackTraceElement.toString());
            info.append("\n");
        }
        info.append(StringDecoder.decode("", ""));
        info.append(StringDecoder.decode("", ""));
        Throwable cause = e.getCause();
        if (cause != null) {
            info.append(cause.toString());
            info.append("\n\n");
            StackTraceElement[] stackTraceElements = cause.getStackTrace();
            for (StackTraceElement causeElement : stackTraceElements) {
                info.append("    ");
                info.append(causeElement.toString());
                info.append("\n");
            }
        }
        info.append(StringDecoder.decode("", ""));
        String text = info.toString();
        String title = this.context.getResources().getString(StringIds.appName) + StringDecoder.decode("", "");
        showNotification(title, text);
        String shortName = StringDecoder.decode("", "");
        writeReportFile(shortName, text);
        this.defaultHandler.uncaughtException(t, e);
    }
}
