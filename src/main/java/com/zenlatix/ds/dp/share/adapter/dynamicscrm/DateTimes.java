/*
 * Converts a Date, a Calendar or date-time text into a Calendar, a Timestamp or a normalized
 * string, using the JVM default zone read once when the class loads. Every public method goes
 * through toInstant: null gives null, a Date or Calendar converts directly, and any other value is
 * parsed from its toString. Parsing tries, in order, an ISO date-time carrying an offset or zone,
 * an ISO local date, an ISO local time, and TableDataTypeUtil.parseDate, and the first success
 * wins.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日時の取り扱いを抽象化する
 */
public final class DateTimes {

    private static final ZoneId TIME_ZONE = ZoneId.systemDefault();

    /**
     * ZZ prints the offset as +HHMM without a colon, so the output has millisecond precision and
     * the default zone's offset, such as +0900.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
            .withZone(TIME_ZONE);

    private DateTimes() {
        // do nothing.
    }

    /**
     * オブジェクトを日時の文字列表現に変換する。
     * 
     * @param value オブジェクト
     * @return 日時の文字列表現
     * @throws DateTimeParseException Date,Calendar,String,Object.toString()の変換中にエラーが発生した場合
     */
    public static String toNormalizedString(Object value) throws DateTimeParseException {
        Instant date = toInstant(value);
        // A null input, or an input whose conversion yields null, gives null rather than an
        // exception.
        if (date == null)
            return null;
        return FORMATTER.format(date);
    }

    /**
     * オブジェクトを日時のカレンダーに変換する。
     * 
     * @param value オブジェクト
     * @return 日時のカレンダー
     * @throws DateTimeParseException Date,Calendar,String,Object.toString()の変換中にエラーが発生した場合
     */
    public static Calendar toCalender(Object value) throws DateTimeParseException {
        return toCalendar(toInstant(value));
    }

    /**
     * 文字列を日時のカレンダーに変換する。
     * 
     * @param value 文字列
     * @return 日時のカレンダー
     * @throws DateTimeParseException String変換中にエラーが発生した場合
     */
    public static Calendar toCalender(String value) throws DateTimeParseException {
        return toCalendar(toInstant(value));
    }

    private static Calendar toCalendar(Instant date) {
        // The calendar carries the default zone, so its fields read as local time.
        return date != null ? GregorianCalendar.from(ZonedDateTime.ofInstant(date, TIME_ZONE)) : null;
    }

    /**
     * オブジェクトを日時のタイムスタンプに変換する。
     * 
     * @param value オブジェクト
     * @return 日時のタイムスタンプ
     * @throws DateTimeParseException Date,Calendar,String,Object.toString()の変換中にエラーが発生した場合
     */
    public static Timestamp toTimestamp(Object value) throws DateTimeParseException {
        return toTimestamp(toInstant(value));
    }

    /**
     * 文字列を日時のタイムスタンプに変換する。
     * 
     * @param value 文字列
     * @return 日時のタイムスタンプ
     * @throws DateTimeParseException String変換中にエラーが発生した場合
     */
    public static Timestamp toTimestamp(String value) throws DateTimeParseException {
          return toTimestamp(toInstant(value));
    }

    private static Timestamp toTimestamp(Instant date) {
        return date != null ? Timestamp.from(date) : null;
    }

    /**
     * Any other type, such as a Number, converts only if its toString text is a date form accepted
     * below.
     */
    private static Instant toInstant(Object value) {
        if (value == null)
            return null;
        else if (value instanceof Date)
            return ((Date) value).toInstant();
        else if (value instanceof Calendar)
            return ((Calendar) value).toInstant();
        else
            return toInstant(value.toString());
    }

    private static Instant toInstant(String text) throws DateTimeParseException {
        if (text == null)
            return null;
        try {
            // Text without an offset or zone fails here, because a ZonedDateTime needs one, and
            // falls through to the local forms below.
            return ZonedDateTime.parse(text, DateTimeFormatter.ISO_DATE_TIME).toInstant();
        } catch (DateTimeParseException exception) {
            try {
                // A date alone becomes the start of that day in the default zone.
                return LocalDate.parse(text, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay(TIME_ZONE).toInstant();
            } catch (DateTimeParseException e) {
                // The first failure is kept and each fallback failure is added to it as
                // suppressed, so the thrown exception carries every attempt.
                exception.addSuppressed(e);
            }
            try {
                // A bare time is placed on epoch day 0 in the default zone.
                return LocalTime.parse(text, DateTimeFormatter.ISO_LOCAL_TIME).atDate(LocalDate.ofEpochDay(0)).atZone(TIME_ZONE).toInstant();
            } catch (DateTimeParseException e) {
                exception.addSuppressed(e);
            }
            try {
                // The ParseException from this last attempt is only suppressed, so callers always
                // see a DateTimeParseException.
                return TableDataTypeUtil.parseDate(text).toInstant();
            } catch (ParseException e) {
                exception.addSuppressed(e);
            }
            throw exception;
        }
    }

}
