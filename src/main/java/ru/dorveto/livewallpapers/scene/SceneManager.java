package ru.dorveto.livewallpapers.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.engine.Viewport;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.engine.scene.element.sky.StateTracker;
import ru.dorveto.livewallpapers.engine.scene.element.sky.ViewportTracker;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.TimeOfDay;

/**
 * Менеджер сцены живых обоев.
 *
 * <p>Хранит все элементы сцены в {@link #elements}, завершает их инициализацию
 * и каждый кадр вызывает обновление и отрисовку включённых элементов.</p>
 *
 * <p>Элементы можно найти по имени через {@link #findElement(String, Class)}.</p>
 *
 * @see State
 * @see Element
 */
public final class SceneManager {

    /** Все элементы сцены */
    public static Array<Element> elements;

    /** Нужно ли пересчитать параметры времени суток на ближайшем кадре */
    private boolean timeOfDayPending = true;

    /** Точки времени суток */
    private TimeOfDay[] timesOfDay;

    /**
     * Создаёт менеджер сцены, завершает инициализацию всех элементов и упорядочивает их.
     *
     * @param elements   элементы сцены
     * @param timesOfDay точки времени суток
     */
    public SceneManager(final Array<Element> elements,
                        final TimeOfDay[] timesOfDay) {
        SceneManager.elements = elements;
        this.timesOfDay = timesOfDay;

        for (int i = 0; i < SceneManager.elements.size; i++) {
            SceneManager.elements.get(i).finishInit();
        }

        SceneManager.elements.sort(new DepthComparator());

        timeOfDayPending = true;
    }

    /**
     * Находит элемент сцены по имени и типу.
     *
     * @param name имя элемента
     * @param cls  ожидаемый класс элемента
     * @param <T>  тип искомого элемента
     * @return найденный элемент или null, если не найден или тип не совпадает
     */
    public static <T> T findElement(final String name,
                                    final Class<T> cls) {
        Element result = null;
        if (elements != null) {
            for (int i = 0; i < elements.size; i++) {
                if ((elements.get(i).getName() != null) &&
                        (elements.get(i).getName().equals(name))) {
                    result = elements.get(i);
                    break;
                }
            }
        }
        if ((result == null) || (!cls.isInstance(result))) {
            Gdx.app.log("", "findObject " + name +
                                    " class " + cls.getSimpleName() + " Failed. ");
            return null;
        }
        return cls.cast(result);
    }

    /**
     * Основной метод рендеринга сцены. Вызывается каждый кадр.
     *
     * <p>При флаге {@code needPreparing} или на первом кадре пересчитываются
     * параметры времени суток, затем обновляются и отрисовываются все включённые элементы.</p>
     *
     * @param viewport  параметры окна отрисовки
     * @param state     текущее состояние сцены
     */
    public final void render(final Viewport viewport,
                             final State state) {
        state.setLWPSeason();

        // Пересчёт параметров времени суток при необходимости или на первом кадре
        if (state.needPreparing || timeOfDayPending) {
            state.clampCloudiness();
            TimeOfDay.preparingTimeOfDay(timesOfDay, state);
            timeOfDayPending = false;
        }

        StateTracker.update(viewport, state);
        ViewportTracker.update(viewport);

        // Обновление всех включённых элементов
        for (Element element : elements) {
            if (element.isEnabled()) {
                element.update(viewport, state);
            }
        }

        // Отрисовка всех включённых элементов
        for (Element element : elements) {
            if (element.isEnabled()) {
                element.draw(viewport, state);
            }
        }
    }
}
