package ru.dorveto.livewallpapers.Service.forecast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ru.dorveto.livewallpapers.format.TimeUtils;

/**
 * Время в часовом поясе места (или устройства).
 */
public class TimeFormatter {
    private final TimeZone timeZone;

    public TimeFormatter(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String format(long time, SimpleDateFormat format) {
        return TimeUtils.Companion.formatTime(time, timeZone, format);
    }

    /** @param deviceZone в поясе устройства (время обновления данных) */
    public String format(long time, SimpleDateFormat format, boolean deviceZone) {
        return TimeUtils.Companion.formatTime(time, deviceZone ? TimeZone.getDefault() : timeZone, format);
    }
}
