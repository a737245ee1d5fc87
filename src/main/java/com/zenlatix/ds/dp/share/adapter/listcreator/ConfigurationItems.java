/*
 * Defines fixed sets of list-creator configuration choices, each pairing a stored key with a
 * display name. Every choice group is a subclass of ConfigurationItem with a private constructor,
 * so its public constants are its only instances and act like enum values. Some groups add static
 * checks, such as isValid or isLocal, that compare a raw configuration string with those keys.
 * getItem turns a choice into an Item for selection lists. Display names are looked up through
 * Messages unless a subclass overrides getDispName.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.spi.constraint.Item;

public class ConfigurationItems {

    /**
     * The private constructor keeps this holder class from being instantiated.
     */
    private ConfigurationItems() {
        // do nothing
    }

    /**
     * key is the value stored in the configuration; dispNameKey is normally a message key, but a
     * subclass may store literal display text in it instead.
     */
    public static abstract class ConfigurationItem {

        /**
         * Shared key for the "not specified" choices; the NONE constants of several groups use it,
         * so one isNoSpecidied check covers them all.
         */
        static final String NO_SPECIFIED_VALUE = "USE_DEFAULT_VALUE"; //$NON-NLS-1$
        static final String NO_SPECIFIED_DISPLAY_STRING_KEY = "ConfigurationItems.label.no.specified"; //$NON-NLS-1$
        protected final String key, dispNameKey;


        /**
         * Being private, this constructor can only be reached from classes nested in
         * ConfigurationItems, so no choice group can be declared outside this file.
         */
        private ConfigurationItem(final String key, final String dispNameKey) {
            this.key = key;
            this.dispNameKey = dispNameKey;
        }

        /**
         * The display name is resolved anew on each call rather than cached.
         */
        public Item getItem() {
            return new Item(key, getDispName());
        }

        /**
         * An exact, case-sensitive comparison; a null argument gives false, because
         * String.equals(null) returns false.
         */
        public boolean equalsKey(final String key) {
            return this.key.equals(key);
        }

        /**
         * Accepts either the stored key or the text getDispName returns at call time; for example,
         * UTF8 matches both "UTF8" and "UTF-8".
         */
        public boolean equalsKeyOrDisplayString(final String key) {
            return this.key.equals(key) || getDispName().equals(key);
        }

        /**
         * True only for the exact text USE_DEFAULT_VALUE; null and every other value give false.
         */
        public static boolean isNoSpecidied(final String value) {
            return NO_SPECIFIED_VALUE.equals(value);
        }


        protected String getDispName() {
            return Messages.getString(dispNameKey);
        }
    }

    /**
     * The second constructor argument here is the literal encoding name, not a message key: UTF8
     * is stored as "UTF8" but displayed as "UTF-8".
     */
    public static class DataEncode extends ConfigurationItem {
        public static final DataEncode SJIS = new DataEncode("SJIS", "Shift_JIS"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final DataEncode UTF8 = new DataEncode("UTF8", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final DataEncode EUC = new DataEncode("EUC", "EUC"); //$NON-NLS-1$ //$NON-NLS-2$

        private DataEncode(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * Returns the stored text directly, because Messages has no entry behind it.
         */
        @Override
        protected String getDispName() {
            return dispNameKey;
        }
    }

    public static class ConnectType extends ConfigurationItem {
        public static final ConnectType LOCAL = new ConnectType("local", "ConfigurationItems.label.connectType.local"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final ConnectType CONNECTER = new ConnectType("connector", "ConfigurationItems.label.connectType.connector"); //$NON-NLS-1$ //$NON-NLS-2$

        private ConnectType(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * Only the exact key "local" counts as local; null or an empty value give false.
         */
        public static boolean isLocal(final String currentValue) {
            return LOCAL.equalsKey(currentValue);
        }
    }

    public static class FieldType extends ConfigurationItem {
        public static final FieldType VARIABLE = new FieldType("VARIABLE", "ConfigurationItems.label.fieldType.variable"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final FieldType CSV = new FieldType("CSV", "ConfigurationItems.label.fieldType.csv"); //$NON-NLS-1$ //$NON-NLS-2$

        private FieldType(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * Only the exact keys "VARIABLE" and "CSV" pass, so "csv" or null is rejected.
         */
        public static boolean isValid(final String value) {
            if (!VARIABLE.equalsKey(value) && !CSV.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class CSVDelimiter extends ConfigurationItem {
        /**
         * The keys are the delimiter characters themselves, so a stored value can be used directly
         * as the separator; TAB's key is the tab character.
         */
        public static final CSVDelimiter COMMA = new CSVDelimiter(",", "ConfigurationItems.label.delimiter.comma"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final CSVDelimiter TAB = new CSVDelimiter("\t", "ConfigurationItems.label.delimiter.tab"); //$NON-NLS-1$ //$NON-NLS-2$

        private CSVDelimiter(final String key, final String dispName) {
            super(key, dispName);
        }

        public static boolean isValid(final String value) {
            if (!COMMA.equalsKey(value) && !TAB.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class VariableDelimiter extends ConfigurationItem {
        /**
         * TAB shares its key and message key with CSVDelimiter.TAB but is a separate instance.
         */
        public static final VariableDelimiter VERTICALBAR = new VariableDelimiter("|", "ConfigurationItems.label.delimiter.verticaleBar"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final VariableDelimiter SHARP = new VariableDelimiter("#", "ConfigurationItems.label.delimiter.sharp"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final VariableDelimiter ASTERISK = new VariableDelimiter("*", "ConfigurationItems.label.delimiter.asterisk"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final VariableDelimiter TAB = new VariableDelimiter("\t", "ConfigurationItems.label.delimiter.tab"); //$NON-NLS-1$ //$NON-NLS-2$

        private VariableDelimiter(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * For example, "|" and "#" pass, while "," fails because only CSVDelimiter offers the
         * comma.
         */
        public static boolean isValid(final String value) {
            if (!VERTICALBAR.equalsKey(value) && !SHARP.equalsKey(value) && !ASTERISK.equalsKey(value)
                    && !TAB.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class FileOutputType extends ConfigurationItem {
        public static final FileOutputType LOCAL = new FileOutputType("local", "ConfigurationItems.label.outputType.local"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final FileOutputType REMOTE = new FileOutputType("remote", "ConfigurationItems.label.outputType.remote"); //$NON-NLS-1$ //$NON-NLS-2$

        private FileOutputType(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * Unlike ConnectType.isLocal, a null or empty value counts as local here: "" gives true
         * and "remote" gives false.
         */
        public static boolean isLocal(final String value) {
            return value == null || value.length() == 0 || LOCAL.equalsKey(value);
        }

        /**
         * Only LOCAL's message gets the production abbreviation from LocalSystem as an argument;
         * REMOTE uses the plain lookup.
         */
        @Override
        protected String getDispName() {
            if (LOCAL.equalsKey(key)) {
                return Messages.getString(dispNameKey, LocalSystem.getProductionAbbreviation());
            } else {
                return super.getDispName();
            }
        }
    }

    public static class ExcelSheetName extends ConfigurationItem {
        public static final ExcelSheetName FORM = new ExcelSheetName("FORM", "ConfigurationItems.label.excelSheetName.useFormname"); //$NON-NLS-1$ //$NON-NLS-2$

        private ExcelSheetName(final String key, final String dispName) {
            super(key, dispName);
        }

        /**
         * True only for the exact key "FORM".
         */
        public static boolean userForm(final String value) {
            return FORM.equalsKey(value);
        }
    }

    public static class ExcelSheetBreakType extends ConfigurationItem {
        /**
         * NONE uses the shared not-specified key, so isNoSpecidied recognises it, and its display
         * name comes from the shared message key.
         */
        public static final ExcelSheetBreakType NONE = new ExcelSheetBreakType(NO_SPECIFIED_VALUE,
                NO_SPECIFIED_DISPLAY_STRING_KEY);
        public static final ExcelSheetBreakType PAGE = new ExcelSheetBreakType("PAGE", //$NON-NLS-1$
                "ConfigurationItems.label.excelSheetBreakType.changeSheet"); //$NON-NLS-1$
        public static final ExcelSheetBreakType CONT = new ExcelSheetBreakType("CONT", //$NON-NLS-1$
                "ConfigurationItems.label.excelSheetBreakType.continueSheet"); //$NON-NLS-1$

        private ExcelSheetBreakType(final String key, final String dispName) {
            super(key, dispName);
        }
    }

    public static class Printbin extends ConfigurationItem {
        /**
         * NONE is the not-specified choice; every other key is stored exactly as written.
         */
        public static final Printbin NONE = new Printbin(NO_SPECIFIED_VALUE, NO_SPECIFIED_DISPLAY_STRING_KEY);
        public static final Printbin CF = new Printbin("CF", "ConfigurationItems.label.printPrintbin.CF"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin H1 = new Printbin("H1", "ConfigurationItems.label.printPrintbin.H1"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin H2 = new Printbin("H2", "ConfigurationItems.label.printPrintbin.H2"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin H3 = new Printbin("H3", "ConfigurationItems.label.printPrintbin.H3"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin H4 = new Printbin("H4", "ConfigurationItems.label.printPrintbin.H4"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin MA = new Printbin("MA", "ConfigurationItems.label.printPrintbin.MA"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin NO = new Printbin("NO", "ConfigurationItems.label.printPrintbin.NO"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final Printbin AT = new Printbin("AT", "ConfigurationItems.label.printPrintbin.A1"); //$NON-NLS-1$ //$NON-NLS-2$

        private Printbin(final String key, final String dispName) {
            super(key, dispName);
        }
    }

    /**
     * These three choices keep the same keys and message keys as the matching PrintsideMultiForm
     * constants, so a stored value reads the same in both groups.
     */
    public static class PrintsideSingleForm extends ConfigurationItem {

        public static final PrintsideSingleForm NONE = new PrintsideSingleForm(NO_SPECIFIED_VALUE,
                NO_SPECIFIED_DISPLAY_STRING_KEY);

        public static final PrintsideSingleForm SINGLE = new PrintsideSingleForm("SINGLE", //$NON-NLS-1$
                "ConfigurationItems.label.printside.single"); //$NON-NLS-1$
        public static final PrintsideSingleForm BOTH = new PrintsideSingleForm("BOTH", //$NON-NLS-1$
                "ConfigurationItems.label.printside.both"); //$NON-NLS-1$
        public static final PrintsideSingleForm PRT = new PrintsideSingleForm("PRT", //$NON-NLS-1$
                "ConfigurationItems.label.printside.printer"); //$NON-NLS-1$

        private PrintsideSingleForm(final String key, final String dispName) {
            super(key, dispName);
        }
    }

    /**
     * Adds FOLLOW variants to the single-form choices; the two groups share SINGLE, BOTH and PRT
     * keys but have separate instances.
     */
    public static class PrintsideMultiForm extends ConfigurationItem {

        public static final PrintsideMultiForm NONE = new PrintsideMultiForm(NO_SPECIFIED_VALUE,
                NO_SPECIFIED_DISPLAY_STRING_KEY);
        public static final PrintsideMultiForm SINGLE = new PrintsideMultiForm("SINGLE", //$NON-NLS-1$
                "ConfigurationItems.label.printside.single"); //$NON-NLS-1$
        public static final PrintsideMultiForm SINGLEFOLLOW = new PrintsideMultiForm("SINGLEFOLLOW", //$NON-NLS-1$
                "ConfigurationItems.label.printside.singleFollow"); //$NON-NLS-1$
        public static final PrintsideMultiForm BOTH = new PrintsideMultiForm("BOTH", //$NON-NLS-1$
                "ConfigurationItems.label.printside.both"); //$NON-NLS-1$
        public static final PrintsideMultiForm BOTHFOLLOW = new PrintsideMultiForm("BOTHFOLLOW", //$NON-NLS-1$
                "ConfigurationItems.label.printside.bothFollow"); //$NON-NLS-1$
        public static final PrintsideMultiForm PRT = new PrintsideMultiForm("PRT", //$NON-NLS-1$
                "ConfigurationItems.label.printside.printer"); //$NON-NLS-1$
        public static final PrintsideMultiForm PRTFOLLOW = new PrintsideMultiForm("PRTFOLLOW", //$NON-NLS-1$
                "ConfigurationItems.label.printside.printFollow"); //$NON-NLS-1$

        private PrintsideMultiForm(final String key, final String dispName) {
            super(key, dispName);
        }
    }
}
