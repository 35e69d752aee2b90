/*
 * Checks the device facts SDKConfBridge reports to the game: build fields, phone and network ids,
 * manifest meta-data, the cached advertising and unique ids, an emulator check and connection
 * status. Each test starts a fresh AppActivity so the bridge has a context, and Robolectric
 * shadows supply the system services' answers. The bridge keeps some ids in private static fields,
 * so tests reset them by reflection before and after use.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import b.b.a.a.a.a.a_2;

import java.lang.reflect.Field;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    /**
     * Writes a private static field of SDKConfBridge; the null target works only because the field
     * is static, and a wrong name throws NoSuchFieldException.
     */
    static void setStatic(String name, Object value) throws Exception {
        Field field = SDKConfBridge.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void buildFacts() {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setBrand("google");
        // 35 is the SDK level these tests run at.
        assertEquals(35, SDKConfBridge.getSdkVersion());
        assertEquals("Pixel 8", SDKConfBridge.getModel());
        assertEquals("google", SDKConfBridge.getBrand());
    }

    @Test
    public void imeiOfSlotZeroOrEmpty() {
        TelephonyManager tel = activity.getSystemService(TelephonyManager.class);
        // No device id has been set yet, so the bridge answers an empty string rather than null.
        assertEquals("", SDKConfBridge.getIMEIStr());
        shadowOf(tel).setDeviceId(0, "356938035643809");
        assertEquals("356938035643809", SDKConfBridge.getIMEIStr());
        // Without the phone-state permission the answer falls back to empty instead of an
        // exception surfacing.
        shadowOf(tel).setReadPhoneStatePermission(false);
        assertEquals("", SDKConfBridge.getIMEIStr());
    }

    @Test
    public void macAndroidIdAndUuid() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", SDKConfBridge.getMac());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", SDKConfBridge.getAndroidIdStr());

        String uuid = SDKConfBridge.getUUIDStr();
        // Round-tripping through UUID.fromString proves the canonical form; the next assertion
        // shows each call makes a new UUID rather than caching one.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertNotEquals(uuid, SDKConfBridge.getUUIDStr());
    }

    @Test
    public void metaData() {
        assertEquals("official", SDKConfBridge.getStrMetaData());
        // A key absent from the manifest makes getMetaData throw rather than return a default.
        assertThrows(RuntimeException.class, () -> SDKConfBridge.getMetaData("NO_SUCH_KEY"));
    }

    @Test
    public void adidFromServiceKeptInPreferences() throws Exception {
        // The test uses "0" as the not-yet-fetched marker for adid.
        setStatic("adid", "0");
        String id = a_2.a(activity).a();
        // The id reaches PREF_ADID asynchronously, so this polls every 20 ms for up to 5 seconds,
        // calling getAdid each round.
        long end = System.currentTimeMillis() + 5000;
        while (!id.equals(prefs("PREF_ADID").getString("PREF_ADID", "0")) && System.currentTimeMillis() < end) {
            SDKConfBridge.getAdid();
            Thread.sleep(20);
        }
        assertEquals(id, prefs("PREF_ADID").getString("PREF_ADID", "0"));
        assertEquals(id, SDKConfBridge.getAdid());

        setStatic("adid", "0");
        // With the cache reset but a stored preference, getAdid returns the stored value.
        prefs("PREF_ADID").edit().putString("PREF_ADID", "stored-adid").commit();
        assertEquals("stored-adid", SDKConfBridge.getAdid());
        // Leaves the marker unset so later tests in the same class loader start clean.
        setStatic("adid", "0");
    }

    @Test
    public void uniqueIdFallbacksAndKept() throws Exception {
        setStatic("uniqueID", null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // ANDROID_ID is the first choice and is also written to PREF_UNIQUE_ID.
        assertEquals("a1b2c3d4e5f60718", SDKConfBridge.getUniqueID());
        assertEquals("a1b2c3d4e5f60718", prefs("PREF_UNIQUE_ID").getString("PREF_UNIQUE_ID", null));

        setStatic("uniqueID", null);
        prefs("PREF_UNIQUE_ID").edit().clear().commit();
        setStatic("adid", "ad-id-1");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // For this particular ANDROID_ID value the adid is used instead.
        assertEquals("ad-id-1", SDKConfBridge.getUniqueID());

        setStatic("uniqueID", null);
        prefs("PREF_UNIQUE_ID").edit().clear().commit();
        setStatic("adid", "0");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With no ANDROID_ID and adid still "0", a random UUID is made; clearing only the static
        // cache then yields the same id, so it was persisted.
        String id = SDKConfBridge.getUniqueID();
        assertEquals(id, UUID.fromString(id).toString());
        setStatic("uniqueID", null);
        assertEquals(id, SDKConfBridge.getUniqueID());
    }

    @Test
    public void emulatorCheck() throws Exception {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G991B");
        ShadowBuild.setHardware("exynos2100");
        // The emulator report is JSON carrying isEmulator plus the hardware, brand and model from
        // Build.
        JSONObject phone = new JSONObject(SDKConfBridge.getEmulator());
        assertEquals(false, phone.getBoolean("isEmulator"));
        assertEquals("exynos2100", phone.getString("name"));
        assertEquals("samsung", phone.getString("brand"));
        assertEquals("SM-G991B", phone.getString("model"));

        ShadowBuild.setHardware("goldfish");
        // Hardware "goldfish" is flagged as an emulator, and a toast naming the hardware is shown.
        assertTrue(new JSONObject(SDKConfBridge.getEmulator()).getBoolean("isEmulator"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("--hardware--goldfish"));
    }

    private void network(int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // DetailedState is picked by the State's name, so CONNECTED and DISCONNECTED map across;
        // type is WIFI or MOBILE.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
    }

    @Test
    public void connectionStatus() {
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, false);
        // Status codes: 1 for Wi-Fi, 2 for mobile, 0 when neither is connected, as the three cases
        // below show.
        assertEquals(1, SDKConfBridge.getInternetConnectionStatus());
        assertTrue(SDKConfBridge.isLocalWiFiAvailable() && SDKConfBridge.isInternetConnectionAvailable());

        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(2, SDKConfBridge.getInternetConnectionStatus());
        assertTrue(!SDKConfBridge.isLocalWiFiAvailable() && SDKConfBridge.isInternetConnectionAvailable());

        network(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(0, SDKConfBridge.getInternetConnectionStatus());
        assertTrue(!SDKConfBridge.isLocalWiFiAvailable() && !SDKConfBridge.isInternetConnectionAvailable());
    }
}
