/*
 * Collects cell format properties through chained setters and passes them to FormatImpl in build,
 * which copies each field into an immutable Format. The fields are package-private so FormatImpl
 * can read them directly, and a field left null means the property is unset.
 */
package com.zenlatix.ds.excel.common;

public class FormatBuilder {

    /**
     * Null in any field marks an unset property, and FormatImpl's has methods test exactly this.
     */
    String fontName;
    Format.FontStyle fontStyle;
    String fontSize;
    Format.Underline underline;
    /**
     * Boxed so it can stay null until struckOut is called. The setter takes a primitive, so once
     * it is set the field is never null again.
     */
    Boolean struckOut;
    Format.ScriptStyle scriptStyle;
    Format.Color fontColor;
    Format.Borders borders;
    Format.Color cellColor;
    Format.Alignment alignment;
    String indent;
    Format.VerticalAlignment verticalAlignment;
    String comment;

    public FormatBuilder() {
        super();
    }

    public FormatBuilder fontName(String fontName) {
        this.fontName = fontName;
        return this;
    }

    public FormatBuilder fontStyle(Format.FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        return this;
    }

    public FormatBuilder fontSize(String fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public FormatBuilder underline(Format.Underline underline) {
        this.underline = underline;
        return this;
    }

    public FormatBuilder struckOut(boolean struckOut) {
        this.struckOut = struckOut;
        return this;
    }

    public FormatBuilder scriptStyle(Format.ScriptStyle scriptStyle) {
        this.scriptStyle = scriptStyle;
        return this;
    }

    public FormatBuilder fontColor(Format.Color fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public FormatBuilder borders(Format.Borders borders) {
        this.borders = borders;
        return this;
    }

    public FormatBuilder cellColor(Format.Color cellColor) {
        this.cellColor = cellColor;
        return this;
    }

    public FormatBuilder alignment(Format.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public FormatBuilder indent(String indent) {
        this.indent = indent;
        return this;
    }

    public FormatBuilder verticalAlignment(Format.VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        return this;
    }

    public FormatBuilder comment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Each call makes a new FormatImpl from the current values. The builder can therefore be
     * reused, and later setter calls leave Formats already built unchanged.
     */
    public Format build() {
        return new FormatImpl(this);
    }

}
