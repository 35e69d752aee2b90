/*
 * Static bridge that the game's script layer calls for native Android services: a splash overlay,
 * orientation changes, APK install, saving and sharing images, clipboard, vibration, device and
 * app details, identifiers, emulator checks and network state. init must run first, because it
 * stores the context, activity and connectivity manager that nearly every other method reads from
 * static fields. Identifiers are cached in static fields and in SharedPreferences, so getAdid and
 * getUniqueID return stored values on later calls. UI work is posted to the activity's UI thread,
 * while the image download and the id lookup run on background threads.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import b.b.a.a.a.a.a_2;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d_2;
import com.richrtp.self.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfBridge {
    /**
     * Set by init and used for system services, preferences and content resolvers; the clipboard
     * methods cast it to Activity, so there it must be one.
     */
    static Context mContext;
    private static AppActivity app;

    /**
     * Same object as app, held as Cocos2dxActivity for the splash overlay methods.
     */
    private static Cocos2dxActivity sCocos2dxActivity;
    /**
     * Overlay created by showSplash; it stays null until init has run, which is why hideSplash
     * checks it.
     */
    private static ImageView sSplashBgImageView;

    static ConnectivityManager mConnManager;
    /**
     * "0" means not yet known; getAdid replaces it from preferences or from the background lookup.
     */
    private static String adid = "0";
    /**
     * Returned unchanged by getAnalyticsId.
     */
    public static String analyticsId = "0";
    /**
     * Cached result of getUniqueID; null until its first call.
     */
    private static String uniqueID;

    /**
     * "0" marks that no clipboard text has been read yet; getCopyJsStr fills it.
     */
    private static String copyText = "0";

    /**
     * Each of these two constants names both a SharedPreferences file and the key stored inside
     * it.
     */
    private static final String PREF_ADID = "PREF_ADID";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Must be called before any other method. Calling getAdid here starts the id lookup early, and
     * showSplash adds the overlay that hideSplash later hides.
     */
    public static void init(Context context, AppActivity instance) {
        mContext = context;
        app = instance;
        sCocos2dxActivity = instance;
        mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        getAdid();
        showSplash();
    }

    public static String getAnalyticsId() {
        return analyticsId;
    }

    public static void hideSplash() {
        // Views may only be changed on the UI thread, so the hide is posted there.
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds a full-size view filled with the splashBg color on top of the existing content; it
     * covers everything until hideSplash sets it GONE.
     */
    private static void showSplash() {
        sSplashBgImageView = new ImageView(mContext);
        sSplashBgImageView.setBackgroundColor(sCocos2dxActivity.getResources().getColor(R.color.splashBg));
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        sCocos2dxActivity.addContentView(sSplashBgImageView, params);
    }

    /**
     * Posted to the GL thread rather than the UI thread; true asks for landscape, false for
     * portrait.
     */
    public static void changeOrientation(final boolean isHorizontal) {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int orientationType;
                if (isHorizontal) {
                    //横屏 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    orientationType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    //竖屏 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    orientationType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }

                app.setRequestedOrientation(orientationType);
            }
        });
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Opens the system package installer for the file at filePath; a missing file is logged and
     * the method returns, and any other failure is printed.
     */
    public static void installAPK(String filePath) {
        try {
            File updateFile = new File(filePath);
            if (!updateFile.exists()) {
                Log.e("ContentValues", "apk:" + filePath + " not found!");
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the installer app read the content Uri it is handed.
            install.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );
            Uri apkUri;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = Cocos2dxActivity.getContext().getApplicationContext().getPackageName();
                String authority = packageName + ".fileprovider";
                apkUri = FileProvider.e(Cocos2dxActivity.getContext(), authority, updateFile);
            } else {
                apkUri = Uri.fromFile(updateFile);
            }
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            Cocos2dxActivity.getContext().startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects JSON with "path" and "filename". Returns "save success!" or "save fail!". A missing
     * file, bad JSON or a failed media store insert yield the fail text; other exceptions propagate.
     */
    public static String saveTextureToLocal2(String msg) {
        String resultMsg = "";

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String path = jsonObject.getString("path");
            String title = jsonObject.getString("filename");

            // Copies the file into the media store; the title gets the current date-time text
            // appended, so repeated saves of one filename get distinct titles.
            String savedUrl =
                    MediaStore.Images.Media.insertImage(
                            Cocos2dxActivity.getContext().getContentResolver(),
                            path,
                            title + Calendar.getInstance().getTime(),
                            null
                    );


            // Also asks the media scanner to index the source file path.
            Cocos2dxActivity.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));

            // A null Uri from the insert means the store did not take the image.
            resultMsg = savedUrl != null ? "save success!" : "save fail!";
        } catch (FileNotFoundException | JSONException e) {
            e.printStackTrace();
            resultMsg = "save fail!";
        }


        return resultMsg;
    }

    /**
     * Reads "filename" as the share text and "path" as the image file, copies the image into the
     * media store and opens a share chooser. It returns "sss" on both success and failure; errors
     * are only logged.
     */
    public static String shareImageText(String msg) {
        String resultMsg = "";

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String imageText = jsonObject.getString("filename");
            String imagePath = jsonObject.getString("path");

            // The file is decoded to a bitmap and stored under a title of "IMG" plus the current
            // date-time; the content Uri returned is what the share intent carries.
            Uri imageURI = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                            Cocos2dxActivity.getContext().getContentResolver(),
                            BitmapFactory.decodeFile(imagePath),
                            "IMG" + Calendar.getInstance().getTime(),
                            null
                    )
            );

            Cocos2dxActivity.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + imagePath)));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, imageText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
            mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));


            resultMsg = "sss";
        } catch (Exception e) {
            Log.e("Share", "Error sharing image: " + e.getMessage());
            resultMsg = "sss";
        }


        return resultMsg;
    }

    /**
     * Takes "share_content" as text and "share_url" as an image address. The image is downloaded
     * off the UI thread and shared from onPostExecute, which runs on the UI thread. Bad JSON is
     * only printed; a failed download shows a toast.
     */
    public static void share(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String imageText = jsonObject.getString("share_content");
            String imageUrl = jsonObject.getString("share_url");

            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    // strings[0] is the url passed to execute, the same value as the outer
                    // imageUrl.
                    String imageUrl = strings[0];
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        // try-with-resources closes the stream and finally disconnects even when
                        // decoding throws; decodeStream returns null for data that is not an
                        // image, which onPostExecute treats as a failure.
                        try (InputStream input = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        shareImage(bitmap, imageText);
                    } else {
                        Toast.makeText(mContext, "Error downloading image", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(imageUrl);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the bitmap into the media store under "ShareImage" plus the current date-time and
     * shares the resulting Uri along with text; any exception is logged.
     */
    private static void shareImage(Bitmap bitmap, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "ShareImage" + Calendar.getInstance().getTime(), null));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

            mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            Log.e("Share", "Error sharing image: " + e.getMessage());
        }
    }

    //震动
    public static void vibrate() {
        // Vibrates once for 1000 ms, i.e. one second.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getAppVersion() {
        return getVersionName(mContext);
    }

    //获取version
    public static synchronized String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty string when there is no telephony service, when below API 23, when the id
     * is null, or when the app may not read it. It never returns null.
     */
    public static String getIMEIStr() {
        System.out.println("into the getIMEI === " + mContext);
        TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        System.out.println("the tel is == " + tel);
        if (tel == null) {
            return "";
        }
        String deviceIdStr = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // getDeviceId(int) exists only from API 23, hence the version check; slot 0 is the
                // first SIM slot.
                deviceIdStr = tel.getDeviceId(0);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        System.out.println("get the deviceId === " + deviceIdStr);
        if (deviceIdStr == null) {
            return "";
        } else
            return deviceIdStr;
    }

    /**
     * Returns the MAC reported by the current Wi-Fi connection, or an empty string when there is
     * no Wi-Fi service or the value is null.
     */
    public static String getMac() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        } else {
            String result = wifi.getConnectionInfo().getMacAddress();
            if (result == null)
                return "";
            else
                return result;
        }
    }

    /**
     * Reads ANDROID_ID twice, once for the log and once for the return value.
     */
    public static String getAndroidIdStr() {
        Log.d("获取Andorid", android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Each call returns a fresh random UUID and stores nothing, so unlike getUniqueID the value
     * differs every time.
     */
    public static String getUUIDStr() {
        Log.d("获取UUID", "调用");
        String deviceId = UUID.randomUUID().toString();
        Log.d("获取UUID", deviceId);
        return deviceId;
    }

    /**
     * Falls back to "ExampleChannel" when the key is missing or can't be read.
     */
    public static String getStrMetaData() {
        return getMetaDataValue("MY_SDK_CHANNEL", "ExampleChannel");
    }

    /**
     * Turns a RuntimeException from getMetaData into defVal; e.g. a missing MY_SDK_CHANNEL key
     * makes getMetaData throw, cname stays null and defVal is returned.
     */
    private static String getMetaDataValue(String name, String defVal) {
        String cname = null;
        try {
            cname = getMetaData(name);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Log.i("DeviveInfo", String.valueOf(cname));
        return cname != null ? cname : defVal;
    }

    /**
     * Reads a meta-data entry of the application element in the manifest and returns it via
     * toString, so integer or boolean values come back as text. A missing key or package throws
     * RuntimeException instead of returning null.
     */
    public static String getMetaData(String name) {
        PackageManager packageManager = mContext.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();

    }

    /**
     * Lists the entry names under an assets folder joined by commas, e.g. "a.png,b.png"; an
     * IOException gives an empty string.
     */
    public static String getAssetPaths(String path) {
        String result = "";
        try {
            String[] pathFileNames = mContext.getAssets().list(path);
            result = TextUtils.join(",", pathFileNames);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Once text has been read it stays in copyText, and later calls return it without reading the
     * clipboard again. On the first read the clipboard is read on the UI thread while this thread
     * sleeps 100 ms, then returns whatever copyText holds, which is still "0" if the UI task has
     * not run yet.
     */
    public static String getCopyJsStr() {
        if (copyText != "0") {
            return copyText;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null) {
                    Log.i("cp", "clipboardManager==null");
                }
                if (clipboardManager.getText() != null) {
                    copyText = clipboardManager.getText().toString();
                }
                System.out.println("in the run === " + copyText);
            }
        });
        SystemClock.sleep(100);
        return copyText;
    }

    /**
     * Posts the clipboard write to the UI thread and returns before it runs; copyText is not
     * updated.
     */
    public static void copyJsText(final String text) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
            }
        });
    }

    /**
     * Shows a long toast of the form "title:content".
     */
    public static void showTip(final String content, final String title) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, title + ":" + content, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Tries the first messaging package, then its business package, and if neither resolves opens
     * the store page instead; resolveActivity returns null when no installed app of that package
     * can handle the link.
     */
    public static void chatInWhatsApp(String phoneNumber) {
        Log.i("chatInWhatsApp", "chatInWhatsApp: " + phoneNumber);
        try {
            Uri resource = Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_VIEW, resource);
            intent.setPackage("com.whatsapp");
            PackageManager packageManager = mContext.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            if (componentName != null) {
                mContext.startActivity(intent);
            } else {
                intent.setPackage("com.whatsapp.w4b");
                if (intent.resolveActivity(packageManager) != null) {
                    mContext.startActivity(intent);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    mContext.startActivity(marketIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the cached id, else the one stored in preferences, else starts a background lookup
     * and returns "0" at once; the lookup writes its result to adid and to preferences, so a later
     * call returns it. "0" means not known both in memory and in preferences.
     */
    public static String getAdid() {
        if (!"0".equals(adid)) {
            return adid;
        }
        final SharedPreferences sp = mContext.getSharedPreferences(PREF_ADID, Context.MODE_PRIVATE);
        adid = sp.getString(PREF_ADID, "0");
        if (!"0".equals(adid)) {
            return adid;
        }

        // The advertising id is fetched in the background and cached for later calls
        Executors.newCachedThreadPool().execute(() -> {
            try {
                a_2.a_3 adInfo = a_2.a(mContext);
                // A null result leaves adid at "0"; the caught exceptions are printed and likewise
                // leave it unchanged.
                if (adInfo != null) {
                    adid = adInfo.a();
                    Log.i("initAdid", "initAdid: " + adid);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(PREF_ADID, adid);
                    edit.apply();
                }
            } catch (IOException | c_2 | d_2 e) {
                e.printStackTrace();
            }
        });
        return adid;
    }

    //JS 获取该设备使用的唯一标识
    public synchronized static String getUniqueID() {
        if (uniqueID == null) {
            SharedPreferences sp = mContext.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sp.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (uniqueID == null || uniqueID.equals("9774d56d682e549c")) {
                    String id = getAdid();
                    if (id == null || id.equals("0")) {
                        id = UUID.randomUUID().toString();
                    }
                    uniqueID = id;
                }
                sp.edit().putString(PREF_UNIQUE_ID, uniqueID).apply();
            }
        }
        return uniqueID;
    }

    //JS 获取模拟器检测信息
    public static String getEmulator() {
        boolean isEmulator = SDKConfCore.isEmulator(mContext);
        String featuresByHardware = EmutorUtils.checkFeaturesByHardware(mContext);
        String phoneBrand = getBrand();
        String phoneModel = getModel();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEmulator", isEmulator);
            jsonObject.put("name", featuresByHardware);
            jsonObject.put("brand", phoneBrand);
            jsonObject.put("model", phoneModel);
            Log.i("message", jsonObject.toString());
            return jsonObject.toString();

        } catch (Exception ex) {

        }
        return "0";
    }

    //JS 判断网络状态，0位无网络状态，1为wifi，2为其他
    public static int getInternetConnectionStatus() {
        // Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports 1.
        if (isLocalWiFiAvailable()) {
            return 1;   // local wifi
        } else if (isInternetConnectionAvailable()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * True when Wi-Fi or mobile data is CONNECTED; a null mConnManager, meaning init has not run,
     * gives false. Any exception while reading the mobile state, such as a null NetworkInfo on a
     * device with no mobile radio, counts as not connected.
     */
    public static boolean isInternetConnectionAvailable() {
        if (mConnManager == null) {
            return false;
        }
        if (isLocalWiFiAvailable()) {
            return true;
        }

        boolean isActive = false;
        try {
            NetworkInfo networkInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = networkInfo.getState();
            if (NetworkInfo.State.CONNECTED == mobile) {
                isActive = true;
            }
        } catch (Exception e) {
        }

        return isActive;
    }

    /**
     * True only when the Wi-Fi state is CONNECTED; CONNECTING and every other state give false.
     */
    public static boolean isLocalWiFiAvailable() {
        if (mConnManager == null) {
            return false;
        }
        NetworkInfo wifi = mConnManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = wifi.getState();
        if (NetworkInfo.State.CONNECTED == state) {
            return true;
        } else {
            return false;
        }
    }
}
