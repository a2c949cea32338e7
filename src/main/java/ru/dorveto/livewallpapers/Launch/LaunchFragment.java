package ru.dorveto.livewallpapers.Launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import ru.dorveto.livewallpapers.WallpaperListener;

/**
 * Сцена живых обоев внутри приложения: экран подробностей ставит этот фрагмент под свой
 * интерфейс, когда открыт как приложение.
 */
public class LaunchFragment extends AndroidFragmentApplication {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initializeForView(new WallpaperListener(getActivity().getApplicationContext()));
    }
}
