package ru.dorveto.livewallpapers.presentation.ui.activities;

import java.util.HashMap;

/**
 * One geocoder match of FindActivity: "line1" the name, "line2" the region line, "lat" and "lng".
 */
class LocationResult extends HashMap<String, String> {
    String locality;
}
