/*
 * Robolectric tests for the slide tutorial and the free-version tutorial screen. For the slide
 * tutorial, the test steps the slider all the way round to count its slides. It then expects the
 * scenes button to open the shop, finish the screen and store the tutorial-scenes preference. The
 * free-version screen shows a dialog during setup and records that in a static AppSettings flag
 * and in the default shared preferences. Each of its two buttons is expected to finish the screen,
 * and only the positive one opens the shop.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.daimajia.slider.library.SliderLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * AppSettings.tutorialFreeShown is static, so it outlives the test in the same JVM; clearing
     * it keeps later tests from starting with it already true.
     */
    @After
    public void reset() {
        AppSettings.tutorialFreeShown = false;
    }

    @Test
    public void tutorialShowsSlidesAndLeadsToShop() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        SliderLayout slider = tutorial.findViewById(R.id.slider);
        // The loop counts steps until the position wraps back to where it began, so the count
        // equals the number of slides. With six slides starting at 0 it visits 1, 2, 3, 4, 5 and
        // 0, giving 6.
        int first = slider.getCurrentPosition(), slides = 0;
        do {
            slider.moveNextPosition(false);
            slides++;
        } while (slider.getCurrentPosition() != first);
        assertEquals(6, slides);

        tutorial.findViewById(R.id.buttonScenes).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.tutorial_scenes_key), false));
    }

    @Test
    public void proOnlyDialogRecordsItsFlagAndButtonsLeadOn() {
        // setup() runs the screen through resume, so the flag, the preference and the dialog are
        // already in place before any button is pressed.
        TutorialFreeActivity free = Robolectric.buildActivity(TutorialFreeActivity.class).setup().get();
        assertTrue(AppSettings.tutorialFreeShown);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.tutorial_free_lwp_key), false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShopActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        assertTrue(free.isFinishing());

        // A fresh screen is needed because the first one is already finishing; the negative button
        // closes it without starting anything.
        free = Robolectric.buildActivity(TutorialFreeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(free).getNextStartedActivity());
        assertTrue(free.isFinishing());
    }
}
