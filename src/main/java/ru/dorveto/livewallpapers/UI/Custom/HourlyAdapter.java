/*
 * Shows the hourly states of one ForecastData as item_hourly rows of time, icon and temperature.
 * The constructor calls refresh, so states and timeFormatter are set before the first bind. Later
 * calls to refresh reread both from forecast and updater and redraw the whole list.
 */
package ru.dorveto.livewallpapers.UI.Custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.ForecastUpdater;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.Service.forecast.TimeFormatter;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.WeatherFormatter;

/**
 * Почасовой прогноз места: время, значок и температура каждого часа.
 */
public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.Holder> {
    private final Context context;
    private final ForecastUpdater updater;
    private final ForecastData forecast;
    /**
     * Replaced on each refresh. getItemCount and onBindViewHolder always read the latest list.
     */
    private ArrayList<State> states;
    private TimeFormatter timeFormatter;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView icon;
        final TextView temperature;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.hourTime);
            icon = view.findViewById(R.id.hourIcon);
            temperature = view.findViewById(R.id.hourTemp);
        }
    }

    public HourlyAdapter(Context context, ForecastUpdater updater, ForecastData forecast) {
        this.context = context;
        this.updater = updater;
        this.forecast = forecast;
        refresh();
    }

    /** Перечитать прогноз: первый час — сейчас. */
    public void refresh() {
        // forecast is read here without a check, so unlike in DailyAdapter a null forecast throws
        // as soon as the adapter is built.
        states = forecast.getHourlyStates();
        timeFormatter = updater.getTimeFormatter();
        // The whole list is redrawn because the new list can differ from the old one in length as
        // well as content.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        State state = states.get(position);
        // The pattern follows AppSettings.use24HourFormat, which UiUtils.initialize takes from the
        // device. For 14:00, "HH:mm" gives "14:00", and "h a" gives "2 PM" in an English locale.
        holder.time.setText(timeFormatter.format(state.time, new SimpleDateFormat(AppSettings.use24HourFormat ? "HH:mm" : "h a")));
        holder.icon.setImageResource(WeatherFormatter.Companion.getStateIconResId(context, state, 0));
        holder.temperature.setText(WeatherFormatter.Companion.formatTemperature(state.temperature));
    }

    @Override
    public int getItemCount() {
        return states.size();
    }
}
