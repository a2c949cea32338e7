/*
 * Robolectric tests of choosing a location. Searches on FindActivity go through GeocoderShadow,
 * whose static places list is the geocoder's answer; with null, the screen reports no network.
 * Before each test a Bastion7Service is created with its binder registered for bindService, and it
 * is destroyed after. The tests follow a found place into the location in use and the
 * LocationActivity list, and check it survives a new App instance on the same files. They also
 * cover the no-network toast with the clear button, and a device fix that goes through the
 * permission request, becomes the location in use and keeps following later fixes.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.GeocoderShadow;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.entities.LocationPoint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<Bastion7Service> service;

    @Before
    public void bindableService() { // the find screen binds the weather service
        Intent intent = new Intent(app, Bastion7Service.class);
        service = Robolectric.buildService(Bastion7Service.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
    }

    @After
    public void stop() {
        service.destroy();
    }

    /**
     * Admin and sub-admin areas get the same value. The result lines then show that a repeated
     * part is dropped: an area equal to the country gives just "Australia".
     */
    private static Address place(String name, String country, String area, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setFeatureName(name);
        a.setCountryName(country);
        a.setAdminArea(area);
        a.setSubAdminArea(area);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Test
    public void foundPlaceIsChosenAndListedCurrent() throws Exception {
        GeocoderShadow.places = Arrays.asList(place("Springfield", "USA", "Illinois", 39.8, -89.65),
                place("Springfield", "Australia", "Australia", -27.68, 152.9));
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        AutoCompleteTextView field = find.findViewById(R.id.autoCompleteTextView);
        field.setText("Springfield");
        assertEquals(View.VISIBLE, find.findViewById(R.id.clearButton).getVisibility());
        // The editor action starts the search; its results arrive later through the field's
        // adapter.
        field.onEditorAction(0);
        // the geocoder answers on a worker thread; the screen gets its answer through the main looper
        DetailActivityTest.idleUntil(() -> field.getAdapter() != null);
        // GeocoderShadow.caller is the thread that queried it, which must not be the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.caller);
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("USA, Illinois", ((LocationResult) field.getAdapter().getItem(0)).get("line2"));
        assertEquals("Australia", ((LocationResult) field.getAdapter().getItem(1)).get("line2"));

        // A ListView holding the field's adapter gives onItemClick a parent to read position 1
        // from, the Australian result.
        ListView list = new ListView(find);
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, 1, 1);
        LocationPoint inUse = App.get(app).getLocationInUse();
        assertEquals(-27.68f, inUse.getLat(), 1e-4);
        // A place chosen from search becomes the location in use with findBySearch set, and the
        // find screen finishes.
        assertTrue(inUse.getFindBySearch());
        assertTrue(find.isFinishing());

        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().visible().get();
        assertNotNull(locations.findViewById(R.id.menu_search)); // in the action bar, not the overflow
        RecyclerView rows = locations.findViewById(R.id.locationListView);
        // Row 0 is the list heading; the location in use is listed next and marked with a check.
        assertEquals("Locations", ((TextView) rows.getChildAt(0).findViewById(R.id.locationName)).getText());
        assertEquals("✓ Springfield", ((TextView) rows.getChildAt(1).findViewById(R.id.locationName)).getText());
        // Tapping that row makes the location a favourite and closes the list.
        rows.getChildAt(1).performClick();
        assertTrue(inUse.getFavorites());
        assertTrue(locations.isFinishing());

        // a new App process on the same files: still the location in use, still a favourite
        App restarted = new App();
        // attach is called by reflection to give the new App the old base context, so onCreate
        // reads the same stored files.
        ReflectionHelpers.callInstanceMethod(restarted, "attach", ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertEquals(-27.68f, restarted.getLocationInUse().getLat(), 1e-4);
        assertTrue(restarted.getLocationInUse().getFavorites());
    }

    @Test
    public void searchWithoutNetworkToastsAndClearEmptiesResults() throws Exception {
        GeocoderShadow.places = null;
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        AutoCompleteTextView field = find.findViewById(R.id.autoCompleteTextView);
        field.setText("Springfield");
        // Starting the search through onClick rather than the editor action; with no places the
        // toast reports no network.
        find.onClick(field);
        DetailActivityTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Clearing empties the field and hides the clear button again.
        find.findViewById(R.id.clearButton).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, find.findViewById(R.id.clearButton).getVisibility());
    }

    @Test
    public void deviceFixAfterPermissionGrantBecomesLocationInUse() {
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ru.dorveto.livewallpapers.domain.location.LocationManager manager = App.forContext(app).getLocationManager();

        // Without a permission, asking for locations starts GPSPermissionRequestActivity and sets
        // no location in use.
        manager.locations();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(GPSPermissionRequestActivity.class.getName(), asked.getComponent().getClassName());
        assertNull(App.get(app).getLocationInUse());
        GPSPermissionRequestActivity permission =
                Robolectric.buildActivity(GPSPermissionRequestActivity.class, asked).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(permission).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only coarse location is granted, and the result marks one of the two requested
        // permissions granted. That is enough for the last fix at 55.75 to become the location in
        // use.
        permission.onRequestPermissionsResult(2, shadowOf(permission).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(55.75f, App.get(app).getLocationInUse().getLat(), 1e-4);

        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(48.85);
        next.setLongitude(2.35);
        // A new fix, once delivered through the main looper, replaces the location in use rather
        // than adding a second device point.
        shadowOf(system).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.35f, App.get(app).getLocationInUse().getLng(), 1e-4);
        assertEquals(1, manager.locations().size());   // one device point follows the fixes
        // the list closed: the fixes go on while they keep the location in use current
        manager.subscription().cancel();
        assertFalse(shadowOf(system).getLocationUpdateListeners().isEmpty());
    }
}
