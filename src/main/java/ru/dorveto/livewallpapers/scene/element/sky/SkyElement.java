package ru.dorveto.livewallpapers.scene.element.sky;

import com.badlogic.gdx.math.MathUtils;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.TimeUtils;
import ru.dorveto.livewallpapers.util.ValueUtils;

/**
 * Элемент, масштаб и прозрачность которого зависят от облачности и фазы луны.
 * <p>
 * Масштаб интерполируется между значениями для ясной и пасмурной погоды
 * и для пустой и полной фазы, прозрачность — между пустой и полной фазой.
 * <p>
 * Если на сцене есть {@link MoonElement}, центр элемента следует за его центром.
 * <p>
 * Параметры:
 * <ul>
 *   <li>params[7]: масштаб, ясно, пустая</li>
 *   <li>params[8]: масштаб, ясно, полная</li>
 *   <li>params[9]: масштаб, пасмурно, пустая</li>
 *   <li>params[10]: масштаб, пасмурно, полная</li>
 *   <li>params[11]: множитель прозрачности, пустая</li>
 *   <li>params[12]: множитель прозрачности, полная</li>
 * </ul>
 */
public class SkyElement extends PositionedElement {
    public static ElementSchema skyParamSchema =
            new SkyElementFactory(SkyElement.class,
                    PositionedElement.paramSchema,
                    "3, x, numeric, 0;" +
                    "4, y, numeric, 0;" +
                    "5, z, slider, 1;" +
                    "7, Масштаб ясно пустая, slider, 1,0,2;" +
                    "8, Масштаб ясно полная, slider, 1,0,2;" +
                    "9, Масштаб пасмурно пустая, slider, 1,0,2;" +
                    "10, Масштаб пасмурно полная, slider, 1,0,2;" +
                    "11, Alpha множитель пустая, slider, 0,0,1;" +
                    "12, Alpha множитель полная, slider, 1,0,1;" +
                    "20, Шейдер, string,");

    // Параметры масштабирования
    /** Масштаб: ясно, пустая (params[7]). */
    private float scaleEmpty;

    /** Масштаб: ясно, полная (params[8]). */
    private float scaleFull;

    /** Масштаб: пасмурно, пустая (params[9]). */
    private float scaleOvercastEmpty;

    /** Масштаб: пасмурно, полная (params[10]). */
    private float scaleOvercastFull;

    /** Текущий масштаб. */
    private float currentScale;

    // Параметры прозрачности
    /** Множитель прозрачности, пустая (params[11]). */
    private float alphaEmpty;

    /** Множитель прозрачности, полная (params[12]). */
    private float alphaFull;

    /** Текущая прозрачность. */
    private float currentAlpha;

    /** Элемент, за центром которого следует этот элемент. */
    private MoonElement linkedElement;

    /** Базовая позиция X (без учёта масштаба). */
    private float baseX;
    /** Базовая позиция Y (без учёта масштаба). */
    private float baseY;
    private boolean baseCaptured;

    private float initialScaleX;
    private float initialScaleY;

    public SkyElement(
            final String[] params,
            final ParamErrorLog errorLog) {
        super(params, errorLog);
    }

    @Override
    public final void parseParams() {
        super.parseParams();
        baseCaptured = false;
        baseX = posX;
        baseY = posY;

        scaleEmpty = getFloat(7);
        scaleFull = getFloat(8);
        scaleOvercastEmpty = getFloat(9);
        scaleOvercastFull = getFloat(10);

        alphaEmpty = getFloat(11);
        alphaFull = getFloat(12);
    }

    @Override
    public final float getCenterX() {
        return baseX + getBehavior().getWidth() * getBehavior().getScaleX() / 2;
    }

    /**
     * Применяет масштаб и прозрачность, а также синхронизирует позицию
     * с привязанным элементом (если есть).
     * <p>
     * Фаза луны переводится в коэффициент 0..1, по которому интерполируется прозрачность,
     * а масштаб интерполируется по облачности и этому коэффициенту.
     */
    @Override
    public final void applyScale(
            final Viewport viewport,
            final State state) {
        super.applyScale(viewport, state);
        // Поиск первого элемента MoonElement на сцене
        if (linkedElement == null) {
            if (SceneManager.elements != null) {
                for (int i = 0; i < SceneManager.elements.size; i++) {
                    if (MoonElement.class.isInstance(SceneManager.elements.get(i))) {
                        linkedElement = (MoonElement) SceneManager.elements.get(i);
                        break;
                    }
                }
            }
        }

        // Вычислить масштаб и прозрачность по облачности и фазе луны
        if (state.needPreparing) {
            if (!baseCaptured) {
                initialScaleX = behavior.getSourceWidth();
                initialScaleY = behavior.getSourceHeight();
                baseCaptured = true;
            }
            float moonPhase = state.moonPhase * 2f;
            if (moonPhase > 1f) {
                moonPhase = 2f - moonPhase;
            }
            float smoothFade = TimeUtils.remap(0f, 1f, MathUtils.cos(moonPhase * MathUtils.PI), 1f, -1f);
            currentAlpha = TimeUtils.lerp(alphaEmpty, alphaFull, smoothFade);
            currentScale = ValueUtils.bilerp(scaleEmpty, scaleFull, scaleOvercastEmpty, scaleOvercastFull, state.cloudiness, smoothFade);
            behavior.setAlpha(currentAlpha);
            behavior.setScale(currentScale);
        }
        // Синхронизация центра с привязанным элементом
        if (linkedElement != null) {
            float centerX1 = linkedElement.getCenterX();
            float centerY1 = linkedElement.getCenterY();
            float centerX2 = getCenterX();
            float centerY2 = getCenterY();
            baseX += centerX1 - centerX2;
            baseY += centerY1 - centerY2;
        }

        //Позиция с учетом масштабирования, чтобы оно было всегда в центре
        posX = baseX + behavior.getWidth() * (behavior.getScaleX() - 1) / 2;
        posY = baseY + behavior.getHeight() * (behavior.getScaleY() - 1) / 2;
    }

    @Override
    public final float getCenterY() {
        return baseY + getBehavior().getHeight() * getBehavior().getScaleY() / 2;
    }
}
