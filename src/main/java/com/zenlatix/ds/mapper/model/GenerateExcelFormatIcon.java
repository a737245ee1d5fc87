/*
 * Mapper icon whose sixteen string fields describe a cell format: font, borders, colors,
 * alignment, indent and comment. It turns them into a JSON string through FormatBuilder and
 * FormatConvertor and wraps that string in a generateExcelFormat(...) call for each compiler path.
 * The instance paths copy the fields into a key-to-value map and share the static map-based
 * converter with the file-optimizer path, which receives the same keys directly. The XSLT path
 * instead returns the JSON as an XPath string constant. Color fields hold decimal ARGB values that
 * are translated to palette indexes through ExcelColorTable.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatBuilder;
import com.zenlatix.ds.excel.common.FormatConvertor;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 *
 * セルフォーマット書式文字列を生成するアイコン。
 *
 */
public class GenerateExcelFormatIcon extends ExpressionIcon {

	public static final String FIELD_FONT_NAME = "fontName";
	public static final String FIELD_FONT_STYLE = "fontStyle";
	public static final String FIELD_FONT_SIZE = "fontSize";
	public static final String FIELD_UNDERLINE = "underline";
	public static final String FIELD_STRUCK_OUT = "struckOut";
	public static final String FIELD_SCRIPT_STYLE = "scriptStyle";
	public static final String FIELD_FONT_COLOR = "fontColor";
	public static final String FIELD_BORDER_LEFT = "borderLeft";
	public static final String FIELD_BORDER_RIGHT = "borderRight";
	public static final String FIELD_BORDER_TOP = "borderTop";
	public static final String FIELD_BORDER_BOTTOM = "borderBottom";
	public static final String FIELD_CELL_COLOR = "cellColor";
	public static final String FIELD_ALIGNMENT = "alignment";
	public static final String FIELD_INDENT = "indent";
	public static final String FIELD_VERTICAL_ALIGNMENT = "verticalAlignment";
	public static final String FIELD_CELL_COMMENT = "cellComment";

	/**
	 * Read-only list of every palette constant in declaration order, used to map stored ARGB
	 * values to indexes.
	 */
	private static final List<ExcelColorTable> COLOR_TABLE =
			Collections.unmodifiableList(Arrays.asList(ExcelColorTable.values()));

	/**
	 * Transient, so deserialization skips this initializer and leaves the field null until
	 * readObject rebuilds it.
	 */
	private transient FormatConvertor convertor = new FormatConvertor();

	private final StringField fontName = addField(
			new StringField(FIELD_FONT_NAME));
	private final StringField fontStyle = addField(
			new StringField(FIELD_FONT_STYLE));
	private final StringField fontSize = addField(
			new StringField(FIELD_FONT_SIZE));
	private final StringField underline = addField(
			new StringField(FIELD_UNDERLINE));
	private final StringField struckOut = addField(
			new StringField(FIELD_STRUCK_OUT));
	private final StringField scriptStyle = addField(
			new StringField(FIELD_SCRIPT_STYLE));
	private final StringField fontColor = addField(
			new StringField(FIELD_FONT_COLOR));
	private final StringField borderLeft = addField(
			new StringField(FIELD_BORDER_LEFT));
	private final StringField borderRight = addField(
			new StringField(FIELD_BORDER_RIGHT));
	private final StringField borderTop = addField(
			new StringField(FIELD_BORDER_TOP));
	private final StringField borderBottom = addField(
			new StringField(FIELD_BORDER_BOTTOM));
	private final StringField cellColor = addField(
			new StringField(FIELD_CELL_COLOR));
	private final StringField alignment = addField(
			new StringField(FIELD_ALIGNMENT));
	private final StringField indent = addField(
			new StringField(FIELD_INDENT));
	private final StringField verticalAlignment = addField(
			new StringField(FIELD_VERTICAL_ALIGNMENT));
	private final StringField cellComment = addField(
			new StringField(FIELD_CELL_COMMENT));

	public GenerateExcelFormatIcon() {
		// No inputs and a string output, so the expression is a constant built only from the
		// fields.
		super(new HandlerType[] {}, HandlerType.STRING);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Recreated after default reading; without it, getJson would hand a null convertor to the
		// static converter.
		convertor = new FormatConvertor();
	}

	/**
	 * Fileコンパイラ用の式を返します。
	 *
	 * @param context コンパイルの過程で様々な処理に必要となるコンテキスト
	 * @param element アイコンのElement
	 * @param jsonMap {@code ExpressionIcon}の下位クラスのフィールド
	 * @return Fileコンパイラ用の式
	 */
	public static String getExpressionForFileOptimizer(
			MapperCompilerContext context,
			Element element, Map<String, String> jsonMap) {
		// A fresh FormatConvertor does the conversion here because no icon instance exists; the
		// map must hold every field key.
		return getExpression(escapeForExpression(
				getJson(jsonMap, new FormatConvertor())));
	}

	@Override
	String getExpression(XSLTCompiler generator, ElementInputIcon current,
			ElementOutputIcon element) throws MappingException {
		// Unlike the other paths, the raw JSON is returned as an XPath string constant rather than
		// wrapped in generateExcelFormat.
		return Utilities.toXPathStringConstantExpression(getJson(), generator);
	}

	/**
	 * Table to Tableコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForTable2TableOptimizer() {
		return getExpression(escapeForExpression(getJson()));
	}

	/**
	 * XML2XMLコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
			ElementOutputIcon outputElement) {
		// Uses XML-to-XML escaping, where the table, variables and merge paths apply
		// escapeForExpression to the same JSON.
		return getExpression(escapeForXML2XMLExpression(getJson()));
	}

	/**
	 * 変数用の式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForVariablesOptimizer() {
		return getExpression(escapeForExpression(getJson()));
	}

	/**
	 * Mergeコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpression(escapeForExpression(getJson()));
	}

	/**
	 * このアイコンに対応する式を生成します。
	 *
	 * @param escapedConstant エスケープ済みのJSON文字列
	 * @return JSON文字列から生成する式
	 */
	static String getExpression(String escapedConstant) {
		// The argument must already be escaped; an escaped constant C yields
		// generateExcelFormat(C).
		return "generateExcelFormat(" + escapedConstant + ")";
	}

	/**
	 * アイコンのフィールド値からJSON値を取得します。
	 * @return JSON文字列
	 */
	private String getJson() {
		// A fresh map per call carries every field value under its field key, matching the map
		// shape the file-optimizer path receives.
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put(FIELD_FONT_NAME, fontName.getValue());
		jsonMap.put(FIELD_FONT_STYLE, fontStyle.getValue());
		jsonMap.put(FIELD_FONT_SIZE, fontSize.getValue());
		jsonMap.put(FIELD_UNDERLINE, underline.getValue());
		jsonMap.put(FIELD_STRUCK_OUT, struckOut.getValue());
		jsonMap.put(FIELD_SCRIPT_STYLE, scriptStyle.getValue());
		jsonMap.put(FIELD_FONT_COLOR, fontColor.getValue());
		jsonMap.put(FIELD_BORDER_LEFT, borderLeft.getValue());
		jsonMap.put(FIELD_BORDER_RIGHT, borderRight.getValue());
		jsonMap.put(FIELD_BORDER_TOP, borderTop.getValue());
		jsonMap.put(FIELD_BORDER_BOTTOM, borderBottom.getValue());
		jsonMap.put(FIELD_CELL_COLOR, cellColor.getValue());
		jsonMap.put(FIELD_ALIGNMENT, alignment.getValue());
		jsonMap.put(FIELD_INDENT, indent.getValue());
		jsonMap.put(FIELD_VERTICAL_ALIGNMENT, verticalAlignment.getValue());
		jsonMap.put(FIELD_CELL_COMMENT, cellComment.getValue());

		return getJson(jsonMap, convertor);
	}

	private static String getJson(Map<String, String> jsonMap,
			FormatConvertor convertor) {
		// Each empty value is skipped, leaving that part of the format unset. Apart from the two
		// colors, every key must map to a non-null string, because isEmpty is called directly and
		// a null value would throw NullPointerException.
		FormatBuilder builder = new FormatBuilder();

		String fontName = jsonMap.get(FIELD_FONT_NAME);
		if (!fontName.isEmpty()) {
			builder.fontName(fontName);
		}

		String fontStyle = jsonMap.get(FIELD_FONT_STYLE);
		if (!fontStyle.isEmpty()) {
			// The stored text is passed to valueOf, so it must be a name that valueOf accepts.
			builder.fontStyle(Format.FontStyle.valueOf(fontStyle));
		}

		String fontSize = jsonMap.get(FIELD_FONT_SIZE);
		if (!fontSize.isEmpty()) {
			builder.fontSize(fontSize);
		}

		String underline = jsonMap.get(FIELD_UNDERLINE);
		if (!underline.isEmpty()) {
			builder.underline(Format.Underline.valueOf(underline));
		}

		String struckOut = jsonMap.get(FIELD_STRUCK_OUT);
		if (!struckOut.isEmpty()) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other non-empty
			// text gives false.
			builder.struckOut(Boolean.valueOf(struckOut));
		}

		String scriptStyle = jsonMap.get(FIELD_SCRIPT_STYLE);
		if (!scriptStyle.isEmpty()) {
			builder.scriptStyle(Format.ScriptStyle.valueOf(scriptStyle));
		}

		String fontColor = jsonMap.get(FIELD_FONT_COLOR);
		if (fontColor != null && !fontColor.isEmpty()) {
			// The decimal text must carry the FF alpha byte to match a palette entry, so opaque
			// colors are negative numbers. For example, "-1" is 0xFFFFFFFF, which matches WHITE
			// and gives index 9. A value missing from the palette makes the lookup throw
			// IllegalArgumentException, and non-numeric text throws NumberFormatException.
			int argb = Integer.parseInt(fontColor);
			builder.fontColor(new Format.Color(
					ColorTable.Helper.argbToIndex(COLOR_TABLE, argb)));
		}

		String borderLeft = jsonMap.get(FIELD_BORDER_LEFT);
		// Each side stays null when its value is empty.
		Format.Borders.Style left = null;
		if (!borderLeft.isEmpty()) {
			left = Format.Borders.Style.valueOf(borderLeft); 
		}

		String borderRight = jsonMap.get(FIELD_BORDER_RIGHT);
		Format.Borders.Style right = null;
		if (!borderRight.isEmpty()) {
			right = Format.Borders.Style.valueOf(borderRight); 
		}

		String borderTop = jsonMap.get(FIELD_BORDER_TOP);
		Format.Borders.Style top = null;
		if (!borderTop.isEmpty()) {
			top = Format.Borders.Style.valueOf(borderTop);
		}

		String borderBottom = jsonMap.get(FIELD_BORDER_BOTTOM);
		Format.Borders.Style bottom = null;
		if (!borderBottom.isEmpty()) {
			bottom = Format.Borders.Style.valueOf(borderBottom);
		}

		// Borders are always set, even when all four sides are null.
		builder.borders(new Format.Borders(left, right, top, bottom));

		String cellColor = jsonMap.get(FIELD_CELL_COLOR);
		if (cellColor != null && !cellColor.isEmpty()) {
			int argb = Integer.parseInt(cellColor);
			builder.cellColor(new Format.Color(
					ColorTable.Helper.argbToIndex(COLOR_TABLE, argb)));
		}

		String alignment = jsonMap.get(FIELD_ALIGNMENT);
		if (!alignment.isEmpty()) {
			builder.alignment(Format.Alignment.valueOf(alignment));
		}

		String indent = jsonMap.get(FIELD_INDENT);
		if (!indent.isEmpty()) {
			builder.indent(indent);
		}

		String verticalAlignment = jsonMap.get(FIELD_VERTICAL_ALIGNMENT);
		if (!verticalAlignment.isEmpty()) {
			builder.verticalAlignment(
					Format.VerticalAlignment.valueOf(verticalAlignment));
		}

		String cellComment = jsonMap.get(FIELD_CELL_COMMENT);
		if (!cellComment.isEmpty()) {
			builder.comment(cellComment);
		}

		// The supplied convertor serializes the built format to JSON.
		return convertor.toJson(builder.build());
	}
}
