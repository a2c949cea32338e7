package ru.dorveto.livewallpapers.UI.Activity;

/**
 * Слайдер разложен: смена слайдов начинается заново, чтобы первый слайд держался весь срок.
 */
class SliderReadyRunnable implements Runnable {
    private final TutorialActivity activity;

    SliderReadyRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slider.startAutoCycle();
    }
}
