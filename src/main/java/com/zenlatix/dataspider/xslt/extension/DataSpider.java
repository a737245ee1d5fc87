/*
 * Static helpers that take and return strings. They cover date arithmetic on ISO 8601 timestamps,
 * conversion between Gregorian dates and Japanese era dates, kanji numeral formatting and parsing,
 * full-width, half-width, hiragana and katakana mapping, numeric comparisons, and node grouping
 * through a Xalan XPath context. The get, set, calc and period helpers each parse with a fresh
 * SimpleDateFormat on FORMAT_ISO8601 into a default-zone Calendar, then read, set, add or subtract
 * fields. Many failures come back as the marker N/A or NaN rather than as an exception. Character
 * conversion runs through translate, which maps each char by its index in one table to the same
 * index in another, so paired tables must stay aligned. Era handling shares
 * JAPAN_ERA_YEAR_MONTH_DATES and four parallel era-name arrays, ordered newest era first.
 */
package com.zenlatix.dataspider.xslt.extension;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.res.XSLMessages;
import org.apache.xml.dtm.ref.DTMNodeProxy;
import org.apache.xpath.NodeSet;
import org.apache.xpath.NodeSetDTM;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotSupportedException;

/**
 * Every member is static and no instance state is read; the nls suppression covers the many
 * literal strings that are compared or emitted as text.
 */
@SuppressWarnings("nls")
public final class DataSpider {

    /**
     * Option tokens for toHankaku, compared with equals: an option must be exactly the ON or the
     * OFF string of its pair, or toHankaku returns N/A.
     */
    public static final String TO_HAN_KANA_OPTION_ON          = "ア→ｱ";
    public static final String TO_HAN_KANA_OPTION_OFF         = "ア→ア";

    public static final String TO_HAN_ALPHABET_OPTION_ON      = "Ａ→A";
    public static final String TO_HAN_ALPHABET_OPTION_OFF     = "Ａ→Ａ";
    
    public static final String TO_HAN_NUMBER_OPTION_ON        = "１→1";
    public static final String TO_HAN_NUMBER_OPTION_OFF       = "１→１";

    public static final String TO_HAN_MARK_OPTION_ON          = "＠→@";
    public static final String TO_HAN_MARK_OPTION_OFF         = "＠→＠";

    /**
     * Kana options for toZenkaku: CONCAT folds a half-width kana plus its voicing mark into one
     * full-width voiced kana, SEPARATE maps char by char so the mark stays a separate char, and
     * OFF leaves kana untouched.
     */
    public static final String TO_ZEN_KANA_OPTION_CONCAT      = "ｶﾞ→ガ";
    public static final String TO_ZEN_KANA_OPTION_SEPARATE    = "ｶﾞ→カ゛";
    public static final String TO_ZEN_KANA_OPTION_OFF         = "ｶﾞ→ｶﾞ";

    /**
     * The OFF token of the alphabet pair carries MARK in its name; toZenkaku still tests it only
     * for alphabetOption.
     */
    public static final String TO_ZEN_ALPHABET_OPTION_ON      = "A→Ａ";
    public static final String TO_ZEN_ALPHABETMARK_OPTION_OFF = "A→A";

    public static final String TO_ZEN_NUMBER_OPTION_ON        = "1→１";
    public static final String TO_ZEN_NUMBER_OPTION_OFF       = "1→1";

    public static final String TO_ZEN_MARK_OPTION_ON          = "@→＠";
    public static final String TO_ZEN_MARK_OPTION_OFF         = "@→@";

    /**
     * Returned by the date, era, kanji-format and width helpers when parsing fails or an option
     * token is not recognised.
     */
    private static final String NOT_AVAILABLE = "N/A";
    
    /**
     * Returned by parseJapanInt, max, min, sign and abs when their input is not a number in the
     * form they expect.
     */
    private static final String NOT_A_NUMBER = "NaN";

    /**
     * Prints sample conversions to standard output. The era samples sit on either side of each
     * era's start day, e.g. 1989-01-07 and 1989-01-08, so the era switch can be checked by eye.
     */
    public static void main(String[] args) {
        System.out.println(abs("-0.112341234124"));
        
        System.out.println(escape("アイウエオァィゥェォカキクケコサシスセソタチツッテトナニヌネノハヒフヘホマミムメモヤユヨャュョラリルレロワヲン゛゜。、"));
        System.out.println(escape("ガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポ"));

        System.out.println(japanToIso8601("平成元年５月２３日", "昭和", "五十五", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1989-01-08T12:00:00+0900", "昭和", "五十五", "年", "１２", "月", "５", "日"));
        System.out.println(iso8601ToJapan("1989-01-08T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1989-01-07T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1926-12-25T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1926-12-24T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1912-07-30T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));
        System.out.println(iso8601ToJapan("1912-07-29T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1868-09-08T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan("1868-09-07T12:00:00+0900", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(japanToIso8601("平成15年５月２３日", "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(iso8601ToJapan(japanToIso8601("平成十五年五月二十三日"), "昭和", "55", "年", "１２", "月", "５", "日"));

        System.out.println(japanToIso8601("平成十五年五月二十三日"));

        
        System.out.println(parseJapanInt("千二百三十四億五千六百七十八万九千"));
        
        System.out.println(iso8601ToJapan(japanToIso8601("平成十五年五月二十三日")));
        

        System.out.println(formatJapanInt("1234567812345678"));
        System.out.println(formatJapanInt("100000000"));
        System.out.println(formatJapanInt("1000000000000"));

        System.out.println(toHankaku("ヤマダ　タロウテストデズドＴＥＳＴｔｅｓｔ１２３＼ャュョン", TO_HAN_KANA_OPTION_OFF, TO_HAN_ALPHABET_OPTION_ON, TO_HAN_NUMBER_OPTION_ON, TO_HAN_MARK_OPTION_ON));

        System.out.println(toZenkaku("テストデズドTESTtest123\\ャュョン", "ガ→ガ", TO_ZEN_ALPHABET_OPTION_ON, TO_ZEN_NUMBER_OPTION_ON, TO_ZEN_MARK_OPTION_ON));

        System.out.println(setYear(japanToIso8601("平成十五年五月二十三日"), "2002"));
        
        System.out.println(getYear(japanToIso8601("平成十五年五月二十三日")));
        
        System.out.println(toKatakana("あいうえおがぎぐげごぱぴぷぺぽゃゅょん"));
        System.out.println(toHiragana("アイウエオガギグゲゴパピプペポャュョン"));
    }

    private static String escape(String string) {
        StringBuffer r = new StringBuffer();
        char[] array = string.toCharArray();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            r.append("\\u"+Integer.toHexString(c));
        }
        return r.toString();
    }

    /**
     * Formats the current time in the JVM default zone; the ZZ part prints the offset as sign and
     * four digits, e.g. +0900 in a UTC+9 zone.
     */
    public static String now() {
        return new SimpleDateFormat(FORMAT_ISO8601).format(Calendar.getInstance().getTime());
    }
    
    /**
     * The getters share one shape: parse ISO 8601, read one Calendar field in the JVM default zone
     * and return it as decimal text, or N/A on a parse failure. The zone matters, since
     * 2003-05-23T00:30:00+0900 read in a UTC zone gives date 22.
     */
    public static String getYear(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.YEAR);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }
    
    public static String getMonth(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // Calendar.MONTH is zero-based, so one is added: May comes back as 5.
            return "" + (calendar.get(Calendar.MONTH) + 1);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }
    
    public static String getDate(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.DATE);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }
    
    public static String getHour(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.HOUR_OF_DAY);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }
    
    public static String getMinute(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.MINUTE);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    public static String getSecond(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.SECOND);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    public static String getDayOfWeek(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // Calendar numbering, where Sunday is 1 and Saturday is 7.
            return "" + calendar.get(Calendar.DAY_OF_WEEK);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    public static String getDayOfYear(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.DAY_OF_YEAR);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Counts whole years from the parsed date to now: the year difference, less one when today's
     * month and day come before the parsed month and day. Born 2000-06-15 and checked on
     * 2024-06-14 gives 24 - 1 = 23; on 2024-06-15 it gives 24.
     */
    public static String getAge(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));

            final Calendar base = Calendar.getInstance();
            if (base.get(Calendar.MONTH) < calendar.get(Calendar.MONTH) || (base.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && base.get(Calendar.DATE) < calendar.get(Calendar.DATE)))          
                return "" + (base.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) - 1);
            return "" + (base.get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Subtracts calendar years only, ignoring month and day, so 2003-12-31 to 2004-01-01 gives 1.
     */
    public static String getYearPeriod(String start, String end) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return "" + (calendar2.get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Counts month boundaries between start and end, ignoring the day of month; the result is
     * negative when end is earlier than start.
     */
    public static String getMonthPeriod(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final int year0 = calendar0.get(Calendar.YEAR);
            final int month0 = calendar0.get(Calendar.MONTH) + 1;
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            final int year1 = calendar1.get(Calendar.YEAR);
            final int month1 = calendar1.get(Calendar.MONTH) + 1;
            if (year0 < year1) {
                // Months left after start's month in its year, plus twelve for each full year
                // between, plus end's month: 2003-11 to 2005-02 gives (12 - 11) + 12 * 1 + 2 = 15.
                return "" + ((12 - month0) + 12 * (year1 - year0 - 1) + month1);
            }
            else if (year0 == year1) {
                // Same year gives a plain difference, e.g. March to July is 4.
                return "" + (month1 - month0);
            }
            else {
                // Mirror of the forward case, negated: 2005-02 to 2003-11 gives -(2 + 12 * 1 + (12
                // - 11)) = -15.
                return "" + -(month0 + 12 * (year0 - year1 - 1) + (12 - month1));
            }
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Divides the millisecond difference by one day with long division, which truncates toward
     * zero: 36 hours gives 1 and -36 hours gives -1.
     */
    public static String getDatePeriod(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return "" + ((calendar1.getTimeInMillis() - calendar0.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Same truncating division with one hour as the unit: 90 minutes gives 1.
     */
    public static String getHourPeriod(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return "" + ((calendar1.getTimeInMillis() - calendar0.getTimeInMillis()) / (60 * 60 * 1000));
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Same truncating division with one minute as the unit: 119 seconds gives 1.
     */
    public static String getMinutePeriod(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return "" + ((calendar1.getTimeInMillis() - calendar0.getTimeInMillis()) / (60 * 1000));
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Same truncating division with one second as the unit; milliseconds are not kept by
     * FORMAT_ISO8601 anyway.
     */
    public static String getSecondPeriod(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return "" + ((calendar1.getTimeInMillis() - calendar0.getTimeInMillis()) / 1000);
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    
    /**
     * The setters parse, replace one field and reformat in ISO 8601 with the default zone. A
     * non-integer settedValue or an unparseable value gives N/A. The Calendar is lenient, so
     * setting the year on 2004-02-29 to 2003 rolls the date to 2003-03-01.
     */
    public static String setYear(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.YEAR, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }
    
    public static String setMonth(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // settedValue is one-based and converted to Calendar's zero-based month; 13 rolls into
            // January of the next year, and setting month 2 on a 31st rolls on into March.
            calendar.set(Calendar.MONTH, Integer.parseInt(settedValue) - 1);
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }
    
    public static String setDate(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // A day of 0 rolls back to the last day of the previous month under the lenient
            // Calendar.
            calendar.set(Calendar.DATE, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }
    
    public static String setHour(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // HOUR_OF_DAY takes 0 to 23 here; 24 rolls into 00 of the next day.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    public static String setMinute(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.MINUTE, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    public static String setSecond(String value, String settedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.SECOND, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    /**
     * The calc helpers use Calendar.add, which carries into larger fields and clamps the day to
     * the month's length: adding 1 year to 2004-02-29 gives 2005-02-28.
     */
    public static String calcYear(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.YEAR, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }
    
    public static String calcMonth(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // Adding 1 month to 2003-01-31 gives 2003-02-28 because add clamps the day; a negative
            // addedValue moves backward.
            calendar.add(Calendar.MONTH, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }
    
    public static String calcDate(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            // A negative addedValue subtracts days, with month and year borrowing as needed.
            calendar.add(Calendar.DATE, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    public static String calcHour(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    public static String calcMinute(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.MINUTE, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    public static String calcSecond(String value, String addedValue) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.SECOND, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());            
        }
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        return NOT_AVAILABLE;
    }

    /**
     * Both Calendars come from getInstance with the same default settings, so equals comes down to
     * the instant: 12:00+0900 and 03:00+0000 on the same day compare equal.
     */
    public static boolean isEqual(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return calendar0.equals(calendar1);
        }
        catch (ParseException e) {
            return false;
        }
    }
    
    /**
     * True when start is the same instant as end or earlier than it; a parse failure on either
     * side gives false.
     */
    public static boolean isBefore(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return calendar0.equals(calendar1) || calendar0.before(calendar1);
        }
        catch (ParseException e) {
            return false;
        }
    }

    /**
     * True when start is the same instant as end or later than it; a parse failure on either side
     * gives false.
     */
    public static boolean isAfter(String start, String end) {
        try {
            final Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
            final Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
            return calendar0.equals(calendar1) || calendar0.after(calendar1);
        }
        catch (ParseException e) {
            return false;
        }
    }

    /**
     * Checks that value parses strictly under the given SimpleDateFormat pattern, so 2003-02-30
     * fails for yyyy-MM-dd. It tries the default locale first and then Locale.US, so English month
     * and day names also pass. parse needs only a matching prefix, so text after a valid date does
     * not cause a failure. An invalid pattern throws IllegalArgumentException from the
     * constructor, which is not caught.
     */
    public static boolean exists(String value, String format) {
        try {
            SimpleDateFormat checker = new SimpleDateFormat(format);
            checker.setLenient(false);
            checker.parse(value);
            return true;
        }
        catch (ParseException e) {
            // for English only
            try {
                SimpleDateFormat checker = new SimpleDateFormat(format, Locale.US);
                checker.setLenient(false);
                checker.parse(value);
                return true;
            }
            catch (ParseException e2) {
                return false;
            }
        }
    }

    /**
     * Reformats an ISO 8601 string with any SimpleDateFormat pattern in the default locale and
     * zone; yyyy/MM/dd turns 2003-05-23T00:00:00+0900 into 2003/05/23 in a UTC+9 zone.
     */
    public static String iso8601ToCustom(String value, String format) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return new SimpleDateFormat(format).format(calendar.getTime());
        }
        catch (ParseException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Reverse of iso8601ToCustom, with the same Locale.US retry as exists. Parsing is lenient, so
     * 2003/02/30 under yyyy/MM/dd comes out as 2003-03-02.
     */
    public static String customToIso8601(String value, String format) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format).parse(value));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());
        }
        catch (ParseException e) {
        	// for English only
        	try {
        		final Calendar calendar = Calendar.getInstance();
            	calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(value));
            	return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());
        	}
        	catch(ParseException e2) {
	            return NOT_AVAILABLE;
    	    }
        }
    }

    /**
     * Walks the eras newest first and takes the first whose start date is on or before the given
     * date. It then writes the era name, the era year (the start year counts as 1), the month and
     * the day, all in kanji numerals. 1989-01-07 fails the 平成 test, since 8 > 7, and falls to 昭和
     * with year 1989 - 1926 + 1 = 64. A date before the oldest era start, or unparseable input,
     * gives N/A.
     */
    public static String iso8601ToJapan(String value) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int date = calendar.get(Calendar.DATE);
            for (int i = 0, length = JAPAN_ERA_YEAR_MONTH_DATES.length; i < length; i++) {
                final int[] year_month_date = JAPAN_ERA_YEAR_MONTH_DATES[i];
                final int era_year = year_month_date[0];
                final int era_month = year_month_date[1];
                final int era_date = year_month_date[2];
                // The single | evaluates both operands, but the truth value is the same as with
                // ||.
                if ((era_year == year && (era_month == month && era_date <= date || era_month < month)) | era_year < year) return JAPAN_ERA_NAMES_BY_TWO_CHAR[i] + formatJapanInt("" + (year - era_year + 1)) + "年" + formatJapanInt("" + month) + "月" + formatJapanInt("" + date) + "日";
            }
        }
        catch (ParseException e) {
        }
        catch (NumberFormatException e) {
        }
        return NOT_AVAILABLE;
    }

    /**
     * Uses the same era search as the one-argument form, then builds the text from sample tokens.
     * Each format argument is matched against fixed examples: 昭和, 昭, S or Ｓ for the era, 五十五, 55
     * or ５５ for the year, and likewise for month and day. An unmatched token leaves that part out,
     * while the three postfix arguments are appended verbatim.
     */
    public static String iso8601ToJapan(String value, String yearPrefixFormat, String yearFormat, String yearPostfixFormat, String monthFormat, String monthPostfixFormat, String dateFormat, String datePostfixFormat) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int date = calendar.get(Calendar.DATE);
            for (int i = 0, length = JAPAN_ERA_YEAR_MONTH_DATES.length; i < length; i++) {
                final int[] year_month_date = JAPAN_ERA_YEAR_MONTH_DATES[i];
                final int era_year = year_month_date[0];
                final int era_month = year_month_date[1];
                final int era_date = year_month_date[2];
                if (era_year == year && (era_month == month && era_date <= date || era_month < month) || era_year < year) {
                    StringBuffer r = new StringBuffer();
                    if ("昭和".equals(yearPrefixFormat))
                        r.append(JAPAN_ERA_NAMES_BY_TWO_CHAR[i]);
                    else if ("昭".equals(yearPrefixFormat))
                        r.append(JAPAN_ERA_NAMES_BY_ONE_CHAR[i]);
                    else if ("S".equals(yearPrefixFormat))
                        r.append(JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE[i]);
                    else if ("Ｓ".equals(yearPrefixFormat))
                        r.append(JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE[i]);
                    if ("五十五".equals(yearFormat)) {
                        // The first year of an era is written 元 only with a kanji year, the
                        // two-char era prefix and the postfix 年: 1989-01-08 gives 平成元年. With the
                        // year token 55 the same date gives 平成1.
                        if ("昭和".equals(yearPrefixFormat) && year - era_year == 0 && "年".equals(yearPostfixFormat))
                            r.append("元");
                        else
                            r.append(formatJapanInt("" + (year - era_year + 1)));
                    }
                    else if ("55".equals(yearFormat))
                        r.append("" + (year - era_year + 1));
                    else if ("５５".equals(yearFormat))
                        r.append(translate("" + (year - era_year + 1), ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
                    r.append(yearPostfixFormat);
                    if ("十二".equals(monthFormat))
                        r.append(formatJapanInt("" + month));
                    else if ("12".equals(monthFormat))
                        r.append("" + month);
                    else if ("１２".equals(monthFormat))
                        r.append(translate("" + month, ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
                    r.append(monthPostfixFormat);
                    if ("五".equals(dateFormat))
                        r.append(formatJapanInt("" + date));
                    else if ("5".equals(dateFormat))
                        r.append("" + date);
                    else if ("５".equals(dateFormat))
                        r.append(translate("" + date, ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
                    r.append(datePostfixFormat);
                    return r.toString();
                }
            }
        }
        catch (ParseException e) {
        }
        catch (NumberFormatException e) {
        }
        return NOT_AVAILABLE;
    }

    /**
     * Writes a long in kanji numerals. 十百千 are used inside each four-digit group, with a marker
     * from JAPAN_SUB_POSITIONS after each non-zero group; zero digits are dropped, and a one
     * before 十, 百 or 千 is dropped too. 1234 gives 千二百三十四 and 10000 gives 一万, keeping the one
     * before the marker. Zero yields an empty string, a negative value gets a leading minus, and
     * text Long.parseLong rejects gives N/A.
     */
    public static String formatJapanInt(String input) {
        try {
            long value = Long.parseLong(input);
            final StringBuffer r = new StringBuffer();
            boolean isMinusValue = false;
            if (value < 0) {
                isMinusValue = true;
                value = Math.abs(value);
            }
            // subBase is 10000 to the power i, the place value of the group now being written.
            long subBase = 1;
            for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i <= length && value / subBase != 0;) {
                // Everything is inserted at index 0, so the string grows leftward. The marker goes
                // in first and the group's digits land in front of it, as in "千二百三十四万五千六百七十八". The
                // marker is added only when this group is not zero, that is when value /
                // subBase % 10000 != 0.
                if (subBase != 1 && value / subBase % 10000 != 0) {
                    r.insert(0, JAPAN_SUB_POSITIONS[i - 1]);
                }
                // baseValue is not reduced modulo 10000, but the inner loop reads only its four
                // lowest digits, so higher groups wait for their own pass. For 100000000 the first
                // two passes find all-zero groups and write nothing; the third writes 億 and then
                // 一.
                final long baseValue = value / subBase;
                // Units digit of the group; a zero writes nothing.
                if (baseValue % 10 != 0)
                    r.insert(0, Character.toString(JAPAN_NUMBERS[(int) ((baseValue) % 10)]));
                int base = 10;
                for (int j = 0, j_length = JAPAN_POSITIONS.length; j < j_length; j++) {
                    // A digit of one writes the position char alone, so 10 gives 十 rather than 一十.
                    if (baseValue / base % 10 == 1) {
                        r.insert(0, JAPAN_POSITIONS[j]);
                    }
                    else if (baseValue / base % 10 > 1) {
                        r.insert(0, JAPAN_POSITIONS[j]);
                        r.insert(0, JAPAN_NUMBERS[(int) (baseValue / base % 10)]);
                    }
                    base *= 10;
                }
                subBase *= 10000;
                i++;
            }
            if (isMinusValue)
                r.insert(0, "-");
            return r.toString();
        }
        catch (NumberFormatException e) {
            return NOT_AVAILABLE;
        }
    }

    /**
     * Returns the year before the matching era's start year, so adding an era year gives the
     * Gregorian year: 平成 gives 1988, and era year 15 then gives 2003. A result of -1 means no name
     * matched the start of value.
     */
    private static int getYearBase(String[] eraNames, String value) {
        for (int i = 0, length = eraNames.length; i < length; i++)
            if (value.startsWith(eraNames[i]))
                return JAPAN_ERA_YEAR_MONTH_DATES[i][0] - 1;
        return -1;
    }

    /**
     * Reverse of the eight-argument iso8601ToJapan. It consumes the era prefix, year, year
     * postfix, month, month postfix, day and date postfix in that order, each piece read by the
     * parser its sample token selects. The result is midnight of that day in the default zone, or
     * N/A when a piece is missing or anything other than the date postfix remains. Only the era's
     * start year is used, and the Calendar stays lenient.
     */
    public static String japanToIso8601(String value, String yearPrefixFormat, String yearFormat, String yearPostfixFormat, String monthFormat, String monthPostfixFormat, String dateFormat, String datePostfixFormat) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the epoch leaves no current-time fields behind; the time fields are zeroed
        // again at the end because the epoch is not midnight in every zone, e.g. 09:00 in UTC+9.
        calendar.setTimeInMillis(0);
        int yearBase = -1;
        if ("昭和".equals(yearPrefixFormat))
            yearBase = getYearBase(JAPAN_ERA_NAMES_BY_TWO_CHAR, value);
        else if ("昭".equals(yearPrefixFormat))
            yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ONE_CHAR, value);
        else if ("S".equals(yearPrefixFormat))
            yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE, value);
        else if ("Ｓ".equals(yearPrefixFormat))
            yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE, value);
        // An unrecognised yearPrefixFormat also leaves yearBase at -1 and ends here.
        if (yearBase == -1)
            return NOT_AVAILABLE;
        // Cuts by the length of the sample token, not of the name matched; the two agree because
        // each sample has the same length as the names in its array, e.g. 昭和 and 平成.
        value = value.substring(yearPrefixFormat.length());
        // 元年 is taken whatever yearFormat says; it consumes exactly two chars and is not checked
        // against yearPostfixFormat.
        if (value.startsWith("元年")) {
            calendar.set(Calendar.YEAR, yearBase + 1);
            value = value.substring(2);
        }
        else {
            if ("五十五".equals(yearFormat)) {
                // A zero end means no kanji numeral starts here, so there is no year to read.
                final int end = getJapanIntEnd(value);
                if (end == 0)
                    return NOT_AVAILABLE;
                calendar.set(Calendar.YEAR, (int)(yearBase + parseJapanIntImpl(value.substring(0, end))));
                value = value.substring(end);
            }
            else if ("55".equals(yearFormat)) {
                final int end = getOneByteIntEnd(value);
                if (end == 0)
                    return NOT_AVAILABLE;
                calendar.set(Calendar.YEAR, yearBase + Integer.parseInt(value.substring(0, end)));
                value = value.substring(end);
            }
            else if ("５５".equals(yearFormat)) {
                final int end = getTwoByteIntEnd(value);
                if (end == 0)
                    return NOT_AVAILABLE;
                // Integer.parseInt accepts full-width digits because Character.digit treats them
                // as decimal digits, so １５ parses as 15.
                calendar.set(Calendar.YEAR, yearBase + Integer.parseInt(value.substring(0, end)));
                value = value.substring(end);
            }
            if (!value.startsWith(yearPostfixFormat))
                return NOT_AVAILABLE;
            value = value.substring(yearPostfixFormat.length());
        }
        if ("十二".equals(monthFormat)) {
            final int end = getJapanIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            // The month is read one-based and stored zero-based.
            calendar.set(Calendar.MONTH, (int)(parseJapanIntImpl(value.substring(0, end)) - 1));
            value = value.substring(end);
        }
        else if ("12".equals(monthFormat)) {
            final int end = getOneByteIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(0, end)) - 1);
            value = value.substring(end);
        }
        else if ("１２".equals(monthFormat)) {
            final int end = getTwoByteIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            calendar.set(Calendar.MONTH, Integer.parseInt(value.substring(0, end)) - 1);
            value = value.substring(end);
        }
        if (!value.startsWith(monthPostfixFormat))
            return NOT_AVAILABLE;
        value = value.substring(monthPostfixFormat.length());
        if ("五".equals(dateFormat)) {
            final int end = getJapanIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            calendar.set(Calendar.DATE, (int) parseJapanIntImpl(value.substring(0, end)));
            value = value.substring(end);
        }
        else if ("5".equals(dateFormat)) {
            final int end = getOneByteIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            calendar.set(Calendar.DATE, Integer.parseInt(value.substring(0, end)));
            value = value.substring(end);
        }
        else if ("５".equals(dateFormat)) {
            final int end = getTwoByteIntEnd(value);
            if (end == 0)
                return NOT_AVAILABLE;
            calendar.set(Calendar.DATE, Integer.parseInt(value.substring(0, end)));
            value = value.substring(end);
        }
        // The remainder must equal the date postfix exactly, so trailing text such as a time
        // rejects the input.
        if (!value.equals(datePostfixFormat))
            return NOT_AVAILABLE;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());
    }

    /**
     * Parses the fixed shape era name, kanji year, 年, kanji month, 月, kanji day, 日, and returns
     * midnight in the default zone. A separator or era name that does not match gives N/A.
     * 平成十五年五月二十三日 gives 2003-05-23T00:00:00 with the local offset.
     */
    public static String japanToIso8601(String value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        int yearBase = 0;
        for (int i = 0, length = JAPAN_ERA_NAMES_BY_TWO_CHAR.length; i < length; i++) {
            if (value.startsWith(JAPAN_ERA_NAMES_BY_TWO_CHAR[i])) {
                value = value.substring(JAPAN_ERA_NAMES_BY_TWO_CHAR[i].length());
                yearBase = JAPAN_ERA_YEAR_MONTH_DATES[i][0] - 1;
                break;
            }
            // Reached only after the last era name also failed to match, so no name matched.
            if (i == length - 1)
                return NOT_AVAILABLE;
        }
        // An empty run of numerals parses as 0 through parseJapanIntImpl, which returns 0 for
        // empty text; only the separators that follow are tested.
        int end = getJapanIntEnd(value);
        calendar.set(Calendar.YEAR, (int)(yearBase + parseJapanIntImpl(value.substring(0, end))));
        value = value.substring(end);
        if (value.startsWith("年")) {
            value = value.substring(1);
            end = getJapanIntEnd(value);
            calendar.set(Calendar.MONTH, (int)(parseJapanIntImpl(value.substring(0, end)) - 1));
            value = value.substring(end);
            if (value.startsWith("月")) {
                value = value.substring(1);
                end = getJapanIntEnd(value);
                calendar.set(Calendar.DAY_OF_MONTH, (int)(parseJapanIntImpl(value.substring(0, end))));
                value = value.substring(end);
                if (value.startsWith("日")) {
                    // Any text after 日 is dropped without being examined.
                    value = value.substring(1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());
                }
            }
        }
        return NOT_AVAILABLE;
    }

    /**
     * Returns the index of the first character that is not a kanji numeral, so "十五年" gives 2. When
     * every character is a numeral the result is the length. An empty string gives 0. Callers
     * treat 0 as "no numeral before the next text".
     */
    private static int getJapanIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        // The labelled continue moves to the next char as soon as one table matches. A char that
        // matches none ends the scan at its own index, which is index - 1 after the
        // post-increment.
        outer: for (; index < array.length;) {
            char c = array[index++];
            for (int i = 0, length = JAPAN_NUMBERS.length; i < length; i++)
                if (c == JAPAN_NUMBERS[i])
                    continue outer;
            for (int i = 0, length = JAPAN_POSITIONS.length; i < length; i++)
                if (c == JAPAN_POSITIONS[i])
                    continue outer;
            for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i < length; i++)
                if (c == JAPAN_SUB_POSITIONS[i])
                    continue outer;
            return index - 1;
        }
        return index;
    }

    /**
     * Same return convention as getJapanIntEnd, for ASCII digits only: "15年" gives 2, "15" gives
     * 2, "" gives 0.
     */
    private static int getOneByteIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        outer: for (; index < array.length;) {
            char c = array[index++];
            for (int i = 0, length = ONE_BYTE_NUMBERS.length; i < length; i++)
                if (c == ONE_BYTE_NUMBERS[i])
                    continue outer;
            return index - 1;
        }
        return index;
    }

    /**
     * Same scan and return convention over the full-width digits ０ to ９: ２３日 gives 2, and an empty
     * string gives 0.
     */
    private static int getTwoByteIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        outer: for (; index < array.length;) {
            char c = array[index++];
            for (int i = 0, length = TWO_BYTE_NUMBERS.length; i < length; i++)
                if (c == TWO_BYTE_NUMBERS[i])
                    continue outer;
            return index - 1;
        }
        return index;
    }

    /**
     * Passes only when getJapanIntEnd reaches the length, which holds for an all-numeral
     * string. An empty string compares 0 with 0 and yields "0".
     */
    public static String parseJapanInt(String input) {
        // 十五 passes and gives 15, while 十五日 stops at 日 and gives NaN.
        if (getJapanIntEnd(input) != input.length())
            return NOT_A_NUMBER;
        return "" + parseJapanIntImpl(input);
    }

    /**
     * Reads the numeral from its last char backward, one four-digit group per outer pass, adding
     * each digit times its place value. For 千二百三十四万五千六百七十八 the first pass takes 八, 十 with 七, 百
     * with 六 and 千 with 五 for 5678. The second pass skips 万 and adds 1234 times 10000, giving
     * 12345678.
     */
    private static long parseJapanIntImpl(String value) {
        long r = 0;
        final char[] array = value.toCharArray();
        int index = array.length - 1;
        long subBase = 1;
        for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i <= length && index >= 0;) {
            // A group marker is consumed only when it is the one expected for this pass. A missing
            // group just passes with nothing read, so 一億 goes through the 万 pass untouched and
            // reads 一 as 100000000.
            if (subBase != 1 && array[index] == JAPAN_SUB_POSITIONS[i - 1]) {
                index--;
            }
            for (int j = 0, j_length = JAPAN_NUMBERS.length; j < j_length; j++) {
                // JAPAN_NUMBERS is indexed by value, so j is the digit itself, 零 being 0.
                if (array[index] == JAPAN_NUMBERS[j]) {
                    index--;
                    r += j * subBase;
                    // Returning as soon as index reaches -1 keeps the later array[index] reads
                    // inside the array.
                    if (index == -1)
                        return r;
                    break;
                }
            }
            long base = subBase;
            // Positions must appear in rising order from the right, 十 then 百 then 千, because each
            // is looked for once per pass in that order.
            for (int j = 0, j_length = JAPAN_POSITIONS.length; j < j_length; j++) {
                base *= 10;
                if (array[index] == JAPAN_POSITIONS[j]) {
                    if (--index == -1) {
                        r += base;
                        return r;
                    }
                    boolean b = false;
                    for (int k = 0, k_length = JAPAN_NUMBERS.length; k < k_length; k++) {
                        if (array[index] == JAPAN_NUMBERS[k]) {
                            index--;
                            r += k * base;
                            if (index == -1)
                                return r;
                            b = true;
                            break;
                        }
                    }
                    // A position char with no digit before it stands for one of that unit, so 十五
                    // gives 10 + 5 = 15.
                    if (!b)
                        r += base;
                }
                
            }
            subBase *= 10000;
            i++;
        }
        return r;
    }

    /**
     * Applies four independent conversions in the order kana, alphabet, number, mark. Each option
     * must equal its ON or OFF token exactly; otherwise N/A is returned, even though earlier steps
     * already ran.
     */
    public static String toHankaku(String value, String kanaOption, String alphabetOption, String numberOption, String markOption) {
        if (kanaOption.equals(TO_HAN_KANA_OPTION_ON)) {
            // Plain kana go first through the aligned tables. Voiced and semi-voiced kana are not
            // in ZENKAKU_KATAKANA, so they reach the loop below, which splits each into a
            // half-width base kana and a separate mark, ガ becoming two chars.
            value = translate(value, ZENKAKU_KATAKANA, HANKAKU_KATAKANA);
            final char[] charArray = value.toCharArray();
            final StringBuffer string = new StringBuffer(value.length());
            int i = 0;
            for (int length = charArray.length; i < length;) {
                final char c = charArray[i];
                // The inner loop appends c unchanged only on its last pass when nothing matched; a
                // match appends the two-char pair and breaks before that.
                for (int j = 0, j_length = ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length; j < j_length; j++) {
                    if (c == ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]) {
                        // HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN stores two chars per entry, so entry
                        // j sits at 2j and 2j + 1.
                        string.append(HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2]);
                        string.append(HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2 + 1]);
                        break;
                    }
                    if (j == j_length - 1)
                        string.append(c);
                }
                i++;
            }
            value = string.toString();
        }
        else if (!kanaOption.equals(TO_HAN_KANA_OPTION_OFF))
            return NOT_AVAILABLE;
        if (alphabetOption.equals(TO_HAN_ALPHABET_OPTION_ON))
            value = translate(value, ZENKAKU_ALPHABET, HANKAKU_ALPHABET);
        else if (!alphabetOption.equals(TO_HAN_ALPHABET_OPTION_OFF))
            return NOT_AVAILABLE;
        if (numberOption.equals(TO_HAN_NUMBER_OPTION_ON))
            value = translate(value, ZENKAKU_NUMBER, HANKAKU_NUMBER);
        else if (!numberOption.equals(TO_HAN_NUMBER_OPTION_OFF))
            return NOT_AVAILABLE;
        // The full-width space and ー are in the mark table, so spaces and the long-vowel mark
        // convert only with markOption ON.
        if (markOption.equals(TO_HAN_MARK_OPTION_ON))
            value = translate(value, ZENKAKU_MARK, HANKAKU_MARK);
        else if (!markOption.equals(TO_HAN_MARK_OPTION_OFF))
            return NOT_AVAILABLE;
        return value;
    }

    /**
     * Same option handling as toHankaku in the opposite direction: kana, alphabet, number and mark
     * in that order, with an unknown token giving N/A.
     */
    public static String toZenkaku(String value, String kanaOption, String alphabetOption, String numberOption, String markOption) {
        if (kanaOption.equals(TO_ZEN_KANA_OPTION_CONCAT)) {
            final char[] charArray = value.toCharArray();
            final StringBuffer string = new StringBuffer(value.length());
            int i = 0;
            // Scans pairs of a char and the next one. When a pair is a half-width kana plus its
            // voicing mark, it emits the single full-width voiced kana and skips the mark;
            // otherwise it emits the first char alone. Stopping one short of the end keeps c1
            // inside the array.
            for (int length = charArray.length - 1; i < length;) {
                final char c = charArray[i];
                final char c1 = charArray[i + 1];
                // The entry count is half the array length because each half-width voiced kana
                // takes two chars.
                for (int j = 0, j_length = HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length/2; j < j_length; j++) {
                    if (c == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2] && c1 == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2 + 1]) {
                        string.append(ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]);
                        i++;
                        break;
                    }
                    if (j == j_length - 1)
                        string.append(c);
                }
                i++;
            }
            // The last char is appended only when the loop stopped on it, not when it was consumed
            // as a mark: ｶﾞｷ gives ガ, then i is 2 = length - 1 and ｷ is appended. An empty value
            // leaves i at 0 against -1, so nothing is added.
            if (i == charArray.length - 1)
                string.append(charArray[charArray.length - 1]);
            value = string.toString();
            // Remaining plain half-width kana and any lone marks then map to full width through
            // the aligned tables.
            value = translate(value, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);
        }
        else if (kanaOption.equals(TO_ZEN_KANA_OPTION_SEPARATE)) {
            value = value.replace('゛', '゛');
            value = value.replace('゜', '゜');
            // Each half-width char, the marks included, maps one for one, so ｶﾞ becomes the two
            // chars カ゛.
            value = translate(value, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);
        }
        else if (!kanaOption.equals(TO_ZEN_KANA_OPTION_OFF))
            return NOT_AVAILABLE;
        if (alphabetOption.equals(TO_ZEN_ALPHABET_OPTION_ON))
            value = translate(value, HANKAKU_ALPHABET, ZENKAKU_ALPHABET);
        else if (!alphabetOption.equals(TO_ZEN_ALPHABETMARK_OPTION_OFF))
            return NOT_AVAILABLE;
        if (numberOption.equals(TO_ZEN_NUMBER_OPTION_ON))
            value = translate(value, HANKAKU_NUMBER, ZENKAKU_NUMBER);
        else if (!numberOption.equals(TO_ZEN_NUMBER_OPTION_OFF))
            return NOT_AVAILABLE;
        if (markOption.equals(TO_ZEN_MARK_OPTION_ON))
            value = translate(value, HANKAKU_MARK, ZENKAKU_MARK);
        else if (!markOption.equals(TO_ZEN_MARK_OPTION_OFF))
            return NOT_AVAILABLE;
        return value;
    }
    
    /**
     * Two passes over aligned tables: first plain katakana with the marks and 。、, then voiced and
     * semi-voiced ones, ヴ becoming ゔ.
     */
    public static String toHiragana(String value) {
        value = translate(value, ZENKAKU_KATAKANA, ZENKAKU_HIRAGANA);
        value = translate(value, ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN, ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN);
        return value;
    }

    /**
     * Reverse of toHiragana over the same table pairs; chars that are in neither table pass
     * through.
     */
    public static String toKatakana(String value) {
        value = translate(value, ZENKAKU_HIRAGANA, ZENKAKU_KATAKANA);
        value = translate(value, ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN, ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN);
        return value;
    }
    
    /**
     * Replaces each char with target at the index of its first match in source and leaves other
     * chars as they are. source and target must be aligned and target at least as long. Each char
     * is looked up once, so a mapping a to b and b to c does not turn a into c.
     */
    public static String translate(String value, char[] source, char[] target) {
        final char[] charArray = value.toCharArray();
        for (int length = charArray.length, i = 0; i < length; i++) {
            final char c = charArray[i];
            for (int j = 0, j_length = source.length; j < j_length; j++) {
                if (c == source[j]) {
                    charArray[i] = target[j];
                    break;
                }
            }
        }
        return new String(charArray);
    }

    public static boolean matches(String value, String pattern) {
        try {
            // Pattern.matches requires the whole value to match, so value abc with pattern b gives
            // false; a malformed pattern gives false rather than an exception.
            return Pattern.matches(pattern, value);
        }
        catch (PatternSyntaxException e) {
            return false;
        }
    }
    
    /**
     * Compares as doubles and returns Double.toString of the larger, so 3 and 5 give 5.0, not 5.
     */
    public static String max(String source, String target) {
        try {
            final double sourceValue = Double.parseDouble(source);
            final double targetValue = Double.parseDouble(target);
            if (sourceValue < targetValue)
                return targetValue + "";
            else
                return sourceValue + "";
        }
        catch (NumberFormatException e) {
            return NOT_A_NUMBER;
        }
    }
    
    /**
     * Same parsing and output form as max; on a tie the target is returned.
     */
    public static String min(String source, String target) {
        try {
            final double sourceValue = Double.parseDouble(source);
            final double targetValue = Double.parseDouble(target);
            if (sourceValue < targetValue)
                return sourceValue + "";
            else
                return targetValue + "";
        }
        catch (NumberFormatException e) {
            return NOT_A_NUMBER;
        }
    }

    /**
     * Reads each node's string value as a double. A null or empty list, or any node that does not
     * parse, gives NaN. Starting from -Double.MAX_VALUE lets the first parsed value take over.
     */
    public static double nodesMax(NodeList nl) {
        if (nl == null || nl.getLength() == 0)
            return Double.NaN;
        double m = -1 * Double.MAX_VALUE;
        for (int i = 0; i < nl.getLength(); i++) {
            final Node n = nl.item(i);
            double d = toNumber(n);
            if (Double.isNaN(d))
                return Double.NaN;
            if (d > m)
                m = d;
        }
        return m;
    }

    public static double nodesMin(NodeList nl) {
        if (nl == null || nl.getLength() == 0)
            return Double.NaN;
        // Starts from Double.MAX_VALUE so the first parsed value takes over; the NaN rules are
        // those of nodesMax.
        double m = Double.MAX_VALUE;
        for (int i = 0; i < nl.getLength(); i++) {
            final Node n = nl.item(i);
            double d = toNumber(n);
            if (Double.isNaN(d))
                return Double.NaN;
            if (d < m)
                m = d;
        }
        return m;
    }

    private static double toNumber(Node n) {
        double d = 0.0D;
        String str = toString(n);
        try {
            // Double.valueOf trims surrounding whitespace, so " 12 " reads as 12.0; other
            // unparseable text becomes NaN.
            d = Double.valueOf(str).doubleValue();
        } catch (NumberFormatException nfe) {
            d = Double.NaN;
        }
        return d;
    }

    /**
     * Xalan DTM proxies supply their string value directly. Other nodes with their own value, such
     * as text, attributes and comments, return it. Elements and documents have none and
     * concatenate their children's values depth first.
     */
    private static String toString(Node n) 
    {
      if (n instanceof DTMNodeProxy)
        return ((DTMNodeProxy)n).getStringValue();

      String value = n.getNodeValue();
      if (value == null) {
        NodeList nodelist = n.getChildNodes();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < nodelist.getLength(); i++) {
          Node childNode = nodelist.item(i);
          buf.append(toString(childNode));
        }

        return buf.toString();
      }
      return value;
    }
    
    /**
     * Returns -1, 1 or 0 from two comparisons with zero. -0.0 and 0 both give 0, and the text NaN
     * parses but fails both comparisons, so it also gives 0.
     */
    public static String sign(String source) {
        try {
            final double sourceValue = Double.parseDouble(source);
            if (sourceValue < 0)
                return "-1";
            if (0 < sourceValue)
                return "1";
            return "0";
        }
        catch (NumberFormatException e) {
            return NOT_A_NUMBER;
        }
    }

    /**
     * Works on the text rather than the number so the original digits survive: positive input
     * comes back trimmed. Otherwise everything up to and including the first minus sign is
     * dropped, so -0.112341234124 gives 0.112341234124 with no rounding.
     */
    public static String abs(String source) {
        try {
            final double sourceValue = Double.parseDouble(source);
            if (0 < sourceValue)
                return source.trim();
            return source.substring(source.indexOf('-') + 1).trim();
        }
        catch (NumberFormatException e) {
            return NOT_A_NUMBER;
        }
    }
    
    public static String replace(String value, String regularExpression, String replacement) {
        // String.replaceAll rules apply: regularExpression is a Java regex, a $ in replacement
        // refers to a group, and a bad pattern throws PatternSyntaxException.
        return value.replaceAll(regularExpression, replacement);
    }
    
    /**
     * Evaluates expr once for each node of nl, with that node as the XPath current node. Nodes are
     * put into buckets by the string result, in first-seen order, and one new element is returned
     * per bucket holding deep copies of its nodes. Items with type values a, b, a give two
     * elements, the first holding items 1 and 3. Each node must be an Element, because the copy
     * step casts it.
     */
    public static NodeList grouping(ExpressionContext myContext, NodeList nl, String expr) throws SAXNotSupportedException {

        XPathContext xctxt = null;

        Document lDoc = null;
        // Only Xalan's XPath expression context exposes the XPathContext needed to compile and run
        // expr; other context types throw SAXNotSupportedException.
        if (myContext instanceof org.apache.xpath.XPathContext.XPathExpressionContext) {
            xctxt = ((org.apache.xpath.XPathContext.XPathExpressionContext)myContext).getXPathContext();
    
    
            // Returns before anything is pushed, so there is nothing to pop.
            if (expr == null || expr.length() == 0) {
                return new NodeSet();
            }
    
            // Wraps nl so each node has a DTM handle. The list is pushed as the context node list
            // and popped on both exits below.
            NodeSetDTM contextNodes = new NodeSetDTM(nl, xctxt);
            xctxt.pushContextNodeList(contextNodes);

            NodeSet resultSet = new NodeSet();
            resultSet.setShouldCacheNodes(true);

            List groups = new ArrayList();
            // Relies on contextNodes holding the nodes in the same order as nl, so item i in each
            // is the same node.
            for (int i = 0; i < nl.getLength(); i++) {
                int contextNode = contextNodes.item(i);
                xctxt.pushCurrentNode(contextNode);
    
                XObject object = null;
                try {

                    // The expression is compiled again for every node.
                    XPath dynamicXPath = new XPath(expr, xctxt
                            .getSAXLocator(), xctxt
                            .getNamespaceContext(), XPath.SELECT);
                    object = dynamicXPath.execute(xctxt, contextNode, xctxt
                            .getNamespaceContext());
                    // str converts any XPath result to a string: a node-set gives its first node's
                    // string value and a number its XPath text form.
                    String name = object.str();
                    GroupData groupData = null;
                    // Group names compare by exact string equality. A group is added only when no
                    // match is found, so names are unique and at most one matches.
                    for (int j = 0, j_length = groups.size(); j < j_length; j++) {
                        if (name.equals(((GroupData)groups.get(j)).name))
                                groupData =(GroupData) groups.get(j);
                    }
                    if (groupData == null) {
                        groupData =new GroupData(name);
                        groups.add(groupData);
                    }
                    // The DOM node from nl is stored, not the DTM handle, because append later
                    // walks it through the DOM API.
                    groupData.nodeList.add(nl.item(i));
                }
                catch (Exception e) {
                    // Pops in the reverse order of the pushes, leaving the shared XPathContext as
                    // it was found.
                    xctxt.popCurrentNode();
                    xctxt.popContextNodeList();
                    return new NodeSet();
                }
                xctxt.popCurrentNode();
            }
            
            Document document;
            try{
                // A separate namespace-aware document owns the copies, so the result nodes do not
                // belong to the input tree.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                document = db.newDocument();
            }catch(Exception e){
                throw new IllegalStateException("should not reach here");
            }
            
            for (int i = 0, length = groups.size(); i < length; i++) {
                GroupData groupData =(GroupData) groups.get(i);
                // Each group wrapper has the fixed name element and carries no group name, so
                // callers tell groups apart only by their order.
                Element element = document.createElement("element");
                for (Iterator j = groupData.nodeList.iterator(); j.hasNext();)
                    append(element, (Element)j.next());
                resultSet.addNode(element);
            }

            // Only the context node list is left to pop here; each current node was already popped
            // inside the loop.
            xctxt.popContextNodeList();
            return resultSet;

        }else{
        throw new SAXNotSupportedException(XSLMessages.createMessage(
               "ER_INVALID_CONTEXT_PASSED", new Object[] { myContext }));
        }
    }

    /**
     * Deep-copies source under target, in target's document. Attributes are copied by name and
     * value, child elements recursively, and text, CDATA, entity references, processing
     * instructions and comments by content; any other node type is dropped.
     */
    private static void append(Element target, Element source) {
        final Document document = target.getOwnerDocument();
        final Element newElement = document.createElement(source.getNodeName());

        // Attr
        final NamedNodeMap attributes = source.getAttributes();
        for (int i = 0, length = attributes.getLength(); i < length; i++) {
            final Attr attribute = (Attr)attributes.item(i);
            // setAttribute takes the qualified name as plain text, so a prefixed attribute keeps
            // its prefix characters but not a namespace URI.
            newElement.setAttribute(attribute.getName(), attribute.getValue());
        }

        // Child Node
        final NodeList nodeList = source.getChildNodes();
        for (int i = 0, length = nodeList.getLength(); i < length; i++) {
            final Node node = nodeList.item(i);
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                append(newElement, (Element)node);
                break;
            case Node.TEXT_NODE:
                newElement.appendChild(document.createTextNode(node.getNodeValue()));
                break;
            case Node.CDATA_SECTION_NODE:
                newElement.appendChild(document.createCDATASection(node.getNodeValue()));
                break;
            case Node.ENTITY_REFERENCE_NODE:
                newElement.appendChild(document.createEntityReference(node.getNodeName()));
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                newElement.appendChild(document.createProcessingInstruction(node.getNodeName(), node.getNodeValue()));
                break;
            case Node.COMMENT_NODE:
                newElement.appendChild(document.createComment(node.getNodeValue()));
                break;
            default:
                break;
            }
        }

        // Self
        target.appendChild(newElement);
    }

    /**
     * One bucket for grouping: the string value of the grouping expression and the input nodes
     * that produced it, in list order.
     */
    private static class GroupData {
            final String name;

            /**
             * Holds the original input nodes; copies are made only when grouping builds its
             * result.
             */
            List nodeList = new ArrayList();

            GroupData(String name) {
                    this.name = name;
            }
    }

    /**	
     * <p>insert comma into an integer string for every 3 digits.</p>
     * <p>
     * <ul>
     * <li>null or blank : IllegalArgumentException
     * <li>not an integer number : IllegalArgumentException
     * <li>otherwise : the value formatted with the pattern "#,##0"
     * </ul>
     * 
     * @param orig integer string
     * @return comma separated string
     * @throws Exception
     */
    public static String insertComma(String orig) throws Exception {
            if (orig == null || orig.equals(""))
                    throw new IllegalArgumentException("Original string:" + orig + " is null or blank.");
            
            int intOrig;
            try{
                    // Only values within int range pass; 3000000000 fails here and is reported as
                    // not an integer.
                    intOrig = Integer.parseInt(orig);
            }catch(NumberFormatException e){
                    throw new IllegalArgumentException("Original string:" + orig + " is not integer number.");
            }
        
            return insertComma(intOrig);
    }

    /**
     * DecimalFormat with #,##0 groups digits by three using the default locale's grouping
     * separator: 1234567 gives 1,234,567 where that separator is a comma, and 0 gives 0.
     */
    private static String insertComma(int orig) throws Exception{
            String COMMA_FORMAT = "#,##0";
            NumberFormat formatter = new DecimalFormat(COMMA_FORMAT);
            return formatter.format(orig);
    }
    
// japan number support
    
    private static final char[] ONE_BYTE_NUMBERS = "0123456789".toCharArray();

    /**
     * Full-width digits ordered so that the index equals the digit value, as in the ASCII table
     * above, which is why translate between the two maps 5 to ５.
     */
    private static final char[] TWO_BYTE_NUMBERS = "０１２３４５６７８９".toCharArray();
            
    /**
     * The index equals the digit value, 零 being 0; formatJapanInt and parseJapanIntImpl both rely
     * on that.
     */
    private static final char[] JAPAN_NUMBERS = "零一二三四五六七八九".toCharArray();

    /**
     * Positions inside a four-digit group; index j stands for 10 to the power j + 1.
     */
    private static final char[] JAPAN_POSITIONS = "十百千".toCharArray();

    /**
     * Group markers; index i stands for 10000 to the power i + 1.
     */
    private static final char[] JAPAN_SUB_POSITIONS = "万億兆京垓".toCharArray();

    /**
     * The era-name arrays run parallel to JAPAN_ERA_YEAR_MONTH_DATES, newest first. Era lookups
     * stop at the first hit, so this order decides which era a date or prefix falls in.
     */
    private static final String[] JAPAN_ERA_NAMES_BY_TWO_CHAR = new String[] { "平成", "昭和", "大正", "明治" };

    private static final String[] JAPAN_ERA_NAMES_BY_ONE_CHAR = new String[] { "平", "昭", "大", "明" };

    private static final String[] JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE = new String[] { "H", "S", "T", "M" };

    private static final String[] JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE = new String[] {"Ｈ", "Ｓ", "Ｔ", "Ｍ" };

    /**
     * ZZ writes the offset as a sign and four digits with no colon, e.g. +0900; every helper here
     * uses this one pattern for parsing and output.
     */
    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZZ"; // ISO 8601

    /**
     * Start date of each era as year, month, day. The era year counts from 1 at the start year, so
     * the offset used when converting is the start year minus one.
     */
    private static final int[][] JAPAN_ERA_YEAR_MONTH_DATES = new int[][] {
            { 1989, 1, 8 }, // 平成
            { 1926, 12, 25 }, // 昭和
            { 1912, 7, 30 }, // 大正
            { 1868, 9, 8 }, // 明治
    };

    // WARNING : 以降の行がずれるとおかしくなります
    private static final char[] ZENKAKU_HIRAGANA = "あいうえおぁぃぅぇぉかきくけこさしすせそたちつってとなにぬねのはひふへほまみむめもやゆよゃゅょらりるれろわをん゛゜。、".toCharArray();

    /**
     * Aligned index for index with ZENKAKU_HIRAGANA and HANKAKU_KATAKANA, the trailing voicing
     * marks and 。、 included; adding or removing one char shifts every later mapping.
     */
    private static final char[] ZENKAKU_KATAKANA = "アイウエオァィゥェォカキクケコサシスセソタチツッテトナニヌネノハヒフヘホマミムメモヤユヨャュョラリルレロワヲン゛゜。、".toCharArray();

    /**
     * Half-width forms at the same indices; toHankaku reads the pair one way and toZenkaku the
     * other.
     */
    private static final char[] HANKAKU_KATAKANA = "ｱｲｳｴｵｧｨｩｪｫｶｷｸｹｺｻｼｽｾｿﾀﾁﾂｯﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖｬｭｮﾗﾘﾙﾚﾛﾜｦﾝﾞﾟ｡､".toCharArray();

    // WARNING : 以降２行の行がずれるとおかしくなります
    private static final char[] ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN       = "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽゔ".toCharArray();

    /**
     * One entry per voiced or semi-voiced kana, aligned with the hiragana row above and with the
     * entry pairs in the half-width row below.
     */
    private static final char[] ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN       = "ガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポヴ".toCharArray();

    /**
     * Two chars per entry, base kana then mark, so this row holds twice as many chars as the
     * full-width one: ｶﾞ at 0 and 1 pairs with ガ at 0.
     */
    private static final char[] HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN = "ｶﾞｷﾞｸﾞｹﾞｺﾞｻﾞｼﾞｽﾞｾﾞｿﾞﾀﾞﾁﾞﾂﾞﾃﾞﾄﾞﾊﾞﾋﾞﾌﾞﾍﾞﾎﾞﾊﾟﾋﾟﾌﾟﾍﾟﾎﾟｳﾞ".toCharArray();

    /**
     * Upper case then lower case, aligned letter for letter with HANKAKU_ALPHABET.
     */
    private static final char[] ZENKAKU_ALPHABET = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ".toCharArray();

    private static final char[] HANKAKU_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Ordered 1 to 9 and then 0, matching HANKAKU_NUMBER; this pair is used only for width
     * conversion, not by the value-ordered digit tables.
     */
    private static final char[] ZENKAKU_NUMBER = "１２３４５６７８９０".toCharArray();

    private static final char[] HANKAKU_NUMBER = "1234567890".toCharArray();

    /**
     * Aligned index for index with HANKAKU_MARK, 37 chars each: the full-width space becomes an
     * ASCII space and ＼ a backslash.
     */
    private static final char[] ZENKAKU_MARK = "　！＃＄％＆’（）＊＋，－．／：；＜＝＞？＠［］＾＿‘｛｜｝〜「」・”＼ー".toCharArray();

    private static final char[] HANKAKU_MARK = " !#$%&'()*+,-./:;<=>?@[]^_`{|}~「」・\"\\ｰ".toCharArray();
}
