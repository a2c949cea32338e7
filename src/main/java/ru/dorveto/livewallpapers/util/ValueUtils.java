package ru.dorveto.livewallpapers.util;

import ru.dorveto.livewallpapers.format.TimeUtils;

/**
 * Разбор и смешивание значений параметров сцены.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /** Число из строки или fallback, если строка не число. */
    public static float parseFloat(final String value, final float fallback) {
        if (!isNumeric(value)) {
            return fallback;
        }
        return Float.parseFloat(value.trim());
    }

    /** Является ли строка числом. */
    public static boolean isNumeric(final String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Значение или fallback, если значения нет. */
    public static String orDefault(final String value, final String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Двойная интерполяция: по x между ясно (x = 0) и пасмурно (x = 1),
     * по y между пустой (y = 0) и полной (y = 1) фазой.
     */
    public static float bilerp(final float clearEmpty, final float clearFull,
                               final float overcastEmpty, final float overcastFull,
                               final float x, final float y) {
        return TimeUtils.lerp(TimeUtils.lerp(clearEmpty, clearFull, y),
                TimeUtils.lerp(overcastEmpty, overcastFull, y), x);
    }
}
