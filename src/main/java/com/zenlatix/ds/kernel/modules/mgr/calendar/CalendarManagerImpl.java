/*
 * Keeps one base holiday calendar, read from a classpath resource chosen by the default locale,
 * and a name-keyed map of custom calendars, each stored as one XML file under /etc/calendar/. init
 * loads both and needs setModuleContext to have run first; reload runs init again. Add, update and
 * remove change the file and then the map while holding one static mutex, and they notify the
 * registered listeners. Paired serialize and deserialize methods use the same element constants,
 * so a stored calendar reads back with the same structure. isHoliday answers from the explicit
 * holiday dates held in memory.
 */
package com.zenlatix.ds.kernel.modules.mgr.calendar;

import com.zenlatix.ds.common.calendar.BaseCalendar;
import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CalendarUtil;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.calendar.HolidayPattern;
import com.zenlatix.ds.common.calendar.HolidayPeriod;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.CalendarListener;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A module component that uses the session and file manager proxies it gets from the module
 * context. Every read and change of the custom calendar map goes through the static mutex.
 */
public class CalendarManagerImpl implements
        ModuleComponent, CalendarManager {

    /**
     * Resource name prefix. getBaseCalendarInputStream adds COMMA and locale parts to it, and
     * falls back to the bare name.
     */
    private static final String BASE_CALENDAR_BASE_NAME = "BaseCalendar";

    private static final String COMMA = ".";
    private static final String UNDERBAR = "_";

    private static final String CALENDAR_DIR_PATH = "/etc/calendar/";

    private static final String ELEM_NAME = "name";
    private static final String ELEM_HOLIDAYS = "holidays";
    private static final String ELEM_DATE = "date";
    private static final String ELEM_CUSTOM_CALENDAR = "customCalendar";
    private static final String ELEM_BASE_CALENDAR_USED = "baseCalendarUsed";

    private static final String ELEM_PERIODIC_HOLIDAYS = "periodicHolidays";
    /**
     * The element name is used as written by both serializePeriodicHoliday and
     * deserializePeriodicHolidays, so stored files match this exact spelling.
     */
    private static final String ELEM_PERIODIC_HOLIDAY = "peridodicHoliday";
    private static final String ELEM_PATTERN = "pattern";
    private static final String ELEM_MONTH_PATTERN = "monthPattern";
    private static final String ELEM_DATE_BASE = "dateBase";
    private static final String ELEM_DEFINITION = "definition";
    private static final String ELEM_MONTH = "month";

    private static final String ELEM_OCCURRENCE = "occurrence";
    private static final String ELEM_DAY_OF_WEEK = "dayOfWeek";

    private static final String ELEM_PERIOD = "period";
    private static final String ELEM_START_DATE = "startDate";
    private static final String ELEM_END_CONDITION = "endCondition";
    private static final String ELEM_TYPE = "type";
    private static final String ELEM_REPETITION = "repetition";
    private static final String ELEM_END_DATE = "endDate";

    /**
     * A single SimpleDateFormat shared by every instance. The class is not thread-safe, so
     * parseDate and formatDate lock on it. Parsing uses the default time zone and the default
     * leniency.
     */
    private static final DateFormat format = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Turns a holidays date or a period start or end date from text into a Date. Text that does
     * not match the pattern throws ParseException, and this includes the empty string that
     * getElementValue returns for a missing element.
     */
    private static Date parseDate(String value) throws ParseException {
        synchronized (format) {
            return format.parse(value);
        }
    }

    private static String formatDate(Date date) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Static, so all instances in the JVM share the lock. It guards customCalendarMap and keeps
     * each store-then-update sequence atomic against other callers.
     */
    private static final Object mutex = new Object();

    private ModuleContext context = null;

    private DataSpiderSessionManager sessionManager;
    private FileManager fileManager;

    private HolidayCalendar baseCalendar;

    /**
     * Maps each calendar name, taken from the name element inside the XML and not from the file
     * name, to its CustomCalendar. init replaces the whole map rather than changing it in place.
     */
    private Map customCalendarMap = new HashMap();

    /**
     * A copy-on-write list, so fireCalendarUpdated walks a snapshot. A listener added while an
     * event is being sent does not disturb that iteration.
     */
    private final List listeners = new CopyOnWriteArrayList();


    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    /**
     * Gets the proxies first, because both loaders below depend on them. The base calendar is
     * loaded outside the mutex, and if its resource is missing the exception stops init before any
     * custom calendar is read.
     */
    public void init() throws Exception {
        this.sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
        this.fileManager = context.getModuleProxy(FileManager.class);
        loadBaseCalendar();
        synchronized (mutex) {
        // The directory scan runs as root through the session manager, and only its finished map
        // is assigned. Readers under the mutex therefore see either the old map or the complete
        // new one.
        this.customCalendarMap = (Map)sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                DSFile dir = null;
                try {
                    dir = fileManager.getFileFor(CALENDAR_DIR_PATH);
                } catch(FileNotFoundException e) {
                    // On first start the calendar directory is created with parent directories,
                    // then fetched again so the rest of the scan works on a real directory.
                    Res.mgr().info(Res.CALENDAR_DIR_NOT_FOUND, CALENDAR_DIR_PATH);
                    fileManager.mkdir(CALENDAR_DIR_PATH, true);
                    dir = fileManager.getFileFor(CALENDAR_DIR_PATH);
                } 
                if (!dir.isDirectory()) {
                    throw new FileIsNotDirectoryException(dir.getAbsolutePath());
                }
                Map map = new HashMap();
                DSFile[] files = fileManager.listFiles(dir.getAbsolutePath());
                // Subdirectories are skipped. A file that fails to open or parse is logged as a
                // warning and left out, so one bad file does not stop the others from loading.
                for (int i = 0, length = files.length; i < length; i++) {
                    if (!files[i].isDirectory()) {
                        InputStream in = null;
                        try {
                            in = fileManager.getInputStream(files[i].getAbsolutePath());
                            Res.mgr().info(Res.CALENDAR_FILE_LOAD_START, files[i].getName());
                            Document doc = XMLUtil.parseStream(in);
                            Element root = doc.getDocumentElement();
                            CustomCalendar calendar = deserializeCustomCalendar(root);
                            // Two files with the same inner name collide here. The file listed
                            // later replaces the earlier one in the map.
                            map.put(calendar.getName(), calendar);
                            Res.mgr().info(Res.CALENDAR_FILE_LOAD_SUCCEEDED, calendar.getName());
                        } catch (Throwable t) {
                            Res.mgr().warn(Res.CALENDAR_FILE_LOAD_FAILED, files[i].getName(), t);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                }
                return map;
            }
        });
        }
    }

    public void destroy() throws Exception {
    }

    /**
     * Builds its answer from the directory listing, not from the map, and does not take the mutex.
     * Names are file names, so files that failed to load in init still appear here.
     */
    public CustomCalendarInfo[] getCustomCalendarInfos() throws Exception {
        List list = new ArrayList();
        DSFile dir = fileManager.getFileFor(CALENDAR_DIR_PATH);
        DSFile[] files = fileManager.listFiles(dir.getAbsolutePath());
        for (int i = 0, length = files.length; i < length; i++) {
            if (!files[i].isDirectory()) {
                CustomCalendarInfo info = new CustomCalendarInfo(files[i].getName());
                info.setCreated(files[i].getCreated());
                info.setModified(files[i].getModified());
                list.add(info);
            }
        }
        return (CustomCalendarInfo[])list.toArray(new CustomCalendarInfo[0]);
    }

    public HolidayCalendar getBaseCalendar() throws Exception {
        return this.baseCalendar;
    }

    /**
     * Rejects a null or blank name, then looks it up under the mutex. The result is the instance
     * held in the map.
     */
    public CustomCalendar getCustomCalendar(String calendarName)
                    throws CalendarException, Exception {
        Assert.notNullNorBlank(calendarName, "calendar name");
        CustomCalendar calendar = null;

        synchronized (mutex) {
            calendar = (CustomCalendar)customCalendarMap.get(calendarName);
            if (calendar == null) {
                throw new CalendarException("Calendar ["
                    + calendarName + "] does not exist.");
            }
        }
        return calendar;
    }

    /**
     * Taking the mutex makes the duplicate check, the file write and the map insert one step. The
     * file is written before the map changes, so a failed write leaves the map as it was.
     */
    public void addCustomCalendar(CustomCalendar calendar)
                    throws CalendarException, Exception {
        Assert.notNull(calendar, "CustomCalendar");

        synchronized (mutex) {
            String name = calendar.getName();
            if (sameNameCalendarExists(name)) {
                throw new CalendarException("Calendar ["
                    + name + "] already exists.");
            }
            // store
            storeCalendar(calendar);
            // update
            updateCustomCalendarMap(calendar);
        }
    }

    /**
     * The incoming calendar's own name wins over calendarName. If they differ, this is a rename:
     * the new name must be free, the new file is written, and then the old entry and its file are
     * removed.
     */
    public void updateCustomCalendar(String calendarName, CustomCalendar calendar)
                    throws CalendarException, Exception {
        Assert.notNullNorBlank(calendarName, "calendar name");

        synchronized (mutex) {
            String name = calendar.getName();
            // Checked before anything is written. storeCalendar checks the name again on its own
            // path.
            checkCalendarName(name);
            if (!calendarName.equals(name)) {
                if (sameNameCalendarExists(name)) {
                    throw new CalendarException("Calendar ["
                        + name + "] already exists.");
                }
            }
            // store
            storeCalendar(calendar);
            // remove
            if (!calendarName.equals(name)) {
                // Runs only after the new file is stored, so a failed write keeps the old calendar
                // intact. Listeners are notified once, by updateCustomCalendarMap.
                doRemoveCustomCalendar(calendarName);
            }
            // update
            updateCustomCalendarMap(calendar);
        }
    }

    /**
     * Listeners are notified outside the mutex and even when no calendar of that name existed.
     */
    public void removeCustomCalendar(String calendarName) throws Exception {
        Assert.notNullNorBlank(calendarName, "calendar name");
        synchronized (mutex) {
            doRemoveCustomCalendar(calendarName);
        }
        fireCalendarUpdated();
    }

    /**
     * Reloads the base resource and rescans the directory, then notifies listeners, which
     * updateCustomCalendarMap alone would not do for a reload.
     */
    public void reload() throws Exception {
        init();
        fireCalendarUpdated();
    }

    public void addCalendarListener(CalendarListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners run on the caller's thread, sometimes while the mutex is held. An exception from
     * one listener propagates and the remaining listeners are not called.
     */
    private void fireCalendarUpdated() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((CalendarListener)i.next()).calendarUpdated();
        }
    }

    /**
     * A null name selects the base calendar and an empty name fails the assertion. The answer
     * comes only from the dates that getHolidays returns, matched one by one with
     * CalendarUtil.dateEquals. It stops at the first match, so three holidays take at most three
     * comparisons.
     */
    public boolean isHoliday(String calendarName, Date date)
                        throws CalendarException, Exception {
        Assert.isTrue(!"".equals(calendarName), "calendar name is not blank");

        synchronized (mutex) {
            Date[] holidays = null;
            if (calendarName == null) {
                holidays = this.getBaseCalendar().getHolidays();
            } else {
                CustomCalendar calendar = (CustomCalendar)customCalendarMap.get(calendarName);
                if (calendar == null) {
                    throw new CalendarException("Calendar ["
                        + calendarName + "] does not exist.");
                }
                holidays = calendar.getHolidays();
            }
            for (int i = 0, length = holidays.length; i < length; i++) {
                if (CalendarUtil.dateEquals(holidays[i], date)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads only the name and holidays elements of the resource, with the same date format and
     * helpers used for custom calendar files.
     */
    private void  loadBaseCalendar() throws Exception {
        InputStream in = null;
        try {
            in = getBaseCalendarInputStream();
            if (in == null) {
                throw new ResourceNotFoundException(BASE_CALENDAR_BASE_NAME);
            }
            Element root = XMLUtil.parseStream(in).getDocumentElement();
            Element nameElem = getElement(root, ELEM_NAME);
            String name = getElementValue(nameElem);
            Element holidaysElem = getElement(root, ELEM_HOLIDAYS);
            this.baseCalendar = new BaseCalendar(name,
                                        deserializeHolidays(holidaysElem));
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Matches names exactly and case-sensitively by walking the keys, so "A" and "a" are different
     * calendars. A null name fails the assertion.
     */
    private boolean sameNameCalendarExists(String name) {
        Assert.notNull(name, "name");
        
        Iterator it =  this.customCalendarMap.keySet().iterator();
        while (it.hasNext()) {
            String aName = (String)it.next();
            if (name.equals(aName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the calendar to a file named after it under the calendar directory, replacing any
     * file of that name. The name check keeps the path inside that directory. The stream is closed
     * even when printing fails.
     */
    private void storeCalendar(CustomCalendar calendar) throws Exception {
        Assert.notNull(calendar, "CustomCalendar");
        checkCalendarName(calendar.getName());
        Document doc = serializeCustomCalendar(calendar);
        OutputStream out = null;
        try {
            out = fileManager.getOutputStream(
                new FilePath(
                new FilePath(CALENDAR_DIR_PATH), calendar.getName()
                    ).getAbsolutePath());
            XMLUtil.print(out, doc);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Adds a new entry or replaces the one with the same name, then notifies listeners. Callers
     * hold the mutex.
     */
    private void updateCustomCalendarMap(CustomCalendar calendar) {
        Assert.notNull(calendar, "CustomCalendar");
        String name = calendar.getName();
        this.customCalendarMap.put(name, calendar);
        fireCalendarUpdated();
    }

    /**
     * Rejects names that contain a slash or backslash and the names "." and "..", because the name
     * becomes a file name. For example, "a/b" is rejected and "a.b" is accepted. A null name
     * passes this check.
     */
    private static void checkCalendarName(String name) throws CalendarException {
        if (name != null
            && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || ".".equals(name) || "..".equals(name))) {
            throw new CalendarException("Calendar name ["
                + name + "] is invalid.");
        }
    }

    /**
     * The map entry and the file are removed together. The file is deleted only when the map held
     * that name, so a file that failed to load in init is left on disk.
     */
    private void doRemoveCustomCalendar(String calendarName) throws Exception {
        Assert.notNullNorBlank(calendarName, "calendar name");
        checkCalendarName(calendarName);
        CustomCalendar calendar = (CustomCalendar)
                customCalendarMap.remove(calendarName);
        if (calendar != null) {
            fileManager.rm(
                new FilePath(new FilePath(CALENDAR_DIR_PATH), calendarName
                ).getAbsolutePath());
        }
    }

    /**
     * Tries four resource names in turn and returns the first that exists. For default locale
     * en_US it tries "BaseCalendar.en_US", then "BaseCalendar.en_US" again (the two differ only
     * when the locale has a variant), then "BaseCalendar.en", then "BaseCalendar". It returns null
     * if none is found.
     */
    private InputStream getBaseCalendarInputStream() {
        Locale locale = Locale.getDefault();
        InputStream in = this.getClass().getClassLoader().getResourceAsStream(
            BASE_CALENDAR_BASE_NAME + COMMA + locale.toString());
        if (in == null) {
            in = this.getClass().getClassLoader().getResourceAsStream(
                BASE_CALENDAR_BASE_NAME + COMMA + locale.getLanguage()
                                        + UNDERBAR + locale.getCountry());
        }
        if (in == null) {
            in = this.getClass().getClassLoader().getResourceAsStream(
                BASE_CALENDAR_BASE_NAME + COMMA + locale.getLanguage());
        }
        if (in == null) {
            in = this.getClass().getClassLoader().getResourceAsStream(
                BASE_CALENDAR_BASE_NAME);
        }
        return in;
    }

    /**
     * Reads the name, baseCalendarUsed, holidays and periodicHolidays child elements, each found
     * by name among direct children, so their order in the file does not matter.
     */
    private CustomCalendar deserializeCustomCalendar(Element root)
                                throws Exception {
        Element nameElem = getElement(root, ELEM_NAME);
        String name = getElementValue(nameElem);
        CustomCalendar calendar = new CustomCalendar(name);

        Element baseCalendarUsedElem = getElement(root, ELEM_BASE_CALENDAR_USED);
        String baseCalendar = getElementValue(baseCalendarUsedElem);
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing element
        // yields "" and so false.
        calendar.setBaseCalendarUsed(Boolean.parseBoolean(baseCalendar));

        Element holidaysElem = getElement(root, ELEM_HOLIDAYS);
        calendar.setHolidays(deserializeHolidays(holidaysElem));

        Element periodicHolidaysElem = getElement(root, ELEM_PERIODIC_HOLIDAYS);
        calendar.setPeriodicHolidays(deserializePeriodicHolidays(periodicHolidaysElem));

        return calendar;
    }

    /**
     * getElementsByTagName finds date elements at any depth under holidays, not only direct
     * children. A date that does not parse aborts the whole calendar.
     */
    private Date [] deserializeHolidays(Element holidaysElem)
                                throws Exception {
        NodeList dateList = holidaysElem.getElementsByTagName(ELEM_DATE);
        List list = new ArrayList();
        for (int i = 0, length = dateList.getLength(); i < length; i++) {
            Element dateElem = (Element)dateList.item(i);
            String value = getElementValue(dateElem);
            list.add(parseDate(value));
        }
        return (Date[])list.toArray(new Date[0]);
    }

    /**
     * Keeps document order. An element with none of these children gives an empty array.
     */
    private PeriodicHoliday[] deserializePeriodicHolidays(
                            Element periodicHolidaysElem)
                                throws Exception {
        NodeList periodicList
            = periodicHolidaysElem.getElementsByTagName(ELEM_PERIODIC_HOLIDAY);
        List list = new ArrayList();
        for (int i = 0, length = periodicList.getLength(); i < length; i++) {
            Element periodicHolidayElem = (Element)periodicList.item(i);
            list.add(deserializePeriodicHoliday(periodicHolidayElem));
        }
        return (PeriodicHoliday[])list.toArray(new PeriodicHoliday[0]);
    }

    private PeriodicHoliday deserializePeriodicHoliday(
                            Element periodicHolidayElem)
                                throws Exception {
        PeriodicHoliday holiday = new PeriodicHoliday();

        Element nameElem = getElement(periodicHolidayElem, ELEM_NAME);
        holiday.setName(getElementValue(nameElem));

        Element patternElem = getElement(periodicHolidayElem, ELEM_PATTERN);
        holiday.setHolidayPattern(deserializePattern(patternElem));

        Element periodElem = getElement(periodicHolidayElem, ELEM_PERIOD);
        holiday.setHolidayPeriod(deserializePeriod(periodElem));

        return holiday;
    }

    /**
     * Both flags read as false when their element is missing. The dateBase flag alone decides
     * which definition layout is read, and a missing numeric element makes Integer.parseInt("")
     * throw.
     */
    private HolidayPattern deserializePattern(Element patternElem) {
        Element monthPatternElem =
                    getElement(patternElem, ELEM_MONTH_PATTERN);
        boolean monthPattern =
                    Boolean.parseBoolean(getElementValue(monthPatternElem));
        Element dateBaseElem =
                    getElement(patternElem, ELEM_DATE_BASE);
        boolean dateBase =
                    Boolean.parseBoolean(getElementValue(dateBaseElem));
        HolidayPattern pattern  = new HolidayPattern(monthPattern, dateBase);

        Element definitionElem = getElement(patternElem, ELEM_DEFINITION);
        if (dateBase) {
            Element monthElem = getElement(definitionElem, ELEM_MONTH);
            int month = Integer.parseInt(getElementValue(monthElem));
            Element dateElem = getElement(definitionElem, ELEM_DATE);
            int date = Integer.parseInt(getElementValue(dateElem));
            pattern.setDefinition(
                new HolidayPattern.DateBaseDefinition(month, date));
        } else {
            Element monthElem = getElement(definitionElem, ELEM_MONTH);
            int month = Integer.parseInt(getElementValue(monthElem));
            Element occurrenceElem = getElement(definitionElem, ELEM_OCCURRENCE);
            int occurrence = Integer.parseInt(getElementValue(occurrenceElem));
            Element dowElem = getElement(definitionElem, ELEM_DAY_OF_WEEK);
            int dayOfWeek = Integer.parseInt(getElementValue(dowElem));
            pattern.setDefinition(
                new HolidayPattern.DayOfWeekBaseDefinition(
                    month, occurrence, dayOfWeek));
        }
        return pattern;
    }

    private HolidayPeriod deserializePeriod(Element periodElem)
                        throws Exception {
        Element startDateElem = getElement(periodElem, ELEM_START_DATE);
        String value = getElementValue(startDateElem);
        // The start date is required, because an empty value makes parseDate throw.
        HolidayPeriod period = new HolidayPeriod(parseDate(value));

        Element endConditionElem = getElement(periodElem, ELEM_END_CONDITION);
        Element typeElem = getElement(endConditionElem, ELEM_TYPE);
        int type = Integer.parseInt(getElementValue(typeElem));
        HolidayPeriod.EndCondition condition = new HolidayPeriod.EndCondition(type);

        // type 1: ends after a number of repetitions
        if (type == 1) {
            Element repetitionElem = getElement(endConditionElem, ELEM_REPETITION);
            int repetition = Integer.parseInt(getElementValue(repetitionElem));
            condition.setRepetition(repetition);
        }
        // type 2: ends on an end date
        if (type == 2) {
            Element endDateElem = getElement(endConditionElem, ELEM_END_DATE);
            condition.setEndDate(parseDate(getElementValue(endDateElem)));
        }
        // For an end type other than 1 or 2, the condition carries only its type.
        period.setEndCondition(condition);
        return period;
    }

    /**
     * Builds a customCalendar root with name, baseCalendarUsed, holidays and periodicHolidays.
     * deserializeCustomCalendar reads these same children back.
     */
    private Document serializeCustomCalendar(CustomCalendar calendar)
                            throws Exception {
        Assert.notNull(calendar, "CustomCalendar");
        String calendarName = calendar.getName();
        Document doc = XMLUtil.createDocument();

        // <customCalendar>
        Element customCalendarElem =
            XMLUtil.appendNewElement(doc, ELEM_CUSTOM_CALENDAR);
        XMLUtil.appendNewElement(customCalendarElem, ELEM_NAME, calendarName);
        XMLUtil.appendNewElement(customCalendarElem, ELEM_BASE_CALENDAR_USED,
                                        String.valueOf(calendar.isBaseCalendarUsed()));

        // <holidays>
        Element holidaysElem = XMLUtil.appendNewElement(customCalendarElem, ELEM_HOLIDAYS);

        // <date 1, date 2, ..., date N>
        Date[] dates = calendar.getHolidays();
        // Each date is written in the shared yyyy/MM/dd format, the same format parseDate reads.
        for (int i = 0, length = dates.length; i < length; i++) {
            XMLUtil.appendNewElement(holidaysElem, ELEM_DATE,
                formatDate(dates[i]));
        }

        PeriodicHoliday[] periodics = calendar.getPeriodicHolidays();

        // <periodicHolidays>
        Element periodicHolidaysElem = XMLUtil.appendNewElement(customCalendarElem,
                                                    ELEM_PERIODIC_HOLIDAYS);
        for (int i = 0, length = periodics.length; i < length; i++) {
            serializePeriodicHoliday(periodicHolidaysElem, periodics[i]);
        }

        return doc;
    }

    /**
     * Writes name, pattern and period under one element, in the layout deserializePeriodicHoliday
     * expects.
     */
    private void serializePeriodicHoliday(Element parent,
                        PeriodicHoliday periodicHoliday) {
        // <peridodicHoliday>
        Element periodicHolidayElem =
            XMLUtil.appendNewElement(parent, ELEM_PERIODIC_HOLIDAY);
        XMLUtil.appendNewElement(periodicHolidayElem,
            ELEM_NAME, periodicHoliday.getName());

        HolidayPattern pattern = periodicHoliday.getHolidayPattern();
        serializePattern(periodicHolidayElem, pattern);

        HolidayPeriod  period = periodicHoliday.getHolidayPeriod();
        serializePeriod(periodicHolidayElem, period);
    }

    /**
     * The definition is cast by the dateBase flag, so the flag and the definition class must
     * agree. If they do not, the cast throws ClassCastException.
     */
    private void serializePattern(Element parent,
            HolidayPattern pattern) {
        boolean dateBase = pattern.isDateBase();
        // <pattern>
        Element patternElem = XMLUtil.appendNewElement(parent, ELEM_PATTERN);
        XMLUtil.appendNewElement(patternElem,
            ELEM_MONTH_PATTERN, String.valueOf(pattern.isMonthPattern()));
        XMLUtil.appendNewElement(patternElem, ELEM_DATE_BASE, String.valueOf(dateBase));
        // <definition>
        Element definitionElem = XMLUtil.appendNewElement(patternElem, ELEM_DEFINITION);
        if (dateBase) {
            // date base
            HolidayPattern.DateBaseDefinition def =
                    (HolidayPattern.DateBaseDefinition)pattern.getDefinition();
            XMLUtil.appendNewElement(definitionElem, ELEM_MONTH,
                                        String.valueOf(def.getMonth()));
            XMLUtil.appendNewElement(definitionElem, ELEM_DATE,
                                        String.valueOf(def.getDate()));
        } else {
            // day-of-week base
            HolidayPattern.DayOfWeekBaseDefinition def =
                (HolidayPattern.DayOfWeekBaseDefinition)pattern.getDefinition();
            XMLUtil.appendNewElement(definitionElem, ELEM_MONTH,
                                        String.valueOf(def.getMonth()));
            XMLUtil.appendNewElement(definitionElem, ELEM_OCCURRENCE,
                                        String.valueOf(def.getOccurrence()));
            XMLUtil.appendNewElement(definitionElem, ELEM_DAY_OF_WEEK,
                                        String.valueOf(def.getDayOfWeek()));
        }
    }

    /**
     * Writes repetition only for type 1 and endDate only for type 2, matching what
     * deserializePeriod reads. Other types store only the type.
     */
    private void serializePeriod(Element parent,
                        HolidayPeriod period) {
        // <period>
        Element periodElem = XMLUtil.appendNewElement(parent, ELEM_PERIOD);
        // <startDate>
        XMLUtil.appendNewElement(periodElem,
                ELEM_START_DATE, formatDate(period.getStartDate()));
        HolidayPeriod.EndCondition condition = period.getEndCondition();
        int type = condition.getType();
        // <endCondition>
        Element endConditionElem = XMLUtil.appendNewElement(periodElem, ELEM_END_CONDITION);
        // <type>
        XMLUtil.appendNewElement(endConditionElem,
                ELEM_TYPE, String.valueOf(type));
        if (type == 1) {
            // <repetition>
            XMLUtil.appendNewElement(endConditionElem,
                ELEM_REPETITION, String.valueOf(condition.getRepetition()));
        }
        if (type == 2) {
            // <endDate>
            XMLUtil.appendNewElement(endConditionElem,
                ELEM_END_DATE, formatDate(condition.getEndDate()));
        }
    }

    /**
     * Returns the first direct child element with that exact tag name, skipping text and comment
     * nodes. It returns null when none matches, and callers then treat the value as the empty
     * string.
     */
    private Element getElement(Element parent, String name) {
        Element e = null;
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            } else if (name.equals(child.getNodeName())) {
                return (Element)child;
            }
        }
        return e;
    }

    /**
     * Returns the value of the first child node without trimming, so text around the value is
     * kept. It returns "" for a null element or an empty one. If the first child is an element
     * rather than text, getNodeValue gives null.
     */
    public static String getElementValue(Element element) {
        if (element != null
            && element.getFirstChild() != null) {
            return element.getFirstChild().getNodeValue();
        }
        return "";
    }

}
