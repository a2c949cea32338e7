package ru.dorveto.livewallpapers.remote.widgets.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.WeatherFormatter;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;

/**
 * A home-screen widget of the weather of the location in use: icon, temperature in the units of
 * the settings and the location. While the weather service runs, it shows the weather the service
 * published; otherwise it asks the weather pipeline itself.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {
    private static volatile Bastion7Service service;

    public static void setService(Bastion7Service bastion7Service) {
        service = bastion7Service;
    }

    /** The first widget of this provider placed: the refresher keeps it current from now on. */
    @Override
    public void onEnabled(Context context) {
        App.get(context).getWidgetUpdater().updateIfDue(context);
    }

    /** WidgetUpdater asks for an update without widget ids: the provider's own widgets are meant. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Bastion7Service current = service;
        State state;
        String location;
        if (current != null) {
            state = current.getCurrentWeather();
            location = current.getForecastUpdater().locationName;
        } else {
            state = new State(System.currentTimeMillis(), 0, 0L);
            location = ForecastData.fillState(context, state);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_detail);
        views.setImageViewResource(R.id.widgetIcon, WeatherFormatter.Companion.getStateIconResId(context, state, 0));
        views.setTextViewText(R.id.widgetTemp, WeatherFormatter.Companion.formatTemperature(state.temperature));
        views.setTextViewText(R.id.widgetLocation, location == null ? "" : location);
        Intent detail = new Intent(context, DetailActivity.class);
        views.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(context, 0, detail, PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
