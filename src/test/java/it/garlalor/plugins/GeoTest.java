/*
 * Robolectric tests drive the Geo Cordova plugin inside a real CordovaActivity and record every
 * plugin result message in one buffer. Each call to send runs its actions in order, each with its
 * own callback, then drains the main looper so replies posted there arrive before the assertions.
 * Each message ends with a semicolon, so the assertions check both the order and the number of
 * replies.
 */
package it.garlalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeoTest {
    /**
     * Shared by all callbacks in one test. JUnit builds a new instance for each test, so the
     * buffer starts empty every time.
     */
    private final StringBuilder answers = new StringBuilder();
    private CordovaActivity activity;
    private ShadowLocationManager locations;
    private CordovaWebView webView;

    @Before
    public void startGeo() {
        activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        locations = shadowOf(activity.getSystemService(LocationManager.class));
        activity.loadUrl("file:///android_asset/www/index.html");
        webView = ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
        webView.getPluginManager().addService("Geo", "it.garlalor.plugins.Geo");
    }

    private void send(String... actions) throws Exception {
        for (String action : actions) {
            webView.getPluginManager().getPlugin("Geo").execute(action, new JSONArray(),
                    new CallbackContext(action, webView) {
                        @Override
                        public void sendPluginResult(PluginResult result) {
                            answers.append(result.getMessage()).append(';');
                        }
                    });
        }
        // Idling runs everything queued on the main looper, such as the stub client's posted
        // delivery, so answers is complete when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationAnswersEveryWaitingRequestWithTheFix() throws Exception {
        // This request goes out before any fix exists, and its expected reply is lat 0 and lng 0,
        // not the stub's error coordinates.
        send("getLocation");
        Location fix = new Location("gps");
        fix.setLatitude(45.5);
        fix.setLongitude(9.25);
        locations.simulateLocation(fix);
        send("getLocation", "getLocation");
        assertEquals("{\"lat\":0,\"lng\":0};{\"lat\":45.5,\"lng\":9.25};{\"lat\":45.5,\"lng\":9.25};",
                answers.toString());
    }

    @Test
    public void isGpsEnabledCountsTheNetworkProvider() throws Exception {
        locations.setProviderEnabled("gps", false);
        send("isGpsEnabled");
        // Only the network provider changes between the two calls, yet the answer goes from 0 to
        // 1.
        locations.setProviderEnabled("network", true);
        send("isGpsEnabled");
        assertEquals("0;1;", answers.toString());
    }

    @Test
    public void enableGpsAnswersWhenLocationSettingsClose() throws Exception {
        send("enableGPS");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
        // A result code of 0 with null data still gives "OK", so the reply does not depend on what
        // the user chose.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals("\"OK\";", answers.toString());
    }
}
