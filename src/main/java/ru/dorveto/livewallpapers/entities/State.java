package ru.dorveto.livewallpapers.entities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Weather and scene state at one moment: a forecast point, or the interpolated state that the
 * wallpaper, the widgets and the screens show.
 */
public class State {
    // Precipitation intensity (mm/h) above which precipitation counts as heavy
    public static final float BORDER_PRECIPATION = 2.5f;
    // Cloudiness above which the sky is not clear
    public static final float BORDER_CLEAR = 0.3f;
    // Cloudiness at or below which the sun still shows through
    public static final float BORDER_PARTY_CLOUD = 0.7f;

    // Weather types (icon indexes); 1 and the even ones have a night variant (+100)
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CLEAR = 1;
    public static final int TYPE_PARTLY_CLOUDY = 2;
    public static final int TYPE_CLOUDY = 3;
    public static final int TYPE_RAIN = 4;
    public static final int TYPE_SNOW = 6;
    public static final int TYPE_SLEET = 8;
    public static final int TYPE_THUNDERSTORM = 10;
    public static final int TYPE_FOG = 13;

    private static final long HOUR = 60 * 60 * 1000L;

    public long time;
    public int source;
    public long createdTime;
    // Length of the period that ends at time, ms
    public long interval = HOUR;

    public float temperature;
    public float temperatureFeelsLike;
    public String description = "";
    public float cloudiness;
    public float windSpeed;
    public float windDirection;
    public float humidity;
    public float pressure;
    public float fog;
    public float dewpointTemperature;
    public float precipitationProbability;
    public float precipitation;
    // 0 none, 1 rain, 2 snow, 3 sleet or both
    public int precipitationType;
    public boolean thunder;
    public int weatherType;

    public long sunRise;
    public long sunSet;
    // Degrees above the horizon, below 0 at night
    public float sunAngle;
    public float sunMaxAngle = 40f;
    public float sunMinAngle = -40f;
    public boolean sunToUp;
    public float dayNightPercent;
    // 0 and 1: new moon, 0.5: full moon
    public float moonPhase;
    // 0 winter, 1 spring, 2 summer, 3 autumn
    public int season;

    // Time-of-day segments of the scene and the progress through them
    public int timeNow;
    public int timeNext;
    public float timePercent;
    public float timePercentNext;
    public boolean isTimeShift;
    public float timeShiftPercent;
    public boolean needPreparing = true;

    // The service's view of the state: filled from the forecast, and the data status
    // (Service.forecast.status.ServiceStatus: loading, no data, or 0 when the forecast is held)
    public boolean loaded;
    public int condition;

    public State() {
    }

    public State(long time, int source, long createdTime) {
        this.time = time;
        this.source = source;
        this.createdTime = createdTime;
    }

    /** True when the given time falls into the period (time - interval, time]. */
    public boolean isInTime(long time) {
        return time > this.time - interval && time <= this.time;
    }

    /**
     * Sets the period of this state to the given hours and returns the mean cloudiness of the
     * states that fall into the hours from this state's time on (its own when none do).
     */
    public double setInterval(int hours, State[] states) {
        interval = hours * HOUR;
        double sum = 0.0;
        int count = 0;
        for (State state : states) {
            if (state.time >= time && state.time < time + interval) {
                sum += state.cloudiness;
                count++;
            }
        }
        return count == 0 ? cloudiness : sum / count;
    }

    /** Weather type from precipitation (type, intensity 0..2), cloudiness and thunder. */
    public static int getWeatherType(int precipitationType, int intensity, boolean isNotClear,
                                     boolean isClearSky, boolean thunder) {
        // Light precipitation under a broken sky keeps the sun (an even type), heavy covers it
        int showers = intensity == 1 && isClearSky ? 0 : 1;
        if (thunder) {
            return TYPE_THUNDERSTORM + showers;
        }
        if (precipitationType == 1) {
            return TYPE_RAIN + showers;
        }
        if (precipitationType == 2) {
            return TYPE_SNOW + showers;
        }
        if (precipitationType == 3) {
            return TYPE_SLEET + showers;
        }
        if (!isNotClear) {
            return TYPE_CLEAR;
        }
        return isClearSky ? TYPE_PARTLY_CLOUDY : TYPE_CLOUDY;
    }

    public void setWeatherType() {
        int intensity = 0;
        if (precipitationType != 0) {
            intensity = precipitation > BORDER_PRECIPATION ? 2 : 1;
        }
        weatherType = getWeatherType(precipitationType, intensity, cloudiness > BORDER_CLEAR,
                cloudiness <= BORDER_PARTY_CLOUD, thunder);
        if (fog >= 0.5f && intensity == 0 && !thunder) {
            weatherType = TYPE_FOG;
        }
    }

    /** Season of the scene by the month of the state's time. */
    public void setLWPSeason() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        season = (calendar.get(Calendar.MONTH) + 1) % 12 / 3;
    }

    /** Brings the cloudiness that blending gave back into 0..1 before the scene uses it. */
    public void clampCloudiness() {
        cloudiness = Math.max(0f, Math.min(1f, cloudiness));
    }

    /** Copies every field of the other state into this one. */
    public void copyFrom(State other) {
        for (java.lang.reflect.Field field : State.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    field.set(this, field.get(other));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Blends the weather between two states by progress 0..1 (the service's animation); the
     * values that can't be blended are the target's.
     */
    public void interpolate(State from, State to, float progress) {
        temperature = lerp(from.temperature, to.temperature, progress);
        temperatureFeelsLike = lerp(from.temperatureFeelsLike, to.temperatureFeelsLike, progress);
        cloudiness = lerp(from.cloudiness, to.cloudiness, progress);
        windSpeed = lerp(from.windSpeed, to.windSpeed, progress);
        windDirection = lerp(from.windDirection, to.windDirection, progress);
        humidity = lerp(from.humidity, to.humidity, progress);
        pressure = lerp(from.pressure, to.pressure, progress);
        fog = lerp(from.fog, to.fog, progress);
        precipitationProbability = lerp(from.precipitationProbability, to.precipitationProbability, progress);
        precipitation = lerp(from.precipitation, to.precipitation, progress);
        sunAngle = lerp(from.sunAngle, to.sunAngle, progress);
        dayNightPercent = lerp(from.dayNightPercent, to.dayNightPercent, progress);
        moonPhase = lerp(from.moonPhase, to.moonPhase, progress);
        description = to.description;
        precipitationType = to.precipitationType;
        thunder = to.thunder;
        weatherType = to.weatherType;
        condition = to.condition;
        needPreparing = true;
    }

    private static float lerp(float a, float b, float t) {
        return ru.dorveto.livewallpapers.format.TimeUtils.lerp(a, b, t);
    }

    public static void sortArray(ArrayList<State> states) {
        Collections.sort(states, (first, second) -> Long.compare(first.time, second.time));
    }
}
