package ru.dorveto.livewallpapers.engine.scene.element.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Схемы параметров по классам элементов. Схема регистрируется при создании,
 * то есть при инициализации класса элемента, которому она принадлежит.
 */
public final class SchemaRegistry {

    private static final Map<Class<?>, ElementSchema> schemas = new HashMap<>();

    private SchemaRegistry() {
    }

    static synchronized void register(final Class<?> elementClass, final ElementSchema schema) {
        schemas.put(elementClass, schema);
    }

    /** Схема класса элемента (класс инициализируется, если ещё не был). */
    public static synchronized ElementSchema get(final Class<?> elementClass) {
        if (!schemas.containsKey(elementClass)) {
            try {
                Class.forName(elementClass.getName(), true, elementClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return schemas.get(elementClass);
    }
}
