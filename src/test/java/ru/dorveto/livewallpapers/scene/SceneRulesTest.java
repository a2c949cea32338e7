/*
 * Tests scene parsing and time-of-day rules without Android. Tab-separated scene lines are parsed
 * into PositionedElement and BehaviorParams, while errors collect in one shared ParamErrorLog.
 * TimeOfDay segments are matched against a State's sun angle and direction. The log assertion at
 * the end of the first test depends on every earlier call writing to that same log in order.
 */
package ru.dorveto.livewallpapers.scene;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.WallpaperListener;
import ru.dorveto.livewallpapers.engine.ParamErrorLog;
import ru.dorveto.livewallpapers.engine.scene.behavior.*;
import ru.dorveto.livewallpapers.entities.*;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;

public class SceneRulesTest {

    private static String[] line(String text) {
        // Pads with 20 tabs and splits with limit -1 so trailing empty fields are kept and every
        // column index up to 20 exists even for short lines.
        return (text + "\t".repeat(20)).split("\t", -1);
    }

    @Test
    public void paramsTakeDefaultsAndLogErrorsAndChooseTheBehaviour() {
        ParamErrorLog log = new ParamErrorLog();
        // Columns include "abc" for posX, 5 for posY, "big" in #17 and 100 and 50 for the size;
        // finishInit must run before the values and behaviour are read.
        PositionedElement box = new PositionedElement(line("+\t\tbox\tabc\t5\t\t\t\t\t\t\t\t\t\t\t\t\tbig\t100\t50"), new Behavior(), log);
        box.finishInit();
        assertEquals(0f, box.posX, 0f);       // not a number: the caller's default, no entry
        assertEquals(5f, box.posY, 0f);
        assertEquals(1f, box.depth, 0f);      // #6 is in no schema: an error
        assertEquals(1f, box.scale, 0f);      // #17 not a number: the schema's default
        assertEquals(100f, box.behavior.getWidth(), 0f);
        // The scene text has a line naming an unknown element class, which adds the "ghost #1"
        // entry to the log.
        WallpaperListener.loadScene("#\n\t-10\t10\tup\n+\tNoSuchElement\tghost\n", new Array<>(), new Array<>(), log);
        BehaviorParams atlas = new BehaviorParams(line("+\t\ta\t\t\t\t\t\t\t\t\t\t\tx.atlas\tmoon"), log);
        assertTrue(atlas.isAtlas() && atlas.hasRegion() && !atlas.isAnimation());
        // The "4,2" field makes an animation whose fps is the second number, 2.
        BehaviorParams strip = new BehaviorParams(line("+\t\tb\t\t\t\t\t\t\t\t\t\t\tx.png\t\t4,2"), log);
        assertTrue(!strip.isAtlas() && !strip.hasRegion() && strip.isAnimation() && strip.fps == 2f);
        assertFalse(new BehaviorParams(line("+\t\tc\t\t\t\t\t\t\t\t\t\t\t\t\tmany"), log).isAnimation());
        assertEquals("[box #6: Внутренняя ошибка класса, box #17: по умолчанию, ghost #1: Неизвестный класс элемента, "
                + "c #13: Не задан файл изображения, c #15: Число кадров не число]", log.entries.toString());
    }

    @Test
    public void timeOfDayFindsSegmentOrShift() {
        TimeOfDay up = new TimeOfDay(-10, 10, TimeOfDay.S_UP);
        TimeOfDay down = new TimeOfDay(10, -10, TimeOfDay.S_DOWN);
        // Four segments: rising, day, setting and night, each given start and end angles.
        TimeOfDay[] times = {up, new TimeOfDay(10, 10, TimeOfDay.S_DAY), down, new TimeOfDay(-10, -10, TimeOfDay.S_NIGHT)};
        State state = new State();
        state.sunAngle = 30f;
        state.sunToUp = true;
        TimeOfDay.preparingTimeOfDay(times, state);
        assertEquals(1, state.timeNow);
        assertEquals(0.25f, state.timePercent, 1e-5f);
        // Rising at 30° with no day segment: past the end of "up", before the start of "down"
        TimeOfDay.preparingTimeOfDay(new TimeOfDay[]{up, down}, state);
        assertTrue(state.isTimeShift && state.timeNow == 0 && state.timeNext == 1);
        assertEquals(1f / 3f, state.timeShiftPercent, 1e-5f);
        // Forward from night wraps to the first segment, the sun in its middle
        AppSettings.timeOfDayCount = times.length;
        state.sunAngle = -30f;
        TimeOfDay.findNextTiming(times, state, true);
        assertEquals(0, state.timeNow);
        // The sun is placed in the middle of the first segment, from -10 to 10: (-10 + 10) / 2 =
        // 0.
        assertEquals(0f, state.sunAngle, 1e-5f);
    }
}
