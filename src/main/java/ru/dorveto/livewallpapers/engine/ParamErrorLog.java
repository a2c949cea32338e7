package ru.dorveto.livewallpapers.engine;

import com.badlogic.gdx.utils.Array;

/**
 * Журнал разбора описания сцены: параметры, взятые по умолчанию, и ошибки.
 * Строка журнала: "имя элемента #номер параметра: сообщение".
 */
public class ParamErrorLog {

    /** Записи журнала в порядке поступления. */
    public final Array<String> entries = new Array<>();

    /** Параметр number не задан или не число: взято значение по умолчанию. */
    public void reportDefault(final String[] params, final int number) {
        entries.add(elementName(params) + " #" + number + ": по умолчанию");
    }

    /** Ошибка в параметре number. */
    public void reportError(final String[] params, final int number, final String message) {
        entries.add(elementName(params) + " #" + number + ": " + message);
    }

    private static String elementName(final String[] params) {
        return (params != null && params.length > 2) ? params[2] : "?";
    }
}
