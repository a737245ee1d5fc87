/*
 * Lists the property types, each with a table data type code, a lookup key, a simple flag and a
 * rule for writing a value as CDATA text. Scalar types take their key from
 * TableDataTypeUtil.toString of their code. ENUM_TYPE, COMPLEX_TYPE and ENTITY_TYPE use literal
 * labels instead. of maps a key back to its constant.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

public enum SchemaPropertyType {
    STRING(9),
    BOOLEAN(7),
    BYTE(0),
    SHORT(1),
    INT(2),
    LONG(3),
    FLOAT(4),
    DOUBLE(5),
    BIG_DECIMAL(6) {

        @Override
        public Optional<String> toCData(Object o) {
            if (o instanceof BigDecimal) {
                // toPlainString avoids exponent notation, so a value built from "1E+3" is written
                // as "1000".
                return Optional.of(((BigDecimal)o).toPlainString());
            }
            return super.toCData(o);
        }
    },
    DATE(10) {

        @Override
        public Optional<String> toCData(Object o) {
            return Optional.ofNullable(DateTimes.toNormalizedString(o));
        }
    },
    ENUM_TYPE(true, "Enum"),
    COMPLEX_TYPE(false, "Complex") {

        @Override
        public Optional<String> toCData(Object o) {
            return Optional.empty();
        }
    },
    ENTITY_TYPE(false, "Entity") {

        @Override
        public Optional<String> toCData(Object o) {
            return Optional.empty();
        }
    };

    /**
     * Enum static fields initialise after the constants, so values() is ready here. toMap without
     * a merge function throws on a repeated key, so every key must be distinct or the enum fails
     * to load.
     */
    private static final Map<String, SchemaPropertyType> VALUES =
        Arrays.stream(values()).collect(Collectors.toMap(SchemaPropertyType::getKey, UnaryOperator.identity()));

    private final boolean simple;
    private final int tableDataType;
    private final String key;

    SchemaPropertyType(int tableDataType) {
        this.simple = true;
        this.tableDataType = tableDataType;
        this.key = TableDataTypeUtil.toString(tableDataType);
    }

    SchemaPropertyType(boolean simpleProperty, String label) {
        this.simple = simpleProperty;
        // All three label-constructed constants report the same code as STRING.
        this.tableDataType = 9;
        this.key = label;
    }

    String getKey() {
        return key;
    }

    public int getTableDataType() {
        return tableDataType;
    }

    @Override
    public String toString() {
        return key;
    }

    public boolean isSimple() {
        return simple;
    }

    public boolean isComplex() {
        // True only for COMPLEX_TYPE and ENTITY_TYPE, the two constants built with simple set to
        // false.
        return !simple;
    }

    boolean isPrimitive() {
        // ENUM_TYPE is the one simple constant that is not primitive.
        return simple && (this != ENUM_TYPE);
    }

    boolean isString() {
        return this == STRING;
    }

    boolean isEnum() {
        return this == ENUM_TYPE;
    }

    boolean isEntityType() {
        return this == ENTITY_TYPE;
    }

    boolean isNotEntityType() {
        return this != ENTITY_TYPE;
    }

    boolean isComplexType() {
        return this == COMPLEX_TYPE;
    }

    public Optional<String> toCData(Object o) {
        // A null value maps to an empty Optional rather than to the text "null".
        return Optional.ofNullable(Objects.toString(o, null));
    }

    static SchemaPropertyType of(String key) {
        return VALUES.getOrDefault(key, STRING);
    }
}
