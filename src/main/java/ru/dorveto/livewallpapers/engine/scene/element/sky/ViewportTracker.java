package ru.dorveto.livewallpapers.engine.scene.element.sky;

import ru.dorveto.livewallpapers.engine.Viewport;

/**
 * Плавно ведёт сдвиг окна к сдвигу, заданному рабочим столом.
 */
public final class ViewportTracker {

    /** Доля оставшегося пути, проходимая за кадр. */
    private static final float STEP = 0.2f;

    private ViewportTracker() {
    }

    public static void update(final Viewport viewport) {
        viewport.offset += (viewport.targetOffset - viewport.offset) * STEP;
    }
}
