package ru.dorveto.livewallpapers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.WallpaperListener;
import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.scene.behavior.Behavior;
import ru.dorveto.livewallpapers.engine.scene.behavior.BehaviorParams;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.TimeOfDay;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;

public class SceneRulesTest {

    private static String[] line(String text) {
        return (text + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t").split("\t", -1);
    }

    @Test
    public void paramsUseSchemaDefaultsAndLogTheRest() {
        ParamErrorLog log = new ParamErrorLog();
        String[] params = line("+\tPositionedElement\tbox\tabc\t5\t\t\t\t\t\t\t\t\t\t\t\t\tbig\t100\t50");
        PositionedElement box = new PositionedElement(params, new Behavior(), log);
        box.finishInit();
        assertEquals(0f, box.posX, 0f);       // not a number: the caller's default, no entry
        assertEquals(5f, box.posY, 0f);
        assertEquals(1f, box.depth, 0f);      // #6 is in no schema: an error entry
        assertEquals(1f, box.scale, 0f);      // #17 not a number: the schema's default
        assertEquals(100f, box.behavior.getWidth(), 0f);
        assertEquals("[box #6: Внутренняя ошибка класса, box #17: по умолчанию]", log.entries.toString());

        Array<Element> elements = new Array<>();
        Array<TimeOfDay> times = new Array<>();
        WallpaperListener.loadScene("# comment\n\t-10\t10\tup\n+\tNoSuchElement\tghost\n", elements, times, log);
        assertEquals(0, elements.size);
        assertEquals(1, times.size);
        assertEquals("ghost #1: Неизвестный класс элемента", log.entries.peek());
    }

    @Test
    public void behaviourParamsChooseTheBehaviour() {
        ParamErrorLog log = new ParamErrorLog();
        BehaviorParams atlas = new BehaviorParams(line("+\t\ta\t\t\t\t\t\t\t\t\t\t\tx.atlas\tmoon"), log);
        assertTrue(atlas.isAtlas() && atlas.hasRegion() && !atlas.isAnimation());
        BehaviorParams strip = new BehaviorParams(line("+\t\tb\t\t\t\t\t\t\t\t\t\t\tx.png\t\t4,2"), log);
        assertTrue(!strip.isAtlas() && !strip.hasRegion() && strip.isAnimation());
        assertEquals(2f, strip.fps, 0f);
        assertEquals(0, log.entries.size);
        BehaviorParams bad = new BehaviorParams(line("+\t\tc\t\t\t\t\t\t\t\t\t\t\t\t\tmany"), log);
        assertFalse(bad.isAnimation());
        assertEquals("[c #13: Не задан файл изображения, c #15: Число кадров не число]", log.entries.toString());
    }

    @Test
    public void timeOfDayFindsSegmentOrShift() {
        TimeOfDay up = new TimeOfDay(-10, 10, TimeOfDay.S_UP);
        TimeOfDay down = new TimeOfDay(10, -10, TimeOfDay.S_DOWN);
        TimeOfDay[] times = {up, new TimeOfDay(10, 10, TimeOfDay.S_DAY), down, new TimeOfDay(-10, -10, TimeOfDay.S_NIGHT)};
        State state = new State();
        state.sunAngle = 30f;
        state.sunToUp = true;
        TimeOfDay.preparingTimeOfDay(times, state);
        assertEquals(1, state.timeNow);
        assertEquals(0.25f, state.timePercent, 1e-5f);

        // Only rising and setting: a rising sun at 30° is between the end of "up" and the start of "down"
        TimeOfDay.preparingTimeOfDay(new TimeOfDay[]{up, down}, state);
        assertTrue(state.isTimeShift);
        assertEquals(0, state.timeNow);
        assertEquals(1, state.timeNext);
        assertEquals(1f / 3f, state.timeShiftPercent, 1e-5f);

        // Stepping forward from night wraps to the first segment and puts the sun in its middle
        AppSettings.timeOfDayCount = times.length;
        state.sunAngle = -30f;
        TimeOfDay.findNextTiming(times, state, true);
        assertEquals(0, state.timeNow);
        assertEquals(0f, state.sunAngle, 1e-5f);
    }
}
