/*
 * A positioned scene element that adds no parameters of its own. Its schema uses an empty spec on
 * top of PositionedElement's schema and builds each MoonElement from the given params.
 */
package ru.dorveto.livewallpapers.scene.element.sky;

import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.scene.element.schema.ElementSchema;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;

/**
 * Луна: позиционированный элемент, за центром которого следует {@link SkyElement}.
 */
public class MoonElement extends PositionedElement {
    /**
     * The anonymous ElementSchema is itself the factory, so creating a moon needs only this public
     * static field.
     */
    public static ElementSchema moonParamSchema =
            new ElementSchema(MoonElement.class, PositionedElement.paramSchema, "") {
                @Override
                public Element createElement(final String[] params, final ParamErrorLog errorLog) {
                    return new MoonElement(params, errorLog);
                }
            };

    /**
     * All parameter handling is left to PositionedElement.
     */
    public MoonElement(final String[] params, final ParamErrorLog errorLog) {
        super(params, errorLog);
    }
}
