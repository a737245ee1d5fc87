/*
 * Holds the horizontal, vertical and indent settings of a cell-style alignment, plus an optional
 * copy of the source alignment XML element and a flag asking that rotation be dropped. Instances
 * come either from a Format through create, which maps its enums to lowercase attribute strings,
 * or from an existing style record through parse, which reads the element's attributes. Both paths
 * go through Builder, and the private constructor copies the builder's fields unchanged. create
 * replaces any result whose fields all match EMPTY with the shared EMPTY instance, so isEmpty can
 * compare by identity.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.excel.common.Format;

import java.util.Optional;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

// -----------------------------------------------------------------------------
// Functions
// -----------------------------------------------------------------------------
class XlStylesAlignment {

    /**
     * Sets only the parts the format defines, so an unset part stays null. For example, a format
     * with only vertical TOP gives horizontal null, indent null, vertical "top".
     */
    static XlStylesAlignment create(Format format) {
        Builder builder = new Builder();
        if (format.hasAlignment()) {
            builder.horizontal(getValue(format.getAlignment()));
            // Only horizontal FILL turns on the rotation-removal flag; every other alignment
            // leaves it false.
            if (format.getAlignment() == Format.Alignment.FILL) {
                builder.toRemoveRotation(true);
            }
        }

        // (2) Indent
        if (format.hasIndent()) {
            builder.indent(format.getIndentAsInt());
        }

        // (3) Vertical
        if (format.hasVerticalAlignment()) {
            builder.vertical(getValue(format.getVerticalAlignment()));
        }

        XlStylesAlignment alignment = builder.build();
        // equals compares field by field, so a format with no alignment, indent or vertical builds
        // an object equal to EMPTY, and returning the singleton keeps isEmpty true for it.
        return (alignment.equals(EMPTY)) ? EMPTY : alignment;
    }

    /**
     * Uses the alignment child when it has that element name. Otherwise an apply flag of "1" or
     * "true" still yields a bottom vertical alignment with no element copy. Any other case yields
     * EMPTY.
     */
    static XlStylesAlignment parse(XlStylesXf sourceXf) {
        Element alignment = sourceXf.getAlignment();
        if (alignment != null && "alignment".equals(alignment.getName())) {
            return new Builder(alignment).build();
        }
        else {
            if (XlUtils.parseBoolean(sourceXf.getApplyAlignment())) {
                return new Builder()
                    .vertical(getValue(Format.VerticalAlignment.BOTTOM))
                    .build();
            }
            else {
                return EMPTY;
            }
        }
    }

    /**
     * Has every field null or false and an empty element, and is the instance isEmpty checks for
     * by reference.
     */
    public static final XlStylesAlignment EMPTY = new Builder().build();

    // ---------------------------------------
    // Builder
    // ---------------------------------------
    static class Builder {

        Builder() {
            this.element = Optional.empty();
        }

        /**
         * Keeps a detached copy of the element and reads horizontal, vertical and indent from its
         * attributes. A missing or empty indent leaves indent null, and the rotation flag is
         * always false on this path.
         */
        Builder(Element original) {
            this.element = Optional.of(original.createCopy());
            horizontal(original.attributeValue("horizontal"));
            vertical(original.attributeValue("vertical"));
            String indentValue = original.attributeValue("indent");
            if (indentValue != null && !indentValue.isEmpty()) {
                // Integer.parseInt throws NumberFormatException when the indent attribute is not a
                // whole number.
                indent(Integer.parseInt(indentValue));
            }
            toRemoveRotation(false);
        }

        Builder horizontal(String horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        Builder indent(Integer indent) {
            this.indent = indent;
            return this;
        }

        Builder vertical(String vertical) {
            this.vertical = vertical;
            return this;
        }

        Builder toRemoveRotation(boolean toRemoveRotation) {
            this.toRemoveRotation = toRemoveRotation;
            return this;
        }

        XlStylesAlignment build() {
            return new XlStylesAlignment(this);
        }

        private final Optional<Element> element;
        private String horizontal;
        private Integer indent;
        private String vertical;
        private boolean toRemoveRotation;
    }

    // ---------------------------------------
    // Constructor
    // ---------------------------------------
    private XlStylesAlignment(Builder builder) {
        this.element = builder.element;
        this.horizontal = builder.horizontal;
        this.indent = builder.indent;
        this.vertical = builder.vertical;
        this.toRemoveRotation = builder.toRemoveRotation;
    }

    boolean isEmpty() {
        // Identity, not equality: a separately built object equal to EMPTY still returns false
        // here.
        return this == EMPTY;
    }

    Optional<Element> getElement() {
        return element;
    }

    String getHorizontal() {
        return horizontal;
    }

    Integer getIndent() {
        return indent;
    }

    String getVertical() {
        return vertical;
    }

    boolean isToRemoveRotation() {
        return toRemoveRotation;
    }

    // ---------------------------------------
    // Functions
    // ---------------------------------------
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Reflection compares all instance fields, including the Optional element, so two
        // alignments read from identical XML are equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // -----------------------------------------------------------------------------
    // Functions(Private)
    // -----------------------------------------------------------------------------
    private static String getValue(Format.Alignment alignment) {
        // Maps each alignment to the lowercase value written to the horizontal attribute; FILL
        // becomes "fill".
        switch (alignment) {
            case GENERAL: // general
                return "general";
            case LEFT: // left aligned
                return "left";
            case CENTER: // center aligned
                return "center";
            case RIGHT: // right aligned
                return "right";
            case FILL: // the content is repeated to fill the width of the cell;
                return "fill";
            case JUSTIFY: // justify aligned
                return "justify";
            default:
                Assert.fail("Unexpected Alignment: " + alignment);
                return null;
        }
    }

    private static String getValue(Format.VerticalAlignment verticalAlignment) {
        switch (verticalAlignment) {
            case TOP: // top vertically aligned
                return "top";
            case CENTER: // center vertically aligned
                return "center";
            case BOTTOM: // bottom vertically aligned
                return "bottom";
            case JUSTIFY: // vertically justified
                return "justify";
            default:
                Assert.fail("Unexpected VerticalAlignment: " + verticalAlignment);
                return null;
        }
    }

    // ---------------------------------------
    // Fields
    // ---------------------------------------
    private final Optional<Element> element;
    private final String horizontal;
    private final Integer indent;
    private final String vertical;
    private final boolean toRemoveRotation;
}
