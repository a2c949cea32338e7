/*
 * Tests MyFirebaseMessagingService through the intent Firebase delivers. receive builds an
 * ACTION_MESSAGING_EVENT intent from key/value pairs, starts the service with it and reads back
 * the notification posted under id 110. target and classOf turn that notification's content intent
 * into the activity class it opens. The first test covers the plain and the notification-prefixed
 * title and text keys, the activity key with its fallback, and the two language filters. The
 * second serves a PNG from a local HttpServer to check that a URL large icon is downloaded, and
 * that a failed download still posts the message.
 */
package ru.dorveto.livewallpapers.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    /**
     * Extras come in alternating key/value order, so ("title", "Sale") becomes putExtra("title",
     * "Sale"); an odd count throws on the last key. Cancelling everything first means a
     * notification left by an earlier call cannot be mistaken for this one's. A null result means
     * nothing was posted by the time the start command returned.
     */
    private Notification receive(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        return shadowOf(manager).getNotification(110);
    }

    /**
     * Reads the intent saved in the content PendingIntent; an intent without an explicit component
     * gives null.
     */
    private static Class<?> target(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
    }

    /**
     * Turning the name into a Class lets assertions compare against activity classes; an unknown
     * name fails the test rather than surfacing a checked exception.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void messageOpensTheNamedScreenUnlessTheLanguageRulesItOut() {
        Notification shop = receive("title", "Sale", "text", "New scenes", "activity", "shop", "largeIcon", "wi1");
        assertEquals("Sale", shop.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New scenes", shop.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ShopActivity.class, target(shop));
        assertNotNull(shop.getLargeIcon());

        // Title and body taken from notification.title and notification.body; an activity value
        // the service does not know opens DetailActivity.
        Notification fromPayload = receive("notification.title", "Hello", "notification.body", "Body", "activity", "unknown");
        assertEquals("Hello", fromPayload.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DetailActivity.class, target(fromPayload));

        // Choosing "xx", or "yy" when the device language is "xx", guarantees an appLanguage that
        // differs from the device language, so nothing is posted. A notForAppLanguage list that
        // includes the device language also posts nothing. The upper-case match shows the
        // appLanguage comparison ignores case.
        String language = java.util.Locale.getDefault().getLanguage();
        assertNull(receive("title", "t", "text", "x", "appLanguage", language.equals("xx") ? "yy" : "xx"));
        assertNull(receive("title", "t", "text", "x", "notForAppLanguage", "zz," + language));
        assertNotNull(receive("title", "t", "text", "x", "appLanguage", language.toUpperCase()));
    }

    @Test
    public void largeIconIsLoadedFromTheUrlOrFallsBack() throws Exception {
        // A 7-pixel-wide image lets the downloaded icon be recognised by its intrinsic width after
        // decoding.
        Bitmap red = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a context, so a request for /missing.png fails and exercises the
        // fallback icon.
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals(7, awaitIcon(base + "/icon.png").getLargeIcon().loadDrawable(context).getIntrinsicWidth());
            // A missing image still posts the message, with the launcher icon
            assertNotNull(awaitIcon(base + "/missing.png").getLargeIcon());
        } finally {
            // Stopping with no delay inside finally releases the port even when an assertion
            // fails.
            server.stop(0);
        }
    }

    /**
     * With a URL icon, receive returns null because posting waits for the download. Each round
     * advances the paused main looper by 250 ms so delayed results are delivered, then sleeps 50
     * ms of real time for the network thread. That allows at most 100 rounds before failing.
     */
    private Notification awaitIcon(String url) throws InterruptedException {
        assertNull(receive("title", "t", "text", "x", "largeIcon", url));
        for (int i = 0; i < 100; i++) {
            // Picasso batches its results on a delay of the (paused) clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Notification notification = shadowOf(manager).getNotification(110);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no notification for " + url);
    }
}
