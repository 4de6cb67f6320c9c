/*
 * Static getters for device, network and app facts, read from the Android framework at each call,
 * except the user agent and the advertising id, which live in the device preferences. The
 * permission-gated reads check the permission through hasPermission and also catch
 * SecurityException. The network getters share getNetworkType, and getMCC and getMNC share
 * getSimOperator.
 */
package com.elvoria.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.elvoria.common.Const;
import com.elvoria.common.framework.SDKContext;

import java.util.TimeZone;

/**
 * Device and app facts for the SDK's requests, read from the Android APIs. A value that needs a
 * permission the app lacks is "".
 */
public class CommonDeviceUtil {

    private static boolean hasPermission(Context context, String permission) {
        // Passes when the app itself holds the permission, as well as when the IPC caller holds
        // it.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Flags 0 fill only the base fields such as versionName and versionCode. Both callers map
     * NameNotFoundException to a default value.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The API level as an int, for example 33, for comparisons; getOsVersion gives the release
     * string instead.
     */
    public static int getOsVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Same value as getModel: both return Build.MODEL.
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getTimeZone() {
        // A zone id such as "Europe/London", not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = getPackageInfo(context).versionName;
            // versionName is optional in the manifest and can be null, so "" is returned instead.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // The deprecated int version code; 0 marks a failed lookup.
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int orientation(Context context) {
        // Can also be ORIENTATION_UNDEFINED (0).
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current rotation, so a phone in landscape gives a width larger than its
        // height.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        // Only the language code of the primary locale, for example "en", without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Needs ACCESS_WIFI_STATE.
     */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null at any step, meaning no Wi-Fi service or no connection info, ends in "".
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMEI; needs READ_PHONE_STATE (and on Android 10+ a privileged app).
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // The check comes first so the call is skipped without the permission. The catch covers a
        // SecurityException the platform still throws, as on Android 10+ without privileged
        // access.
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 (O); older versions use getDeviceId instead.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The telephony device id; needs READ_PHONE_STATE (and on Android 10+ a privileged app).
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike getIMEI, this always uses getDeviceId, which can return the IMEI or the MEID
            // depending on the phone type.
            String deviceId = manager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Mobile country code: the first three digits of the SIM operator.
     */
    public static String getMCC(Context context) {
        String operator = getSimOperator(context);
        // The SIM operator is MCC plus MNC, 5 or 6 digits. For example, "310260" gives "310".
        // Fewer than 5 characters, including "" without a SIM, gives "".
        return operator.length() >= 5 ? operator.substring(0, 3) : "";
    }

    /**
     * Mobile network code: the SIM operator after its first three digits.
     */
    public static String getMNC(Context context) {
        String operator = getSimOperator(context);
        // The MNC has 2 or 3 digits, so substring(3) keeps all of them: "310260" gives "260" and
        // "46001" gives "01".
        return operator.length() >= 5 ? operator.substring(3) : "";
    }

    private static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service or a null operator both give "".
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * One of Const.NET_TYPE_*: WIFI, 2G, 3G, 4G (LTE and NR) or unknown (also when offline).
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected is false while a network is only connecting, so that state also counts as
        // unknown.
        if (info == null || !info.isConnected()) {
            return Const.NET_TYPE_UNKNOW;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Const.NET_TYPE_WIFI;
        }
        // Any other transport, such as Ethernet or Bluetooth, ends as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Const.NET_TYPE_UNKNOW;
        }
        // For example, HSPAP maps to 3G. Subtypes not listed, such as TD_SCDMA, GSM or IWLAN, fall
        // through to unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Const.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Const.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return Const.NET_TYPE_4G;
            default:
                return Const.NET_TYPE_UNKNOW;
        }
    }

    /**
     * The network type as a name: "WIFI", "2G", "3G", "4G" or "UNKNOWN".
     */
    public static String getNetworkName(Context context) {
        // The names follow getNetworkType, so a disconnected device gives "UNKNOWN".
        switch (getNetworkType(context)) {
            case Const.NET_TYPE_WIFI:
                return "WIFI";
            case Const.NET_TYPE_2G:
                return "2G";
            case Const.NET_TYPE_3G:
                return "3G";
            case Const.NET_TYPE_4G:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The browser user agent, cached in the "jcext_dev" preferences after the first read.
     */
    public static String getDefaultUserAgent_UI(Context context) {
        // The stored value wins, so the WebView is asked only until a non-empty agent has been
        // saved once; a later WebView update is not picked up.
        String userAgent = SharedPreferencesUtil.getString(context, Const.RESOURCE_HEAD_DEVICE,
                Const.SPUKEY_DEVICE.JC_SPU_USERAGENT, "");
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // No WebView here: the system's http agent instead.
            userAgent = System.getProperty("http.agent");
        }
        // An empty agent is returned but not saved, so the next call tries again.
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        SharedPreferencesUtil.putString(context, Const.RESOURCE_HEAD_DEVICE,
                Const.SPUKEY_DEVICE.JC_SPU_USERAGENT, userAgent);
        return userAgent;
    }

    /**
     * Stores the id in the device preferences through SDKContext's context; getGoogleAdId reads
     * the same key.
     */
    public static void setGoogleAdId(String gaid) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), Const.RESOURCE_HEAD_DEVICE,
                Const.SPUKEY_DEVICE.JC_SPU_GAID, gaid);
    }

    public static String getGoogleAdId() {
        // Gives "" until an id has been stored.
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), Const.RESOURCE_HEAD_DEVICE,
                Const.SPUKEY_DEVICE.JC_SPU_GAID, "");
    }
}
