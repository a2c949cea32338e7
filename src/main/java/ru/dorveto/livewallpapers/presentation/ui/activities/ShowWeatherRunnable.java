package ru.dorveto.livewallpapers.presentation.ui.activities;

/**
 * Shows the last weather received from the service (run on the UI thread).
 */
class ShowWeatherRunnable implements Runnable {
    private final DetailActivity activity;

    ShowWeatherRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showWeather(activity.weatherData);
    }
}
