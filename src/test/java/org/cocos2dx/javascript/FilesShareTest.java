/*
 * Checks the bridge's file and sharing calls: installing an APK through a content URI, saving an
 * image with a media-scan broadcast, sharing a local or downloaded image through a chooser, and
 * opening a WhatsApp chat. Each test starts a fresh AppActivity and reads what it launched or
 * broadcast from Robolectric's shadows. Images are real PNG bytes written to the cache directory,
 * and the download test serves them from a local HTTP server, polling the main looper until the
 * background work posts its result.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageDecoder;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilesShareTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    /**
     * Encodes a black 8×8 RGB image as PNG with the JVM's ImageIO, since the tests run on the
     * desktop JVM.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private File pngFile() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), png());
        return file;
    }

    /**
     * Pops the next queued started intent, or null when nothing was started, so each call consumes
     * one launch.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Unwraps a chooser to its ACTION_SEND intent and requires an image stream extra to be
     * attached.
     */
    private Intent sharedVia(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void installApk() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        SDKConfBridge.installAPK(apk.getPath());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through a content URI under the app's file-provider authority, not as
        // a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.richrtp.self.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update.apk"));

        SDKConfBridge.installAPK("/no/such.apk");
        assertNull(nextStarted());
        // A missing file starts nothing and logs under the ContentValues tag instead.
        assertEquals("apk:/no/such.apk not found!", ShadowLog.getLogsForTag("ContentValues").get(0).msg);
    }

    /** Robolectric's legacy ImageDecoder has no file-descriptor decoder on SDK 35; this reads the file's bytes. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the file-descriptor factory by reading all bytes and reusing the byte-array
         * decoder inherited from ShadowImageDecoder.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            byte[] data = new FileInputStream(fd).readAllBytes();
            return ImageDecoder_nCreateByteArray(data, 0, data.length, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void saveTexture() throws Exception {
        File file = pngFile();
        // Input is JSON with path and filename; success returns a fixed message.
        assertEquals("save success!", SDKConfBridge.saveTextureToLocal2(
                "{\"path\":\"" + file.getPath() + "\",\"filename\":\"shot\"}"));
        List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + file.getPath()), scan.getData());

        // Both a missing file and unparsable JSON give "save fail!" instead of throwing.
        assertEquals("save fail!", SDKConfBridge.saveTextureToLocal2("{\"path\":\"/no/such.png\",\"filename\":\"x\"}"));
        assertEquals("save fail!", SDKConfBridge.saveTextureToLocal2("not json"));
    }

    @Test
    public void shareImageText() throws Exception {
        // The filename field becomes the share text.
        SDKConfBridge.shareImageText("{\"filename\":\"Join me!\",\"path\":\"" + pngFile().getPath() + "\"}");
        assertEquals("Join me!", sharedVia(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareDownloadsImage() throws Exception {
        byte[] image = png();
        // Port 0 lets the system choose a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            SDKConfBridge.share("{\"share_content\":\"Play now\",\"share_url\":\"" + base + "/img.png\"}");
            Intent chooser = null;
            // The download runs off the test thread, so this waits up to 250 × 20 ms = 5 s, idling
            // the main looper each round so the posted chooser launch runs.
            for (int i = 0; i < 250 && chooser == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                chooser = nextStarted();
            }
            assertEquals("Play now", sharedVia(chooser).getStringExtra(Intent.EXTRA_TEXT));

            // Only /img.png is registered, so this path gets a 404, and the bridge reports the
            // failure in a toast.
            SDKConfBridge.share("{\"share_content\":\"Play now\",\"share_url\":\"" + base + "/missing.png\"}");
            for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Error downloading image", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops at once, with no delay for open exchanges, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void chatInWhatsApp() {
        SDKConfBridge.chatInWhatsApp("15550100");
        // With no WhatsApp app installed, the Play Store listing is opened.
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", nextStarted().getDataString());

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // At first only the business app is installed and targeted; once the regular app is added
        // beside it, that one wins.
        for (String pkg : new String[] {"com.whatsapp.w4b", "com.whatsapp"}) {
            ComponentName chat = new ComponentName(pkg, pkg + ".Conversation");
            pm.addActivityIfNotPresent(chat);
            pm.addIntentFilterForActivity(chat, filter);
            SDKConfBridge.chatInWhatsApp("15550100");
            Intent intent = nextStarted();
            assertEquals(pkg, intent.getPackage());
            assertEquals("https://api.whatsapp.com/send?phone=15550100", intent.getDataString());
        }
    }
}
