package ru.dorveto.livewallpapers.engine.scene.behavior;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.util.ValueUtils;

/**
 * Параметры изображения элемента, по которым выбирается и создаётся поведение.
 * <ul>
 *   <li>params[13]: файл изображения в assets (".atlas" — атлас)</li>
 *   <li>params[14]: регион — имя в атласе или "x,y,ширина,высота" в текстуре</li>
 *   <li>params[15]: анимация — "кадров[,кадров в секунду]"</li>
 * </ul>
 */
public class BehaviorParams {

    public final String[] params;
    public final String file;
    public final String region;
    public final int frames;
    public final float fps;

    public BehaviorParams(final String[] params, final ParamErrorLog errorLog) {
        this.params = params;
        file = param(params, 13);
        region = param(params, 14);
        if (file.isEmpty()) {
            errorLog.reportError(params, 13, "Не задан файл изображения");
        }
        final String[] animation = param(params, 15).split(",");
        if (!animation[0].isEmpty() && !ValueUtils.isNumeric(animation[0])) {
            errorLog.reportError(params, 15, "Число кадров не число");
        }
        frames = (int) ValueUtils.parseFloat(animation[0], 1f);
        fps = ValueUtils.parseFloat(animation.length > 1 ? animation[1] : "", 1f);
    }

    private static String param(final String[] params, final int number) {
        return (params.length > number) ? ValueUtils.orDefault(params[number], "").trim() : "";
    }

    /** Элемент анимирован (больше одного кадра). */
    public boolean isAnimation() {
        return frames > 1;
    }

    /** Изображение берётся из атласа. */
    public boolean isAtlas() {
        return file.endsWith(".atlas");
    }

    /** Задан регион изображения. */
    public boolean hasRegion() {
        return !region.isEmpty();
    }
}
