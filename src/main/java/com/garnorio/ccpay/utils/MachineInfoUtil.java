/*
 * Builds a fresh JSON string of app and device facts on each call. The API key, package name, app
 * version, build and locale data and the Android ID are always tried. imei, imsi and mac are added
 * only while the static switches in CCPayCollectionControl are on. One instance per process,
 * holding the application context, serves every call. A lookup that fails leaves its key empty or
 * absent instead of failing the whole header.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garnorio.ccpay.config.CCPayCollectionControl;

import java.net.NetworkInterface;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts that go with each pay SDK request (the X-Client-Event header).
 */
public class MachineInfoUtil {
    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static MachineInfoUtil mInstance;
    private final Context mContext;

    private MachineInfoUtil(Context context) {
        // The application context lives as long as the process, so the singleton keeps no activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized MachineInfoUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MachineInfoUtil(context);
        }
        return mInstance;
    }

    /**
     * imei/imsi and mac are included only while CCPayCollectionControl allows their collection.
     */
    public String getClientHeader() {
        JSONObject header = new JSONObject();
        try {
            header.put("api_key", HttpConstants.API_KEY);
            header.put("package", mContext.getPackageName());
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                header.put("version_name", info.versionName);
                header.put("version_code", info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup only drops version_name and version_code; the rest of
                // the header is still built.
                Logger.i("MachineInfoUtil", e.toString());
            }
            header.put("brand", Build.BRAND);
            header.put("model", Build.MODEL);
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("sdk_int", Build.VERSION.SDK_INT);
            header.put("language", Locale.getDefault().getLanguage());
            // org.json drops a key whose value is null, so a missing Android ID leaves android_id
            // out rather than set to null.
            header.put("android_id", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            // The switches are read on each call, so changing them affects the next header.
            if (CCPayCollectionControl.isCollectionImeiAndImsiEnable()) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                header.put("imei", phoneValue(tm, true));
                header.put("imsi", phoneValue(tm, false));
            }
            if (CCPayCollectionControl.isCollectionMacEnable()) {
                header.put("mac", getMac());
            }
        } catch (JSONException e) {
            // On a JSON error the keys put so far are still returned as the header.
            Logger.i("MachineInfoUtil", e.toString());
        }
        return header.toString();
    }

    /**
     * Without the phone-state permission the value is empty.
     */
    private static String phoneValue(TelephonyManager tm, boolean imei) {
        try {
            // The imei flag picks getImei; otherwise getSubscriberId supplies the imsi. A null
            // manager or a null value gives an empty string.
            String value = tm == null ? null : (imei ? tm.getImei() : tm.getSubscriberId());
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String getMac() {
        try {
            // Only the wlan0 interface is read; without it, or without a hardware address, mac is
            // empty.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // A colon goes before every byte except the first, so the bytes 02 00 00 00 00 00
                // become 02:00:00:00:00:00.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return mac.toString();
        } catch (Exception e) {
            // Any failure, including an interface lookup error, gives an empty mac instead of
            // breaking the header.
            return "";
        }
    }
}
