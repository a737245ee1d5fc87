/*
 * Converts Format objects to compact JSON text and back, with one key per property and nested
 * objects for colors and borders. toFormat parses with javax.json and fills a FormatBuilder.
 * toJson reads the has/get pairs and writes only the properties that are set, so each direction
 * skips what the other omits. Results are memoized in two per-instance HashMaps, one keyed by the
 * exact JSON string and one by Format equality, so repeated conversions return the earlier object
 * or string.
 */
package com.zenlatix.ds.excel.common;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.stream.JsonParsingException;

import com.zenlatix.ds.excel.common.Format.Borders;
import com.zenlatix.ds.excel.common.Format.Borders.Style;
import com.zenlatix.ds.excel.common.Format.Color;

/**
 * Provides in-mem bi-directional convert between {@link Format} and json string.
 *
 */
public class FormatConvertor {

    /**
     * These keys serve both directions. Changing one changes the JSON layout and stops older
     * stored text from loading that property.
     */
    private static final String FONT_NAME = "fontName";
    private static final String FONT_STYLE = "fontStyle";
    private static final String FONT_SIZE = "fontSize";
    private static final String UNDERLINE = "underline";
    private static final String STRUCK_OUT = "struckOut";
    private static final String SCRIPT_STYLE = "scriptStyle";
    private static final String FONT_COLOR = "fontColor";
    private static final String BORDERS = "borders";
    private static final String CELL_COLOR = "cellColor";
    private static final String ALIGNMENT = "alignment";
    private static final String INDENT = "indent";
    private static final String VERTICAL_ALIGNMENT = "verticalAlignment";
    private static final String COMMENT = "comment";

    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";

    private static final String INDEX = "index";

    /**
     * Checked wrapper raised only when the JSON text fails to parse. Other bad input fails with
     * unchecked exceptions from javax.json or valueOf.
     */
    public static class ToFormatException extends Exception {

        ToFormatException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * Keyed by the exact input text, so differences in whitespace or key order create separate
     * entries even for equal formats. Entries are never removed, so each map grows with every
     * distinct input.
     */
    private final Map<String, Format> formatCache = new HashMap<String, Format>();
    /**
     * Relies on FormatImpl's reflection-based equals and hashCode, so equal Formats built
     * separately share one entry.
     */
    private final Map<Format, String> jsonCache = new HashMap<Format, String>();

    public FormatConvertor() {
        super();
    }

    public Format toFormat(String json) throws ToFormatException {
        // On a hit, returns the same Format instance produced earlier for this text.
        if (formatCache.containsKey(json)) {
            return formatCache.get(json);
        }

        JsonObject jsonObject = null;
        try {
           // Only JsonParsingException is wrapped into the checked exception. Failures further
           // down are unchecked and leave the cache untouched.
           jsonObject = Json.createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).readObject();
        } catch (JsonParsingException e) {
           throw new ToFormatException(e);
        }

        FormatBuilder builder = new FormatBuilder();
        if (jsonObject.containsKey(FONT_NAME)) {
            builder.fontName(jsonObject.getString(FONT_NAME));
        }
        if (jsonObject.containsKey(FONT_STYLE)) {
            // Enum values must match a constant name exactly: "BOLD" works, while "bold" makes
            // valueOf throw IllegalArgumentException.
            builder.fontStyle(Format.FontStyle.valueOf(jsonObject.getString(FONT_STYLE)));
        }
        if (jsonObject.containsKey(FONT_SIZE)) {
            // fontSize and indent are read with getString, so they must be JSON strings such as
            // "11" rather than JSON numbers.
            builder.fontSize(jsonObject.getString(FONT_SIZE));
        }

        if (jsonObject.containsKey(UNDERLINE)) {
            builder.underline(Format.Underline.valueOf(jsonObject.getString(UNDERLINE)));
        }

        if (jsonObject.containsKey(STRUCK_OUT)) {
            builder.struckOut(jsonObject.getBoolean(STRUCK_OUT));
        }

        if (jsonObject.containsKey(SCRIPT_STYLE)) {
            builder.scriptStyle(Format.ScriptStyle.valueOf(jsonObject.getString(SCRIPT_STYLE)));
        }

        if (jsonObject.containsKey(FONT_COLOR)) {
            builder.fontColor(toColor(jsonObject.getJsonObject(FONT_COLOR)));
        }

        if (jsonObject.containsKey(BORDERS)) {
            builder.borders(toBorders(jsonObject.getJsonObject(BORDERS)));
        }

        if (jsonObject.containsKey(CELL_COLOR)) {
            builder.cellColor(toColor(jsonObject.getJsonObject(CELL_COLOR)));
        }

        if (jsonObject.containsKey(ALIGNMENT)) {
            builder.alignment(Format.Alignment.valueOf(jsonObject.getString(ALIGNMENT)));
        }

        if (jsonObject.containsKey(INDENT)) {
            builder.indent(jsonObject.getString(INDENT));
        }

        if (jsonObject.containsKey(VERTICAL_ALIGNMENT)) {
            builder.verticalAlignment(Format.VerticalAlignment.valueOf(jsonObject.getString(VERTICAL_ALIGNMENT)));
        }

        if (jsonObject.containsKey(COMMENT)) {
            builder.comment(jsonObject.getString(COMMENT));
        }

        // Cached only after every property has parsed, so input that fails partway is never
        // stored.
        Format format = builder.build();
        formatCache.put(json, format);
        return format;
    }

    private Format.Color toColor(JsonObject color) {
        // Requires an integer "index" member; for example, {"index":10} gives new Color(10).
        return new Format.Color(color.getInt(INDEX));
    }

    private Format.Borders toBorders(JsonObject borders) {
        // Missing sides stay null, matching toJsonObject(Borders), which omits null sides. An
        // empty {} therefore becomes a Borders that hasBorders reports as absent, so calling
        // toJson on the result drops the borders key.
        Style left = null;
        if (borders.containsKey(LEFT)) {
            left = Style.valueOf(borders.getString(LEFT));
        }
        Style right = null;
        if (borders.containsKey(RIGHT)) {
            right = Style.valueOf(borders.getString(RIGHT));
        }
        Style top = null;
        if (borders.containsKey(TOP)) {
            top = Style.valueOf(borders.getString(TOP));
        }
        Style bottom = null;
        if (borders.containsKey(BOTTOM)) {
            bottom = Style.valueOf(borders.getString(BOTTOM));
        }
        return new Format.Borders(left, right, top, bottom);
    }

    public String toJson(Format format) {
        if (jsonCache.containsKey(format)) {
            return jsonCache.get(format);
        }

        JsonObjectBuilder builder = Json.createObjectBuilder();
        if (format.hasFontName()) {
            builder.add(FONT_NAME, format.getFontName());
        }

        if (format.hasFontStyle()) {
            // These enums do not override toString, so it yields the constant name, which is what
            // toFormat passes to valueOf.
            builder.add(FONT_STYLE, format.getFontStyle().toString());
        }

        if (format.hasFontSize()) {
            builder.add(FONT_SIZE, format.getFontSize());
        }

        if (format.hasUnderline()) {
            builder.add(UNDERLINE, format.getUnderline().toString());
        }

        if (format.hasStruckOut()) {
            builder.add(STRUCK_OUT, format.isStruckOut());
        }

        if (format.hasScriptStyle()) {
            builder.add(SCRIPT_STYLE, format.getScriptStyle().toString());
        }

        if (format.hasFontColor()) {
            builder.add(FONT_COLOR, toJsonObject(format.getFontColor()));
        }

        // Skipped when every side is null, because hasBorders checks isEmpty.
        if (format.hasBorders()) {
            builder.add(BORDERS, toJsonObject(format.getBorders()));
        }

        if (format.hasCellColor()) {
            builder.add(CELL_COLOR, toJsonObject(format.getCellColor()));
        }

        if (format.hasAlignment()) {
            builder.add(ALIGNMENT, format.getAlignment().toString());
        }

        if (format.hasIndent()) {
            builder.add(INDENT, format.getIndent());
        }

        if (format.hasVerticalAlignment()) {
            builder.add(VERTICAL_ALIGNMENT, format.getVerticalAlignment().toString());
        }

        if (format.hasComment()) {
            builder.add(COMMENT, format.getComment());
        }

        // The string is cached only here, not in formatCache, so a later toFormat of this text
        // still parses it once.
        String json = builder.build().toString();
        jsonCache.put(format, json);
        return json;
    }

    private JsonObject toJsonObject(Borders borders) {
        JsonObjectBuilder builder = Json.createObjectBuilder();

        Style left = borders.getLeft();
        if (left != null) {
            builder.add(LEFT, left.toString());
        }

        Style right = borders.getRight();
        if (right != null) {
            builder.add(RIGHT, right.toString());
        }

        Style top = borders.getTop();
        if (top != null) {
            builder.add(TOP, top.toString());
        }

        Style bottom = borders.getBottom();
        if (bottom != null) {
            builder.add(BOTTOM, bottom.toString());
        }

        return builder.build();
    }

    private JsonObject toJsonObject(Color color) {
        // Produces {"index":n}, the shape toColor reads back.
        return Json.createObjectBuilder()
                .add(INDEX, color.getIndex())
                .build();
    }

}
