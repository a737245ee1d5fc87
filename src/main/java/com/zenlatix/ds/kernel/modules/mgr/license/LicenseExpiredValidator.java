/*
 * Checks that a license's server component and any requested option component exist, have a
 * recognized license type, and are within their start/end term, measured against a "today" fixed
 * at construction with its time of day removed. validateLicense sends the server component name
 * down the server path, which picks a check by license type; any other name goes down the option
 * path, which looks at the server component and the package type before checking the option's own
 * term. Term dates are "yyyy/MM/dd" strings read by one strict formatter, and day counts for error
 * messages come from the nested DayCounter. Three name-keyed maps hold components registered per
 * category, and validateOperation separately grants or denies single operations by package type.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.ComponentImpl;
import com.zenlatix.ds.common.license.ExpireImpl;
import com.zenlatix.ds.common.license.InvalidLicenseDataException;
import com.zenlatix.ds.common.license.InvalidLicenseSchemaException;
import com.zenlatix.ds.common.license.License;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.LicenseExpiredException;
import com.zenlatix.ds.common.license.LicenseImpl;
import com.zenlatix.ds.common.license.LicenseNotFoundException;
import com.zenlatix.ds.common.license.Operation;
import com.zenlatix.ds.common.license.PackageImpl;
import com.zenlatix.ds.common.license.RestrictionImpl;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 라이선스의 만료일을 확인하는 코드
 */
class LicenseExpiredValidator {

    /**
     * These three values are what getComponents(int) accepts and what validateLicense and
     * validateOptionComponentLicense stamp onto components through setComponentType.
     */
    static final int TYPE_STANDARD_COMPONENT = 0;
    static final int TYPE_OPTION_COMPONENT = 1;
    static final int TYPE_SERVER_COMPONENT = 2;

    private static final String DATE_FORMAT = "yyyy/MM/dd";

    private final LicenseImpl license;
    /**
     * Midnight of the day the validator was built; every date comparison uses this value, so an
     * instance kept across midnight still judges terms against its original day.
     */
    private final java.util.Date now;
    /**
     * Shared by parse and canParse; with lenient mode off, an impossible day such as the 30th of
     * February is rejected instead of rolling into the next month.
     */
    private final java.text.SimpleDateFormat formatter;
    /**
     * LinkedHashMap keeps insertion order, so getComponents(type) returns components in the order
     * they were first registered.
     */
    private final Map<String, ComponentImpl> serverComponents;
    private final Map<String, ComponentImpl> standardComponents;
    private final Map<String, ComponentImpl> optionComponents;

    /**
     * 생성자
     * @param license
     * @param now
     */
    private LicenseExpiredValidator(License license, java.util.Date now) {
        Assert.notNull(license, "license");
        Assert.notNull(now, "now");
        // A License that is not a LicenseImpl fails here with a ClassCastException.
        this.license = (LicenseImpl) license;
        this.now = trimTime(now);
        this.formatter = new java.text.SimpleDateFormat(DATE_FORMAT);
        // Must be set before the first parse, since canParse relies on strict parsing to reject
        // out-of-range fields.
        this.formatter.setLenient(false);
        this.serverComponents = new LinkedHashMap<String, ComponentImpl>();
        this.optionComponents = new LinkedHashMap<String, ComponentImpl>();
        this.standardComponents = new LinkedHashMap<String, ComponentImpl>();
    }

    /**
     * 라이선스 검증기 인스턴스를 얻는다.
     * 
     * @param license
     * @return
     */
    static LicenseExpiredValidator getInstance(License license) {
        // Today is taken from the system clock at this call, so a validator fetched once keeps
        // that day for all its checks.
        return new LicenseExpiredValidator(license, new java.util.Date());
    }
    
    /**
     * 등록된 모든 컴포넌트를 반환한다.
     * @return
     */
    Component[] getComponents() {
        // Reads straight from the license, so it includes components that were never registered in
        // the three category maps.
        return this.license.getComponents();
    }

    /** 컴포넌트 종류로 분류된 컴포넌트 목록을 반환
     * 
     * @param componentType
     *                  LicenseExpiredValidator.TYPE_XXXX_COMPONENT
     * @return
     */
    Component[] getComponents(int componentType) throws Exception {
        // Only the three TYPE constants are accepted; any other value throws
        // IllegalStateException.
        switch (componentType) {
        case TYPE_STANDARD_COMPONENT:
            return this.standardComponents.values().toArray(new Component[0]);
        case TYPE_OPTION_COMPONENT:
            return this.optionComponents.values().toArray(new Component[0]);
        case TYPE_SERVER_COMPONENT:
            return this.serverComponents.values().toArray(new Component[0]);
        default:
            throw new IllegalStateException("Unknown component type:" + componentType);
        }
    }

    /**
     * 표준 컴포넌트를 추가한다.
     * @param comp
     */
    void registerStandardComponent(ComponentImpl comp) {
        // The first component registered under a name wins; a later one with the same name is
        // ignored, not substituted.
        if (!this.standardComponents.containsKey(comp.getName())) {
            this.standardComponents.put(comp.getName(), comp);
        }
    }

    /**
     * 옵션 컴포넌트를 추가한다.
     * @param comp
     */
    void registerOptionComponent(ComponentImpl comp) {
        if (!this.optionComponents.containsKey(comp.getName())) {
            this.optionComponents.put(comp.getName(), comp);
        }
    }
    
    /**
     * 서버 컴포넌트를 추가한다.
     * @param comp
     */
    void registerServerComponent(ComponentImpl comp) {
        if (!this.serverComponents.containsKey(comp.getName())) {
            this.serverComponents.put(comp.getName(), comp);
        }
    }

    /**
     * 컴포넌트의 라이선스를 체크한다.
     * 
     * @param componentName
     * @param permittedPackageType
     * @return
     */
    ComponentImpl validateLicense(String componentName, int[] permittedPackageType) throws LicenseException, Exception {
        Assert.notNull(componentName, "componentName");
        Assert.notNull(permittedPackageType, "permittedPackageType");
        // The server type is set only after validateServerComponentLicense returns, since that
        // method throws on a missing or invalid server component.
        if (LicenseManager.SERVER_COMPONENT_NAME.equals(componentName)) {
            ComponentImpl comp = validateServerComponentLicense();
            comp.setComponentType(TYPE_SERVER_COMPONENT);
            return comp;
        } else {
            // The option path can return null when the component is absent but the server is a
            // reseller license or the package type is permitted.
            return validateOptionComponentLicense(componentName, permittedPackageType);
        }
    }

    /**
     * 서버용 컴포넌트 라이선스를 얻는다.
     * @return
     * @throws LicenseException
     */
    private ComponentImpl getServerComponentLicence() throws LicenseException {
        return getComponentByName(LicenseManager.SERVER_COMPONENT_NAME);
    }

    /**
     * 패키지 타입을 얻는다.
     * @return
     * @throws LicenseException
     */
    private int getPackageType() throws LicenseException {
        // A package with no type element is a schema error; a type of -1 is a data error whose
        // text is "undefined", the LicensePackageTypeUtil name for -1.
        PackageImpl pack = (PackageImpl) license.getPackage();
        if (!pack.hasType()) {
            throw new InvalidLicenseSchemaException("", LicenseXmlSchema.ELEM_TYPE);
        }
        int type = pack.getType();
        if (-1 == type) {
            throw new InvalidLicenseDataException("", LicenseXmlSchema.ELEM_TYPE, LicensePackageTypeUtil.toString(type));
        }
        return type;
    }

    /**
     * 서버용 컴포넌트 라이선스를 체크한다.
     * @return
     * @throws LicenseException
     */
    private ComponentImpl validateServerComponentLicense() throws LicenseException {
        // Types are tried in a fixed order and the first match decides: product and group/CPU pass
        // without a date check, reseller, OEM and rental must also pass checkRestriction, and any
        // other type throws InvalidLicenseDataException with the type text as written in the
        // license.
        ComponentImpl component = getServerComponentLicence();
        if (component == null) {
            throw new LicenseNotFoundException(LicenseManager.SERVER_COMPONENT_NAME);
        }

        // product, PRODUCT
        if (ComponentTypeUtil.isProductLicense(component)) {
            return component;
        }

        // reseller, RESELLER
        if (ComponentTypeUtil.isResellerLicense(component)) {
            checkResellerServerLicense(component);
            return component;
        }

        // oem, OEM
        if (ComponentTypeUtil.isOEMLicense(component)) {
            checkOEMServerLicense(component);
            return component;
        }

        // rental, RENTAL
        if (ComponentTypeUtil.isRentalLicense(component)) {
            checkRentalServerLicense(component);
            return component;
        }

        // group/cpu, GROUP_CPU
        if (ComponentTypeUtil.isGroupCPULicense(component)) {
            return component;
        }

        throw new InvalidLicenseDataException(component.getName(), LicenseXmlSchema.ELEM_TYPE, component.getOriginalType());
    }

    /**
     * reseller 서버 라이선스를 체크한다.
     * @param component
     * @throws LicenseException
     */
    private void checkResellerServerLicense(ComponentImpl component) throws LicenseException {
        // Reseller, OEM and rental server checks currently all consist of the same term check.
        checkRestriction(component);
    }

    /**
     * oem 서버 라이선스를 체크한다.
     * @param component
     * @throws LicenseException
     */
    private void checkOEMServerLicense(ComponentImpl component) throws LicenseException {
        checkRestriction(component);
    }

    /**
     * 렌탈 서버 라이선스를 체크한다.
     * @param component
     * @throws LicenseException
     */
    private void checkRentalServerLicense(ComponentImpl component) throws LicenseException {
        checkRestriction(component);
    }

    /**
     * 라이선스 기간에 대한 체크
     * @param component
     * @throws LicenseException
     */
    private void checkRestriction(ComponentImpl component) throws LicenseException {
        // A component with no restriction has no term and passes; a restriction without an expire
        // element is a schema error.
        RestrictionImpl restriction = (RestrictionImpl) component.getRestriction();
        if (restriction == null) {
            return;
        }

        // a restriction must contain an expire tag
        if (!restriction.hasExpire()) {
            throw new InvalidLicenseSchemaException(component.getName(), LicenseXmlSchema.ELEM_EXPIRE);
        }

        ExpireImpl expire = (ExpireImpl) restriction.getExpire();
        if (expire == null) {
            return;
        }

        // With both start and end present the term is checked; with exactly one present a data
        // error names the missing element; with neither the component passes.
        if (expire.hasStart() && expire.hasEnd()) {
            String start = expire.getStart();
            String end = expire.getEnd();

            // validate is inclusive at both ends, so it fails only when today is before start or
            // after end.
            if (validate(start, end) == false) {
                // 현재 날짜와 비교해서 end 값이 더 이전일 때 오류
                boolean isBefore = isBefore(end);
                if (isBefore) {
                    int calculatedTerm = calculateTermFromToday(end);
                    throw new LicenseExpiredException("Your license has already expired " + calculatedTerm + " days ago.");
                } else {
                    // Otherwise the term has not begun, and the message gives the days until
                    // start, e.g. a start five days ahead yields "activated in 5 days".
                    boolean isAfter = isAfter(start);
                    if (isAfter) {
                        int calculatedTerm = calculateTermFromToday(start);
                        throw new LicenseExpiredException("Your license will be activated in " + calculatedTerm + " days.");
                    } else
                        throw new LicenseExpiredException("Your license has expired.");
                }
            }
        } else {
            if (expire.hasStart() || expire.hasEnd()) {
                if (!expire.hasStart())
                    throw new InvalidLicenseDataException(component.getName(), LicenseXmlSchema.ELEM_START);
                if (!expire.hasEnd())
                    throw new InvalidLicenseDataException(component.getName(), LicenseXmlSchema.ELEM_END);
            }
        }
    }

    /**
     * option 컴포넌트를 체크해 반환한다.
     * @param componentName
     * @param permittedPackageType
     * @return
     * @throws LicenseException
     */
    private ComponentImpl validateOptionComponentLicense(String componentName, int[] permittedPackageType) throws LicenseException {
        // Both components are looked up first; the option may be null, and whether that is an
        // error depends on the branches below.
        ComponentImpl serverComponent = getServerComponentLicence();
        ComponentImpl optionComponent = getComponentByName(componentName);

        // Under a reseller server license every option is treated as standard: no package or term
        // check, and a missing option is returned as null rather than rejected.
        if (ComponentTypeUtil.isResellerLicense(serverComponent)) {
            if (optionComponent != null) {
                optionComponent.setComponentType(TYPE_STANDARD_COMPONENT);
            }
            return optionComponent;
        }

        // Read only for non-reseller licenses, so a missing or undefined package type fails only
        // on this path.
        int packageType = this.getPackageType();

        // A package type in the permitted list makes the option standard with no term check; a
        // missing option again yields null.
        if (LicensePackageTypeUtil.containsType(packageType, permittedPackageType)) {
            if (optionComponent != null) {
                optionComponent.setComponentType(TYPE_STANDARD_COMPONENT);
            }
            return optionComponent;
        }

        // outside the permitted packages the option component must exist and be within its term
        if (optionComponent == null) {
            throw new LicenseNotFoundException(componentName);
        }

        checkRestriction(optionComponent);

        return optionComponent;
    }

    /**
     * 해당 오퍼레이션의 실행권한이 존재하는지를 반환한다.
     * 
     * @param componentName
     * @param operationName
     * @return
     * @exception LicenseException
     */
    public boolean validateOperation(String componentName, String operationName) throws LicenseException {
        // Reseller licenses permit every operation. Package types 0 and 6, named OEM and Select by
        // LicensePackageTypeUtil, permit an operation only if the component exists and either
        // declares no operation list or lists that operation. Every other package type permits
        // everything. Any exception inside, including ones from the lookups, is wrapped in a
        // LicenseException.
        Assert.notNull(componentName, "componentName");
        Assert.notNull(operationName, "operationName");

        try {
            if (ComponentTypeUtil.isResellerLicense(getServerComponentLicence())) {
                return true;
            }

            switch (license.getPackage().getType()) {
            case 0: // OEM
            case 6: // Select
                Component comp = license.search(componentName);
                if (comp != null) {
                    if (!comp.hasOperations())
                        return true;
                    Operation oper = comp.getOperations().search(operationName);
                    if (oper != null)
                        return true;
                }
                return false;
            default:
                return true;
            }
        } catch (Exception e) {
            throw new LicenseException("Error occurs in while validating operation", e);
        }
    }

    /**
     * 이름으로 컴포넌트를 찾는다.
     * @param componentName
     * @return
     */
    private final ComponentImpl getComponentByName(String componentName) {
        // Linear scan with an exact, case-sensitive name match; the first component with that name
        // is returned, and null if none matches.
        Component[] components = license.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            if (componentName.equals(c.getName())) {
                return (ComponentImpl) c;
            }
        }
        return null;
    }

    /**
     * From, To 날짜 사이에 현재 날짜가 포함되는 지를 반환한다.
     * 
     * @param from
     *                  FROM
     * @param to
     *                  TO
     */
    private boolean validate(String from, String to) {
        // Null or blank strings fail the Assert checks, and text the strict formatter rejects
        // throws IllegalArgumentException, so the Date overload never gets a null from parse.
        Assert.notNullNorBlank(from, "from");
        Assert.notNullNorBlank(to, "to");

        if (!canParse(from)) {
            throw new IllegalArgumentException("Can't parse start date format.");
        }

        if (!canParse(to)) {
            throw new IllegalArgumentException("Can't parse end date format.");
        }

        return validate(parse(from), parse(to));
    }

    /**
     * 현재 날짜가 from ~ to 기간 안에 포함되면 true, 아니면 false
     * 
     * @param from
     * @param to
     */
    private boolean validate(java.util.Date from, java.util.Date to) {
        // Both ends are trimmed to midnight, so the term includes its start and end days in full;
        // a term that starts and ends today is valid.
        Assert.notNull(from, "from");
        Assert.notNull(to, "to");
        java.util.Date start = trimTime(from);
        java.util.Date end = trimTime(to);
        int mustBefore = start.compareTo(now);
        int mustAfter = end.compareTo(now);
        return (mustBefore <= 0) && (0 <= mustAfter);
    }

    /**
     * when 날짜가 현재 날짜와 같거나 앞서면 true, 아니면 false
     * 
     * @param when
     */
    private boolean isBefore(String when) {
        // Returns true when the date is today or earlier, so an end date of today counts as
        // before.
        Assert.notNullNorBlank(when, "when");

        if (!canParse(when)) {
            throw new IllegalArgumentException("Can't parse date format.");
        }

        java.util.Date start = trimTime(parse(when));
        int compare = start.compareTo(now);
        return (compare <= 0);
    }

    /**
     * when 날짜가 현재 날짜와 같거나 앞서면 true, 아니면 false
     * 
     * @param when
     */
    @SuppressWarnings("unused")
    private boolean isBeforeToday(java.util.Date when) {
        Assert.notNull(when, "when");
        java.util.Date start = trimTime(when);
        int compare = start.compareTo(now);
        return (compare <= 0);
    }

    /**
     * when의 날짜가 현재보다 이후인지를 반환한다.
     * 
     * @param when
     * @return
     */
    private boolean isAfter(String when) {
        // Strictly later than today; a date equal to today returns false.
        Assert.notNullNorBlank(when, "when");

        if (!canParse(when)) {
            throw new IllegalArgumentException("Can't parse date format.");
        }

        java.util.Date end = trimTime(parse(when));
        int compare = end.compareTo(now);
        return (compare > 0);
    }

    /**
     * when의 날짜가 현재와 같거나 이후인지를 반환한다.
     * 
     * @param when
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isAfterToday(java.util.Date when) {
        // Unlike isAfter, this includes today itself.
        Assert.notNull(when, "when");
        java.util.Date end = trimTime(when);
        int compare = end.compareTo(now);
        return (compare >= 0);
    }

    /**
     * 기준 날짜(시분초가 제거된 현재 날짜)를 반환한다.
     * 
     * @return
     */
    @SuppressWarnings("unused")
    private java.util.Date getCurrentDate() {
        return now;
    }

    /**
     * 오늘 날짜와 when 날짜 사이의 일수(절대값)를 반환한다.
     * 
     * @return
     */
    private int calculateTermFromToday(String when) {
        // Both calendars are set to midnight before counting, and the absolute value drops the
        // sign: an end three days ago gives -3 from DayCounter and 3 here.
        Assert.notNullNorBlank(when, "when");

        if (!canParse(when)) {
            throw new IllegalArgumentException("Can't parse date format.");
        }

        Calendar from = Calendar.getInstance();
        from.setLenient(false);
        from.setTime(now);

        Calendar to = Calendar.getInstance();
        to.setLenient(false);
        to.setTime(trimTime(parse(when)));
        return Math.abs(DayCounter.daysUntil(from, to));
    }

    /**
     * 스트링을 Date로 전환시킨다.
     * 
     * @param text
     * @return
     */
    private java.util.Date parse(String text) {
        // Returns null on a parse failure; every caller checks canParse first.
        try {
            return formatter.parse(text);
        } catch (java.text.ParseException pe) {
            return null;
        }
    }

    /**
     * date format 체크
     * 
     * @param text
     * @return
     */
    private boolean canParse(String text) {
        // Parses only to test the format and throws the result away, so valid text is parsed twice
        // overall.
        try {
            formatter.parse(text);
        } catch (java.text.ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * 시분초를 제거
     * 
     * @param when
     * @return
     */
    private java.util.Date trimTime(java.util.Date when) {
        // Uses a Calendar in the default time zone and zeroes hour, minute, second and
        // millisecond, so any two instants on the same local day compare equal.
        Assert.notNull(when, "when");

        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        cal.setTime(when);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Gives the signed whole-day difference between two calendar days by turning each into a day
     * count from a fixed base and subtracting.
     */
    private static class DayCounter {

        static int daysUntil(Calendar fromDate, Calendar toDate) {
            return daysSinceEpoch(toDate) - daysSinceEpoch(fromDate);
        }

        /**
         * Months are zero-based as in Calendar.MONTH. Days before this month, plus the day of
         * month minus one, gives the day of the year, and one is added after February in a leap
         * year. Example: the 1st of March in a leap year is 59 + 1 - 1 + 1 = 60.
         */
        private static int daysSinceEpoch(Calendar day) {
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH);
            int daysThisYear = cumulDaysToMonth[month] + day.get(Calendar.DAY_OF_MONTH) - 1;
            if (month > 1 && isLeapYear(year)) {
                daysThisYear++;
            }
            return daysToYear(year) + daysThisYear;
        }

        private static boolean isLeapYear(int year) {
            // Gregorian rule: divisible by 400, or divisible by 4 but not by 100.
            return (year % 400 == 0) || ((year % 100 != 0) && (year % 4 == 0));
        }

        private static int daysToYear(int year) {
            // Every earlier year counts 365 days plus one for each leap year before this year.
            return year * 365 + numLeapsToYear(year);
        }

        private static int numLeapsToYear(int year) {
            // Counts leap years from year 1 up to year - 1; for year 5 this gives 1 - 0 + 0 = 1,
            // the leap year 4.
            int num4y = (year - 1) / 4;
            int num100y = (year - 1) / 100;
            int num400y = (year - 1) / 400;
            return num4y - num100y + num400y;
        }

        /**
         * Indexed by the zero-based month; daysSinceEpoch adds the leap day itself, so this table
         * holds no leap adjustment.
         */
        static final int[] cumulDaysToMonth = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
    }
}
