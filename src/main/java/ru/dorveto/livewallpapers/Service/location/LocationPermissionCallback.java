package ru.dorveto.livewallpapers.Service.location;

/**
 * Told by GPSPermissionRequestActivity when the location permission is granted.
 */
public interface LocationPermissionCallback {
    void onPermissionObtained();
}
