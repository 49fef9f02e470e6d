package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationPermissionChecker {
    public static final Object staticLock = new Object();
    public static Set pendingSet = new HashSet<>();
    public static final Object setLock = new Object();
    public final Context context;
    public final NotificationManager notificationManager;

    public abstract static class NotificationApi {
        public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
        }

        public static int getImportance(NotificationManager notificationManager) {
            return notificationManager.getImportance();
        }
    }

    public NotificationPermissionChecker(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationPermissionChecker create(Context context) {
        return new NotificationPermissionChecker(context);
    }

    public final boolean isEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationApi.areNotificationsEnabled(this.notificationManager);
        }
        // Older releases: query the app-op via reflection, assuming enabled when that fails
        AppOpsManager manager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo info = this.context.getApplicationInfo();
        String pkg = this.context.getApplicationContext().getPackageName();
        int uid = info.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Integer opPostNotificationValue = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
            opPostNotificationValue.intValue();
            Object invoke = checkOpNoThrowMethod.invoke(manager, opPostNotificationValue, uid, pkg);
            return ((Integer) invoke).intValue() == 0;
        } catch (ClassNotFoundException e) {
            return true;
        } catch (IllegalAccessException e) {
            return true;
        } catch (InvocationTargetException e) {
            return true;
        } catch (NoSuchFieldException e) {
            return true;
        } catch (NoSuchMethodException e) {
            return true;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
