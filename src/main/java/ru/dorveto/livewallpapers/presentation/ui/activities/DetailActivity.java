/*
 * Shows current weather and the hourly and daily forecast that Bastion7Service supplies, with a
 * swipe-to-refresh action and a popup menu. onCreate finds the views and attaches listeners and
 * helper objects that are constructed with this activity. onStart binds the service, and onResume
 * registers this activity as the forecast callback when bound. The service reports through
 * onWeatherChanged, which copies the data and moves to the UI thread, and showWeather then fills
 * the views. On first load, showWeather calls setDailySummary, which builds the list adapters and
 * caches location, update time and the data and location flags. onPause and onStop clear the
 * callback, and onStop also unbinds; the static firstLoad flag is shared by every instance in the
 * process.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.math.MathUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Launch.LaunchFragment;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.ServiceHelper;
import ru.dorveto.livewallpapers.Service.ServiceObserver;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.Service.forecast.TimeFormatter;
import ru.dorveto.livewallpapers.Service.weather.common.DetailedSources;
import ru.dorveto.livewallpapers.Settings.SettingsManager;
import ru.dorveto.livewallpapers.UI.Activity.TutorialActivity;
import ru.dorveto.livewallpapers.UI.Custom.DailyAdapter;
import ru.dorveto.livewallpapers.UI.Custom.HourlyAdapter;
import ru.dorveto.livewallpapers.UI.UiUtils;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.TimeUtils;
import ru.dorveto.livewallpapers.format.WeatherFormatter;

/**
 * Besides being an activity, it acts as the refresh listener, the libGDX fragment callback (exit)
 * and the service observer (onModeChanged, onWeatherChanged).
 */
public class DetailActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        AndroidFragmentApplication.Callbacks, ServiceObserver {
    /**
     * Log tag used by setDailySummary.
     */
    String tag = "BS7 DetailActivity";

    /**
     * Created in onCreate on the main looper, so the messages that onModeChanged sends are handled
     * on the UI thread.
     */
    private Handler handler; // handles messages from auxiliary threads

    // Service and support
    Context context;
    private Intent serviceIntent; // intent to bind Bastion7Service
    private ServiceConnection serviceConnection;  // object of callback functions to interact with the service
    /**
     * Guards the service calls in setupDailyList, onResume, onPause and onStop, and
     * updateContentVisibility treats an unbound state as hidden.
     */
    boolean bound = false; // showing that service is bound
    Bastion7Service service; // the service providing data
    HourlyAdapter hourlyAdapter; // adapter to show the hourly list
    private DailyAdapter dailyAdapter; // adapter to show the daily list
    LinearLayoutManager hourlyLayoutManager; // layout manager for the hourly scroll
    private LinearLayoutManager dailyLayoutManager; // layout manager for the daily scroll
    /**
     * Created once in onCreate as State(0L, 0, 0L) and then overwritten in place by
     * onWeatherChanged through copyFrom, so it never stays null.
     */
    State weatherData; // last weather data received form the service
    ForecastData forecastData; // forecast data source
    TimeFormatter timeFormatter; // formats the time
    /**
     * Written both by showWeather (data.source) and by setDailySummary (the updater's
     * weatherSource); setDailySummary uses it to choose between the detailed and plain layouts.
     */
    int weatherCode = 0; // weather source of the last data
    long updatedTime = 0; // time of last successful update
    String locationName; // location name of last weatherData
    /**
     * setDailySummary scrolls the hourly list to item 0 shifted by minus this value; for example,
     * 120 puts item 0 120 px to the left. onStop resets it to 0.
     */
    int scrollOffset=0; // offset of the hourly list
    /**
     * Starts false in each instance, so the rate dialog can appear at most once per activity
     * instance.
     */
    boolean rateShown = false;

    /**
     * Static, so it keeps its value across recreated activities in the same process. While it is
     * true, showWeather calls setDailySummary, and setDailySummary sets it to false after
     * rebuilding the lists.
     */
    public static boolean firstLoad = true;

    // Views
    private RelativeLayout detailLayout;
    ViewFlipper viewFlipper;
    private ImageButton menuButton;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView hourlyList;
    private RecyclerView dailyList;
    TextView locationText, timeText, tempText,feelsLikeText,weatherDescrText, humidityText, windText, windDirectionText,
            precipProbabilityText,updatedText,pressureText, pressureText2, sunAngleText, sunriseText, sunsetText, moonText, fogText,cloudText,
            sourceText;
    private TextView errorText;
    ImageView weatherImage;
    private ImageView backgroundImage;
    private LinearLayout weatherDataLayout;
    private LinearLayout pressureLayout,pressureLayout2, precipLayout, locationLayout;
    private View dailyBottomLine;

    // Preferences
    int launchCount; // how many times it was launched
    long lastRefreshTime; // time the activity was created
    /**
     * Set to true after the first ad draw in showWeather, whether or not an ad was triggered, so
     * each instance draws at most once.
     */
    boolean adShown;

    // Date/time formats
    SimpleDateFormat dateTimeFormat24 = new SimpleDateFormat("HH:mm, EEE, d MMM");
    /**
     * Each pair (date-time and time-only) is chosen by AppSettings.use24HourFormat and passed to
     * timeFormatter.format. dateTimeFormat12 adds the AM/PM marker; timeFormat12 prints only hours
     * and minutes.
     */
    SimpleDateFormat dateTimeFormat12 = new SimpleDateFormat("hh:mm a, EEE, d MMM");
    SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm");
    /**
     * Hash of the forecast the lists were last built from; 0 means no build yet, which forces
     * setDailySummary to rebuild.
     */
    private int lastDataHash = 0;
    /**
     * Created with the activity object itself, before onCreate runs.
     */
    private final DetailPresenter presenter = new DetailPresenter(this);
    /**
     * Both flags are copied from the service in setDailySummary and drive which sections
     * updateContentVisibility shows.
     */
    boolean hasWeatherData = false;
    boolean locationEnabled = false;
    private boolean isApp;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView. When the wallpaper is not active or the
        // screen was opened as an app, clearing FLAG_SHOW_WALLPAPER stops the system wallpaper
        // from showing behind this window.
        if (!AppSettings.wallpaperActive || AppSettings.openedAsApp)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        context = this;
        AppSettings.openDetailRequested = false;
        // Firebase Analytics
        context = this;
        // context is assigned a second time just above; both assignments hold the same activity.
        analytics = FirebaseAnalytics.getInstance(context);

        // Load settings
        SettingsManager.load(this);

        // Placeholder target for copyFrom in onWeatherChanged.
        weatherData = new State(0L, 0, 0L);

        // Only when opened as an app is a LaunchFragment added to content_framelayout and isApp
        // set; the flag also selects the analytics event name below.
        if (AppSettings.wallpaperActive && !AppSettings.openedAsApp)
            isApp = false;
        else {
            Fragment fragment = new LaunchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_framelayout, fragment).commit();
            isApp = true;
        }

        Bundle bundle = new Bundle();
        analytics.logEvent(isApp ? "open_detail_activity_as_app" : "open_detail_activity_as_lwp", bundle);
        if (!AppSettings.initialized)
            UiUtils.initialize(context);
        // Read once per instance; showWeather uses it for the tutorial (more than 0) and the rate
        // dialog (more than 6).
        launchCount = SettingsManager.getLaunchCount(context);

        //Set up firebase analytics
        SettingsManager.load(this);
        // Settings are loaded a second time just before these user properties are read.
        analytics.setUserProperty("launchCount", "" + SettingsManager.getLaunchCount(context));
        // Time of use in milliseconds divided by 3600000 gives hours, then the cast drops the
        // fraction; for example, 9000000 ms gives 2.5 and is sent as "2".
        analytics.setUserProperty("timeOfUse", "" + (int) (SettingsManager.getTimeOfUse(context) / 3600000f));

        // Both objects are kept so that onStart can bind and onStop can unbind with the same
        // connection.
        serviceIntent = new Intent(this, Bastion7Service.class);
        serviceConnection = new DetailServiceConnection(this);

        UiUtils.setup(this);

        //Views
        detailLayout = findViewById(R.id.detailLayout);
        precipLayout = findViewById(R.id.precipLayout);
        pressureLayout = findViewById(R.id.pressureLayout);
        pressureLayout2 = findViewById(R.id.pressureLayout2);
        locationLayout = findViewById(R.id.locationLayout);
        weatherDataLayout = findViewById(R.id.weatherDataLayout);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // The pull distance is in pixels. The spinner is scaled and moves from -50 to 60 px.
        refreshLayout.setDistanceToTriggerSync(350);
        refreshLayout.setProgressViewOffset(true, -50, 60);
        refreshLayout.setColorSchemeResources(R.color.red_swipe, R.color.blue_swipe, R.color.green_swipe, R.color.orange_swipe);
        backgroundImage = findViewById(R.id.backgroundIv);

        locationText = findViewById(R.id.locationTextView);
        timeText = findViewById(R.id.timeTextView);
        tempText = findViewById(R.id.tempTextView);
        feelsLikeText = findViewById(R.id.tempFeelsLikeTextView);
        weatherDescrText = findViewById(R.id.weatherDescrTextView);
        humidityText = findViewById(R.id.humidityTextView);
        windText = findViewById(R.id.windTextView);
        windDirectionText = findViewById(R.id.windDirectionTextView);
        precipProbabilityText = findViewById(R.id.probabilityPrecipitationTextView);
        sunAngleText = findViewById(R.id.sunAngleTextView);
        sunriseText = findViewById(R.id.sunriseTextView);
        sunsetText = findViewById(R.id.sunsetTextView);
        moonText = findViewById(R.id.moonTextView);
        pressureText = findViewById(R.id.pressureTextView);
        pressureText2 = findViewById(R.id.pressureTextView2);
        fogText = findViewById(R.id.fogTextView);
        cloudText = findViewById(R.id.cloudTextView);
        sourceText = findViewById(R.id.weatherSourceTextView);
        weatherImage = findViewById(R.id.weatherImageView);
        errorText = findViewById(R.id.errorTextView);

        updatedText = findViewById(R.id.updatedTextView);

        dailyBottomLine = findViewById(R.id.dailyBottomLine);

        viewFlipper = findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
        // Tapping the flipper is handled by a listener that holds this activity.
        viewFlipper.setOnClickListener(new ViewFlipperClickListener(this));

        menuButton = findViewById(R.id.menuButton);

        hourlyList = findViewById(R.id.hourlyListView);
        // Horizontal and with no adapter yet; setDailySummary attaches the HourlyAdapter once
        // service data exists.
        hourlyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hourlyList.setLayoutManager(hourlyLayoutManager);
        hourlyList.addOnScrollListener(new HourlyScrollListener(this));

        dailyList = findViewById(R.id.dailyListView);
        // bound is still false here, so only the layout manager is set; setDailySummary attaches
        // the adapter later.
        setupDailyList();
        ((SimpleItemAnimator)dailyList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are first turned off on the default animator, then the animator is
        // removed entirely, so item updates redraw without animation.
        dailyList.setItemAnimator(null);


        sourceText.setOnClickListener(new SourceClickListener(this));

        errorText.setOnClickListener(new ErrorTextClickListener(this));

        locationLayout.setOnClickListener(new LocationClickListener(this));

        // process messages in the handler
        //noinspection HandlerLeak
        handler = new DetailHandler(this, Looper.getMainLooper());

        menuButton.setOnClickListener(new MenuButtonClickListener(this));

        // Start time for the 7000 ms tutorial delay checked in showWeather.
        lastRefreshTime = System.currentTimeMillis();
        adShown = false;
    }

    /**
     * Called from onResume and from showWeather; reads only cached flags and touches the service
     * only when bound.
     */
    final void updateContentVisibility() {
        // Set the visibility of content depending on location enabled and present of weather data
        boolean hidden = AppSettings.detailLocked || AppSettings.hideDetail || !bound;

        // The start animation plays only on a change from not visible to visible, not on every
        // call. If a download is already running at that moment, the refresh spinner is shown at
        // once.
        if (detailLayout.getVisibility() != View.VISIBLE && !hidden) {
            final Animation a = AnimationUtils.loadAnimation(this, R.anim.start_animation); // first animation
            detailLayout.startAnimation(a);
            if (bound && service.getForecastUpdater().downloading)
                refreshLayout.setRefreshing(true);
        }

        detailLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Stops the spinner when the layout is hidden, so it does not keep running unseen.
        if (hidden) refreshLayout.setRefreshing(false);
        // INVISIBLE rather than GONE keeps the space in the layout, so the layout does not jump
        // when data arrives.
        locationLayout.setVisibility(hasWeatherData || locationEnabled ? View.VISIBLE : View.INVISIBLE);
        weatherDataLayout.setVisibility(hasWeatherData ? View.VISIBLE : View.INVISIBLE);
        dailyList.setVisibility(hasWeatherData ? View.VISIBLE : View.INVISIBLE);
        dailyBottomLine.setVisibility(hasWeatherData ? View.VISIBLE : View.INVISIBLE);

        // The error text shows only when bound and either location or data is missing. A disabled
        // location always shows the GPS message, even when weather data exists. Otherwise it shows
        // "downloading" while the updater is downloading, or the no-internet message.
        if (!bound || (locationEnabled && hasWeatherData)) errorText.setVisibility(View.GONE);
        else {
            errorText.setVisibility(View.VISIBLE);
            if (!locationEnabled) errorText.setText(getString(R.string.gps_disabled));// GPS disabled message
            else if (hasWeatherData) return;
            else {
                if (service.getForecastUpdater().downloading)
                    errorText.setText(getString(R.string.downloading)); // indicates that loading
                else
                    errorText.setText(getString(R.string.weather_description_0_internet)); // message is there is no internet
            }
        }
    }


    /**
     * Needs service to be non-null; onResume calls it only when bound, and onPause and onStop undo
     * it with a null callback.
     */
    final void registerListener() {
        // Tell service to report back to us
        service.setForecastCallback(this);
    }

    /**
     * Clearing the flag stops showWeather from reapplying the alpha on every update.
     */
    final void resetBackgroundAlpha() {
        // reset the alpha of the backgroundView showing the weather picture
        backgroundImage.setAlpha(AppSettings.backgroundAlpha);
        AppSettings.backgroundAlphaChanged = false;
    }

    /**
     * Called from onCreate and after configuration changes, it builds a new layout manager for the
     * current orientation. The adapter is recreated only when bound, with the forecastData that
     * setDailySummary last stored.
     */
    private void setupDailyList() {
        boolean isLargeScreen = isLargeScreen();
        dailyLayoutManager = isLargeScreen
                ? new DailyLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                : new DailyLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dailyList.setLayoutManager(dailyLayoutManager);
        dailyList.setHasFixedSize(true);
        if (bound) {
            dailyAdapter = new DailyAdapter(context, service.getForecastUpdater(), forecastData,
                    isLargeScreen, UiUtils.getScreenWidthDp(context));
            dailyList.setAdapter(dailyAdapter);
        }
    }

    /**
     * Landscape returns true when the height is under 450 dp. Portrait returns false only when the
     * width is over 800 and the height is over 450. For example, portrait 411x891 returns true and
     * landscape 891x411 returns true; true selects a vertical daily list.
     */
    private boolean isLargeScreen() {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            return UiUtils.getScreenHeightDp(context) < 450f;
        } else {
            return !(UiUtils.getScreenWidthDp(context) > 800f && UiUtils.getScreenHeightDp(context) > 450f);
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. detailVisible stays true until
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // bind to the service providing the weather data
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        AppSettings.detailVisible = true;
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public final void onModeChanged(int status) { // passes the value to the handler
        // Message what is 0 and the status is boxed as the message object; handling happens in
        // DetailHandler on the main looper.
        handler.obtainMessage(0, status).sendToTarget();
    }

    /**
     * The copy goes into the instance made in onCreate. runOnUiThread runs the runnable at once if
     * already on the UI thread, and otherwise posts it.
     */
    @Override
    public final void onWeatherChanged(State retreivedWeatherData) {
        // weather data received from the service
        weatherData.copyFrom(retreivedWeatherData);
        runOnUiThread(new ShowWeatherRunnable(this));
    }

    final void showPopupMenu(View view) {
        // The set-wallpaper item is removed when the wallpaper is already active.
        PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.popupmenu);
        if (AppSettings.wallpaperActive)
            menu.getMenu().removeItem(R.id.setWallpaperMenu);
        menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        // force icons to be shown in the popup menu
        MenuPopupHelper helper = new MenuPopupHelper(context, (MenuBuilder) menu.getMenu(), view);
        helper.setForceShowIcon(true);
        helper.show();
    }

    /**
     * Visibility is updated first, so the error and visibility state is correct even when the
     * early returns below leave the fields unfilled.
     */
    final void showWeather(State data) {
        // fills the views with the received weather data
        updateContentVisibility();
        if (!hasWeatherData) return;
        if (!locationEnabled) return;
        // Passing false makes setDailySummary rebuild the adapters no matter what the hash is.
        if (firstLoad) setDailySummary(false);
        if (AppSettings.backgroundAlphaChanged) resetBackgroundAlpha();

        // show at most one of tutorial, rate dialog or ad
        if (!AppSettings.hideDetail && !AppSettings.detailLocked) {
            // The tutorial needs a prior launch and at least 7000 ms since onCreate, as judged by
            // TimeUtils.isWithinPeriod. tutorialShown is global, while rateShown and adShown start
            // false in each activity instance.
            if (!AppSettings.tutorialShown && launchCount > 0
                    && !TimeUtils.isWithinPeriod(lastRefreshTime, System.currentTimeMillis(), 7000L)) {
                Intent intent = new Intent(context, TutorialActivity.class);
                context.startActivity(intent);
                AppSettings.tutorialShown = true;
            } else if (!rateShown && launchCount > 6) {
                // For example, with launchCount 7 and the tutorial already shown, this branch runs
                // once per instance.
                UiUtils.showRateDialog(context);
                rateShown = true;
            } else if (!adShown && ServiceHelper.getInstance() != null) {
                // For example, with adProbability 0.3, about 30 percent of draws trigger an ad.
                if (MathUtils.random(0.0f, 1.0f) < AppSettings.adProbability)
                    ServiceHelper.getInstance().trigger(true, true);
                adShown = true;
            }
        }

        // Times go through the updater's TimeFormatter, which setDailySummary sets, so
        // setDailySummary must have run at least once before this point.
        timeText.setText(timeFormatter.format(data.time, AppSettings.use24HourFormat ? dateTimeFormat24 : dateTimeFormat12));
        locationText.setText(locationName);
        tempText.setText(WeatherFormatter.Companion.formatTemperature(data.temperature));
        feelsLikeText.setText(String.format(context.getString(R.string.feels_like),
                WeatherFormatter.Companion.formatTemperature(data.temperatureFeelsLike)));
        weatherImage.setImageResource(WeatherFormatter.Companion.getStateIconResId(context, data, 0));
        // Without a description, the string resource is found by name; for example, weatherType 3
        // looks up "weather_description_3" in this package.
        if (data.description != null && !data.description.equals(""))
            weatherDescrText.setText(data.description);
        else
            weatherDescrText.setText(context.getResources()
                    .getIdentifier("weather_description_" + data.weatherType, "string", context.getPackageName()));
        windText.setText(WeatherFormatter.Companion.formatWindSpeed(data.windSpeed, context));
        windDirectionText.setText(WeatherFormatter.Companion.getWindDirectionLabel(data.windDirection, context));
        pressureText.setText(WeatherFormatter.Companion.formatPressure(data.pressure, context));
        // Both pressure views get the same text; setDailySummary shows only one of their layouts.
        pressureText2.setText(WeatherFormatter.Companion.formatPressure(data.pressure, context));
        humidityText.setText(WeatherFormatter.Companion.formatHumidity(data.humidity, true));
        // formatHumidity is reused for every percentage value: precipitation probability, fog and
        // cloudiness.
        precipProbabilityText.setText(WeatherFormatter.Companion.formatHumidity(data.precipitationProbability, true));
        // Rounded to the nearest degree; for example, 23.6 shows as "24°".
        sunAngleText.setText(Math.round(data.sunAngle) + "\u00b0");
        sunriseText.setText(timeFormatter.format(data.sunRise, AppSettings.use24HourFormat ? timeFormat24 : timeFormat12));
        sunsetText.setText(timeFormatter.format(data.sunSet, AppSettings.use24HourFormat ? timeFormat24 : timeFormat12));
        moonText.setText(UiUtils.formatMoonPhase(data.moonPhase));
        fogText.setText(WeatherFormatter.Companion.formatHumidity(data.fog, true));
        cloudText.setText(WeatherFormatter.Companion.formatHumidity(data.cloudiness, true));
        sourceText.setText(UiUtils.getSourceName(data.source, context));
        weatherCode = data.source;
        // updatedTime comes from setDailySummary and is formatted with an extra true argument,
        // unlike the other times.
        updatedText.setText(getString(R.string.updated) + " "
                + timeFormatter.format(updatedTime, AppSettings.use24HourFormat ? timeFormat24 : timeFormat12, true));
        // When the forecast is out of date, only the existing hourly adapter is refreshed; the
        // lists are not rebuilt.
        if (!forecastData.isUpToDate() && hourlyAdapter != null)
            hourlyAdapter.refresh();
    }

    /**
     * Requires service to be non-null. Called with false from showWeather to force a rebuild.
     */
    final void setDailySummary(boolean shouldRecreateList) {
        // sets up the UI elements that display the weather
        int newHash = service.getForecastUpdater().getDataHash();

        // The rebuild is skipped only when the caller passes true, firstLoad is false, and the
        // stored hash is nonzero and equal to the new hash. For example, true with 1234 stored and
        // 1234 new skips the rebuild, while 1234 against 5678 rebuilds.
        if (firstLoad || !shouldRecreateList || lastDataHash != newHash || lastDataHash == 0) {
            // we need to recreate list
            Log.d(tag, "setDailySummary... new hash = " + newHash);
            forecastData = service.getWeatherSource();
            timeFormatter = service.getForecastUpdater().getTimeFormatter();
            // New adapters are built from the same forecastData and updater, and the hourly list
            // goes back to the saved scroll offset.
            hourlyAdapter = new HourlyAdapter(context, service.getForecastUpdater(), forecastData);
            hourlyList.setAdapter(hourlyAdapter);
            hourlyLayoutManager.scrollToPositionWithOffset(0, -scrollOffset);
            dailyAdapter = new DailyAdapter(context, service.getForecastUpdater(), forecastData, isLargeScreen(),
                    UiUtils.getScreenWidthDp(context));
            dailyList.setAdapter(dailyAdapter);
            lastDataHash = newHash;
            firstLoad = false;
        } else {
            Log.d(tag, "setDailySummary... hash is coincides");
        }

        // These fields are refreshed on both branches, so location, update time and the flags stay
        // current even when the lists are kept.
        locationName = service.getForecastUpdater().locationName;
        updatedTime = service.getForecastUpdater().updateTime;
        hasWeatherData = !service.getForecastUpdater().dataMissing;
        locationEnabled = service.getUpdateScheduler().locationEnabled;
        weatherCode = service.getForecastUpdater().weatherSource;
        resetBackgroundAlpha();

        // only these weather sources provide feels-like, precipitation and pressure layouts
        boolean hasDetailedData = weatherCode == DetailedSources.DETAILED_SOURCE || weatherCode == DetailedSources.DETAILED_SOURCE_ALT;
        // pressureLayout2 is always set opposite to pressureLayout, so exactly one pressure row is
        // visible.
        feelsLikeText.setVisibility(hasDetailedData ? View.VISIBLE : View.INVISIBLE);
        precipLayout.setVisibility(hasDetailedData ? View.VISIBLE : View.GONE);
        pressureLayout.setVisibility(hasDetailedData ? View.VISIBLE : View.GONE);
        pressureLayout2.setVisibility(hasDetailedData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void exit() {
        // libGDX fragment callback; closes this activity.
        finish();
    }

    public DetailPresenter presenter() {
        // Gives access to the presenter that was created with this activity.
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // Triggers the ServiceHelper instance, when one exists, with (false, true) before normal
        // back handling.
        if (ServiceHelper.getInstance() != null)
            ServiceHelper.getInstance().trigger(false, true);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the daily list so its direction and the adapter's isLargeScreen flag match the
        // new configuration.
        setupDailyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared the callback, so it is registered again here; visibility is then
        // recomputed from the cached flags.
        if (bound) registerListener();
        updateContentVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppSettings.detailVisible = false;
        // The offset is reset and the hourly list scrolls back to item 0, so the next rebuild
        // starts at the beginning.
        scrollOffset = 0;
        if (hourlyLayoutManager != null) hourlyList.smoothScrollToPosition(0);
        // The callback is cleared whenever service is non-null, even if already unbound. Unbinding
        // resets bound so that onStart binds again.
        if (service != null) service.setForecastCallback(null);
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No updates arrive while paused; onResume registers again.
        if (bound) service.setForecastCallback(null);
    }

    // Auto method called when user swipes refresh layout
    @Override
    public void onRefresh() {
        // Asks the service to refresh. The spinner is turned on by updateContentVisibility when
        // the updater is downloading.
        service.requestRefresh();
    }
}
