/*
 * Models one field of a structured-text definition, holding its settings as named model fields
 * that other code reads by name, as the exporter does for field rows. The base class adds name,
 * type, charset, tag, date format and path. createStructuredField returns either a fixed-length
 * variant, which adds length, start point, justification, required, padding, scale, sign type and
 * nibble fields, or a variable-length variant, which adds none. The two variants differ in which
 * FieldKeyInfo column-key lists they return. Typed getters and setters wrap the named fields,
 * getNodeValue turns display values into configuration values, and validateNibble checks nibble
 * strings.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

public abstract class StructuredFieldModel extends ClientModel implements NamedClientModel {
  /**
   * Values for attr. Since attr starts at 0, a new field reports ATTR_FIXED_VALUE and isFixedAttr
   * returns true until setAttr is called.
   */
  public static final int ATTR_FIXED_VALUE = 0;
  public static final int ATTR_VARIABLE_VALUE = 1;
  public static final int ATTR_FORMAT_VALUE = 2;
  public static final String BASE_NAME = Messages.getString("StructuredFieldModel.0"); //$NON-NLS-1$
  /**
   * Characters a field name may not contain; the name validator rejects any of them and builds its
   * error text from the same list.
   */
  private static final char[] INVALID_CHARS = { '/' };
  /**
   * Shared error status for a null or blank name, which is also the starting status of every name
   * field.
   */
  private static final Status STATUS_EMPTY_NAME = new Status(Status.ERROR,
      Messages.getString("StructuredFieldModel.1")); //$NON-NLS-1$


  /**
   * Each field is registered with addField at construction under the key the rest of the code
   * passes to getField, such as "type" in the exporter.
   */
  private final StringField fieldName = (StringField) addField(new NameField());
  private final StringField fieldType = (StringField) addField(new StringField("type")); //$NON-NLS-1$
  private final StringField fieldCharset = (StringField) addField(new StringField("charset")); //$NON-NLS-1$
  private final StringField tagValue = (StringField) addField(new StringField("tag")); //$NON-NLS-1$
  private final StringField dateFormat = (StringField) addField(new StringField("date_format")); //$NON-NLS-1$
  /**
   * Holds the structured field path; the exporter collects these from the format root to mark
   * column fields.
   */
  private final StringField path = (StringField)addField(new StringField("path")); //$NON-NLS-1$
  private int attr;
  /**
   * Link identifier kept in a plain member rather than a named model field, so getField cannot
   * reach it; it is set only through registerLinkID.
   */
  private String linkID;

  public StructuredFieldModel() {
  }

  /**
   * Turns a column value into the string stored in configuration. justification expects a Boolean
   * and gives the Justification key. sign_type and padding_mode keep an empty string empty and
   * otherwise map the SignTypes or the display name. padding is always mapped from its display
   * name, and every other column uses toString.
   */
  public String getNodeValue(String columnKey, Object value) {
    if ("justification".equals(columnKey)) { //$NON-NLS-1$
      return Justification.toJustification( ( (Boolean) value).booleanValue()
          ).getKey();
    } else if ("sign_type".equals(columnKey)) { //$NON-NLS-1$
      // Uses the sign type key, whereas the definition-file export writes the sign type shortcut.
      return "".equals(value.toString()) ? "" : ( (SignTypes) value).getKey(); //$NON-NLS-1$ //$NON-NLS-2$
    } else if ("padding_mode".equals(columnKey)) { //$NON-NLS-1$
      return "".equals(value.toString()) ? "" : PaddingMode.getConfigurationValueFromDispName( (String) value);//$NON-NLS-1$ //$NON-NLS-2$
    } else if ("padding".equals(columnKey)) { //$NON-NLS-1$
      return PaddingChar.getConfigurationValueFromDispName( (String) value);
    } else {
      return value.toString();
    }
  }

  /**
   * Accepts the same text type strings as StructureDefFileExport.getInstance; any other value
   * throws IllegalArgumentException.
   */
  public static StructuredFieldModel createStructuredField(String type) {
    if ("fixedLength".equals(type)) { //$NON-NLS-1$
      return new FixedlengthField();
    } else if ("variableLength".equals(type)) { //$NON-NLS-1$
      return new VariablelengthField();
    } else {
      throw new IllegalArgumentException(
          "Unsupported WizardType.: type=" + type); //$NON-NLS-1$
    }
  }

  /**
   * Variable-length fields register no named fields of their own, so getters such as getLength or
   * getPadding look up names that only a fixed-length field adds.
   */
  private static class VariablelengthField extends StructuredFieldModel {
    VariablelengthField() {
    }

    @Override
    public String[] getAbsoluteColumnKeys() {
      return FieldKeyInfo.getVariablelengthAbsoluteColumnKeys();
    }

    @Override
    public String[] getColumnKeys() {
      return FieldKeyInfo.getVariablelengthColumnKeys();
    }

    @Override
    public String[] getFormatColumnKeys() {
      return FieldKeyInfo.getVariablelegnthFormatColumnKeys();
    }

    @Override
    public String[] getOptionColumnKeys() {
      return FieldKeyInfo.getVariablelengthOptionColumnKeys();
    }

    @Override
    public String[] getFormatAbsoluteColumnKeys() {
      return FieldKeyInfo.getVariablelengthAbsoluteColumnKeys();
    }
  }

  /**
   * Fixed-length fields register the layout fields that the fixed-length export reads by name:
   * length, padding, justification, scale, sign type and the three nibbles.
   */
  private static class FixedlengthField extends StructuredFieldModel {

    private final IntField fieldLength = (IntField) addField(new IntField("length")); //$NON-NLS-1$
    private final IntField fieldStartPoint = (IntField) addField(new IntField("start_point")); //$NON-NLS-1$
    private final BooleanField rightJustification = (BooleanField) addField(new BooleanField("justification")); //$NON-NLS-1$
    private final BooleanField required = (BooleanField) addField(new BooleanField("required")); //$NON-NLS-1$
    private final StringField paddingMode = (StringField) addField(new StringField("padding_mode")); //$NON-NLS-1$
    private final StringField padding = (StringField) addField(new StringField("padding")); //$NON-NLS-1$
    private final IntField scale = (IntField) addField(new IntField("scale")); //$NON-NLS-1$
    private final StringField zoneNibble = (StringField) addField(new StringField("zone_nibble")); //$NON-NLS-1$
    private final StringField signType = (StringField) addField(new StringField("sign_type")); //$NON-NLS-1$
    private final StringField plusZoneNibble = (StringField) addField(new StringField("plus_nibble")); //$NON-NLS-1$
    private final StringField minusZoneNibble = (StringField) addField(new StringField("minus_nibble")); //$NON-NLS-1$

    /**
     * New fixed-length fields default to right justification.
     */
    FixedlengthField() {
      setRightJustification(true);
    }

    @Override
    public String[] getAbsoluteColumnKeys() {
      return FieldKeyInfo.getFixedlengthAbsoluteColumnKeys();
    }
    @Override
    public String[] getColumnKeys() {
      return FieldKeyInfo.getFixedlengthColumnKeys();
    }
    @Override
    public String[] getFormatAbsoluteColumnKeys() {
      return FieldKeyInfo.getFixedlengthFormatAbsoluteColumnKeys();
    }
    @Override
    public String[] getFormatColumnKeys() {
      return FieldKeyInfo.getFixedlengthFormatColumnKeys();
    }
    @Override
    public String[] getOptionColumnKeys() {
      return FieldKeyInfo.getFixedlengthOptionColumnKeys();
    }
  }


  /**
   * Looks the field up by name rather than through a typed member, so it can live in the base
   * class; only fixed-length fields register "length", and the same holds for the start point,
   * padding, justification, scale, sign type and nibble accessors below.
   */
  public int getLength() {
    return ( (IntField) getField("length")).getValue(); //$NON-NLS-1$
  }

  public void setLength(int length) {
    ( (IntField) getField("length")).setValue(length); //$NON-NLS-1$
  }

  private static class NameField extends StringField {

    NameField() {
      super("name"); //$NON-NLS-1$

      // Starts in the empty-name error state, so a field created without a name is flagged before
      // any value is set.
      setStatus(STATUS_EMPTY_NAME);

      addFieldValueValidator(new FieldValueValidator() {
        public Status validate(Object newValue) {
          String newStrValue = (String) newValue;
          // Blank means null, empty or whitespace only: " ab" passes this check, but "   " does
          // not.
          if (newStrValue == null || newStrValue.trim().equals("")) { //$NON-NLS-1$
            return STATUS_EMPTY_NAME;
          }

          // A name such as "a/b" fails here, with the message followed by the invalid characters,
          // here "/".
          if (containsInvalidChar(newStrValue)) {
            return new Status(Status.ERROR,
                Messages.getString("StructuredFieldModel.4") + getInvalidCharString()); //$NON-NLS-1$
          }

          // Values that pass both checks get the base validator's result.
          return super.validate(newValue);
        }
      });
    }
    private String getInvalidCharString() {
      StringBuilder sb = new StringBuilder();
      for (char invalidCh : INVALID_CHARS) {
        sb.append(invalidCh);
      }
      return sb.toString();
    }

    /**
     * Returns true at the first character found in INVALID_CHARS; an empty string returns false.
     */
    private boolean containsInvalidChar(String strValue) {
      for (char ch : strValue.toCharArray()) {
        for (char invalidCh : INVALID_CHARS) {
          if (ch == invalidCh) {
            return true;
          }
        }
      }

      return false;
    }
  }

  public String getName() {
    return fieldName.getValue();
  }

  public void setName(String name) {
    fieldName.setValue(name);
  }


  /**
   * An unset type is stored as an empty string and read back as null; any other value must be a
   * FieldTypes, or the cast throws ClassCastException.
   */
  public FieldTypes getType() {
    Object value = fieldType.getValueObject();
    return "".equals(value)? null: (FieldTypes)value; //$NON-NLS-1$
  }

  public void setType(FieldTypes type) {
    fieldType.setValueObject(type);
  }

  public String getCharset() {
    return fieldCharset.getValue();
  }

  public void setCharset(String charset) {
    fieldCharset.setValue(charset);
  }

  public int getStartPoint() {
    return ( (IntField) getField("start_point")).getValue(); //$NON-NLS-1$
  }

  public void setStartPoint(int startPoint) {
    ( (IntField) getField("start_point")).setValue(startPoint); //$NON-NLS-1$
  }

  public String getPaddingMode() {
    return ( (StringField) getField("padding_mode")).getValueAsString(); //$NON-NLS-1$
  }

  public void setPaddingMode(String paddingMode) {
    ( (StringField) getField("padding_mode")).setValueByString(paddingMode); //$NON-NLS-1$
  }

  public String getPadding() {
    return ( (StringField) getField("padding")).getValueAsString(); //$NON-NLS-1$
  }

  public void setPadding(String padding) {
    ( (StringField) getField("padding")).setValueByString(padding); //$NON-NLS-1$
  }

  public boolean isRequired() {
    return ( (BooleanField) getField("required")).getValue(); //$NON-NLS-1$
  }

  public void setRequired(boolean required) {
    ( (BooleanField) getField("required")).setValue(required); //$NON-NLS-1$
  }

  public boolean isRightJustification() {
    return ( (BooleanField) getField("justification")).getValue(); //$NON-NLS-1$
  }

  public void setRightJustification(boolean rightJustification) {
    ( (BooleanField) getField("justification")).setValue(rightJustification); //$NON-NLS-1$
  }

  public String getTagValue() {
    return tagValue.getValue();
  }

  public void setTagValue(String tag) {
    tagValue.setValue(tag);
  }

  public String getDateFormat() {
    return dateFormat.getValue();
  }

  public void setDateFormat(String value) {
    dateFormat.setValue(value);
  }

  /**
   * Unlike getType, an unset sign type reads back as SignTypes.NONE rather than null.
   */
  public SignTypes getSignType() {
    Object value = ( (StringField) getField("sign_type")).getValueObject(); //$NON-NLS-1$
    return  "".equals(value) ? SignTypes.NONE : ((SignTypes) value); //$NON-NLS-1$
  }

  public void setSignType(SignTypes signType) {
    ( (StringField) getField("sign_type")).setValueObject(signType); //$NON-NLS-1$
  }

  public int getScale() {
    return ( (IntField) getField("scale")).getValue(); //$NON-NLS-1$
  }

  public void setScale(int scale) {
    ( (IntField) getField("scale")).setValue(scale); //$NON-NLS-1$
  }

  public String getZoneNibble() {
    return ( (StringField) getField("zone_nibble")).getValueAsString(); //$NON-NLS-1$
  }

  public void setZoneNibble(String zoneNibble) {
    ( (StringField) getField("zone_nibble")).setValueByString(zoneNibble); //$NON-NLS-1$
  }

  public String getPlusZoneNibble() {
    return ( (StringField) getField("plus_nibble")).getValueAsString(); //$NON-NLS-1$
  }

  public void setPlusZoneNibble(String plusZoneNibble) {
    ( (StringField) getField("plus_nibble")).setValueByString(plusZoneNibble); //$NON-NLS-1$
  }

  public String getMinusZoneNibble() {
    return ( (StringField) getField("minus_nibble")).getValueAsString(); //$NON-NLS-1$
  }

  public void setMinusZoneNibble(String minusZoneNibble) {
    ( (StringField) getField("minus_nibble")).setValueByString(minusZoneNibble); //$NON-NLS-1$
  }

  public abstract String[] getAbsoluteColumnKeys();
  public abstract String[] getFormatAbsoluteColumnKeys();
  public abstract String[] getFormatColumnKeys();
  public abstract String[] getColumnKeys();
  public abstract String[] getOptionColumnKeys();

  /**
   * Drops everything before the first '/' and keeps the slash, so a path string "Root/R1/F1"
   * becomes "/R1/F1", and a path with no slash is returned whole. The exporter compares this form
   * with the stored structured field paths.
   */
  public String getAbsolutePath() {
    String path = ClientModelUtil.getPathString(this);
    int slashIndex = path.indexOf("/");
    return slashIndex == -1 ? path : path.substring(slashIndex);
  }

  public void setStructuredFieldPath(String path) {
    this.path.setValue(path);
  }

  public String getStructuredFieldPath() {
    return this.path.getValue();
  }

  public void setAttr(int attr) {
    this.attr = attr;
  }

  public int getAttr() {
    return this.attr;
  }

  /**
   * True only when attr equals ATTR_FIXED_VALUE (0), which is the default.
   */
  public boolean isFixedAttr() {
    return ATTR_FIXED_VALUE == attr;
  }

  /**
   * Stores the link identifier; getLinkID returns null until this is called.
   */
  public void registerLinkID(String linkID) {
    this.linkID = linkID;
  }
  public String getLinkID(){
    return this.linkID;
  }
  /**
   * Validates zoneNibble, plusZoneNibble, minusZoneNibble.<br>
   * Length of "nibble", to be validated must be 4, and the format of the content
   * must be "0000 - 1111".<br>
   *
   * @param value zoneNibble, plusZoneNibble or minusZoneNibble
   * @return true if the value is valid.
   */
  public static boolean validateNibble(String value) {
    if ("".equals(value)) { //$NON-NLS-1$
      return true;
    }
    char[] nibble = value.toCharArray();
    // After the empty case, exactly four characters are required, so "101" fails here.
    if (nibble.length != 4) {
      return false;
    }
    // Each character must be '0' or '1': "0110" passes, and "0120" fails at its third character.
    for (char n : nibble) {
      if (n != '0'  && n != '1') {
        return false;
      }
    }
    return true;
  }
}
