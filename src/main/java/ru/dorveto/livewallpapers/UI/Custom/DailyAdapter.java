/*
 * Binds daily summaries from ForecastData into item_daily views, each showing a day label, a
 * summary icon and a temperature range built by WeatherFormatter. When rows is true, views keep
 * the inflated layout as is. Otherwise each view is turned vertical and given an equal share of
 * the screen width. The list is fixed at construction, so a new forecast needs a new adapter.
 */
package ru.dorveto.livewallpapers.UI.Custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.ForecastUpdater;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.entities.StateSummary;
import ru.dorveto.livewallpapers.format.WeatherFormatter;

/**
 * Прогноз места по дням: день, значок и температуры. Строками одна под другой, или (широкий экран)
 * колонками в ряд на всю ширину экрана.
 */
public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.Holder> {
    private static final int DAYS = 7;
    private final Context context;
    private final ArrayList<StateSummary> days;
    private final TimeZone timeZone;
    private final boolean rows;
    private final float screenWidthDp;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView day;
        final ImageView icon;
        final TextView temperature;

        Holder(View view) {
            super(view);
            day = view.findViewById(R.id.dayLabel);
            icon = view.findViewById(R.id.dayIcon);
            temperature = view.findViewById(R.id.dayTemp);
        }
    }

    public DailyAdapter(Context context, ForecastUpdater updater, ForecastData forecast, boolean isLargeScreen, float screenWidthDp) {
        this.context = context;
        // A null forecast gives an empty list and leaves labels on the device time zone. Otherwise
        // getDailyStates is asked for DAYS days.
        this.days = forecast == null ? new ArrayList<StateSummary>() : forecast.getDailyStates(DAYS);
        this.timeZone = forecast == null ? TimeZone.getDefault() : forecast.getTimeZone();
        // Rows follow isLargeScreen directly: only when it is false are the views turned into
        // columns below.
        this.rows = isLargeScreen;
        this.screenWidthDp = screenWidthDp;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast relies on item_daily having a LinearLayout root.
        LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_daily, parent, false);
        if (!rows) {
            // колонка: доля ширины экрана
            item.setOrientation(LinearLayout.VERTICAL);
            // Width in pixels is the dp width times density, divided among the days, with max(1,
            // …) keeping the divisor at least 1. For example, 360 dp at density 3 over 7 days
            // gives (int)(1080 / 7) = 154 px.
            item.getLayoutParams().width = (int) (screenWidthDp * context.getResources().getDisplayMetrics().density / Math.max(1, days.size()));
            // The label's parameters from the layout are replaced with wrap-content, so in a
            // column it takes only its own size.
            item.findViewById(R.id.dayLabel).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StateSummary day = days.get(position);
        // The pattern uses the device's default locale and is built on each bind. The forecast's
        // time zone is passed along for the label.
        holder.day.setText(WeatherFormatter.Companion.getDayLabel(context, day, timeZone, true, new SimpleDateFormat("EEE, d MMM")));
        holder.icon.setImageResource(WeatherFormatter.Companion.getSummaryIconResId(context, day, 0));
        holder.temperature.setText(WeatherFormatter.Companion.formatTemperatureRange(day));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
