/*
 * Describes Excel cell formatting for reading and writing files. Each property comes as a has/get
 * pair, and has reports whether a value was set. FormatBuilder collects the values, FormatImpl
 * holds them, and FormatConvertor turns them into JSON and back, using the property names as keys.
 * The nested enums and the Color and Borders value types define the allowed values. Color and
 * Borders take their equality from their fields, so Formats holding them can be compared and used
 * as map keys.
 */
package com.zenlatix.ds.excel.common;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Common cell format for Excel file read and write.
 *
 */
public interface Format {

    /**
     * Built from a builder on which no setter was called, so every has method of this instance
     * returns false.
     */
    public final static Format EMPTY = new FormatBuilder().build();

    /**
     * FormatConvertor writes and reads the constants of this and the other enums by their exact
     * names, so renaming a constant stops stored JSON that uses the old name from loading.
     */
    public enum FontStyle {
        NONE, ITALIC, BOLD, BOLD_ITALIC
    }

    public enum Underline {
        NONE, SINGLE, DOUBLE, SINGLE_ACCOUNTING, DOUBLE_ACCOUNTING
    }

    public enum ScriptStyle {
        NONE, SUBSCRIPT, SUPERSCRIPT
    }

    public enum Alignment {
        GENERAL, LEFT, CENTER, RIGHT, FILL, JUSTIFY;

        /**
         * Tests if this alignment option supports indent.
         */
        public boolean supportsIndent() {
            // Delegates to the static form with this constant's name, so only LEFT and RIGHT give
            // true.
            return supportsIndent(name());
        }

        /**
         * Tests if the specified alignment option supports indent.
         */
        public static boolean supportsIndent(String alignment) {
            // Matching is exact and case-sensitive, so "left" or null give false.
            // FormatImpl.getIndentAsInt returns 0 whenever this is false.
            return LEFT.name().equals(alignment) || RIGHT.name().equals(alignment);
        }

    }

    public enum VerticalAlignment {
        TOP, CENTER, BOTTOM, JUSTIFY
    }

    /**
     * The color definition wrapper is used for "cellColor" and "fontColor".
     */
    public final static class Color {

        /**
         * The only state of a Color. FormatConvertor writes it under the JSON key "index" and
         * reads it back from that key.
         */
        private final int index;

        public Color(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /** {@inheritDoc} */
        @Override
        public int hashCode() {
            // Reflection hashing and equality cover the index field, so two Colors with the same
            // index are equal and hash alike.
            return HashCodeBuilder.reflectionHashCode(this);
        }

        /** {@inheritDoc} */
        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
        }

    }

    /**
     * The borders definition wrapper is used for "borders".
     */
    public final static class Borders {

        public enum Style {
            DASH_DOT,
            DASH_DOT_DOT,
            DASHED,
            DOTTED,
            DOUBLE,
            HAIR,
            MEDIUM,
            MEDIUM_DASH_DOT,
            MEDIUM_DASH_DOT_DOT,
            MEDIUM_DASHED,
            NONE,
            SLANTED_DASH_DOT,
            THICK,
            THIN,
        }

        /**
         * A null side means that side was not set. Style.NONE is a set value and is written to
         * JSON like any other style.
         */
        private final Style left;
        private final Style right;
        private final Style top;
        private final Style bottom;

        public Borders(Style left, Style right, Style top, Style bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public Style getLeft() {
            return left;
        }

        public Style getRight() {
            return right;
        }

        public Style getTop() {
            return top;
        }

        public Style getBottom() {
            return bottom;
        }

        /**
         * Tests if all sides are empty (Note: {@code Style.NONE} is not empty).
         */
        public boolean isEmpty() {
            // For example, new Borders(null, null, null, NONE) is not empty. FormatImpl.hasBorders
            // treats an empty Borders like a null one, so it is left out of JSON output.
            return left == null &&
                    right == null &&
                    top == null &&
                    bottom == null;
        }


        /** {@inheritDoc} */
        @Override
        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }

        /** {@inheritDoc} */
        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
        }

    }

    /**
     * In FormatImpl each has method tests its field for null, so the paired getter of an unset
     * property returns null.
     */
    public boolean hasFontName();

    public String getFontName();

    public boolean hasFontStyle();

    public FontStyle getFontStyle();

    public boolean hasFontSize();

    public String getFontSize();

    /**
     * Returns font size as integer.
     *
     * <ul>
     * <li>Valid value: 1 - 409</li>
     * <li>Default value is 10.</li>
     * </ul>
     *
     * @return font size as integer
     */
    public int getFontSizeAsInt();

    public boolean hasUnderline();

    public Underline getUnderline();

    public boolean hasStruckOut();

    public boolean isStruckOut();

    public boolean hasScriptStyle();
    public ScriptStyle getScriptStyle();

    public boolean hasFontColor();

    public Color getFontColor();

    public boolean hasBorders();

    public Borders getBorders();

    public boolean hasCellColor();

    public Color getCellColor();

    public boolean hasAlignment();

    public Alignment getAlignment();

    public boolean hasIndent();

    public String getIndent();

    /**
     * Returns indent as integer.
     *
     * <ul>
     * <li>Valid value: 0 - 250</li>
     * <li>Default value is 0.</li>
     * </ul>
     *
     * @return indent as integer
     */
    public int getIndentAsInt();

    public boolean hasVerticalAlignment();

    public VerticalAlignment getVerticalAlignment();

    public boolean hasComment();

    public String getComment();

}
