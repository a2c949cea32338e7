/*
 * Element schema that builds SkyElement instances. The element class, parent schema and parameter
 * spec are passed straight to ElementSchema.
 */
package ru.dorveto.livewallpapers.scene.element.sky;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.scene.element.Element;

/**
 * Фабрика SkyElement: схема его параметров поверх схемы PositionedElement.
 */
final class SkyElementFactory extends ElementSchema {
    SkyElementFactory(final Class<?> elementClass, final ElementSchema parent, final String paramSpec) {
        super(elementClass, parent, paramSpec);
    }

    /**
     * Each call makes a new SkyElement from the raw params and hands it the same error log.
     */
    @Override
    public Element createElement(final String[] params, final ParamErrorLog errorLog) {
        return new SkyElement(params, errorLog);
    }
}
