/*
 * Shows a dialog that cannot be cancelled, explaining why location is needed; OK requests fine and
 * coarse location under request code 2. If either permission is granted, the static callback set
 * through setCallback is told; the activity then finishes in every case. The callback must be set
 * before the activity starts, or a grant goes unreported.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.location.LocationPermissionCallback;

public class GPSPermissionRequestActivity extends Activity {

    /**
     * Static, so it outlives any single activity and stays until setCallback replaces it.
     */
    public static LocationPermissionCallback locationTracker;
    public static void setCallback(LocationPermissionCallback callback) {
        GPSPermissionRequestActivity.locationTracker = callback;
    }

    /**
     * Kept so the anonymous click listener can pass this activity to requestPermissions.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpspermission_request);
        Log.d("BS7 GPS tracker", "started GPSPermissionRequestActivity");
        activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_theme))
        .setMessage(getString(R.string.gps_permission_message))
        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Code 2 must match the case in onRequestPermissionsResult, or the result is
                // ignored.
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
            }
        });

        // With cancelling off, the back key and outside taps leave the dialog up, so OK is the
        // only way on.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Either grant is enough, so a coarse-only grant still counts; an empty result
                // array, as on an interrupted request, fails the length check.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (locationTracker != null) {
                        locationTracker.onPermissionObtained();
                    }
                }
            break;
        }
        // Reached on denial and on unknown codes too, so the callback hears only about success.
        finish();
    }
}
