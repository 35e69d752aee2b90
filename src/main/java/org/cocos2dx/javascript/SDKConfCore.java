/*
 * Provides a static emulator check, used by SDKConfBridge.getEmulator, and an SDKConf subclass
 * whose onCreate also sets up the image picker with the activity. The pay and report hooks parse
 * their JSON argument and log it; bad JSON is printed.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfCore extends SDKConf {
    /**
     * Returns true if any build field matches a known emulator pattern, e.g. HARDWARE "ranchu" or
     * a PRODUCT containing "sdk", or if any of the three qemu files exists. context must be an
     * Activity, because every call posts a toast listing the build fields to its UI thread.
     */
    public static boolean isEmulator(final Context context) {
        int qemu = 0; // 默认值为 0；如果装有 qemu，则为 1
        // 根据硬件制造商、厂商信息判断
        String brand = android.os.Build.BRAND;
        final String device = android.os.Build.DEVICE;
        String hardware = android.os.Build.HARDWARE;   // 硬件名称
        String model = android.os.Build.MODEL;         // 设备型号
        final String product = android.os.Build.PRODUCT;
        String fingerprint = android.os.Build.FINGERPRINT;

        boolean isEmulator = brand.startsWith("generic") || device.startsWith("generic")
            || model.contains("google_sdk")
            || model.contains("Emulator")
            || model.contains("Android SDK built for x86")
            || hardware.equals("goldfish")
            || hardware.equals("ranchu")
            || product.contains("sdk")
            || fingerprint.contains("generic");
        // 根据 qemu 相关的文件判断
        String kernelQemu = "/system/lib/libc_malloc_debug_qemu.so";
        String qemuDriver = "/sys/qemu_trace";
        String qemuProp = "/system/bin/qemu-props";
        if ((new File(kernelQemu).exists()) || (new File(qemuDriver).exists()) || (new File(qemuProp).exists())) {
            qemu = 1;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                String s = "--brand---" + brand + "--device--" + device + "--hardware--" + hardware + "--product--" + product + "--fingerprint--" + fingerprint;
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });


        return isEmulator || qemu == 1;
    }

    @Override
    public void doLogout(String message) {
    }

    @Override
    public void doLogin(String message) {
    }

    @Override
    public void doPay(String msg) {
        try {
            Log.d("开始解析参数", "" + msg);
            JSONObject params = new JSONObject(msg);

            String platform_id = params.optString("platform_id");
            String order_no = params.optString("order_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doReport(String msg) {
        try {
            Log.d("开始解析参数", "" + msg);
            JSONObject params = new JSONObject(msg);
            String value = params.optString("value");
            String name = params.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Cocos2dxActivity activity) {
        // super runs first, then the image picker gets the activity, which must be an AppActivity
        // or the cast throws ClassCastException.
        super.onCreate(activity);
        ImagePicker.getInstance().init((AppActivity) activity);
    }
}
