package ru.dorveto.livewallpapers.scene;

import java.util.Comparator;

import ru.dorveto.livewallpapers.scene.element.Element;

/**
 * Порядок отрисовки: сначала дальние элементы (большая глубина), ближние поверх.
 */
final class DepthComparator implements Comparator<Element> {
    @Override
    public int compare(final Element first, final Element second) {
        return Float.compare(second.depth, first.depth);
    }
}
