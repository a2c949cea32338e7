/*
 * Lets the user choose the weather data source from a spinner whose positions 0, 1 and 2 stand for
 * source 0, firstKeySource and secondKeySource. updateForSource records the chosen type and shows
 * a key field, prefilled from AppSettings, along with the key button for either key source. The
 * listener classes for selection, saving and the key button each receive this activity. onCreate
 * sets the spinner and the key widgets from the stored AppSettings.weatherSource.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.weather.source.WeatherSourceSetting;

public class WeatherSourceActivity extends AppCompatActivity {

    Spinner sourceSpinner;
    TextView descriptionView;
    EditText keyInput;
    Context context;
    int sourceType;
    private Button keyButton;

    // Maps a spinner position to a weather source type
    static int sourceForPosition(int position) {
        if (position == 1) {
            return WeatherSourceSetting.firstKeySource;
        }
        if (position == 2) {
            return WeatherSourceSetting.secondKeySource;
        }
        return 0;
    }

    final void updateForSource(int type) {
        this.sourceType = type;
        // GONE also removes the key widgets from the layout, so they leave no empty space.
        if (type == 0) {
            this.keyInput.setVisibility(View.GONE);
            this.keyButton.setVisibility(View.GONE);
        } else {
            if (type == WeatherSourceSetting.firstKeySource) {
                this.keyInput.setVisibility(View.VISIBLE);
                this.keyButton.setVisibility(View.VISIBLE);
                this.keyInput.setText(AppSettings.firstSourceKey);
            } else {
                this.keyInput.setVisibility(View.VISIBLE);
                this.keyButton.setVisibility(View.VISIBLE);
                this.keyInput.setText(AppSettings.secondSourceKey);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition uses the settings animations.
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_weather_source);
        this.context = this;
        Log.d("LAUNCH", "LAUNCH WeatherSourceActivity");
        this.keyButton = (Button) findViewById(R.id.getKeyButton);
        this.keyInput = (EditText) findViewById(R.id.keyEditText);
        this.descriptionView = (TextView) findViewById(R.id.descrTextView);

        this.sourceSpinner = (Spinner) findViewById(R.id.spinner);
        // Reverses sourceForPosition: a stored secondKeySource selects position 2, and an
        // unrecognized value selects 0.
        this.sourceSpinner.setSelection(((AppSettings.weatherSource == WeatherSourceSetting.firstKeySource) ? 1 : (AppSettings.weatherSource == WeatherSourceSetting.secondKeySource ? 2 : 0)));
        this.sourceSpinner.setOnItemSelectedListener(new SourceSelectedListener(this));

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveClickListener(this));
        this.keyButton.setOnClickListener(new KeyClickListener(this));
        // Sets the key widgets from the stored source when the screen first opens.
        updateForSource(AppSettings.weatherSource);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
