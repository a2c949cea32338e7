package ru.dorveto.livewallpapers.scene.element;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.RenderBatch;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.engine.scene.behavior.AnimationBehavior;
import ru.dorveto.livewallpapers.engine.scene.behavior.AtlasBehavior;
import ru.dorveto.livewallpapers.engine.scene.behavior.Behavior;
import ru.dorveto.livewallpapers.engine.scene.behavior.BehaviorParams;
import ru.dorveto.livewallpapers.engine.scene.behavior.RegionBehavior;
import ru.dorveto.livewallpapers.engine.scene.behavior.TextureBehavior;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.ValueUtils;

/**
 * Позиционированный элемент сцены (базовый класс для большинства элементов).
 * <p>
 * Имеет позицию (x, y, z), масштаб и поведение, которое отвечает за отображение.
 * <p>
 * Базовые параметры:
 * <ul>
 *   <li>param 3, 4: x, y координата</li>
 *   <li>param 5: z глубина</li>
 *   <li>param 17: масштаб</li>
 *   <li>param 18: ширина</li>
 *   <li>param 19: высота</li>
 *   <li>param 20: шейдер</li>
 * </ul>
 */
public class PositionedElement extends Element {
    public static ElementSchema paramSchema =
            new ElementFactory(PositionedElement.class,
                    "3, x, numeric, 0;" +
                            "4, y, numeric, 0;" +
                            "5, z, slider, 1;" +
                            "17, Масштаб, switchSlider," +
                            ";" +
                            "18, Ширина, switchNumericReset," +
                            ";" +
                            "19, Высота, switchNumericReset," +
                            ";" +
                            "20, Шейдер, string,"
            );
    /** x координата (параметр 3). */
    public float posX;

    /** y координата (параметр 4). */
    public float posY;

    /** z глубина (параметр 5). */
    public float posZ;

    /** Используется ли шейдер (параметр 20). */
    private boolean hasShader;

    /** Масштаб (параметр 17). */
    public float scale = 1;

    /** Применён ли уже масштаб. */
    protected boolean scaleApplied = false;

    /** Вычисленная x позиция на экране. */
    public float screenX;

    /** Вычисленная y позиция на экране. */
    public float screenY;

    /** Активен ли элемент в текущем кадре (по результату обновления поведения). */
    public boolean active;

    /** Выведен ли элемент на текущем кадре. */
    public boolean drawn;

    public PositionedElement(final Behavior behavior,
                             final int x,
                             final int y,
                             final float z,
                             final float depth,
                             final ParamErrorLog errorLog) {
        super(null, behavior, errorLog);
        posX = x;
        posY = y;
        posZ = z;
        this.depth = depth;
        drawn = false;
    }

    public PositionedElement(final String[] params,
                             final ParamErrorLog errorLog) {
        this(params, createBehavior(params, errorLog), errorLog);
    }

    public PositionedElement(final String[] params,
                             final Behavior behavior,
                             final ParamErrorLog errorLog) {
        super(params, behavior, errorLog);
    }

    /**
     * Выбирает вид поведения по разобранной конфигурации параметров.
     */
    private static Behavior createBehavior(final String[] params,
                                           final ParamErrorLog errorLog) {

        Behavior result;
        final BehaviorParams behaviorParams = new BehaviorParams(params, errorLog);
        if (behaviorParams.isAnimation()) {
            result = new AnimationBehavior(behaviorParams, errorLog);
        } else {
            if ((!behaviorParams.isAtlas()) && (behaviorParams.hasRegion())) {
                result = new RegionBehavior(behaviorParams, errorLog);
            } else {
                if (!behaviorParams.isAtlas()) {
                    result = new TextureBehavior(behaviorParams, errorLog);
                } else {
                    result = new AtlasBehavior(behaviorParams, errorLog);
                }
            }
        }
        return result;
    }

    /**
     * Разбор базовых параметров позиционированного элемента.
     * Читает позицию, масштаб и размер (ширина/высота).
     */
    @Override
    public void parseParams() {
        super.parseParams();
        posX = getFloatOrDefault(3, 0f);
        posY = getFloatOrDefault(4, 0f);
        posZ = getFloatOrDefault(5, 0f);
        boolean settedScaleToFixedSize = false;
        boolean settedScaleToTGASize = false;
        if ((!params[18].equals("")) && (!params[19].equals(""))) {
            final float width = getFloat(18);
            final float height = getFloat(19);
            behavior.setSize(width, height);
            settedScaleToFixedSize = true;
        }
        if (!params[17].equals("")) {
            scale = getFloat(17);
            scaleApplied = false;
            settedScaleToTGASize = true;
        }
        if ((!settedScaleToTGASize) && (!settedScaleToFixedSize)) {
            behavior.setScale(1);
        }
        hasShader = !ValueUtils.orDefault(params[20], "").isEmpty();
        drawn = false;
    }

    /**
     * Вывод через батч: если элемент активен, переключает шейдер и выводит поведение.
     */
    @Override
    public void prepare(final RenderBatch batch) {
        if (active) {
            if (AppSettings.shadersEnabled) {
                if (hasShader) {
                    batch.enableShader();
                } else {
                    batch.disableShader();
                }
            }
            behavior.draw(batch);
            active = false;
            drawn = true;
        } else {
            drawn = false;
        }
    }

    /**
     * Этап обновления: через поведение вычисляет активность элемента.
     * Также проверяет размеры — если не заданы, подставляет текущие.
     */
    @Override
    public void update(final Viewport viewport,
                       final State state) {
        active = behavior.update(state, viewport);
        if (params != null) {
            if (params[18].isEmpty() || params[18].equals("0")) {
                params[18] = "" + (int) (behavior.getSourceWidth());
            }
            if (params[19].isEmpty() || params[19].equals("0")) {
                params[19] = "" + (int) (behavior.getSourceHeight());
            }
        }
    }

    public float getCenterX() {
        return posX + getBehavior().getWidth() * getBehavior().getScaleX() / 2;
    }

    /**
     * Применяет масштабирование элемента и корректирует позицию,
     * чтобы элемент оставался выровнен по центру.
     * Масштаб применяется один раз.
     */
    public void applyScale(final Viewport viewport,
                           final State state) {
        if (!scaleApplied) {
            scaleApplied = true;
            behavior.setScale(scale);
            if (behavior.isCenterScaled()) {
                posX += behavior.getWidth() * (behavior.getScaleX() - 1) / 2;
                posY += behavior.getHeight() * (behavior.getScaleY() - 1) / 2;
            }
        }
    }

    public float getCenterY() {
        return posY + getBehavior().getHeight() * getBehavior().getScaleY() / 2;
    }

    /**
     * Финальный этап: вычисление экранных координат и передача их поведению.
     */
    @Override
    public void draw(final Viewport viewport,
                     final State state) {
        if (active) {
            applyScale(viewport, state);
            screenX = viewport.projectX(posX, posZ);
            screenY = Viewport.projectY(posY, behavior.getHeight());
            behavior.setPosition(screenX, screenY);
        }

    }
}
