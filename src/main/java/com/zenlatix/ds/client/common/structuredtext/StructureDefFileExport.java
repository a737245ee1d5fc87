/*
 * Writes a structure definition as CSV rows, one per group, record and field of the structured
 * model tree, with a factory that picks a fixed-length or variable-length field layout. The
 * constructor collects the structured field paths listed under the format root, so that each field
 * row can end with a flag saying whether its path is among them. execExport walks the root's
 * children depth first: a group row is followed by its records, and each record row by its fields.
 * Group and record rows share one layout (prefix, name, occurrence, required), while subclasses
 * supply only the field row.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.Newline;

import java.io.OutputStream;

public abstract class StructureDefFileExport {

	private final StructuredRootModel structuredRoot;
	private final CSVWriter writer;
	/**
	 * Stays null when the format root has no structured field children, and isColumnField then
	 * returns false for every path.
	 */
	private String[] columnFieldPaths;

	public StructureDefFileExport(StructuredRootModel structuredRoot,
			OutputStream out, FormatRootModel formatRoot) throws Exception {
		this.structuredRoot = structuredRoot;
		StructuredFieldModel[] fields =
			(StructuredFieldModel[]) formatRoot.getChildren(StructuredFieldModel .class);
		if (fields.length > 0) {
			int i = 0;
			this.columnFieldPaths = new String[fields.length];
			for (StructuredFieldModel field : fields) {
				this.columnFieldPaths[i] = field.getStructuredFieldPath();
				i++;
			}
		}
		// The writer is created here and closed by execExport, so the output stream's lifetime is
		// tied to one export run.
		this.writer = new CSVWriter(out,
				StructureDefFileUtil.getStructureDefFileCharset(),
				Newline.AUTO.toString()
				);
	}

	/**
	 * Implementations write one complete row per field through startRow, column and endRow.
	 */
	abstract void writeField(StructuredFieldModel field) throws Exception;

	public void execExport() throws Exception {
      ClientModel[] children = structuredRoot.getChildren();
      // With no children the writer is still closed, so the output receives no rows at all.
      if (children == null || children.length < 1) {
        this.writer.close();
        return;
      }
      try {
        for (ClientModel child : children) {
          // Null entries are skipped, and children that are neither groups nor records are ignored
          // without writing anything.
          if (child == null) {
            continue;
          }
          if (child instanceof StructuredGroupModel ) {
            StructuredGroupModel group = (StructuredGroupModel )child;
            writeGroup(group);
          } else if (child instanceof StructuredRecordModel) {
            StructuredRecordModel record = (StructuredRecordModel)child;
            writeRecord(record);
          }
        }

      } finally {
        if (this.writer != null) {
          this.writer.close();
        }
      }
	}

	private void writeGroup(StructuredGroupModel group) throws Exception {
	  startRow();
    Field name = group.getField("name");
    Field required = group.getField("required");
    Field occurrence = group.getField("occurrence");
    Field unlimited = group.getField("unlimited");
    column(StructuredDefFilePrefix.GROUP.getPrefix());
    column(name.getValueAsString());
    // An unlimited group leaves occurrence blank: unlimited "true" gives "", while unlimited
    // "false" with occurrence "3" gives "3".
    column(("true".equals(unlimited.getValueAsString())? "" : occurrence.getValueAsString()));
    column(required.getValueAsString());

    ClientModel[] children = group.getChildren();
    // The group row is ended before its records are written, so the record rows follow it as
    // separate rows.
    endRow();
    for (ClientModel child : children) {
      // Each group child is cast to a record, so any other child type throws ClassCastException.
      StructuredRecordModel record = (StructuredRecordModel)child;
      writeRecord(record);
    }

	}

  private void writeRecord(StructuredRecordModel record) throws Exception {
    Field name = record.getField("name");
    Field required = record.getField("required");
    Field occurrence = record.getField("occurrence");
    Field unlimited = record.getField("unlimited");


    startRow();
    column(StructuredDefFilePrefix.RECORD.getPrefix());
    column(name.getValueAsString());
    column(("true".equals(unlimited.getValueAsString())? "" : occurrence.getValueAsString()));
    column(required.getValueAsString());
    endRow();

    ClientModel[] children = record.getChildren();
    // A record without children produces only its own row.
    if (children != null && children.length > 0) {
      for (ClientModel child : children) {
        StructuredFieldModel field = (StructuredFieldModel) child;
        writeField(field);
      }
    }
  }

  protected void startRow() throws Exception {
    this.writer.startRow();
  }

  protected void endRow() throws Exception {
    this.writer.endRow();
  }

  protected void column(String value) throws Exception {
    this.writer.column(value);
  }

  /**
   * Compares the field's absolute path by exact string equality against each collected path,
   * scanning linearly.
   */
  protected boolean isColumnField(String path) {
    if (this.columnFieldPaths == null) {
      return false;
    }

    for (String columnFieldPath : this.columnFieldPaths) {
      if (columnFieldPath.equals(path)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A date type takes the date format and a tag type the tag; date is checked first, and any other
   * type gives an empty option.
   */
  protected String getTypeOption(FieldTypes type, String dateFormat, String tag) {
    if (FieldTypes.isDate(type)) {
      return dateFormat;
    }

    if (FieldTypes.isTag(type)) {
      return tag;
    }
    return "";
  }

	private static class FixedLengthFileExportExecuter extends StructureDefFileExport {
		public FixedLengthFileExportExecuter(StructuredRootModel structuredRoot, OutputStream out,
				FormatRootModel formatRoot) throws Exception {
			super(structuredRoot, out, formatRoot);
		}

		@Override
		void writeField(StructuredFieldModel field) throws Exception {
	    String name = field.getField("name").getValueAsString();
	    FieldTypes type = (FieldTypes) field.getField("type").getValueObject();
      String dateFormat = field.getField("date_format").getValueAsString();
      String tag = field.getField("tag").getValueAsString();
      String charset = field.getField("charset").getValueAsString();
	    String length = field.getField("length").getValueAsString();
	    String padding = field.getField("padding").getValueAsString();
	    boolean isRight = ( (BooleanField) (field
	        .getField("justification"))).getValue();
	    String scale = field.getField("scale").getValueAsString();
	    Object obj = field.getField("sign_type").getValueObject();
	    // A sign type whose string form is empty counts as none, which leaves the sign column
	    // blank.
	    SignTypes signType = obj.toString().equals("") ?  null : (SignTypes) obj;
	    String zoneNibble = field.getField("zone_nibble").getValueAsString();
	    String plusNibble = field.getField("plus_nibble").getValueAsString();
	    String minusNibble = field.getField("minus_nibble").getValueAsString();
	    String path = field.getAbsolutePath();

	    // Fixed layout columns in order: prefix, name, type key, type option, charset, length,
	    // padding, justification, scale, sign, zone, plus and minus nibbles, column flag; null
	    // values are written as empty strings.
	    startRow();
			column(StructuredDefFilePrefix.FIELD.getPrefix());
			column(name);
			column(type.getKey());
			column(getTypeOption(type, dateFormat, tag));
			column(charset == null ? "" : charset);
			column(length);
			column(PaddingChar.getPaddingChar(padding));
			column(Justification.toJustification(isRight).getShortCut());
			column(scale ==  null ? "" : scale);
			column(signType == null ? "" : signType.getShortCut());
			column(zoneNibble == null ? "" :  zoneNibble);
			column(plusNibble == null ? "" : plusNibble);
			column(minusNibble == null ? "" : minusNibble);
			// The column flag is written as the text "true" or "false".
			column(String.valueOf(isColumnField(path)));
			endRow();
		}
	}

	private static class VariableLengthFileExportExecuter extends StructureDefFileExport {
		public VariableLengthFileExportExecuter(StructuredRootModel structuredRoot,	OutputStream out,
		    FormatRootModel formatRoot) throws Exception {
			super(structuredRoot, out, formatRoot);
		}

		@Override
		void writeField(StructuredFieldModel field) throws Exception {
	    String name = field.getField("name").getValueAsString();
      FieldTypes type = (FieldTypes) field.getField("type").getValueObject();
      String dateFormat = field.getField("date_format").getValueAsString();
      String tag = field.getField("tag").getValueAsString();
      String path = field.getAbsolutePath();
      // Variable layout uses only five columns: prefix, name, type key, type option and column
      // flag.
      startRow();
      column(StructuredDefFilePrefix.FIELD.getPrefix());
      column(name);
      column(type.getKey());
      column(getTypeOption(type, dateFormat, tag));
      column(String.valueOf(isColumnField(path)));
      endRow();
		}
	}

	/**
	 * textType must match "fixedLength" or "variableLength" exactly, case included; any other
	 * value, null among them, throws InvalidStructuredTextDefinitionFileException.
	 */
	public static StructureDefFileExport getInstance(String textType, OutputStream out,
	   StructuredRootModel structuredRoot, FormatRootModel formatRoot) throws Exception {
		if ("fixedLength".equals(textType)) {
			return new FixedLengthFileExportExecuter(structuredRoot, out, formatRoot);
		} else
		if ("variableLength".equals(textType)) {
      return new VariableLengthFileExportExecuter(structuredRoot, out, formatRoot);
		}
		throw new InvalidStructuredTextDefinitionFileException(
		    "Not supported textType: " + textType);
	}
}
