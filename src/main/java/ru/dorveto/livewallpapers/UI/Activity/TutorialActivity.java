/*
 * Shows a slideshow of six drawable images looked up by name, wires the scenes button to a
 * listener, and records in the default shared preferences that the scenes tutorial was seen. The
 * slider setup and the preference write both happen once, in onCreate.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;

import ru.dorveto.livewallpapers.R;

public class TutorialActivity extends AppCompatActivity {

    Context context;
    SliderLayout slider;

    private final String[] imageNames = {"spring_d", "dandelions_d", "autumn_d", "winter_m", "realistic_d", "art_s_m"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial);

        this.context = this;
        Log.d("LAUNCH", "LAUNCH TutorialActivity");
        this.slider = (SliderLayout) findViewById(R.id.slider);
        // post queues the runnable on the UI thread's message queue, so it runs after onCreate
        // returns and after the slides below are added.
        this.slider.post(new SliderReadyRunnable(this));
        this.slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        for (int i = 0; i < imageNames.length; i++) {
            com.daimajia.slider.library.SliderTypes.DefaultSliderView image = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this.context);
            // getIdentifier returns 0 when no drawable has that name.
            image.image(context.getResources().getIdentifier(imageNames[i], "drawable", context.getPackageName()));
            this.slider.addSlider(image);
        }

        this.slider.setDuration(2000);

        Button buttonScenes = (Button) findViewById(R.id.buttonScenes);
        buttonScenes.setOnClickListener(new SceneButtonListener(this));

        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putBoolean(context.getString(R.string.tutorial_scenes_key), true);
        // commit writes to disk synchronously before returning.
        prefs.commit();
    }
}
