package ru.dorveto.livewallpapers.engine.scene.element.schema;

import java.util.ArrayList;
import java.util.List;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.scene.element.Element;

/**
 * Схема параметров класса элемента и его фабрика.
 * <p>
 * Спецификация: "номер, имя, тип, значение_по_умолчанию[,мин,макс];..." (типы numeric,
 * slider, switchSlider, switchNumericReset, string — для редактора сцены). Параметр ищется в своей
 * схеме, затем в схеме родителя.
 */
public abstract class ElementSchema {

    private final ElementSchema parent;
    private final List<ParamDefinition> params = new ArrayList<>();

    public ElementSchema(final Class<?> elementClass, final String paramSpec) {
        this(elementClass, null, paramSpec);
    }

    public ElementSchema(final Class<?> elementClass, final ElementSchema parent, final String paramSpec) {
        this.parent = parent;
        for (String item : paramSpec.split(";")) {
            final String[] parts = item.split(",", -1);
            if (parts.length >= 3) {
                params.add(new ParamDefinition(Integer.parseInt(parts[0].trim()), parts[1].trim(),
                        parts.length > 3 ? parts[3].trim() : ""));
            }
        }
        SchemaRegistry.register(elementClass, this);
    }

    /**
     * Параметр с номером number; с непустым key — ключ key внутри параметра number.
     *
     * @return описание или null, если в схеме (и у родителя) его нет
     */
    public ParamDefinition findParam(final int number, final String key) {
        for (ParamDefinition param : params) {
            if (param.number == number && (key == null || key.isEmpty() || key.equals(param.name))) {
                return param;
            }
        }
        return parent == null ? null : parent.findParam(number, key);
    }

    /** Создать элемент класса схемы из строки параметров. */
    public abstract Element createElement(String[] params, ParamErrorLog errorLog);
}
