/*
 * Holds the Android and iPhone download links for a mobile client as a Thrift struct that can be
 * compared, copied, and read from or written to a protocol. read and write look up a scheme in the
 * static schemes map, keyed by the scheme class the protocol reports. The standard scheme writes
 * tagged fields followed by a stop marker. The tuple scheme writes both strings in a fixed order
 * with no tags. A field counts as set exactly when it is non-null; both fields are marked
 * required, so validate rejects a null in either one.
 */
package com.sellelor.calendarsdk.thrift;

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
 * 移动端下载链接
 */
public class MobileClientGuide implements TBase<MobileClientGuide, MobileClientGuide._Fields>, java.io.Serializable, Cloneable, Comparable<MobileClientGuide> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("MobileClientGuide");

  /**
   * The wire ids 1 and 2 must stay equal to the case labels in the standard read and in
   * _Fields.findByThriftId, or encoded fields would be skipped as unknown.
   */
  private static final TField ANDROID_MARKET_URL_FIELD_DESC = new TField("androidMarketUrl", TType.STRING, (short)1);
  private static final TField IPHONE_MARKET_URL_FIELD_DESC = new TField("iphoneMarketUrl", TType.STRING, (short)2);

  /**
   * read and write look up the protocol's getScheme() class here. A protocol reporting a class
   * other than these two gets null and then a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new MobileClientGuideStandardSchemeFactory());
    schemes.put(TupleScheme.class, new MobileClientGuideTupleSchemeFactory());
  }

  /**
   * Null means unset; there is no separate isset bit, so the presence checks, equals, hashCode and
   * compareTo all test for null.
   */
  public String androidMarketUrl; // required
  public String iphoneMarketUrl; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    ANDROID_MARKET_URL((short)1, "androidMarketUrl"),
    IPHONE_MARKET_URL((short)2, "iphoneMarketUrl");

    /**
     * Filled once from every constant during class initialization and used only by findByName,
     * which returns null for an unknown name.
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
      // Maps wire field ids to constants. An id with no field, such as 3, returns null instead of
      // throwing.
      switch(fieldId) {
        case 1: // ANDROID_MARKET_URL
          return ANDROID_MARKET_URL;
        case 2: // IPHONE_MARKET_URL
          return IPHONE_MARKET_URL;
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
   * Unmodifiable after static initialization and registered with FieldMetaData under this class,
   * so generic Thrift code can look up the field types and requirement levels.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.ANDROID_MARKET_URL, new FieldMetaData("androidMarketUrl", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.IPHONE_MARKET_URL, new FieldMetaData("iphoneMarketUrl", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(MobileClientGuide.class, metaDataMap);
  }

  public MobileClientGuide() {
  }

  /**
   * No argument is checked, so passing null leaves that field unset, and validate will later
   * reject the struct.
   */
  public MobileClientGuide(
    String androidMarketUrl,
    String iphoneMarketUrl)
  {
    this();
    this.androidMarketUrl = androidMarketUrl;
    this.iphoneMarketUrl = iphoneMarketUrl;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MobileClientGuide(MobileClientGuide other) {
    // Strings are immutable, so sharing the reference is enough for a deep copy. A field that is
    // unset in other stays null here.
    if (other.isSetAndroidMarketUrl()) {
      this.androidMarketUrl = other.androidMarketUrl;
    }
    if (other.isSetIphoneMarketUrl()) {
      this.iphoneMarketUrl = other.iphoneMarketUrl;
    }
  }

  public MobileClientGuide deepCopy() {
    return new MobileClientGuide(this);
  }

  /**
   * Afterwards both fields are unset, so validate fails until both are set again.
   */
  public void clear() {
    this.androidMarketUrl = null;
    this.iphoneMarketUrl = null;
  }

  public String getAndroidMarketUrl() {
    return this.androidMarketUrl;
  }

  /**
   * Android安装包存放的市场地址
   */
  public MobileClientGuide setAndroidMarketUrl(String androidMarketUrl) {
    this.androidMarketUrl = androidMarketUrl;
    return this;
  }

  public void unsetAndroidMarketUrl() {
    this.androidMarketUrl = null;
  }

  /** Returns true if field androidMarketUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetAndroidMarketUrl() {
    return this.androidMarketUrl != null;
  }

  /**
   * Passing true has no effect, because set-ness comes only from a non-null value; only false
   * clears the field.
   */
  public void setAndroidMarketUrlIsSet(boolean value) {
    if (!value) {
      this.androidMarketUrl = null;
    }
  }

  public String getIphoneMarketUrl() {
    return this.iphoneMarketUrl;
  }

  /**
   *  iphone 安装包存放的市场地址
   */
  public MobileClientGuide setIphoneMarketUrl(String iphoneMarketUrl) {
    this.iphoneMarketUrl = iphoneMarketUrl;
    return this;
  }

  public void unsetIphoneMarketUrl() {
    this.iphoneMarketUrl = null;
  }

  /** Returns true if field iphoneMarketUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetIphoneMarketUrl() {
    return this.iphoneMarketUrl != null;
  }

  public void setIphoneMarketUrlIsSet(boolean value) {
    if (!value) {
      this.iphoneMarketUrl = null;
    }
  }

  /**
   * A null value unsets the field. A non-String value throws ClassCastException from the cast.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case ANDROID_MARKET_URL:
      if (value == null) {
        unsetAndroidMarketUrl();
      } else {
        setAndroidMarketUrl((String)value);
      }
      break;

    case IPHONE_MARKET_URL:
      if (value == null) {
        unsetIphoneMarketUrl();
      } else {
        setIphoneMarketUrl((String)value);
      }
      break;

    }
  }

  /**
   * Both constants return inside the switch. A null field makes the switch itself throw
   * NullPointerException, so the final throw is reached by neither constant.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ANDROID_MARKET_URL:
      return getAndroidMarketUrl();

    case IPHONE_MARKET_URL:
      return getIphoneMarketUrl();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // The explicit check turns a null field into IllegalArgumentException instead of the
    // NullPointerException the enum switch would raise.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ANDROID_MARKET_URL:
      return isSetAndroidMarketUrl();
    case IPHONE_MARKET_URL:
      return isSetIphoneMarketUrl();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof MobileClientGuide)
      return this.equals((MobileClientGuide)that);
    return false;
  }

  /**
   * Two unset fields compare as equal, and a set field never equals an unset one. For example, two
   * structs with a null androidMarketUrl and the same iphoneMarketUrl "x" are equal.
   */
  public boolean equals(MobileClientGuide that) {
    if (that == null)
      return false;

    boolean this_present_androidMarketUrl = true && this.isSetAndroidMarketUrl();
    boolean that_present_androidMarketUrl = true && that.isSetAndroidMarketUrl();
    if (this_present_androidMarketUrl || that_present_androidMarketUrl) {
      if (!(this_present_androidMarketUrl && that_present_androidMarketUrl))
        return false;
      if (!this.androidMarketUrl.equals(that.androidMarketUrl))
        return false;
    }

    boolean this_present_iphoneMarketUrl = true && this.isSetIphoneMarketUrl();
    boolean that_present_iphoneMarketUrl = true && that.isSetIphoneMarketUrl();
    if (this_present_iphoneMarketUrl || that_present_iphoneMarketUrl) {
      if (!(this_present_iphoneMarketUrl && that_present_iphoneMarketUrl))
        return false;
      if (!this.iphoneMarketUrl.equals(that.iphoneMarketUrl))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each presence flag is added before its value, so the hash agrees with equals. Two empty
    // structs both hash the list [false, false].
    List<Object> list = new ArrayList<Object>();

    boolean present_androidMarketUrl = true && (isSetAndroidMarketUrl());
    list.add(present_androidMarketUrl);
    if (present_androidMarketUrl)
      list.add(androidMarketUrl);

    boolean present_iphoneMarketUrl = true && (isSetIphoneMarketUrl());
    list.add(present_iphoneMarketUrl);
    if (present_iphoneMarketUrl)
      list.add(iphoneMarketUrl);

    return list.hashCode();
  }

  @Override
  public int compareTo(MobileClientGuide other) {
    // Only differs from 0 for subclasses; it orders instances of different classes by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts unset (false) before set (true). If this is unset and other is set,
    // the result is negative and this sorts first.
    lastComparison = Boolean.valueOf(isSetAndroidMarketUrl()).compareTo(other.isSetAndroidMarketUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAndroidMarketUrl()) {
      // This is reached only when both sides are set, because the presence comparison above
      // returned 0, so neither string is null here.
      lastComparison = TBaseHelper.compareTo(this.androidMarketUrl, other.androidMarketUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIphoneMarketUrl()).compareTo(other.isSetIphoneMarketUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIphoneMarketUrl()) {
      lastComparison = TBaseHelper.compareTo(this.iphoneMarketUrl, other.iphoneMarketUrl);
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
    // The scheme is chosen per call from the protocol, so the same struct can be read by either
    // the standard or the tuple scheme.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Produces, for example, MobileClientGuide(androidMarketUrl:a, iphoneMarketUrl:null), printing
    // null for unset fields instead of omitting them.
    StringBuilder sb = new StringBuilder("MobileClientGuide(");
    boolean first = true;

    sb.append("androidMarketUrl:");
    if (this.androidMarketUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.androidMarketUrl);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("iphoneMarketUrl:");
    if (this.iphoneMarketUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.iphoneMarketUrl);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * The standard scheme calls this before writing anything and after reading the whole struct. The
   * tuple scheme never calls it.
   */
  public void validate() throws TException {
    // check for required fields
    if (androidMarketUrl == null) {
      throw new TProtocolException("Required field 'androidMarketUrl' was not present! Struct: " + toString());
    }
    if (iphoneMarketUrl == null) {
      throw new TProtocolException("Required field 'iphoneMarketUrl' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization stores the compact Thrift encoding in the object stream and wraps any
   * TException as an IOException. A struct missing either field fails validate here.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Java deserialization skips the constructors and fills the fields through read. The compact
   * protocol reports the standard scheme, so the result is validated.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class MobileClientGuideStandardSchemeFactory implements SchemeFactory {
    public MobileClientGuideStandardScheme getScheme() {
      return new MobileClientGuideStandardScheme();
    }
  }

  private static class MobileClientGuideStandardScheme extends StandardScheme<MobileClientGuide> {

    /**
     * Fields may arrive in any order. Unknown ids, and known ids with an unexpected type, are
     * skipped, so extra fields from another writer are tolerated. A repeated id overwrites the
     * earlier value.
     */
    public void read(TProtocol iprot, MobileClientGuide struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // ANDROID_MARKET_URL
            if (schemeField.type == TType.STRING) {
              struct.androidMarketUrl = iprot.readString();
              struct.setAndroidMarketUrlIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // IPHONE_MARKET_URL
            if (schemeField.type == TType.STRING) {
              struct.iphoneMarketUrl = iprot.readString();
              struct.setIphoneMarketUrlIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Validation runs only after the struct end has been read, so a missing required field
      // throws TProtocolException even though the stream was fully consumed.
      struct.validate();
    }

    public void write(TProtocol oprot, MobileClientGuide struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // A field is written only when non-null. After validate, both fields are always written.
      if (struct.androidMarketUrl != null) {
        oprot.writeFieldBegin(ANDROID_MARKET_URL_FIELD_DESC);
        oprot.writeString(struct.androidMarketUrl);
        oprot.writeFieldEnd();
      }
      if (struct.iphoneMarketUrl != null) {
        oprot.writeFieldBegin(IPHONE_MARKET_URL_FIELD_DESC);
        oprot.writeString(struct.iphoneMarketUrl);
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's while loop. Without it, the reader would
      // continue into whatever follows.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class MobileClientGuideTupleSchemeFactory implements SchemeFactory {
    public MobileClientGuideTupleScheme getScheme() {
      return new MobileClientGuideTupleScheme();
    }
  }

  private static class MobileClientGuideTupleScheme extends TupleScheme<MobileClientGuide> {

    @Override
    public void write(TProtocol prot, MobileClientGuide struct) throws TException {
      // The cast throws ClassCastException if a non-tuple protocol reports TupleScheme. No field
      // headers or presence bits are written, so each value is written unconditionally in this
      // fixed order.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeString(struct.androidMarketUrl);
      oprot.writeString(struct.iphoneMarketUrl);
    }

    @Override
    public void read(TProtocol prot, MobileClientGuide struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The read order must match the write order, Android first and then iPhone, because no field
      // ids are on the wire. Both fields are treated as present.
      struct.androidMarketUrl = iprot.readString();
      struct.setAndroidMarketUrlIsSet(true);
      struct.iphoneMarketUrl = iprot.readString();
      struct.setIphoneMarketUrlIsSet(true);
    }
  }

}
