/*
 * Gathers the string keys, sentinel values, enums and format tables that an Apache POI Excel
 * adapter uses for its settings, its row and cell conditions and its cell typing. SheetPosition
 * and WriteFormatMode pair a stored key with a message key whose label is fetched through Messages
 * each time it is asked for. Formats and DSCellTypes build Item arrays whose values are stored and
 * whose labels are shown. DSCellTypes also maps a POI Cell to a Type that carries the POI cell
 * type, a TableDataTypeUtil code and a default number format.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.Arrays;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;

public final class ExcelPOIAdapterConstants {

    private ExcelPOIAdapterConstants() {
    }

    /**
     * -1 lies outside the non-negative row indices POI uses, so it cannot clash with a real row
     * number in a row condition.
     */
    public static final int COND_ROW_ANY = -1;

    /**
     * These three sentinels are ordinary strings, so they are told apart from cell text only by
     * their value.
     */
    public static final String COND_CELL_ANY = "COND_CELL_ANY";

    public static final String COND_CELL_BLANK = "COND_CELL_BLANK";

    public static final String COND_CELL_NOT_BLANK = "COND_CELL_NOT_BLANK";

    // ファイルパス
    public static final String KEY_FILE_PATH = "FILE_PATH";

    // シート名
    public static final String KEY_SHEET_NAME = "SHEET_NAME";

    // 既存シートの削除
    public static final String KEY_DELETE_SHEET = "DELETE_SHEET";

    // Cell指定入力用テーブル
    public static final String KEY_CELL_LIST_TABLE = "CELL_LIST_TABLE";

    // セル番地
    public static final String KEY_CELL_LIST_CELL_ADDRESS = "CELL_LIST_CELL_ADDRESS";

    // 番地書式モード
    public static final String KEY_CELL_LIST_WRITE_FORMAT_MODE = "CELL_LIST_WRITE_FORMAT_MODE";

    public static final String KEY_CELL_LIST_CELL_NAME = "CELL_LIST_CELL_NAME";

    public static final String KEY_CELL_LIST_CELL_TYPE = "CELL_LIST_CELL_TYPE";

    public static final String KEY_CELL_LIST_CELL_FORMAT = "CELL_LIST_CELL_FORMAT";

    public static final String KEY_PARAM_CHECK = "PARAM_CHECK";

    // カラム指定入力用テーブル
    public static final String KEY_COLUMN_LIST_TABLE = "COLUMN_LIST_TABLE"; // カラム指定入力用テーブル

    // 出力対象
    public static final String KEY_COLUMN_LIST_IS_TARGET = "COLUMN_LIST_IS_TARGET"; // 出力対象

    // カラム位置
    public static final String KEY_COLUMN_LIST_COLUMN_NUMBER = "COLUMN_LIST_COLUMN_NUMBER"; // カラム No

    public static final String KEY_COLUMN_LIST_TABLE_COLUMN_NAME = "COLUMN_LIST_TABLE_COLUMN_NAME"; // カラム名

    public static final String KEY_COLUMN_LIST_TABLE_COLUMN_TYPE = "COLUMN_LIST_TABLE_COLUMN_TYPE"; // カラムタイプ

    public static final String KEY_COLUMN_LIST_FORMAT = "COLUMN_LIST_FORMAT"; // 書式

    public static final String KEY_COLUMN_FORMATTING_TYPE_CONFIG = "COLUMN_FORMATTING_TYPE_CONFIG"; // 書式設定

    public static final String KEY_FORMAT_FROM_MAPPER = "FORMAT_FROM_MAPPER";

    // 入力用プロパティ
    public static final String KEY_SOURCE_FILE_PATH = "SOURCE_FILE_PATH";

    // Sheet指定入力用テーブル
    public static final String KEY_SHEET_TABLE = "SHEET_TABLE";

    // 入力シート名
    public static final String KEY_SOURCE_SHEET_NAME = "SOURCE_SHEET_NAME";

    // 出力シート名
    public static final String KEY_TARGET_SHEET_NAME = "TARGET_SHEET_NAME";

    /**
     * The stored group keys differ in shape: this one is "WRITE_CONFIG", while the read group
     * stores "GROUP_KEY_READ_CONFIG". Code should refer to the constants rather than retype the
     * literals.
     */
    public static final String GROUP_KEY_WRITE_CONFIG = "WRITE_CONFIG";

    // 上書きモード(true=上書き,false=挿入モード)
    public static final String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";

    // 挿入モード
    public static final String KEY_INSERT_MODE = "INSERT_MODE";

    // 生数式指定
    public static final String KEY_READ_RAW_FORMULA = "READ_RAW_FORMULA";

    // ヘッダ出力
    public static final String KEY_WRITE_HEADER = "WRITE_HEADER";

    // シートの作成位置::先頭または末尾
    public static final String KEY_NEW_SHEET_POSITION = "NEW_SHEET_POSITION";

    // スキーマ再取得
    public static final String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";

    public static final String KEY_GET_SHEET_NAMES_ACTION = "GET_SHEET_NAMES_ACTION";

    public static final String KEY_GET_COLUMN_TYPES_ACTION = "GET_COLUMN_TYPES_ACTION";

    public static final String KEY_SKIP_FIRST_LINE = "SKIP_FIRST_LINE";

    public static final String GROUP_KEY_READ_CONFIG = "GROUP_KEY_READ_CONFIG";

    /**
     * The stored value is "SHEET_NAME_CACHE", not the constant's name, so lookups by literal must
     * use that text.
     */
    public static final String KEY_CACHE_PROPERTY = "SHEET_NAME_CACHE";

    /**
     * Package-private: the key is the value that is persisted, and dispNameKey is only a message
     * key for the label.
     */
    enum SheetPosition {
        FIRST("SHEET_POSITION_FIRST", "NewSheetPosition.First.label"), //
        LAST("SHEET_POSITION_LAST", "NewSheetPosition.Last.label");

        private final String key;
        private final String dispNameKey;

        public String getDispName() {
            // The label is resolved through Messages on every call rather than cached in the enum
            // constant.
            return Messages.getString(dispNameKey);
        }

        public String getKey() {
            return key;
        }

        SheetPosition(String key, String dispNameKey) {
            this.key = key;
            this.dispNameKey = dispNameKey;
        }

        /**
         * The scan compares against the stored key, not the enum name, and falls back to FIRST on
         * no match. For example, "SHEET_POSITION_LAST" gives LAST, while "LAST" or null gives
         * FIRST, because key.equals(null) is false for both constants.
         */
        static SheetPosition of(String key) {
            return Arrays.stream(SheetPosition.values()) //
                    .filter(s -> s.getKey().equals(key)) //
                    .findFirst() //
                    .orElse(FIRST);
        }

        /**
         * FIRST prints as "[label:SHEET_POSITION_FIRST]", with the label taken from Messages at
         * that moment.
         */
        public String toString() {
            return "[" + getDispName() + ":" + this.key + "]";
        }

    }
    
    /**
     * The fields are compile-time constants, so they can live in this inner class and are read as
     * ExcelPOIAdapterConstants.ConditionKeys.NAME without any instance.
     */
    public final class ConditionKeys {
        public static final String KEY_COND_TABLE_TARGET_COL = "COND_TABLE_TARGET_COL";
        public static final String KEY_COND_TABLE_ROW_NUMBER = "COND_TABLE_ROW_NUMBER";
        public static final String KEY_COND_TABLE_CELL_VALUE = "COND_TABLE_CELL_VALUE";

        public static final String CONDITION_GROUP_PREFIX = "CONDITION_GROUP"; //$NON-NLS-1$
        public static final String ENABLE_PARAM_PREFIX = "CONDITION_ENABLE"; //$NON-NLS-1$
        public static final String CONDITION_TABLE_PREFIX = "CONDITION_TABLE"; //$NON-NLS-1$
        public static final String OPERATOR_PARAM_PRFIX = "OPERATOR_PARAM"; //$NON-NLS-1$
        public static final String KEY_NUMBER_OF_LINE_TO_SKIP = "KEY_NUMBER_OF_LINE_TO_SKIP";
        public static final String KEY_INCLUDE_LAST_LINE = "INCLUDE_LAST_LINE";

        private ConditionKeys() {
        }
    }

    /**
     * Here each key equals its constant name, and unlike SheetPosition there is no lookup method
     * that falls back to a default.
     */
    public enum WriteFormatMode {
        OVERWRITE("OVERWRITE", "WriteFormatMode.type.overwrite"), //
        USE_TARGETCELL("USE_TARGETCELL", "WriteFormatMode.type.use_targetcell"), //
        USE_STARTROW("USE_STARTROW", "WriteFormatMode.type.use_startrow"); //

        private final String key;
        private final String dispNameKey;

        private WriteFormatMode(String key, String dispNameKey) {
            this.key = key;
            this.dispNameKey = dispNameKey;
        }

        public String getDispName() {
            return Messages.getString(dispNameKey);
        }

        public String getKey() {
            return key;
        }

        public String toString() {
            return "[" + getDispName() + ":" + this.key + "]";
        }
    }

    /**
     * The values are Excel number-format codes kept verbatim: "@" means text, quoted runs such as
     * "時" are literal text, and the bracketed prefixes are passed through unchanged.
     */
    static final class Formats {

        private static final String FORMAT_GENERAL = "General";
        private static final String FORMAT_TEXT = "@";
        private static final String FORMAT_NUMERIC = "0_ ";
        private static final String FORMAT_NUMERIC_CURRENCY = "#,##0";
        private static final String FORMAT_NUMERIC_PERCENTAGE = "0%";
        private static final String FORMAT_DATE_DEFAULT = "m/d/yy";
        private static final String FORMAT_DATE_LCID800 = "[$-F800]dddd, mmmm dd, yyyy";
        private static final String FORMAT_DATETIME = "yyyy/m/d h:mm;@";
        private static final String FORMAT_TIME_DEFAULT = "h:mm;@";
        private static final String FORMAT_TIME_LCID400 = "[$-F400]h:mm:ss\\ AM/PM";
        private static final String FORMAT_TIME_JAPAN = "h\"時\"mm\"分\";@";

        private Formats() {
        }

        /**
         * A new array is built on each call, and its order sets the order of the list. Each Item
         * pairs the stored format code with its localized label.
         */
        static Item[] createFormatItems() {
            return new Item[] { //
                    new Item(FORMAT_GENERAL, Messages.getString("prop.format.general.label")), //
                    new Item(FORMAT_TEXT, Messages.getString("prop.format.text.label")), //
                    new Item(FORMAT_NUMERIC, Messages.getString("prop.format.num.default.label")), //
                    new Item(FORMAT_NUMERIC_CURRENCY, Messages.getString("prop.format.num.currency.default.label")), //
                    new Item(FORMAT_NUMERIC_PERCENTAGE,
                            Messages.getString("prop.format.num.percentage.default.label")), //
                    new Item(FORMAT_DATE_DEFAULT, Messages.getString("prop.format.date.default.label")), //
                    new Item(FORMAT_DATE_LCID800, Messages.getString("prop.format.date.f800.label")), //
                    new Item(FORMAT_DATETIME, Messages.getString("prop.format.datetime.label")), //
                    new Item(FORMAT_TIME_DEFAULT, Messages.getString("prop.format.time.default.label")), //
                    new Item(FORMAT_TIME_LCID400, Messages.getString("prop.format.time.f400.label")), //
                    new Item(FORMAT_TIME_JAPAN, Messages.getString("prop.format.time.japan.label")), //
            };
        }

        /**
         * Type.BOOLEAN takes its default format from this method, so BOOLEAN cells default to
         * "General".
         */
        static String getGeneralFormat() {
            return FORMAT_GENERAL;
        }

    }

    public static final class DSCellTypes {

        private DSCellTypes() {
        }

        /**
         * The match is on the enum name and is case-sensitive, and an unknown name or null falls
         * back to STRING. For example, "DATE" gives DATE but "date" gives STRING.
         */
        static Type of(String name) {
            return Arrays.stream(Type.values()) //
                    .filter(t -> t.name().equals(name)) //
                    .findFirst() //
                    .orElse(Type.STRING);
        }

        /**
         * The values are enum names, the same text that of(String) matches, so a stored selection
         * maps back to its Type.
         */
        static Item[] createCellTypeItems() {
            return new Item[] { //
                    new Item(Type.STRING.name(), Type.STRING.getDispType()), //
                    new Item(Type.NUMERIC.name(), Type.NUMERIC.getDispType()), //
                    new Item(Type.DATE.name(), Type.DATE.getDispType()), //
                    new Item(Type.TIME.name(), Type.TIME.getDispType()), //
                    new Item(Type.BOOLEAN.name(), Type.BOOLEAN.getDispType())//
            };
        }

        /**
         * The answer depends on the cell's stored type as POI reports it. Formula cells report
         * FORMULA, and blank or error cells report their own types, so all of these reach the
         * default branch and become STRING, even when a formula yields a number.
         */
        public static Type toDSType(Cell cell) {
            CellType type = cell.getCellTypeEnum();
            switch (type) {
            case NUMERIC: {
                // Excel keeps dates as day serial numbers with the time of day as a fraction. A
                // date-formatted 45000.25 is therefore DATE, and 0.5 (noon with no date part) is
                // TIME, because it is below 1.
                return !DateUtil.isCellDateFormatted(cell) //
                        ? Type.NUMERIC //
                        : cell.getNumericCellValue() >= 1D //
                                ? Type.DATE //
                                : Type.TIME;

            }
            case STRING:
                return Type.STRING;
            case BOOLEAN:
                return Type.BOOLEAN;
            default:
                // Every other cell type falls through to the default type, which is STRING.
                return getDefaultType();
            }
        }

        static Type getDefaultType() {
            return Type.STRING;
        }

        /**
         * DATE and TIME share the NUMERIC cell type and the DATETIME code and differ only in their
         * default format, so callers must keep the Type itself to tell them apart. The default
         * format literals repeat the values in Formats, so a change in one place does not reach
         * the other.
         */
        public static enum Type {
            STRING(CellType.STRING, "DSCellType.string", TableDataTypeUtil.STRING, "@"), //
            NUMERIC(CellType.NUMERIC, "DSCellType.numeric", TableDataTypeUtil.DECIMAL, "0_ "), //
            DATE(CellType.NUMERIC, "DSCellType.date", TableDataTypeUtil.DATETIME, "m/d/yy"), //
            TIME(CellType.NUMERIC, "DSCellType.time", TableDataTypeUtil.DATETIME, "h:mm;@"), //
            BOOLEAN(CellType.BOOLEAN, "DSCellType.boolean", TableDataTypeUtil.BOOLEAN, Formats.getGeneralFormat());

            private final CellType type;
            private final String dispTypeKey;
            private final int dsType;
            private final String defaultFormat;

            private Type(CellType type, String dispNameKey, int dsType, String defaultFormat) {
                this.type = type;
                this.dispTypeKey = dispNameKey;
                this.dsType = dsType;
                this.defaultFormat = defaultFormat;
            }

            public CellType getType() {
                return type;
            }

            public String getDispType() {
                return Messages.getString(dispTypeKey);
            }

            public int getDSType() {
                return dsType;
            }

            /**
             * For example, DATE prints as "DATE,NUMERIC", the enum name followed by the POI cell
             * type.
             */
            public String toString() {
                return name() + "," + getType().name();
            }

            public String getDefaultFormat() {
                return defaultFormat;
            }

            /**
             * This returns the same text that createCellTypeItems stores as the Item value, so
             * DSCellTypes.of(getValue()) gives back this constant.
             */
            public String getValue() {
                return this.name();
            }

        }
    }
}
