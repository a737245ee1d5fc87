/*
 * Holds an immutable snapshot of a FormatBuilder's fields and answers the Format queries from
 * them, with null meaning unset for every property. The AsInt methods turn stored text into
 * bounded integers with fallbacks. Equality, hashing and toString work by reflection over all
 * fields, which lets FormatConvertor cache by Format.
 */
package com.zenlatix.ds.excel.common;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The implementation of {@link Format}.
 */
class FormatImpl implements Format {

    /**
     * All fields are final and set once from the builder; the object holds no other state.
     */
    private final String fontName;
    private final FontStyle fontStyle;
    private final String fontSize;
    private final Underline underline;
    /**
     * Boxed so that null can mark the property as unset.
     */
    private final Boolean struckOut;
    private final ScriptStyle scriptStyle;
    private final Color fontColor;
    private final Borders borders;
    private final Color cellColor;
    private final Alignment alignment;
    private final String indent;
    private final VerticalAlignment verticalAlignment;
    private final String comment;

    FormatImpl(FormatBuilder builder) {
        fontName = builder.fontName;
        fontStyle = builder.fontStyle;
        fontSize = builder.fontSize;
        underline = builder.underline;
        struckOut = builder.struckOut;
        scriptStyle = builder.scriptStyle;
        fontColor = builder.fontColor;
        borders = builder.borders;
        cellColor = builder.cellColor;
        alignment = builder.alignment;
        indent = builder.indent;
        verticalAlignment = builder.verticalAlignment;
        comment = builder.comment;
    }

    @Override
    public boolean hasFontName() {
        return fontName != null;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public boolean hasFontStyle() {
        return fontStyle != null;
    }

    @Override
    public FontStyle getFontStyle() {
        return fontStyle;
    }

    @Override
    public boolean hasFontSize() {
        return fontSize != null;
    }

    @Override
    public String getFontSize() {
        return fontSize;
    }

    @Override
    public int getFontSizeAsInt() {
        // Returned whenever the text is out of range or cannot be parsed.
        final int defaultSize = 10;
        int size = 0;
        try {
           // Integer.parseInt throws NumberFormatException on null as well as on text like "12pt"
           // or " 12". In those cases size stays 0, which the range check rejects, so an unset
           // size also gives the default.
           size = Integer.parseInt(fontSize);
        }
        catch(NumberFormatException nfe ) {
        }
        // For example, "12" gives 12 and "409" gives 409, while "0" or "410" give 10.
        return (1 <= size && size <= 409) ? size : defaultSize;
    }

    @Override
    public boolean hasUnderline() {
        return underline != null;
    }

    @Override
    public Underline getUnderline() {
        return underline;
    }

    @Override
    public boolean hasStruckOut() {
        return struckOut != null;
    }

    @Override
    public boolean isStruckOut() {
        // Auto-unboxing throws NullPointerException when the value is unset, so hasStruckOut must
        // be true before this is called.
        return struckOut;
    }

    @Override
    public boolean hasScriptStyle() {
        return scriptStyle != null;
    }

    @Override
    public ScriptStyle getScriptStyle() {
        return scriptStyle;
    }

    @Override
    public boolean hasFontColor() {
        return fontColor != null;
    }

    @Override
    public Color getFontColor() {
        return fontColor;
    }

    @Override
    public boolean hasBorders() {
        // A Borders whose four sides are all null counts as unset, so it is neither reported as
        // present nor written by FormatConvertor.
        return borders != null && !borders.isEmpty();
    }

    @Override
    public Borders getBorders() {
        return borders;
    }

    @Override
    public boolean hasCellColor() {
        return cellColor != null;
    }

    @Override
    public Color getCellColor() {
        return cellColor;
    }

    @Override
    public boolean hasAlignment() {
        return alignment != null;
    }

    @Override
    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public boolean hasIndent() {
        return indent != null;
    }

    @Override
    public String getIndent() {
        return indent;
    }

    @Override
    public int getIndentAsInt() {
        // Indent applies only with LEFT or RIGHT alignment. For example, CENTER with indent "5"
        // gives 0, while LEFT with "5" gives 5.
        if (!hasAlignment() || !alignment.supportsIndent()) {
            return 0;
        }

        try {
            // A null or non-numeric indent reaches the catch and gives 0, as does a value outside
            // 0 to 250 such as "300".
            int i = Integer.parseInt(indent);
            return (0 <= i && i <= 250) ? i : 0;
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    @Override
    public boolean hasVerticalAlignment() {
        return verticalAlignment != null;
    }

    @Override
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public boolean hasComment() {
        return comment != null;
    }

    @Override
    public String getComment() {
        return comment;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Reflection covers every instance field, including Color and Borders through their own
        // equals and hashCode. Two FormatImpls built from identical builder settings are therefore
        // equal.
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
        // SIMPLE_STYLE prints only the field values, comma-separated, with no class or field
        // names.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
    }
}
