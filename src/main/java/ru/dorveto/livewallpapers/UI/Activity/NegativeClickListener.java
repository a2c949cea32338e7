package ru.dorveto.livewallpapers.UI.Activity;

import android.content.DialogInterface;

/**
 * Кнопка «Отмена» диалога «только в полной версии»: у экрана нет своего вида, он закрывается.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    private final TutorialFreeActivity activity;

    NegativeClickListener(TutorialFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
