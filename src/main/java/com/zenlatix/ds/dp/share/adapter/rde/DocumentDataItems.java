/*
 * Defines the selectable options for document queries as enums: subdivision, sort kind, sort
 * order, logical and comparison operators, and the standard columns with their value types. Each
 * enum offers getItems, which builds one Item per constant in declaration order for a choice list,
 * and getDefault, which returns the key or text of one chosen constant. Most enums pair a fixed
 * key with a message key that Messages resolves at call time. The two operator enums instead carry
 * literal text used as both key and label. ComparisonOperator.isAvailable links operators to
 * StandardColumn types.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.spi.constraint.Item;

public class DocumentDataItems {

    /**
     * Keys are the strings "0" to "3" in declaration order, and getDefault returns "0", the ALL
     * key.
     */
    public enum Subdivision {
        ALL("0", "DocumentDataItems.Subdivision.ALL.label"), //$NON-NLS-1$  //$NON-NLS-2$
        NOT_PRINTED("1", "DocumentDataItems.Subdivision.NOT_PRINTED.label"), //$NON-NLS-1$  //$NON-NLS-2$
        PRINTED("2", "DocumentDataItems.Subdivision.PRINTED.label"), //$NON-NLS-1$  //$NON-NLS-2$
        TRASH("3", "DocumentDataItems.Subdivision.TRASH.label"); //$NON-NLS-1$  //$NON-NLS-2$

        private Subdivision(String key, String displayNameKey) {
            this.key = key;
            this.displayNameKey = displayNameKey;
        }

        public String getKey() {
            return key;
        }

        /**
         * Resolves the label on every call instead of storing it, so the text reflects whatever
         * Messages returns at that moment.
         */
        public String getDisplayName() {
            return Messages.getString(displayNameKey);
        }

        public static String getDefault() {
            return ALL.getKey();
        }

        /**
         * values() returns a new array on each call, and the Item array mirrors it index for
         * index, so the items appear in declaration order: ALL, NOT_PRINTED, PRINTED, TRASH.
         */
        public static Item[] getItems() {

            Subdivision[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Item(values[i].getKey(), values[i]
                        .getDisplayName());
            }
            return items;
        }

        private final String key;
        private final String displayNameKey;
    }

    public enum SortKind {
        STANDARD_COLUMN("DocumentDataItems.SortKind.STANDARD_COLUMN.label"), //$NON-NLS-1$
        USER_COLUMN("DocumentDataItems.SortKind.USER_COLUMN.label"); //$NON-NLS-1$

        private SortKind(String displayNameKey) {
            this.displayNameKey = displayNameKey;
        }

        /**
         * The key is the enum's toString, which for these constants is the constant name, e.g.
         * "USER_COLUMN", so renaming a constant changes its key.
         */
        public String getKey() {
            // @see getDisplayName()
            return toString();
        }

        public String getDisplayName() {
            return Messages.getString(displayNameKey);
        }

        public static String getDefault() {
            return STANDARD_COLUMN.getKey();
        }

        public static Item[] getItems() {
            SortKind[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Item(values[i].getKey(), values[i]
                        .getDisplayName());
            }
            return items;
        }

        private final String displayNameKey;
    }

    /**
     * ASCENDING has key "0" and DESCENDING has key "1"; getDefault gives "0".
     */
    public enum SortOrder {
        ASCENDING("0", "DocumentDataItems.SortOrder.ASCENDING.label"), //$NON-NLS-1$  //$NON-NLS-2$
        DESCENDING("1", "DocumentDataItems.SortOrder.DESCENDING.label"); //$NON-NLS-1$  //$NON-NLS-2$

        private SortOrder(String key, String displayNameKey) {
            this.key = key;
            this.displayNameKey = displayNameKey;
        }

        public String getKey() {
            return key;
        }

        public String getDisplayName() {
            return Messages.getString(displayNameKey);
        }

        public static String getDefault() {
            return ASCENDING.getKey();
        }

        public static Item[] getItems() {
            SortOrder[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Item(values[i].getKey(), values[i]
                        .getDisplayName());
            }
            return items;
        }

        private final String key;
        private final String displayNameKey;
    }

    /**
     * Unlike the enums above, the text "AND" or "OR" serves as both key and label and is not
     * looked up through Messages; getDefault returns "AND".
     */
    public enum LogicalOperator {
        AND("AND"), //$NON-NLS-1$
        OR("OR"); //$NON-NLS-1$

        private LogicalOperator(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {

            return displayName;
        }

        public static String getDefault() {
            return AND.getDisplayName();
        }

        public static Item[] getItems() {
            LogicalOperator[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                // Uses the single-argument Item constructor, passing only the operator text.
                items[i] = new Item(values[i].getDisplayName());
            }
            return items;
        }

        private final String displayName;
    }

    public enum ComparisonOperator {
        EQUAL("="), //$NON-NLS-1$
        LIKE("like"), //$NON-NLS-1$
        NOT_EQUAL("!="), //$NON-NLS-1$
        GREATER_THAN(">"), //$NON-NLS-1$
        LESS_THAN("<"), //$NON-NLS-1$
        GREATER_EQUAL(">="), //$NON-NLS-1$
        LESS_EQUAL("<="); //$NON-NLS-1$

        private ComparisonOperator(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Only the "like" operator depends on the column, and it is allowed just for STRING
         * columns. Any other operator returns true without looking up the column. E.g.
         * ("DOC_NAME", "like") gives true, ("PAGE_COUNT", "like") gives false because PAGE_COUNT
         * is INT, and ("PAGE_COUNT", ">") gives true. The match on "like" is case-sensitive, so
         * "LIKE" falls through to true.
         */
        public static boolean isAvailable(String standardColumn, String operator) {

            // "like" only applies to string columns
            if (LIKE.getDisplayName().equals(operator)) {

                // standardColumn must be a StandardColumn constant name such as "DOC_NAME".
                // Enum.valueOf throws IllegalArgumentException for any other name and
                // NullPointerException for null.
                RDEParameterType type = StandardColumn
                        .valueOf(standardColumn).getType();
                return type == RDEParameterType.STRING;
            }

            return true;
        }

        /**
         * Labels are the operator symbols themselves, e.g. "!=" and "like", in the order the
         * constants are listed.
         */
        public static Item[] getItems() {
            ComparisonOperator[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Item(values[i].getDisplayName());
            }
            return items;
        }

        private final String displayName;
    }


    /**
     * Each column carries the RDEParameterType of its values, which isAvailable consults. The
     * types used are INT, STRING and DATE; e.g. SPOOL_START_TIME is DATE and FORM_PAPER_CODE is
     * STRING.
     */
    public enum StandardColumn {

        MANAGE_NUM(
                "DocumentDataItems.StandardColumn.MANAGE_NUM.label", RDEParameterType.INT), //$NON-NLS-1$
        DOC_NAME(
                "DocumentDataItems.StandardColumn.DOC_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        COMPUTER_NAME(
                "DocumentDataItems.StandardColumn.COMPUTER_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        USER_NAME(
                "DocumentDataItems.StandardColumn.USER_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        PRINTER_NAME(
                "DocumentDataItems.StandardColumn.PRINTER_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        GROUP_NAME(
                "DocumentDataItems.StandardColumn.GROUP_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        SPOOL_START_TIME(
                "DocumentDataItems.StandardColumn.SPOOL_START_TIME.label", RDEParameterType.DATE), //$NON-NLS-1$
        SPOOL_END_TIME(
                "DocumentDataItems.StandardColumn.SPOOL_END_TIME.label", RDEParameterType.DATE), //$NON-NLS-1$
        PRINT_START_TIME(
                "DocumentDataItems.StandardColumn.PRINT_START_TIME.label", RDEParameterType.DATE), //$NON-NLS-1$
        PRINT_END_TIME(
                "DocumentDataItems.StandardColumn.PRINT_END_TIME.label", RDEParameterType.DATE), //$NON-NLS-1$
        UPDATE_TIME(
                "DocumentDataItems.StandardColumn.UPDATE_TIME.label", RDEParameterType.DATE), //$NON-NLS-1$
        PAGE_COUNT(
                "DocumentDataItems.StandardColumn.PAGE_COUNT.label", RDEParameterType.INT), //$NON-NLS-1$
        UNPRINT_PAGE_COUNT(
                "DocumentDataItems.StandardColumn.UNPRINT_PAGE_COUNT.label", RDEParameterType.INT), //$NON-NLS-1$
        DOC_STATUS(
                "DocumentDataItems.StandardColumn.DOC_STATUS.label", RDEParameterType.INT), //$NON-NLS-1$
        FORM_FILE_NAME(
                "DocumentDataItems.StandardColumn.FORM_FILE_NAME.label", RDEParameterType.STRING), //$NON-NLS-1$
        FORM_SIZE(
                "DocumentDataItems.StandardColumn.FORM_SIZE.label", RDEParameterType.INT), //$NON-NLS-1$
        FORM_DIRECTION(
                "DocumentDataItems.StandardColumn.FORM_DIRECTION.label", RDEParameterType.INT), //$NON-NLS-1$
        FORM_REPEAT_COUNT(
                "DocumentDataItems.StandardColumn.FORM_REPEAT_COUNT.label", RDEParameterType.INT), //$NON-NLS-1$
        FORM_COPY_COUNT(
                "DocumentDataItems.StandardColumn.FORM_COPY_COUNT.label", RDEParameterType.INT), //$NON-NLS-1$
        FORM_PAPER_CODE(
                "DocumentDataItems.StandardColumn.FORM_PAPER_CODE.label", RDEParameterType.STRING), //$NON-NLS-1$
        OUTPUT_FILE_NAME(
                "DocumentDataItems.StandardColumn.OUTPUT_FILE_NAME.label", RDEParameterType.STRING); //$NON-NLS-1$

        private StandardColumn(String displayNameKey, RDEParameterType type) {
            this.displayNameKey = displayNameKey;
            this.type = type;
        }

        /**
         * As with SortKind, the key is the constant name, e.g. "MANAGE_NUM". That is also the form
         * isAvailable expects and the value getDefault returns.
         */
        public String getKey() {
            //@see getDisplayName()
            return toString();
        }

        public String getDisplayName() {
            return Messages.getString(displayNameKey);
        }

        public static String getDefault() {
            return MANAGE_NUM.getKey();
        }

        public RDEParameterType getType() {
            return type;
        }

        /**
         * Builds one Item per column, 21 in all, each with the constant name as key and the
         * localized label as text.
         */
        public static Item[] getItems() {
            StandardColumn[] values = values();

            Item[] items = new Item[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Item(values[i].getKey(), values[i]
                        .getDisplayName());
            }
            return items;
        }

        private final String displayNameKey;
        private final RDEParameterType type;
    }
}
