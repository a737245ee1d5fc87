/*
 * Builds a ScheduleTrigger from an XML trigger element. The common child nodes are read into a
 * ScheduleConfiguration: id, name, type, availability period, holiday settings, user, decrypted
 * password, arguments and outputs. The numeric type then picks which extra nodes are read and
 * which weekly, daily, monthly, yearly or interval trigger is constructed. Time, date and interval
 * text has its separators stripped before reaching those constructors. An unknown type raises
 * IllegalArgumentException, and unparsable numbers or dates propagate as exceptions to the caller.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.schedule.common.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.Holiday;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleConfiguration;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTriggerUtil;
import com.zenlatix.ds.trigger.schedule.common.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.YearlyScheduleTrigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduleTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    public Trigger run(Node triggerNode) throws Exception {
        // 1 Node
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
        // The type node must hold an integer; otherwise parseInt throws before anything else is
        // built.
        int scheduleType = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "type")));

        // 2 Node
        String startOfAvaiablePeriod = TriggerUtil.getNodeValueReplaceNull(TriggerUtil.searchNode(triggerNode, "startOfAvaiablePeriod"));
        String endOfAvaiablePeriod = TriggerUtil.getNodeValueReplaceNull(TriggerUtil.searchNode(triggerNode, "endOfAvaiablePeriod"));
        String holidayOperationType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "holidayOperationType"));

        String holidaySetting = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "holidaySetting"));
        // holidaySetting has equals called on it directly. An empty value becomes null before it
        // is passed to HolidayImpl.
        if( holidaySetting.equals("")) holidaySetting = null;
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
        // The file holds the password encrypted; the decrypted value is what goes into the
        // configuration.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));

        // 3 Node
        Map args = new HashMap();
        Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
        if( arguments != null ){
            // getElementsByTagName matches argument elements at any depth under arguments. In the
            // HashMap a repeated key keeps the last value, and document order is lost.
            NodeList argList = ((Element)arguments).getElementsByTagName("argument");
            for( int i = 0; i < argList.getLength(); i++ ){
                Element argNode = (Element)argList.item(i);
                String key = argNode.getAttribute("key");
                String value = TriggerUtil.getNodeValue(argNode);
                args.put(key, value);
            }
        }

        // 4 Node
        Map output = new LinkedHashMap();
        Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
        if( outputNode != null ){
            NodeList outputList = ((Element)outputNode).getElementsByTagName("output");
            for( int i = 0, n = outputList.getLength(); i < n; i++ ){
                Element element = (Element)outputList.item(i);
                String key = element.getAttribute("key");
                String value = TriggerUtil.getNodeValue(element);
                output.put(key, value);
            }
        }

        // Make Start Date and End Date
        SimpleDateFormat sdf = null;
        Date startDate = null;
        // A value containing "/" is parsed with ScheduleTriggerUtil.getDateFormat(); otherwise it
        // must be eight digits in yyyyMMdd. The end date below follows the same rule.
        if (!startOfAvaiablePeriod.equals("")) {
            if( startOfAvaiablePeriod.contains("/") ){
                sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
            } else {
                sdf = new SimpleDateFormat("yyyyMMdd");
            }
            startDate = sdf.parse(startOfAvaiablePeriod);
        }
        Date endDate = null;
        if (!endOfAvaiablePeriod.equals("")) {
            if( endOfAvaiablePeriod.contains("/") ){
                sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
            } else {
                sdf = new SimpleDateFormat("yyyyMMdd");
            }
            endDate = sdf.parse(endOfAvaiablePeriod);
        }
        // holidayOperationType must be an integer, or parseInt throws here.
        int holidayType = Integer.parseInt(holidayOperationType);

        Holiday holiday = new HolidayImpl(holidaySetting);

        ScheduleConfiguration config = new ScheduleConfiguration();
        config.setHoliday(holiday); // holiday

        config.setHolidayOperation(holidayType); // holidayType
        config.setStartDate(startDate); // Start Date
        config.setEndDate(endDate); // End Date
        config.setArgs(args); // args
        config.setOutput(output); // output
        config.setUser(user); // user
        config.setPassword(password); // password

        ScheduleTrigger trigger = null;


        switch( scheduleType ){
        case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY : // WEEKLY
            // time Node
            String weeklyTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time")));
            // week Node
            String weeks = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "week"));
            List<Integer> executionWeekList = new ArrayList<Integer>();
            StringTokenizer tz = new StringTokenizer(weeks, ",");

            String strWeek;
            int week;

            // Tokens are trimmed, and empty or non-numeric ones are skipped, the latter with a
            // warning. Duplicates are dropped and first-seen order is kept: "2, 4,,2,x" gives [2,
            // 4] plus a warning for x.
            while (tz.hasMoreTokens()) {
                strWeek = tz.nextToken().trim();

                if (strWeek.equals("")) {
                    continue;
                }

                try {
                    week = Integer.parseInt(strWeek);

                    if (!executionWeekList.contains(week)) {
                        executionWeekList.add(week);
                    }
                } catch (NumberFormatException ne) {
                    Res.boot().warn("Could not parse day of week." + "[" + strWeek + "]", ne);
                }
            }
            int i = 0;
            // The list is copied into an int array because the WeeklyScheduleTrigger constructor
            // takes int[].
            int[] executionWeeks = new int[executionWeekList.size()];

            for (Integer integer : executionWeekList) {
                int dayOfWeek = integer;

                executionWeeks[i++] = dayOfWeek;
            }

            // Make Trigger, Class WeeklyScheduleTrigger
            trigger = new WeeklyScheduleTrigger(triggerId, triggerName, executionWeeks, weeklyTime, config);
            break;
        case ScheduleTrigger.SCHEDULE_TYPE_DAILY : // DAILY
            // time Node
            String daylyTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time")));
            // Make Trigger, Class DailyScheduleTrigger
            trigger = new DailyScheduleTrigger(triggerId, triggerName, daylyTime, config);

            break;
        case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY :  // MONTHLY
            // time Node
            String monthlyTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time")));
            // dayOfMonth Node
            int dayOfMonth = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "dayOfMonth")));
            // lastDayOperation Node
            int lastDayOperation = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "lastDayOperation")));
            // Make Trigger, Class MonthlyScheduleTrigger
            trigger = new MonthlyScheduleTrigger(triggerId, triggerName, dayOfMonth, lastDayOperation, monthlyTime, config);

            break;
        case ScheduleTrigger.SCHEDULE_TYPE_YEARLY :  // YEARLY
            // time Node
            String yearlyTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time")));
            // date Node
            String date = formatDate(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "date")));

            // Make Trigger, Class YearlyScheduleTrigger
            trigger = new YearlyScheduleTrigger(triggerId, triggerName, date, yearlyTime, config);

            break;
        case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL :  // INTERVAL
            // interval Node
            String interval = formatInterval(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "interval")));
            // fromTime Node
            String fromTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "fromTime")));
            // toTime Node
            String toTime = formatTime(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "toTime")));
            // waitMode Node
            String waitMode = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "waitMode"));

            // Make Trigger, Class IntervalScheduleTrigger
            trigger = new IntervalScheduleTrigger(triggerId, triggerName, fromTime, toTime, interval, waitMode.equals("true"), config);

            break;
        default: throw new IllegalArgumentException("Unknown schedule type.: " + scheduleType);
        }

        return trigger;
    }

    /**
     * Only the first "/" is removed: "ab/cd" becomes "abcd", "a/b/c" becomes "ab/c", and text
     * without "/" is returned unchanged.
     */
    private String formatDate(String date) {
        if (!date.contains("/")) {
            return date;
        }
        int index = date.indexOf("/");
        StringBuilder builder = new StringBuilder();
        builder.append(date.substring(0, index));
        builder.append(date.substring(index + 1));
        return builder.toString();
    }

    /**
     * Only the first ":" is removed: "09:30" becomes "0930", while "09:30:00" becomes "0930:00".
     */
    private String formatTime(String time) {
        if (!time.contains(":")) {
            return time;
        }
        int index = time.indexOf(":");
        StringBuilder builder = new StringBuilder();
        builder.append(time.substring(0, index));
        builder.append(time.substring(index + 1));
        return builder.toString();
    }

    /**
     * When a single quote is present, the first single quote and the first double quote are both
     * removed, and a double quote is expected after the single quote. Trace: "01'30\"" has the
     * quote at 2 and the double quote at 5, giving "01" + "30" + "" = "0130".
     */
    private String formatInterval(String interval) {
        if (!interval.contains("'")) {
            return interval;
        }
        int indexSingleQuote = interval.indexOf("'");
        int indexDoubleQuote = interval.indexOf("\"");
        StringBuilder builder = new StringBuilder();
        builder.append(interval.substring(0, indexSingleQuote));
        builder.append(interval.substring(indexSingleQuote + 1, indexDoubleQuote));
        builder.append(interval.substring(indexDoubleQuote + 1));
        return builder.toString();
    }

}
