/*
 * Starts ShopActivity from a tutorial button and finishes TutorialActivity, so the shop takes the
 * tutorial's place instead of opening over it.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.content.Intent;
import android.view.View;

import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;

/**
 * Кнопка «Сцены» обучения: открывает магазин сцен и закрывает обучение.
 */
class SceneButtonListener implements View.OnClickListener {
    private final TutorialActivity activity;

    SceneButtonListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ShopActivity.class));
        activity.finish();
    }
}
