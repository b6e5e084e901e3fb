/*
 * Each getter asks the platform on every call and nothing is cached, so values follow the current
 * state, such as orientation for the display size. Package lookups share getPackageInfo, telephony
 * lookups share telephonyFact, and orEmpty turns null text into an empty string.
 */
package xai;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.function.Function;

/**
 * Device and package facts for XAiSdkHelper. A fact the device won't give is an empty string.
 */
public class DeviceUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure an empty PackageInfo is returned, so getVersionCode gives "0" and
            // getVersionName gives "".
            return new PackageInfo();
        }
    }

    public static String getVersionCode(Context context) {
        // versionCode is an int, so the result is its decimal text, e.g. "1".
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return orEmpty(getPackageInfo(context).versionName);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // loadLabel gives a CharSequence, which String.valueOf turns into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The system fills the caller's MemoryInfo in place; totalMem is in bytes.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getBuildVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getPhoneBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getPhoneModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getSystemLanguage(Context context) {
        // Takes the first, preferred locale and returns only its language code, e.g. "en" for
        // English (US).
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static String getNetMode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives ""; otherwise the platform's type name, e.g. "WIFI".
        return info == null ? "" : orEmpty(info.getTypeName());
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int deviceWidth(Context context) {
        // Pixel size from the current display metrics, so width and height follow the current
        // orientation.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int deviceHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static String telephonyFact(Context context, Function<TelephonyManager, String> fact) {
        try {
            return orEmpty(fact.apply((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)));
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return telephonyFact(context, TelephonyManager::getDeviceId);
    }

    public static String getIMEI(Context context) {
        return telephonyFact(context, TelephonyManager::getImei);
    }

    public static String getIMEI2(Context context) {
        // Slot index 1, the second SIM slot.
        return telephonyFact(context, tm -> tm.getImei(1));
    }

    public static String getIMSI(Context context) {
        return telephonyFact(context, TelephonyManager::getSubscriberId);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
