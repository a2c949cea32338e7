package ru.dorveto.livewallpapers.scene.element;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.RenderBatch;
import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.engine.scene.behavior.Behavior;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ParamDefinition;
import ru.dorveto.livewallpapers.engine.scene.element.schema.SchemaRegistry;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.util.ValueUtils;

/**
 * Базовый класс всех элементов сцены.
 * <p>
 * Каждый элемент имеет имя, глубину, набор строковых параметров и поведение.
 * Параметры разбираются при {@link #finishInit()}.
 * <p>
 * Элемент участвует в отрисовке через методы:
 * <ol>
 *   <li>{@link #update} — обновление внутреннего состояния</li>
 *   <li>{@link #prepare} — вывод через батч</li>
 *   <li>{@link #draw} — финальная отрисовка</li>
 * </ol>
 *
 * @see ru.dorveto.livewallpapers.scene.element.PositionedElement
 */
public abstract class Element {

    /** Строковые параметры элемента. */
    protected String[] params;

    /** Имя элемента (параметр 2). */
    protected String name;

    /** Глубина элемента (параметр 6). */
    public float depth;

    /** Поведение, отвечающее за отображение элемента. */
    public Behavior behavior;

    /** Журнал ошибок разбора параметров. */
    public ParamErrorLog errorLog;

    /** Разбор параметров завершён. */
    private boolean finished;

    /** Включён ли элемент (параметр 0 не равен "!"). */
    private boolean enabled;

    public Element(final String[] params,
                   final Behavior behavior,
                   final ParamErrorLog errorLog) {
        this.params = params;
        this.behavior = behavior;
        this.errorLog = errorLog;
        finished = false;
    }

    /**
     * Получить числовой параметр по номеру и ключу.
     * Если параметр не задан или не является числом, берётся значение по умолчанию из схемы класса.
     */
    private float getFloatParam(final int number,
                                final String key) {
        float result;
        String stringValue;
        if ((params != null) && (params.length > number) && isParamNumeric(number, key)) {
            if (key.isEmpty()) {
                stringValue = params[number];
            } else {
                stringValue = getStringParam(number, key);
            }
            result = ValueUtils.parseFloat(stringValue, 1f);
        } else {
            final ParamDefinition param = SchemaRegistry.get(getClass()).findParam(number, key);
            if (param != null) {
                stringValue = param.getDefaultValue();
                if (!finished) {
                    if (key.isEmpty()) errorLog.reportDefault(params, number);
                }
            } else {
                stringValue = "";
                errorLog.reportError(params, number, "Внутренняя ошибка класса");
            }
            result = ValueUtils.parseFloat(stringValue, 1f);
        }
        return result;
    }

    /**
     * Получить строковый параметр по номеру и ключу.
     */
    private String getStringParam(final int number,
                                  final String key) {
        String result = "";
        if ((params != null) && (params.length > number) && (params[number] != null)) {
            if (key == null || key.isEmpty()) {
                result = params[number];
            } else {
                final JSONObject jsonObject = (JSONObject) JSONValue.parse(ensureJsonObject(params[number]));
                if (jsonObject.get(key) != null) {
                    result = jsonObject.get(key).toString();
                }
            }
        }
        return result;
    }

    /**
     * Проверить, является ли параметр числовым.
     */
    private boolean isParamNumeric(final int number,
                                   final String key) {
        String value;
        if ((key == null || key.isEmpty())) {
            value = params[number];
        } else {
            value = getStringParam(number, key);
        }
        return ValueUtils.isNumeric(value);
    }

    /**
     * Гарантировать, что строка — JSON-объект.
     * Если строка не разбирается как JSON-объект, вернуть пустой объект.
     */
    private static String ensureJsonObject(final String input) {
        if (JSONValue.parse(input) instanceof JSONObject) {
            return input;
        } else {
            return new JSONObject().toJSONString();
        }
    }

    /**
     * Получить числовой параметр по номеру.
     */
    protected final float getFloat(final int number) {
        return getFloatParam(number, "");
    }

    /**
     * Получить числовой параметр или вернуть значение по умолчанию, если не число.
     */
    public final float getFloatOrDefault(final int number,
                                         final float defaultValue) {
        if ((params != null) && (params.length > number) && ValueUtils.isNumeric(params[number])) {
            return getFloatParam(number, "");
        } else {
            return defaultValue;
        }
    }

    /**
     * Базовый разбор параметров. Вызывается из {@link #finishInit()}.
     * Переопределяется подклассами для дополнительных параметров.
     */
    public void parseParams() {
        enabled = !(params[0].equals("!"));
        name = params[2];
        depth = getFloatParam(6, "");
    }

    /**
     * Вывод элемента через батч.
     *
     * @param batch батч отрисовки
     */
    public abstract void prepare(RenderBatch batch);

    /**
     * Этап обновления. Вызывается каждый кадр рендеринга.
     *
     * @param viewport параметры окна отрисовки
     * @param state    состояние сцены
     */
    public abstract void update(Viewport viewport,
                                State state);

    /**
     * Этап отрисовки. Вызывается каждый кадр рендеринга.
     *
     * @param viewport параметры окна отрисовки
     * @param state    состояние сцены
     */
    public abstract void draw(Viewport viewport,
                              State state);

    /**
     * Проверить флаг с данным ключом в параметре 16 (флаг снят, если значение равно "!").
     */
    protected final boolean isFlagSet(final String key) {
        boolean result = true;
        if ((params != null) && (params.length > 16)) {
            result = false;
            if ((key != null) && (!key.isEmpty())) {
                final JSONObject jsonObject = (JSONObject) JSONValue.parse(ensureJsonObject(params[16]));
                if (jsonObject.get(key) != null) {
                    result = true;
                }
            }
            if (result) {
                result = !(getStringParam(16, key).equals("!"));
            }
        } else {
            final ParamDefinition param = SchemaRegistry.get(getClass()).findParam(16, key);
            String stringValue;
            if (param != null) {
                stringValue = param.getDefaultValue();
                if (!finished) {
                    errorLog.reportDefault(params, 16);
                }
            } else {
                stringValue = "";
                errorLog.reportError(params, 16, "Внутренняя ошибка класса");
            }
            result = !(stringValue.equals("!"));
        }
        return result;
    }

    /**
     * Завершение инициализации: разбор параметров и освобождение их массива.
     */
    public final void finishInit() {
        if (params != null) {
            parseParams();
        }
        params = null;
        finished = true;
    }

    /**
     * Получить числовой параметр по ключу из параметра 16.
     */
    protected final float getFloatByKey(final String key) {
        return getFloatParam(16, key);
    }

    /**
     * Возвращает целочисленный параметр по номеру.
     */
    protected final int getInt(final int number) {
        return (int) getFloatParam(number, "");
    }

    /**
     * Возвращает параметр по номеру, гарантируя, что значение строго больше нуля.
     * Если параметр равен 0 или меньше — возвращается 0.001F.
     *
     * @param number номер параметра
     * @return значение параметра, но не ноль
     */
    protected final float getPositiveFloat(final int number) {
        final float param = getFloatParam(number, "");
        return (param <= 0f ? 0.001f : param);
    }

    /**
     * Получить строковый параметр по ключу (параметр 16).
     */
    public final String getString(final String key) {
        return getStringParam(16, key);
    }

    /**
     * Возвращает имя элемента.
     */
    public final String getName() {
        return name;
    }

    /**
     * Возвращает глубину элемента.
     *
     * @return глубина
     */
    public final float getDepth() {
        return depth;
    }

    /**
     * Возвращает поведение элемента.
     *
     * @return объект поведения
     */
    public final Behavior getBehavior() {
        return behavior;
    }

    /**
     * Проверяет, включён ли элемент.
     *
     * @return {@code true}, если элемент активен, {@code false} — отключён
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Возвращает строковое представление элемента для отладки.
     * Формат: "[! - ]depth. name (класс)"
     *
     * @return строка с информацией об элементе
     */
    @Override
    public String toString() {
        return ((enabled)? "" : "! - ") + depth + ". " + name + " (" + getClass().getSimpleName() + ")";
    }
}
