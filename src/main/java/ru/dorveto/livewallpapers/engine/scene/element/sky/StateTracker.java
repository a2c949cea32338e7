package ru.dorveto.livewallpapers.engine.scene.element.sky;

import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.entities.State;

/**
 * Следит за тем, что меняет вид неба: облачность, фаза луны, солнце и высота экрана.
 * Ставит state.needPreparing, когда что-то из этого изменилось с прошлого кадра.
 */
public final class StateTracker {

    private static float cloudiness;
    private static float moonPhase;
    private static float sunAngle;
    private static boolean sunToUp;
    private static float screenHeight;
    private static boolean tracked;

    private StateTracker() {
    }

    public static void update(final Viewport viewport, final State state) {
        state.needPreparing = !tracked || state.cloudiness != cloudiness || state.moonPhase != moonPhase
                || state.sunAngle != sunAngle || state.sunToUp != sunToUp || Viewport.screenHeight != screenHeight;
        cloudiness = state.cloudiness;
        moonPhase = state.moonPhase;
        sunAngle = state.sunAngle;
        sunToUp = state.sunToUp;
        screenHeight = Viewport.screenHeight;
        tracked = true;
    }

    /** Новая сцена: следующий кадр считается изменённым. */
    public static void reset() {
        tracked = false;
    }
}
