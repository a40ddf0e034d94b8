/*
 * Builds a device identifier string and reads SIM and network state through TelephonyManager.
 * getPhoneSign tries the IMEI, then the SIM serial, then a random UUID that getUUID keeps in
 * SharedPreferences. It prefixes "a" and a tag naming which source was used.
 * getSubscriptionOperatorType calls hasSim before reading the network operator code, and
 * getSubscriptionOperatorTypeString maps that int to a label. isMobileDataEnabled reaches a
 * ConnectivityManager method by reflection and reports false when that fails.
 */
package com.log.yun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 手机信息
 */
public class PhoneInfoUtil {
    /**
     * 获取手机标识id
     *
     * @param context 上下文
     * @return 手机标识id
     */
    public static String getPhoneSign(Context context) {
        // The result starts with "a", then a source tag ("imei", "sn" or "id"), then the raw
        // value. For example, IMEI 12345 gives "aimei12345", so identifiers from different sources
        // cannot collide.
        StringBuilder builder = new StringBuilder();
        builder.append("a");
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission. Any exception from here on jumps to the catch, which falls back to the
            // stored UUID.
            String imei = telephonyManager.getDeviceId();

            if (!TextUtils.isEmpty(imei)) {
                builder.append("imei");
                builder.append(imei);
                return builder.toString();
            }

            // Reached only when the IMEI is null or empty.
            String sn = telephonyManager.getSimSerialNumber();

            if (!TextUtils.isEmpty(sn)) {
                builder.append("sn");
                builder.append(sn);
                return builder.toString();
            }

            // getUUID generates and persists a value when none is stored, so this tag stays stable
            // across calls until the app's data is cleared.
            String uuid = getUUID(context);

            if (!TextUtils.isEmpty(uuid)) {
                builder.append("id");
                builder.append(uuid);
                return builder.toString();
            }
        } catch (Exception e) {
            // The builder still holds only "a" here, because every append in the try is followed
            // directly by a return. The result is therefore "aid" plus the UUID.
            e.printStackTrace();
            builder.append("id");
            builder.append(getUUID(context));
            return builder.toString();
        }

        // Reached only if all three sources were empty, giving just "a".
        return builder.toString();
    }

    /**
     * 获取UUID
     *
     * @param context 上下文
     * @return uuid
     */
    public static String getUUID(Context context) {
        // The UUID lives under key "uuid" in a private preferences file also named "uuid".
        // Clearing app data removes it, and the next call creates a different one.
        SharedPreferences sharedPreferences = context.getSharedPreferences("uuid",
                Context.MODE_PRIVATE);
        String uuid = "";

        if (sharedPreferences != null) {
            uuid = sharedPreferences.getString("uuid", "");
        }

        // On the first call, generate a random UUID. commit writes synchronously, so a later call
        // reads the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", uuid).commit();
        }

        return uuid;
    }

    /**
     * 获取运营商类型<br/><br/>
     * 无SIM卡=-1 其他=0 移动=1 联通=2 电信=3
     *
     * @param context 上下文
     * @return 运营商类型
     */
    public static int getSubscriptionOperatorType(Context context) {
        // Any SIM state other than READY returns -1 without looking at the operator.
        // getSubscriptionOperatorTypeString sends -1 to its default label.
        if (!hasSim(context)) {
            return -1;
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // getNetworkOperator returns the code of the registered network as a string. Each fixed
        // list below maps to one of the types 1 to 3, and any other value, including an empty
        // string, gives 0.
        String operator = manager.getNetworkOperator();

        if ("46000".equals(operator)
                || "46002".equals(operator)
                || "46004".equals(operator)
                || "46007".equals(operator)) {
            return 1;
        }

        if ("46001".equals(operator)
                || "46006".equals(operator)
                || "46009".equals(operator)) {
            return 2;
        }

        if ("46003".equals(operator)
                || "46005".equals(operator)
                || "46011".equals(operator)) {
            return 3;
        }

        return 0;
    }

    /**
     * 获取运营商名称
     *
     * @param context 上下文
     * @return 运营商名称
     */
    public static String getSubscriptionOperatorTypeString(Context context) {
        // -1, the no-SIM result, has no case of its own and falls to default.
        switch (getSubscriptionOperatorType(context)) {
            case 1:
                return "移动";
            case 2:
                return "联通";
            case 3:
                return "电信";
            case 0:
                return "其他";
            default:
                return "未知";
        }
    }

    /**
     * 是否存在SIM卡
     *
     * @param context 上下文
     * @return 是否存在SIM卡
     */
    public static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so absent, PIN- or PUK-locked and not-ready SIMs all give
        // false.
        int simCode = telephonyManager.getSimState();

        return simCode == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 判断移动数据当前是否打开
     *
     * @param context 上下文
     * @return 移动数据当前是否打开
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The method is looked up by name on ConnectivityManager, and setAccessible lets it be
            // invoked even if it is not public.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            return (boolean) method.invoke(cm);
        } catch (Throwable ex) {
            // Any failure gives false: a missing method, refused access, or a null result that
            // cannot be unboxed. So false means either disabled or unknown.
            return false;
        }
    }
}
