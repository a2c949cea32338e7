package ru.dorveto.livewallpapers.engine;

/**
 * Окно отрисовки: размеры экрана и сдвиг рабочего стола (параллакс).
 * <p>
 * Координаты сцены отсчитываются от левого верхнего угла; x элемента с глубиной z
 * сдвигается на offset * width * z, y переворачивается в систему libGDX (снизу вверх).
 */
public class Viewport {

    /** Высота экрана (экран один на все элементы). */
    public static float screenHeight;

    /** Ширина экрана. */
    public float width;

    /** Текущий сдвиг рабочего стола 0..1. */
    public float offset;

    /** Сдвиг, заданный рабочим столом; offset плавно к нему подходит. */
    public float targetOffset;

    public void resize(final float width, final float height) {
        this.width = width;
        screenHeight = height;
    }

    /** x сцены на плоскости z → x экрана. */
    public float projectX(final float x, final float z) {
        return x - offset * width * z;
    }

    /** x экрана → x сцены на плоскости z. */
    public float unprojectX(final float screenX, final float z) {
        return screenX + offset * width * z;
    }

    /** y верхнего края элемента высотой height → y его нижнего края на экране. */
    public static float projectY(final float y, final float height) {
        return screenHeight - y - height;
    }
}
