/*
 * Checks that a cell format with every field set survives a round trip through the JSON convertor.
 * It also checks that an unknown enum name and truncated JSON are refused with two different
 * exceptions.
 */
package com.zenlatix.ds.excel.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FormatConvertorTest {

    @Test
    void turnsACellFormatToJsonAndBack() throws Exception {
        // Enum members are picked by index rather than by name, so non-default members (index 1 or
        // 2) are used without relying on their names.
        Format format = new FormatBuilder().fontName("Arial").fontSize("11").fontStyle(Format.FontStyle.values()[1])
                .underline(Format.Underline.values()[1]).struckOut(true).fontColor(new Format.Color(10))
                .borders(new Format.Borders(Format.Borders.Style.values()[1], Format.Borders.Style.values()[0],
                        Format.Borders.Style.values()[2], Format.Borders.Style.values()[1]))
                .cellColor(new Format.Color(13)).alignment(Format.Alignment.values()[1])
                .verticalAlignment(Format.VerticalAlignment.values()[1]).comment("note").build();
        FormatConvertor convertor = new FormatConvertor();
        String json = convertor.toJson(format);
        // The first assert proves that JSON to format to JSON is stable; the second proves the
        // parsed format equals the built one field by field as toString shows it.
        assertEquals(json, convertor.toJson(convertor.toFormat(json)));
        assertEquals(format.toString(), convertor.toFormat(json).toString());
    }

    @Test
    void refusesAnUnknownFormatValue() {
        FormatConvertor convertor = new FormatConvertor();
        // An unknown enum name comes out as IllegalArgumentException, while JSON cut off after a
        // colon raises the convertor's own ToFormatException.
        assertThrows(IllegalArgumentException.class, () -> convertor.toFormat("{\"fontStyle\":\"NO_SUCH_STYLE\"}"));
        assertThrows(FormatConvertor.ToFormatException.class, () -> convertor.toFormat("{\"fontName\":"));
    }
}
