/*
 * Holds a shared link as a Thrift struct: one required string (linkUrl) and three optional strings
 * (linkTitle, linkThumb, linkDescription), where a field counts as set exactly when it is
 * non-null. Callers fill it through the constructors, chained setters or the generic
 * setFieldValue, and read it back through getters or getFieldValue. Serialization goes through
 * read and write, which pick a scheme by the protocol's scheme class. The standard scheme writes
 * tagged fields and checks the required URL on both sides. The tuple scheme writes the URL, then a
 * three-bit presence mask, then only the optional values that are present.
 */
package com.sellelor.calendarsdk.thrift;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class LinkShareContent implements org.apache.thrift.TBase<LinkShareContent, LinkShareContent._Fields>, java.io.Serializable, Cloneable, Comparable<LinkShareContent> {
  /**
   * Struct descriptor handed to writeStructBegin by the standard scheme's write.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LinkShareContent");

  /**
   * Each descriptor carries the wire name, the STRING type and the field id; the ids 1 to 4 must
   * stay in step with _Fields and with the case labels in the standard scheme's read.
   */
  private static final org.apache.thrift.protocol.TField LINK_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("linkUrl", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField LINK_TITLE_FIELD_DESC = new org.apache.thrift.protocol.TField("linkTitle", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField LINK_THUMB_FIELD_DESC = new org.apache.thrift.protocol.TField("linkThumb", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField LINK_DESCRIPTION_FIELD_DESC = new org.apache.thrift.protocol.TField("linkDescription", org.apache.thrift.protocol.TType.STRING, (short)4);

  /**
   * Only two scheme classes are registered here; read and write look up the protocol's scheme
   * class in this map and call getScheme on what they find.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, org.apache.thrift.scheme.SchemeFactory>();

  static {
    schemes.put(StandardScheme.class, new LinkShareContentStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LinkShareContentTupleSchemeFactory());
  }

  /**
   * Public fields with no separate presence flags: null means unset, so assigning these fields
   * directly has the same effect as calling the setters.
   */
  public String linkUrl; 
  public String linkTitle; 
  public String linkThumb; 
  public String linkDescription; 

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * The numeric ids are the wire identifiers used by the standard scheme and by findByThriftId;
     * the names are used by findByName.
     */
    LINK_URL((short)1, "linkUrl"),
    LINK_TITLE((short)2, "linkTitle"),
    LINK_THUMB((short)3, "linkThumb"),
    LINK_DESCRIPTION((short)4, "linkDescription");

    /**
     * Filled once in the static block below from each constant's field name, so findByName needs
     * no switch.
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
      // Unknown ids give null rather than an exception; findByThriftIdOrThrow builds on this to
      // throw instead.
      switch(fieldId) {
        case 1: // LINK_URL
          return LINK_URL;
        case 2: // LINK_TITLE
          return LINK_TITLE;
        case 3: // LINK_THUMB
          return LINK_THUMB;
        case 4: // LINK_DESCRIPTION
          return LINK_DESCRIPTION;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Wraps the null-returning lookup, so an id such as 7 fails with "Field 7 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Exact, case-sensitive match on the wire name; "linkurl" or any unknown name yields null.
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

  private static final _Fields optionals[] = {_Fields.LINK_TITLE,_Fields.LINK_THUMB,_Fields.LINK_DESCRIPTION};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keyed by _Fields, wrapped unmodifiable and then registered against this class so
    // the metadata can be looked up from the class alone.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Only linkUrl is REQUIRED, matching the single check in validate; the other three are
    // OPTIONAL.
    tmpMap.put(_Fields.LINK_URL, new FieldMetaData("linkUrl", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.LINK_TITLE, new FieldMetaData("linkTitle", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.LINK_THUMB, new FieldMetaData("linkThumb", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.LINK_DESCRIPTION, new FieldMetaData("linkDescription", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LinkShareContent.class, metaDataMap);
  }

  public LinkShareContent() {
  }

  /**
   * Convenience constructor taking only the required field; the optional fields stay null, so they
   * count as unset.
   */
  public LinkShareContent(
    String linkUrl)
  {
    this();
    this.linkUrl = linkUrl;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LinkShareContent(LinkShareContent other) {
    // Copies only fields that are set, leaving the rest null; sharing the String references is
    // enough because strings are immutable. A null argument throws NullPointerException at the
    // first isSet call.
    if (other.isSetLinkUrl()) {
      this.linkUrl = other.linkUrl;
    }
    if (other.isSetLinkTitle()) {
      this.linkTitle = other.linkTitle;
    }
    if (other.isSetLinkThumb()) {
      this.linkThumb = other.linkThumb;
    }
    if (other.isSetLinkDescription()) {
      this.linkDescription = other.linkDescription;
    }
  }

  /**
   * Same result as the copy constructor, with the same set-only copying.
   */
  public LinkShareContent deepCopy() {
    return new LinkShareContent(this);
  }

  @Override
  public void clear() {
    this.linkUrl = null;
    this.linkTitle = null;
    this.linkThumb = null;
    this.linkDescription = null;
  }

  public String getLinkUrl() {
    return this.linkUrl;
  }

  /**
   * Returns this so setters can be chained; passing null is the same as calling unsetLinkUrl.
   */
  public LinkShareContent setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
    return this;
  }

  public void unsetLinkUrl() {
    this.linkUrl = null;
  }

  /** Returns true if field linkUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetLinkUrl() {
    // An empty string still counts as set; only null means absent.
    return this.linkUrl != null;
  }

  /**
   * Presence is derived from the value, so true changes nothing and false clears the field. The
   * read schemes call this with true right after assigning a value.
   */
  public void setLinkUrlIsSet(boolean value) {
    if (!value) {
      this.linkUrl = null;
    }
  }

  public String getLinkTitle() {
    return this.linkTitle;
  }

  public LinkShareContent setLinkTitle(String linkTitle) {
    this.linkTitle = linkTitle;
    return this;
  }

  public void unsetLinkTitle() {
    this.linkTitle = null;
  }

  /** Returns true if field linkTitle is set (has been assigned a value) and false otherwise */
  public boolean isSetLinkTitle() {
    return this.linkTitle != null;
  }

  public void setLinkTitleIsSet(boolean value) {
    if (!value) {
      this.linkTitle = null;
    }
  }

  public String getLinkThumb() {
    return this.linkThumb;
  }

  public LinkShareContent setLinkThumb(String linkThumb) {
    this.linkThumb = linkThumb;
    return this;
  }

  public void unsetLinkThumb() {
    this.linkThumb = null;
  }

  /** Returns true if field linkThumb is set (has been assigned a value) and false otherwise */
  public boolean isSetLinkThumb() {
    return this.linkThumb != null;
  }

  public void setLinkThumbIsSet(boolean value) {
    if (!value) {
      this.linkThumb = null;
    }
  }

  public String getLinkDescription() {
    return this.linkDescription;
  }

  public LinkShareContent setLinkDescription(String linkDescription) {
    this.linkDescription = linkDescription;
    return this;
  }

  public void unsetLinkDescription() {
    this.linkDescription = null;
  }

  /** Returns true if field linkDescription is set (has been assigned a value) and false otherwise */
  public boolean isSetLinkDescription() {
    return this.linkDescription != null;
  }

  public void setLinkDescriptionIsSet(boolean value) {
    if (!value) {
      this.linkDescription = null;
    }
  }

  /**
   * A null value unsets the field; any non-null value is cast to String, so a value of another
   * type throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case LINK_URL:
      if (value == null) {
        unsetLinkUrl();
      } else {
        setLinkUrl((String)value);
      }
      break;

    case LINK_TITLE:
      if (value == null) {
        unsetLinkTitle();
      } else {
        setLinkTitle((String)value);
      }
      break;

    case LINK_THUMB:
      if (value == null) {
        unsetLinkThumb();
      } else {
        setLinkThumb((String)value);
      }
      break;

    case LINK_DESCRIPTION:
      if (value == null) {
        unsetLinkDescription();
      } else {
        setLinkDescription((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    // Returns null for an unset field. A null field argument makes the enum switch throw
    // NullPointerException; the IllegalStateException below is reached only if no case matches.
    switch (field) {
    case LINK_URL:
      return getLinkUrl();

    case LINK_TITLE:
      return getLinkTitle();

    case LINK_THUMB:
      return getLinkThumb();

    case LINK_DESCRIPTION:
      return getLinkDescription();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException before the switch, unlike
    // getFieldValue.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LINK_URL:
      return isSetLinkUrl();
    case LINK_TITLE:
      return isSetLinkTitle();
    case LINK_THUMB:
      return isSetLinkThumb();
    case LINK_DESCRIPTION:
      return isSetLinkDescription();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Routes to the typed overload only for LinkShareContent instances; any other type, or null,
    // is unequal.
    if (that == null)
      return false;
    if (that instanceof LinkShareContent)
      return this.equals((LinkShareContent)that);
    return false;
  }

  /**
   * Compares field by field in id order. Two unset fields match, one set and one unset do not, and
   * two set fields are compared with String.equals. Example: url "a" with no title equals url "a"
   * with no title, but not url "a" with title "".
   */
  public boolean equals(LinkShareContent that) {
    if (that == null)
      return false;

    boolean this_present_linkUrl = true && this.isSetLinkUrl();
    boolean that_present_linkUrl = true && that.isSetLinkUrl();
    if (this_present_linkUrl || that_present_linkUrl) {
      if (!(this_present_linkUrl && that_present_linkUrl))
        return false;
      if (!this.linkUrl.equals(that.linkUrl))
        return false;
    }

    boolean this_present_linkTitle = true && this.isSetLinkTitle();
    boolean that_present_linkTitle = true && that.isSetLinkTitle();
    if (this_present_linkTitle || that_present_linkTitle) {
      if (!(this_present_linkTitle && that_present_linkTitle))
        return false;
      if (!this.linkTitle.equals(that.linkTitle))
        return false;
    }

    boolean this_present_linkThumb = true && this.isSetLinkThumb();
    boolean that_present_linkThumb = true && that.isSetLinkThumb();
    if (this_present_linkThumb || that_present_linkThumb) {
      if (!(this_present_linkThumb && that_present_linkThumb))
        return false;
      if (!this.linkThumb.equals(that.linkThumb))
        return false;
    }

    boolean this_present_linkDescription = true && this.isSetLinkDescription();
    boolean that_present_linkDescription = true && that.isSetLinkDescription();
    if (this_present_linkDescription || that_present_linkDescription) {
      if (!(this_present_linkDescription && that_present_linkDescription))
        return false;
      if (!this.linkDescription.equals(that.linkDescription))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list of presence flags, each followed by the value only when the field is set.
    // Unset fields add just false, which keeps the hash consistent with equals. Example: only url
    // "a" set gives [true, "a", false, false, false].
    List<Object> list = new ArrayList<Object>();

    boolean present_linkUrl = true && (isSetLinkUrl());
    list.add(present_linkUrl);
    if (present_linkUrl)
      list.add(linkUrl);

    boolean present_linkTitle = true && (isSetLinkTitle());
    list.add(present_linkTitle);
    if (present_linkTitle)
      list.add(linkTitle);

    boolean present_linkThumb = true && (isSetLinkThumb());
    list.add(present_linkThumb);
    if (present_linkThumb)
      list.add(linkThumb);

    boolean present_linkDescription = true && (isSetLinkDescription());
    list.add(present_linkDescription);
    if (present_linkDescription)
      list.add(linkDescription);

    return list.hashCode();
  }

  @Override
  public int compareTo(LinkShareContent other) {
    // Objects of different runtime classes are ordered by class name before any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. Within each field an unset value sorts before a set one,
    // because false is less than true. Example: if both URLs are equal and only this object has a
    // title, the result is positive.
    lastComparison = Boolean.valueOf(isSetLinkUrl()).compareTo(other.isSetLinkUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLinkUrl()) {
      // The values are compared only when both are set; the presence check above has already
      // returned when exactly one side is set.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.linkUrl, other.linkUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLinkTitle()).compareTo(other.isSetLinkTitle());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLinkTitle()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.linkTitle, other.linkTitle);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLinkThumb()).compareTo(other.isSetLinkThumb());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLinkThumb()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.linkThumb, other.linkThumb);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLinkDescription()).compareTo(other.isSetLinkDescription());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLinkDescription()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.linkDescription, other.linkDescription);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates to _Fields, so an unknown id gives null here too.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reading does not clear the object first. Fields absent from the input keep their previous
   * values, although the tuple scheme always overwrites linkUrl.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * The standard scheme validates before writing, so a missing linkUrl throws before any bytes are
   * written.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // linkUrl is always printed, as "null" if unset, while optional fields appear only when set.
    // Example: url "u" with only description "d" prints "LinkShareContent(linkUrl:u,
    // linkDescription:d)".
    StringBuilder sb = new StringBuilder("LinkShareContent(");
    boolean first = true;

    sb.append("linkUrl:");
    if (this.linkUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.linkUrl);
    }
    first = false;
    if (isSetLinkTitle()) {
      if (!first) sb.append(", ");
      sb.append("linkTitle:");
      if (this.linkTitle == null) {
        sb.append("null");
      } else {
        sb.append(this.linkTitle);
      }
      first = false;
    }
    if (isSetLinkThumb()) {
      if (!first) sb.append(", ");
      sb.append("linkThumb:");
      if (this.linkThumb == null) {
        sb.append("null");
      } else {
        sb.append(this.linkThumb);
      }
      first = false;
    }
    if (isSetLinkDescription()) {
      if (!first) sb.append(", ");
      sb.append("linkDescription:");
      if (this.linkDescription == null) {
        sb.append("null");
      } else {
        sb.append(this.linkDescription);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws org.apache.thrift.TException {
    // Only the required field is checked; the exception message includes the toString form of the
    // struct.
    if (linkUrl == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'linkUrl' was not present! Struct: " + toString());
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization stores the struct in Thrift's compact protocol over the object stream,
      // and any TException is rethrown wrapped in an IOException.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Mirrors writeObject: the fields are filled from compact-protocol bytes, and Thrift errors
      // come back as IOException.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class LinkShareContentStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme instance on every call; the scheme objects hold no state of their own.
     */
    public LinkShareContentStandardScheme getScheme() {
      return new LinkShareContentStandardScheme();
    }
  }

  private static class LinkShareContentStandardScheme extends StandardScheme<LinkShareContent> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, LinkShareContent struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      // Reads field headers until the STOP marker. The order of fields in the input does not
      // matter, because each one is dispatched by its id.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // LINK_URL
            // A known id is accepted only with the STRING wire type; a mismatched type is skipped
            // rather than failing, so the field stays as it was.
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.linkUrl = iprot.readString();
              struct.setLinkUrlIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // LINK_TITLE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.linkTitle = iprot.readString();
              struct.setLinkTitleIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // LINK_THUMB
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.linkThumb = iprot.readString();
              struct.setLinkThumbIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LINK_DESCRIPTION
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.linkDescription = iprot.readString();
              struct.setLinkDescriptionIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unrecognized ids are skipped by type, so extra fields in the input do not stop the
          // read.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs only after the whole struct has been consumed, so a missing linkUrl throws with the
      // input already fully read.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, LinkShareContent struct) throws org.apache.thrift.TException {
      // Checked before anything is written, so a missing linkUrl leaves the protocol untouched.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.linkUrl != null) {
        oprot.writeFieldBegin(LINK_URL_FIELD_DESC);
        oprot.writeString(struct.linkUrl);
        oprot.writeFieldEnd();
      }
      // For these strings, isSet is the same null test, so each optional field is written only
      // when non-null. Unset fields produce no bytes at all.
      if (struct.linkTitle != null) {
        if (struct.isSetLinkTitle()) {
          oprot.writeFieldBegin(LINK_TITLE_FIELD_DESC);
          oprot.writeString(struct.linkTitle);
          oprot.writeFieldEnd();
        }
      }
      if (struct.linkThumb != null) {
        if (struct.isSetLinkThumb()) {
          oprot.writeFieldBegin(LINK_THUMB_FIELD_DESC);
          oprot.writeString(struct.linkThumb);
          oprot.writeFieldEnd();
        }
      }
      if (struct.linkDescription != null) {
        if (struct.isSetLinkDescription()) {
          oprot.writeFieldBegin(LINK_DESCRIPTION_FIELD_DESC);
          oprot.writeString(struct.linkDescription);
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field list; it is what the standard read loop waits for.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LinkShareContentTupleSchemeFactory implements SchemeFactory {
    public LinkShareContentTupleScheme getScheme() {
      return new LinkShareContentTupleScheme();
    }
  }

  /**
   * Writes no field headers or ids, so the reader must expect the same field order and bit count
   * as the writer. Neither method here calls validate.
   */
  private static class LinkShareContentTupleScheme extends TupleScheme<LinkShareContent> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, LinkShareContent struct) throws org.apache.thrift.TException {
      // Works only with a TTupleProtocol; any other protocol type fails the cast with
      // ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeString(struct.linkUrl);
      // Bit 0 marks title, bit 1 thumb and bit 2 description. Example: with title and description
      // set, bits 0 and 2 are on and thumb is left out of the output.
      BitSet optionals = new BitSet();
      if (struct.isSetLinkTitle()) {
        optionals.set(0);
      }
      if (struct.isSetLinkThumb()) {
        optionals.set(1);
      }
      if (struct.isSetLinkDescription()) {
        optionals.set(2);
      }
      // Written with a fixed width of 3, which must match readBitSet(3) on the reading side.
      oprot.writeBitSet(optionals, 3);
      // The values follow in the same order as the bits, which is the order the read side expects.
      if (struct.isSetLinkTitle()) {
        oprot.writeString(struct.linkTitle);
      }
      if (struct.isSetLinkThumb()) {
        oprot.writeString(struct.linkThumb);
      }
      if (struct.isSetLinkDescription()) {
        oprot.writeString(struct.linkDescription);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, LinkShareContent struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Read unconditionally because the tuple write always writes linkUrl first, with no presence
      // bit.
      struct.linkUrl = iprot.readString();
      struct.setLinkUrlIsSet(true);
      // Each set bit means one more string follows, in bit order; a clear bit leaves that field
      // unchanged on the struct.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.linkTitle = iprot.readString();
        struct.setLinkTitleIsSet(true);
      }
      if (incoming.get(1)) {
        struct.linkThumb = iprot.readString();
        struct.setLinkThumbIsSet(true);
      }
      if (incoming.get(2)) {
        struct.linkDescription = iprot.readString();
        struct.setLinkDescriptionIsSet(true);
      }
    }
  }

}
