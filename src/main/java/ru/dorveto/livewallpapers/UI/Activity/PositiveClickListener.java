package ru.dorveto.livewallpapers.UI.Activity;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;

/**
 * Кнопка «Сцены» диалога «только в полной версии»: открывает магазин сцен и закрывает экран.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    private final TutorialFreeActivity activity;

    PositiveClickListener(TutorialFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, ShopActivity.class));
        activity.finish();
    }
}
