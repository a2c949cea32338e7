package ru.dorveto.livewallpapers.scene.element.sky;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.TimeUtils;

/**
 * Элемент, прозрачность которого зависит от положения главного объекта относительно зон исчезания
 */
public class FadeElement extends PositionedElement {
    public static ElementSchema fadeParamSchema =
            new FadeElementFactory(FadeElement.class,
                    PositionedElement.paramSchema,
                    "7, Имя главного объекта, string,;" +
                    "8, x начала зоны исчезания, numeric, 0;" +
                    "9, x конца зоны исчезания, numeric, 0;" +
                    "10, y начала зоны исчезания, numeric, 0;" +
                    "11, y конца зоны исчезания, numeric, 0;" +
                    "12,граница перехода (пиксели), numeric, 20;");

    /**
     * Главный объект, от которого зависит прозрачность элемента
     */
    private PositionedElement mainObject;

    /**
     * x начала зоны исчезания
     */
    private float fadeStartX;
    /**
     * x конца зоны исчезания
     */
    private float fadeEndX;
    /**
     * y начала зоны исчезания
     */
    private float fadeStartY;
    /**
     * y конца зоны исчезания
     */
    private float fadeEndY;
    /**
     * Граница перехода (пиксели)
     */
    private float transitionWidth;
    private String mainObjectName;
    private boolean mainObjectResolved = false;

    public FadeElement(
            final String[] params,
            final ParamErrorLog errorLog) {
        super(params, errorLog);
    }

    /**
     * Коэффициент прозрачности по положению отрезка объекта [edgeLow, edgeHigh] относительно зоны [start, end].
     * Вне зоны возвращает 1, внутри плавно уменьшается на ширине transition от краёв зоны.
     *
     * @param start      Начало зоны.
     * @param end        Конец зоны.
     * @param transition Ширина зоны перехода.
     * @param edgeLow    Нижний край объекта.
     * @param edgeHigh   Верхний край объекта.
     * @return Коэффициент прозрачности
     */
    private static float smoothFade(float start, float end, float transition, float edgeLow, float edgeHigh) {
        float center = (start + end) / 2f;
        float in = (edgeLow > center || edgeHigh < start) ?
                1f :
                TimeUtils.remap(1f, 0f, edgeHigh, start, start + transition);
        float out = (edgeHigh < center || edgeLow > end) ?
                1f :
                TimeUtils.remap(0f, 1f, edgeLow, end - transition, end);
        return Math.max(0f, Math.min(in, out));
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        mainObjectName = params[7];

        fadeStartX = getFloat(8);
        fadeEndX = getFloat(9);
        fadeStartY = getFloat(10);
        fadeEndY = getFloat(11);
        transitionWidth = getFloat(12);
        mainObjectResolved = false;
    }

    @Override
    public final void applyScale(
            final Viewport viewport,
            final State state) {
        if (!mainObjectResolved) {
            mainObject = SceneManager.findElement(mainObjectName, PositionedElement.class);
            mainObjectResolved = true;
        }
        if ((mainObject != null) && (mainObject.drawn)) {
            float objectScreenX = viewport.projectX(mainObject.posX, mainObject.posZ);
            float objectStartX = viewport.unprojectX(objectScreenX, posZ);
            float objectStartY = mainObject.posY;
            float objectEndX = objectStartX + mainObject.getBehavior().getWidth();
            float objectEndY = objectStartY + mainObject.getBehavior().getHeight();
            float alphaX = smoothFade(fadeStartX, fadeEndX, transitionWidth, objectStartX, objectEndX);
            float alphaY = smoothFade(fadeStartY, fadeEndY, transitionWidth, objectStartY, objectEndY);
            float result = Math.max(alphaX, alphaY);
            behavior.setAlpha(result);
        }
    }
}
