/*
 * Holds a single required string, text, and moves it through Thrift protocols. read and write pick
 * a scheme from the static schemes map by the protocol's scheme class. The standard scheme writes
 * a tagged field followed by a stop marker, and on read it skips unknown or mistyped fields. The
 * tuple scheme writes the bare string with no tags. Both standard-scheme directions call validate,
 * so a null text can neither be written nor survive a read; Java serialization reuses the same
 * path through the compact protocol.
 */
package com.sellelor.calendarsdk.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 消息内容
 */
public class WBMessageContent implements TBase<WBMessageContent, WBMessageContent._Fields>, Serializable, Cloneable, Comparable<WBMessageContent> {
  private static final TStruct STRUCT_DESC = new TStruct("WBMessageContent");

  /**
   * Field id 1 of type STRING; the standard writer emits this header before the value, and the
   * reader matches on the same id and type.
   */
  private static final TField TEXT_FIELD_DESC = new TField("text", TType.STRING, (short)1);

  /**
   * Only the standard and tuple schemes are registered; read and write index this map with the
   * protocol's getScheme() result.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new WBMessageContentStandardSchemeFactory());
    schemes.put(TupleScheme.class, new WBMessageContentTupleSchemeFactory());
  }

  /**
   * Null means unset; there is no separate isset flag, so presence is exactly text != null.
   */
  public String text; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    TEXT((short)1, "text");

    /**
     * Filled once from every constant in the static block, so findByName maps the wire name "text"
     * to TEXT.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any id other than 1 gives null, which lets callers treat the field as unknown instead of
      // failing.
      switch(fieldId) {
        case 1: // TEXT
          return TEXT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  /**
   * Read-only map from field to its requirement and value type, also registered globally under
   * this class so generic Thrift code can look it up by struct class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.TEXT, new FieldMetaData("text", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(WBMessageContent.class, metaDataMap);
  }

  public WBMessageContent() {
  }

  /**
   * Only stores the reference; nothing is checked until validate runs at write time.
   */
  public WBMessageContent(
    String text)
  {
    this();
    this.text = text;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public WBMessageContent(WBMessageContent other) {
    // Strings are immutable, so sharing the reference is enough for the copy; an unset source
    // leaves this copy's text null.
    if (other.isSetText()) {
      this.text = other.text;
    }
  }

  public WBMessageContent deepCopy() {
    return new WBMessageContent(this);
  }

  /**
   * Returns the struct to the unset state, which validate rejects until text is assigned again.
   */
  public void clear() {
    this.text = null;
  }

  public String getText() {
    return this.text;
  }

  /**
   * Returns this so calls can be chained, e.g. new WBMessageContent().setText("hi").write(prot).
   */
  public WBMessageContent setText(String text) {
    this.text = text;
    return this;
  }

  public void unsetText() {
    this.text = null;
  }

  /** Returns true if field text is set (has been assigned a value) and false otherwise */
  public boolean isSetText() {
    return this.text != null;
  }

  /**
   * Passing true changes nothing, because being set just means non-null; only false clears the
   * value. The schemes call it with true right after assigning text.
   */
  public void setTextIsSet(boolean value) {
    if (!value) {
      this.text = null;
    }
  }

  /**
   * A null value unsets the field; a non-null value must be a String or the cast throws
   * ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case TEXT:
      if (value == null) {
        unsetText();
      } else {
        setText((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case TEXT:
      return getText();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected with IllegalArgumentException before the switch is reached.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case TEXT:
      return isSetText();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof WBMessageContent)
      return this.equals((WBMessageContent)that);
    return false;
  }

  public boolean equals(WBMessageContent that) {
    if (that == null)
      return false;

    // Two instances are equal when both have text unset or both hold equal strings; one set and
    // one unset are unequal.
    boolean this_present_text = true && this.isSetText();
    boolean that_present_text = true && that.isSetText();
    if (this_present_text || that_present_text) {
      if (!(this_present_text && that_present_text))
        return false;
      if (!this.text.equals(that.text))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the presence flag and then the value when set, matching what equals compares: unset
    // hashes the list [false], set hashes [true, text].
    List<Object> list = new ArrayList<Object>();

    boolean present_text = true && (isSetText());
    list.add(present_text);
    if (present_text)
      list.add(text);

    return list.hashCode();
  }

  @Override
  public int compareTo(WBMessageContent other) {
    // Objects of different runtime classes, such as subclasses, are ordered by class name before
    // any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unset sorts before set because Boolean false compares below true; when both are set, the
    // strings are compared through TBaseHelper.
    lastComparison = Boolean.valueOf(isSetText()).compareTo(other.isSetText());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetText()) {
      lastComparison = TBaseHelper.compareTo(this.text, other.text);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The chosen scheme fills this instance in place, overwriting text when the field is present.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("WBMessageContent(");

    sb.append("text:");
    if (this.text == null) {
      sb.append("null");
    } else {
      sb.append(this.text);
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
    if (text == null) {
      throw new TProtocolException("Required field 'text' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the struct in Thrift compact form instead of default field
   * serialization, wrapping TException in IOException; a null text therefore fails here through
   * validate.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Mirrors writeObject: the field is rebuilt by reading compact Thrift from the stream, so this
   * read also ends in validate.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class WBMessageContentStandardSchemeFactory implements SchemeFactory {
    public WBMessageContentStandardScheme getScheme() {
      return new WBMessageContentStandardScheme();
    }
  }

  private static class WBMessageContentStandardScheme extends StandardScheme<WBMessageContent> {

    public void read(TProtocol iprot, WBMessageContent struct) throws TException {
      TField schemeField;
      // Loops over field headers until STOP, so fields may arrive in any order and a repeated id 1
      // overwrites the earlier value.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // TEXT
            // A field with id 1 but a non-string type is skipped, leaving text as it was; validate
            // then fails if nothing else set it.
            if (schemeField.type == TType.STRING) {
              struct.text = iprot.readString();
              struct.setTextIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped according to their declared type so the stream stays aligned
            // for the next field header.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs only after the whole struct is consumed, so a missing text throws TProtocolException
      // with the input already read.
      struct.validate();
    }

    public void write(TProtocol oprot, WBMessageContent struct) throws TException {
      // Checked before any bytes go out, so a null text throws without writing a partial struct.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.text != null) {
        oprot.writeFieldBegin(TEXT_FIELD_DESC);
        oprot.writeString(struct.text);
        oprot.writeFieldEnd();
      }
      // The stop marker ends the struct; the reader's field loop depends on it to exit.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class WBMessageContentTupleSchemeFactory implements SchemeFactory {
    public WBMessageContentTupleScheme getScheme() {
      return new WBMessageContentTupleScheme();
    }
  }

  private static class WBMessageContentTupleScheme extends TupleScheme<WBMessageContent> {

    @Override
    public void write(TProtocol prot, WBMessageContent struct) throws TException {
      // Tuple encoding has no field headers or stop marker, so both sides must agree on field
      // order; here that is the single string.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeString(struct.text);
    }

    @Override
    public void read(TProtocol prot, WBMessageContent struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Always marks text as set, because the tuple form carries no presence information for a
      // required field.
      struct.text = iprot.readString();
      struct.setTextIsSet(true);
    }
  }

}
