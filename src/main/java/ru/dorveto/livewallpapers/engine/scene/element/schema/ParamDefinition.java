package ru.dorveto.livewallpapers.engine.scene.element.schema;

/**
 * Описание параметра элемента из схемы: номер, имя и значение по умолчанию.
 */
public class ParamDefinition {

    public final int number;
    public final String name;
    private final String defaultValue;

    public ParamDefinition(final int number, final String name, final String defaultValue) {
        this.number = number;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
