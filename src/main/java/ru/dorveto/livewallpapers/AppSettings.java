package ru.dorveto.livewallpapers;

/**
 * Global settings and flags of the app, shared by the wallpaper, the service, the widgets and the
 * screens. Defaults apply until the settings screen changes a value.
 */
public class AppSettings {
    // Units: temperature in Celsius or Fahrenheit; wind 0 m/s, 1 mph, else km/h;
    // pressure 0 hPa, 1 mmHg, 2 inHg, else mb
    public static boolean isCelsius = true;
    public static int windSpeedUnit = 0;
    public static int pressureUnit = 0;

    // Weather source: 0 the default one, 1 and 2 the sources that need a key
    public static int weatherSource = 0;
    public static String firstSourceKey = "";
    public static String secondSourceKey = "";
    // Base URL of the DarkSky forecast server (runs and tests point it at a local one)
    public static String darkSkyUrl = "https://api.darksky.net/forecast/";
    // How long a downloaded forecast counts as fresh, ms
    public static long weatherDataLifetime = 60 * 60 * 1000L;
    // 0 and -1: the device's location; else a chosen one
    public static int locationId = 0;
    public static boolean useSystemTimeZone = false;
    public static boolean locationTimeZoneForced = false;
    public static boolean useCachedLocation = false;

    // Wallpaper
    public static boolean wallpaperActive = false;
    public static boolean wallpaperVisible = false;
    public static String filesPath = "";
    public static boolean shadersEnabled = true;
    public static int timeOfDayCount = 0;
    // Below 0: the real sun; 0..0.5 rising, 0.5..1 setting
    public static float manualSunPosition = -1f;
    public static float maxSunAngle = 40f;

    // Service, widgets and notification
    public static boolean dataChanged = false;
    public static boolean notificationEnabled = true;
    // 0..1, negative: transparent
    public static float backgroundBrightness = 0f;
    public static boolean widgetUpdateRequested = false;
    public static long widgetUpdateInterval = 10 * 60 * 1000L;
    public static boolean keepUpdating = false;

    // Screens
    public static boolean openedAsApp = false;
    public static boolean openDetailRequested = false;
    public static boolean initialized = false;
    public static boolean detailLocked = false;
    public static boolean hideDetail = false;
    public static boolean detailVisible = false;
    public static float backgroundAlpha = 1f;
    public static boolean backgroundAlphaChanged = false;
    public static boolean use24HourFormat = true;
    public static boolean tutorialShown = false;
    public static boolean tutorialFreeShown = false;
    public static boolean dialogOpen = false;
    public static boolean settingsOpen = false;
    public static float adProbability = 0f;
}
