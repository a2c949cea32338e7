package ru.dorveto.livewallpapers.entities;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.format.TimeUtils;

/**
 * Класс хранит параметры для отрезка времени суток
 *
 * Время суток делится на отрезки (может быть 4 типа): рассвет, закат, день и ночь.
 *
 * В переменных sGrad и fGrad хранятся углы солнца в начале и в конце отрезка
 * */

public class TimeOfDay {
	/**
	 * Type codes below are what stringToType, typeToString and toSaveString convert between; any
	 * other value is saved as an empty type string.
	 */
	private static final String TAG = "BS7 TimeOfDay";

	public static final int S_UP = 1;
	public static final int S_DOWN = 2;
	public static final int S_DAY = 3;
	public static final int S_NIGHT = 4;

	public static long DAY_LENGTH = 60 * 24 * 60 * 1000;

	public float sGrad; // начало отрезка
	public float fGrad; // конец отрезка
	public int type;

	public TimeOfDay (float sGrad, float fGrad, int type) {
		this.sGrad = sGrad;
		this.fGrad = fGrad;
		this.type = type;
	}
	/**
	 * Fields are read from indexes 1..3; index 0 is ignored because a toSaveString line starts
	 * with a tab and splits into an empty first field. Needs at least 4 elements, and bad numbers
	 * throw NumberFormatException.
	 */
	public TimeOfDay(String[] stringBlockTimeCut){
		this(Float.parseFloat(stringBlockTimeCut[1]),
				Float.parseFloat(stringBlockTimeCut[2]),
				stringToType(stringBlockTimeCut[3])
		);
	}

	/**
	 * Puts the state in the middle of segment newTimeNow, which must be a valid index into
	 * timesOfDay. Only these four types set the sun fields; any other type leaves them as they
	 * were.
	 */
	public static void clear(
			State state,
			TimeOfDay[] timesOfDay,
			int newTimeNow) {
		// устанавливаем время на заданное
		state.timeNow = newTimeNow;
		// время следующего времени суток равно текущему
		state.timeNext = newTimeNow;
		// процент выставляется на середину отрезка
		state.timePercent = 0.5f;
		state.timePercentNext = 0f;

		// состояние перехода всегда false
		state.isTimeShift = false;

		// границы угла солнца
		state.sunMaxAngle = 40f;
		state.sunMinAngle = -40f;

		// исходя из текущего отрезка, выставляем соответствующие значения:
		//   - текущий угол солнца
		//   - вверх или вниз
		//   - процент дня/ночи
		if (timesOfDay[newTimeNow].type == S_UP) {
			state.sunAngle = TimeUtils.lerp(
					timesOfDay[newTimeNow].sGrad,
					timesOfDay[newTimeNow].fGrad,
					0.5f);
			state.sunToUp = true;
			// With limits of ±40 a rising sun at 20° gives dayNightPercent 0.25, so rising
			// daylight spans 0..0.5.
			if (state.sunAngle >= 0f) {
				state.dayNightPercent = TimeUtils.remap(0f, 0.5f,
						state.sunAngle,
						0f, state.sunMaxAngle);
			} else {
				state.dayNightPercent = TimeUtils.remap(-1f*0.5f, -1f,
						state.sunAngle,
						state.sunMinAngle, 0f);
			}
		} else if (timesOfDay[newTimeNow].type == S_DOWN) {
			state.sunAngle = TimeUtils.lerp(
					timesOfDay[newTimeNow].sGrad,
					timesOfDay[newTimeNow].fGrad,
					0.5f);
			state.sunToUp = false;
			// Setting daylight spans 0.5..1: at 40° the value is 0.5, at 20° it is 0.75.
			if (state.sunAngle >= 0f) {
				state.dayNightPercent = TimeUtils.remap(0.5f, 1f,
						state.sunAngle,
						state.sunMaxAngle, 0f);
			} else {
				state.dayNightPercent = TimeUtils.remap(0f, -1f*0.5f,
						state.sunAngle,
						0f, state.sunMinAngle);
			}
		} else if (timesOfDay[newTimeNow].type == S_DAY) {
			state.sunAngle = state.sunMaxAngle;
			state.sunToUp = true;
			state.dayNightPercent = 0.5f;
		} else if (timesOfDay[newTimeNow].type == S_NIGHT) {
			state.sunAngle = state.sunMinAngle;
			state.sunToUp = true;
			state.dayNightPercent = -0.5f;
		}
	}

	/**
	 * Тест. находится ли текущая точка в отрезке.
	 * Возвращает процент положения в отрезке или -1
	 * */
	private float contain(float aGrad, boolean isUp) {
		// Returns the position 0..1 inside this segment, or -1 if the angle or direction does not
		// belong to it. Rising and setting segments match only their own direction.
		if (type == S_UP && isUp) {
			if (TimeUtils.isBetween(sGrad, fGrad, aGrad)) {
				return TimeUtils.remap(0f, 1f, aGrad, sGrad, fGrad);
			}
		} else if (type == S_DOWN && !isUp) {
			// A setting segment runs from a higher sGrad down to fGrad, so the bounds are passed
			// in reverse order.
			if (TimeUtils.isBetween(fGrad, sGrad, aGrad)) {
				return TimeUtils.remap(0f, 1f, aGrad, sGrad, fGrad);
			}
		} else if (type == S_DAY) {
			// Day is measured up to the zenith (90°) and night down to -90°, each from the bound
			// the sun crosses in the current direction.
			if (isUp && aGrad >= sGrad) {
				return TimeUtils.remap(0f, 1f, aGrad, sGrad, 90f);
			} else if (!isUp && aGrad >= fGrad) {
				return TimeUtils.remap(0f, 1f, aGrad, fGrad, 90f);
			}
		} else if (type == S_NIGHT) {
			if (!isUp && aGrad <= sGrad) {
				return TimeUtils.remap(0f, 1f, aGrad, sGrad, -90f);
			} else if (isUp && aGrad <= fGrad) {
				return TimeUtils.remap(0f, 1f, aGrad, fGrad, -90f);
			}
		}
		return -1f;
	}

	/**
	 * Поиск следующего или предыдущего состояния.
	 * */
	public static void findNextTiming(TimeOfDay[] timesOfDay,
	                                  State state,
	                                  boolean forward) {

		// ищем соответствующий отрезок и переопределяем состояние
		preparingTimeOfDay(timesOfDay, state);

		// переход на соседний отрезок
		int changeTime = state.timeNow;
		// Stepping starts from the segment found from the sun angle, not from the stored index.
		// Wrapping uses AppSettings.timeOfDayCount, so it must equal timesOfDay.length or clear
		// indexes out of range.
		if (forward) changeTime++;
		else changeTime--;
		// переход зацикленный
		if (changeTime >= AppSettings.timeOfDayCount) {
			changeTime = 0;
		}
		// переход зацикленный для перехода назад
		if (changeTime < 0) {
			changeTime = AppSettings.timeOfDayCount - 1;
		}
		clear(state, timesOfDay, changeTime);
	}

	public static void findTiming(TimeOfDay[] timesOfDay,
	                              State state,
	                              int workTime) {

		// ищем соответствующий отрезок и переопределяем состояние
		preparingTimeOfDay(timesOfDay, state);

		// clear overwrites every field preparingTimeOfDay sets except timeShiftPercent.
		clear(state, timesOfDay, workTime);
	}

	public static void preparingTimeOfDay(TimeOfDay[] timesOfDay,
	                                       State state) {
		// ищем соответствующий отрезок и переопределяем состояние
		float recond = -1f;
		// The first matching segment wins if segments overlap. With an empty array nothing matches
		// and setTimingShift falls back to segment 0.
		for (int i = 0; i < timesOfDay.length; i++) {
			recond = timesOfDay[i].contain(state.sunAngle, state.sunToUp);
			if (recond >= 0) {
				state.timeNow = i;
				state.timePercent = recond;
				state.isTimeShift = false;
				state.timeShiftPercent = 0f;
				break;
			}
		}
		// ничего не нашел, те случился переход между отрезками
		if (recond < 0) {
			// нужно найти стартовый отрезок, равно как и состояние перехода
			setTimingShift(state, timesOfDay);
		}
	}
	/**
	 * Определяет текущее и следующее время, а так же процент перехода между ними.
	 * Угол солнца переводится на шкалу: подъём от 0 до common, спуск от common до 2*common.
	 * Текущий отрезок - тот, чей конец ближе всего позади, следующий - тот, чьё начало ближе всего впереди.
	 */
	private static void setTimingShift(State state,
	                                   TimeOfDay[] timesOfDay) {
		// With limits of ±40, common is 80: a rising sun at 0° maps to 40, a setting sun at 0° to
		// 120, and the full cycle is 160.
		float common = state.sunMaxAngle - state.sunMinAngle;

		float sunPos = 0f;
		if (state.sunToUp) {
			sunPos = TimeUtils.remap(0, common, state.sunAngle, state.sunMinAngle, state.sunMaxAngle);
		} else {
			sunPos = TimeUtils.remap(common, 2*common, state.sunAngle, state.sunMaxAngle, state.sunMinAngle);
		}

		float minDistance = -1f;
		// Определяем текущий отрезок.
		// первый цикл по всем дням:
		for (int i = 0; i < timesOfDay.length; i++) {
			// не включаем в обработку, если конец отрезка не попадает в рабочий диапазон
			if( timesOfDay[i].fGrad > state.sunMaxAngle ||
					timesOfDay[i].fGrad < state.sunMinAngle) continue;

				// положение конца отрезка на шкале подъёма или спуска
				float boundPos = 0f;
				// Ends of rising and night segments lie on the rising half, ends of setting and
				// day segments on the falling half.
				if( timesOfDay[i].type == S_UP ||
						timesOfDay[i].type == S_NIGHT) {
					boundPos = TimeUtils.remap(0, common, timesOfDay[i].fGrad,
							state.sunMinAngle, state.sunMaxAngle);
				} else {
					boundPos = TimeUtils.remap(common, 2*common, timesOfDay[i].fGrad,
							state.sunMaxAngle, state.sunMinAngle);
				}
				// Distance back to the end, wrapping over the full cycle: sunPos 10 and boundPos
				// 150 give 10 - 150 + 160 = 20.
				float distance = sunPos - boundPos + (sunPos >= boundPos ? 0f : 2 * common);
				// -1 only means "not set yet"; real distances are never negative.
				if (minDistance == -1f || distance < minDistance) {
					minDistance = distance;
					state.timeNow = i;
				}
		}

		// Определяем следующий отрезок.
		// второй цикл по всем дням:
		float minNextDistance = -1f;
		for (int i = 0; i < timesOfDay.length; i++) {
			// не рассматриваем диапазоны не влезающие в рабочий диапазон
			if( timesOfDay[i].sGrad > state.sunMaxAngle ||
					timesOfDay[i].sGrad < state.sunMinAngle) continue;

			// положение начала отрезка на шкале подъёма или спуска
			float boundPos = 0f;
			// Starts of rising and day segments lie on the rising half, starts of setting and
			// night segments on the falling half.
			if( timesOfDay[i].type == S_UP ||
					timesOfDay[i].type == S_DAY) {
				boundPos = TimeUtils.remap(0, common, timesOfDay[i].sGrad,
						state.sunMinAngle, state.sunMaxAngle);
			} else {
				boundPos = TimeUtils.remap(common, 2*common, timesOfDay[i].sGrad,
						state.sunMaxAngle, state.sunMinAngle);
			}
			if (boundPos >= sunPos) {
				boundPos += 0;
			} else {
				boundPos += 2 * common;
			}
			float distance = boundPos-sunPos;
			if (minNextDistance == -1f || distance < minNextDistance) {
				minNextDistance = distance;
				state.timeNext = i;
			}
		}

		// подходящие границы не найдены
		if( minDistance < 0 || minNextDistance < 0) {
			state.timeNow = 0;
			state.isTimeShift = false;
			state.timePercent = 0.5f;
		} else {
			state.isTimeShift = true;
			// Share of the gap already covered: 20 behind and 60 ahead give 20 / 80 = 0.25.
			state.timeShiftPercent = TimeUtils.remap(0, 1, minDistance, 0, minNextDistance+minDistance);
			state.timePercent = 1f;
			state.timePercentNext = 0f;
		}
	}

	/**
	 * Возвращает константы в зависимости от типа
	 */
	private static int stringToType (String type){
		// Any other string, including "up", gives S_UP.
		if (type.equals("day")) return S_DAY;
		else if (type.equals("down")) return S_DOWN;
		else if (type.equals("night")) return S_NIGHT;
		return S_UP;
	}
	private String typeToString () {
		if (type == S_DAY) return "day";
		else if (type == S_UP) return "up";
		else if (type == S_DOWN) return "down";
		else if (type == S_NIGHT) return "night";
		else return "";
	}

	public String toSaveString() {
		// Writes "\t<sGrad>\t<fGrad>\t<type>\t\n", the layout the String[] constructor reads back
		// after a split on tabs.
		StringBuilder sb = new StringBuilder();
		sb.append("\t");
		sb.append(sGrad);
		sb.append("\t");
		sb.append(fGrad);
		sb.append("\t");
		sb.append(typeToString());
		sb.append("\t\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		return type == S_DAY
				? "День     " + sGrad + " / " + fGrad
				: (type == S_UP
					? "Утро " + sGrad + " / " + fGrad
					: type == S_DOWN
						? "Вечер " + sGrad + " / " + fGrad
						: "Ночь   " + sGrad + " / " + fGrad);
	}
}
