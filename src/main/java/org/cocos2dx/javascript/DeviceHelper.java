/*
 * Exposes device details and clipboard copying to the game through static methods that use the
 * context stored by init. cc_getDeviceInfo assembles a JSON object string by hand from Build
 * fields, the default locale's language and fixed IMEI and network-type values. cc_getDeviceId
 * reads ANDROID_ID, and cc_copyText posts the clipboard write to the UI thread.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceHelper extends SDKClass{
    private static DeviceHelper mInstance;
    private static Context mContext;
    private static final String TAG = "DeviceHelper";

    DeviceHelper() {
    }

    /**
     * 获取单实例
     */
    public static DeviceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceHelper();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.mContext = context;
        Log.d(TAG, "DeviceHelper：初始化");
    }

    /**
     * 复制文本到剪贴板.
     *
     * @param str // 数据
     */
    public static void cc_copyText(final String str) {
        // The stored context is cast to Cocos2dxActivity, so init must have received the game
        // activity. The copy runs later on the UI thread, so this method returns before the
        // clipboard changes.
        Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        activity.runOnUiThread(()->{
            try {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", str);
                // A missing clipboard service is skipped without an error.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * 是否有权限.
     *
     * @param permission
     * @return
     */
    public static boolean cc_hasPermission(String permission) {
        // Returns false for every permission name.
        return false;
    }

    /**
     * 获取设备信息.
     *
     * @return
     */
    public static synchronized String cc_getDeviceInfo() {
        // Every value is wrapped in double quotes, including the network type, so the result
        // contains "netType":"1" and an empty imei value.
        String deviceInfo = "{\"imei\":\"" + getIMEI() +
                "\", \"manufacturer\":\"" + getDeviceManufacturer() +
                "\",\"product\":\"" + getDeviceProduct() +
                "\",\"brand\":\"" + getDeviceBrand() +
                "\",\"model\":\"" + getDeviceModel() + "\"," +
                "\"deviceName\":\"" + getDeviceUser() + "\"," +
                "\"buildId\":\"" + getBuildId() + "\"," +
                "\"language\":\"" + getDeviceDefaultLanguage() + "\"," +
                "\"netType\":\"" + getAPNType() +
                "\",\"OS\":\"Android\"}";

        return deviceInfo;
    }

    /**
     * 获取UDID.
     *
     * @return
     */
    public static synchronized String cc_getDeviceId() {
        // Same secure ANDROID_ID lookup that the crash reporter uses as its device id.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取外部存储路径.
     *
     * @return
     */
    public static String cc_getExternalStorageRoot() {
        return "";
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getDeviceUser() {
        return Build.USER;
    }

    //获取系统语言设置
    public static String getDeviceDefaultLanguage() {
        // Gives the language code only, such as en, without the country.
        return Locale.getDefault().getLanguage();
    }

    public static int getAPNType() {
        return 1;
    }

    public static String getIMEI() {
        return "";
    }

}
