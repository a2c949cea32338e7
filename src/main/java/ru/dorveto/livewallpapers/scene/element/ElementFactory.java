package ru.dorveto.livewallpapers.scene.element;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;

/**
 * Фабрика для создания PositionedElement из параметров.
 * <p>
 * Наследует {@link ElementSchema} и переопределяет метод
 * {@link #createElement(String[], ParamErrorLog)} для создания экземпляра
 * {@link PositionedElement}.
 * </p>
 *
 * @see PositionedElement
 * @see ElementSchema
 */
final class ElementFactory extends ElementSchema {
    /**
     * Конструктор фабрики элементов.
     * <p>
     * Передаёт класс элемента и спецификацию параметров в родительский класс.
     * </p>
     * <p>
     * Формат спецификации: "индекс, имя, тип, значение_по_умолчанию; ..."
     * </p>
     *
     * @param elementClass класс элемента (например, {@link PositionedElement})
     * @param paramSpec    спецификация параметров
     */
    ElementFactory(final Class<?> elementClass,
                          final String paramSpec) {
        super(elementClass, paramSpec);
    }

    /**
     * Создаёт новый элемент PositionedElement из параметров.
     *
     * @param params    массив строк параметров
     * @param errorLog  журнал ошибок разбора
     * @return          новый объект PositionedElement
     */
    @Override
    public final Element createElement(final String[] params, final ParamErrorLog errorLog) {
        return new PositionedElement(params, errorLog);
    }
}
