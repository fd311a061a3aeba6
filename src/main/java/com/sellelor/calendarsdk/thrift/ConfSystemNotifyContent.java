/*
 * Holds four optional lists of DeviceInfo records (deletedRoom, disabledRoom, deletedEquip,
 * disabledEquip) as an Apache Thrift struct, and converts them to and from Thrift protocols. A
 * field counts as set exactly when its list reference is non-null, so there is no separate
 * presence bitmask. read and write look up the protocol's scheme class in the static schemes map.
 * They dispatch to either a tagged field-by-field standard scheme or a compact tuple scheme that
 * writes a 4-bit presence set followed by counts and elements. Java serialization is routed
 * through the same write and read using TCompactProtocol. equals, hashCode and compareTo all walk
 * the fields in id order, checking presence before contents.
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

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class ConfSystemNotifyContent implements TBase<ConfSystemNotifyContent, ConfSystemNotifyContent._Fields>, java.io.Serializable, Cloneable, Comparable<ConfSystemNotifyContent> {
  /**
   * Struct name handed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("ConfSystemNotifyContent");

  /**
   * Wire ids 1 to 4 here must match the _Fields ids and the case labels in the standard reader.
   * Renumbering any of them changes the encoded form that peers expect.
   */
  private static final TField DELETED_ROOM_FIELD_DESC = new TField("deletedRoom", TType.LIST, (short)1);
  private static final TField DISABLED_ROOM_FIELD_DESC = new TField("disabledRoom", TType.LIST, (short)2);
  private static final TField DELETED_EQUIP_FIELD_DESC = new TField("deletedEquip", TType.LIST, (short)3);
  private static final TField DISABLED_EQUIP_FIELD_DESC = new TField("disabledEquip", TType.LIST, (short)4);

  /**
   * Only the standard and tuple scheme classes are registered. read and write pick the entry whose
   * key equals the protocol's getScheme() result.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new ConfSystemNotifyContentStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ConfSystemNotifyContentTupleSchemeFactory());
  }

  /**
   * Public and mutable: assigning null directly has the same effect as unsetDeletedRoom, and
   * assigning a list marks the field set.
   */
  public List<DeviceInfo> deletedRoom; // optional
  public List<DeviceInfo> disabledRoom; // optional
  public List<DeviceInfo> deletedEquip; // optional
  public List<DeviceInfo> disabledEquip; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    DELETED_ROOM((short)1, "deletedRoom"),
    DISABLED_ROOM((short)2, "disabledRoom"),
    DELETED_EQUIP((short)3, "deletedEquip"),
    DISABLED_EQUIP((short)4, "disabledEquip");

    /**
     * Filled once in the static block below from each constant's field name, and used by
     * findByName for exact, case-sensitive lookups.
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
      // Maps a wire id to its constant. Any other id returns null, for example 5 or 0, and the
      // standard reader skips such fields instead of asking here.
      switch(fieldId) {
      case 1: // DELETED_ROOM
        return DELETED_ROOM;
      case 2: // DISABLED_ROOM
        return DISABLED_ROOM;
      case 3: // DELETED_EQUIP
        return DELETED_EQUIP;
      case 4: // DISABLED_EQUIP
        return DISABLED_EQUIP;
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
      // Unlike findByThriftId, an unknown id such as 7 fails fast here rather than returning null.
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

  private static final _Fields optionals[] = {_Fields.DELETED_ROOM,_Fields.DISABLED_ROOM,_Fields.DELETED_EQUIP,_Fields.DISABLED_EQUIP};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // Each entry records the field name, OPTIONAL requirement and type: a list of DeviceInfo
    // structs. The map is wrapped unmodifiable and registered under this class so FieldMetaData
    // can look it up by class.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.DELETED_ROOM, new FieldMetaData("deletedRoom", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, DeviceInfo.class))));
    tmpMap.put(_Fields.DISABLED_ROOM, new FieldMetaData("disabledRoom", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, DeviceInfo.class))));
    tmpMap.put(_Fields.DELETED_EQUIP, new FieldMetaData("deletedEquip", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, DeviceInfo.class))));
    tmpMap.put(_Fields.DISABLED_EQUIP, new FieldMetaData("disabledEquip", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, DeviceInfo.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ConfSystemNotifyContent.class, metaDataMap);
  }

  /**
   * All four lists start null, so a new instance has no field set and writes as an empty struct.
   */
  public ConfSystemNotifyContent() {
  }
  
  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ConfSystemNotifyContent(ConfSystemNotifyContent other) {
    // Each set list is rebuilt as a new ArrayList sized to the source, with every element copied
    // through DeviceInfo's copy constructor. Unset fields stay null here, so the copy shares no
    // list or element objects with other.
    if (other.isSetDeletedRoom()) {
      List<DeviceInfo> __this__deletedRoom = new ArrayList<DeviceInfo>(other.deletedRoom.size());
      for (DeviceInfo other_element : other.deletedRoom) {
        __this__deletedRoom.add(new DeviceInfo(other_element));
      }
      this.deletedRoom = __this__deletedRoom;
    }
    if (other.isSetDisabledRoom()) {
      List<DeviceInfo> __this__disabledRoom = new ArrayList<DeviceInfo>(other.disabledRoom.size());
      for (DeviceInfo other_element : other.disabledRoom) {
        __this__disabledRoom.add(new DeviceInfo(other_element));
      }
      this.disabledRoom = __this__disabledRoom;
    }
    if (other.isSetDeletedEquip()) {
      List<DeviceInfo> __this__deletedEquip = new ArrayList<DeviceInfo>(other.deletedEquip.size());
      for (DeviceInfo other_element : other.deletedEquip) {
        __this__deletedEquip.add(new DeviceInfo(other_element));
      }
      this.deletedEquip = __this__deletedEquip;
    }
    if (other.isSetDisabledEquip()) {
      List<DeviceInfo> __this__disabledEquip = new ArrayList<DeviceInfo>(other.disabledEquip.size());
      for (DeviceInfo other_element : other.disabledEquip) {
        __this__disabledEquip.add(new DeviceInfo(other_element));
      }
      this.disabledEquip = __this__disabledEquip;
    }
  }

  /**
   * Delegates to the copy constructor, so the result is fully independent of this instance.
   */
  public ConfSystemNotifyContent deepCopy() {
    return new ConfSystemNotifyContent(this);
  }

  @Override
  public void clear() {
    // Nulling the references is also what marks every field unset; there is no other flag to
    // reset.
    this.deletedRoom = null;
    this.disabledRoom = null;
    this.deletedEquip = null;
    this.disabledEquip = null;
  }

  /**
   * Returns 0 both when the field is unset and when it holds an empty list, so use
   * isSetDeletedRoom to tell the two apart.
   */
  public int getDeletedRoomSize() {
    return (this.deletedRoom == null) ? 0 : this.deletedRoom.size();
  }

  /**
   * Returns null, not an empty iterator, when the field is unset. Callers must check before
   * iterating.
   */
  public java.util.Iterator<DeviceInfo> getDeletedRoomIterator() {
    return (this.deletedRoom == null) ? null : this.deletedRoom.iterator();
  }

  /**
   * Creates the list on first use, so adding an element also makes the field set.
   */
  public void addToDeletedRoom(DeviceInfo elem) {
    if (this.deletedRoom == null) {
      this.deletedRoom = new ArrayList<DeviceInfo>();
    }
    this.deletedRoom.add(elem);
  }

  public List<DeviceInfo> getDeletedRoom() {
    return this.deletedRoom;
  }

  /**
   * Stores the caller's list reference as-is. Later changes to that list show up in this struct,
   * and passing null unsets the field. It returns this so calls can be chained.
   */
  public ConfSystemNotifyContent setDeletedRoom(List<DeviceInfo> deletedRoom) {
    this.deletedRoom = deletedRoom;
    return this;
  }

  public void unsetDeletedRoom() {
    this.deletedRoom = null;
  }

  /** Returns true if field deletedRoom is set (has been assigned a value) and false otherwise */
  public boolean isSetDeletedRoom() {
    return this.deletedRoom != null;
  }

  /**
   * Passing true does nothing, because setness follows from the list being non-null. Only false
   * has an effect: it drops the list.
   */
  public void setDeletedRoomIsSet(boolean value) {
    if (!value) {
      this.deletedRoom = null;
    }
  }

  /**
   * The disabledRoom accessors below follow the same null-means-unset rules as the deletedRoom
   * ones above.
   */
  public int getDisabledRoomSize() {
    return (this.disabledRoom == null) ? 0 : this.disabledRoom.size();
  }

  public java.util.Iterator<DeviceInfo> getDisabledRoomIterator() {
    return (this.disabledRoom == null) ? null : this.disabledRoom.iterator();
  }

  public void addToDisabledRoom(DeviceInfo elem) {
    if (this.disabledRoom == null) {
      this.disabledRoom = new ArrayList<DeviceInfo>();
    }
    this.disabledRoom.add(elem);
  }

  public List<DeviceInfo> getDisabledRoom() {
    return this.disabledRoom;
  }

  public ConfSystemNotifyContent setDisabledRoom(List<DeviceInfo> disabledRoom) {
    this.disabledRoom = disabledRoom;
    return this;
  }

  public void unsetDisabledRoom() {
    this.disabledRoom = null;
  }

  /** Returns true if field disabledRoom is set (has been assigned a value) and false otherwise */
  public boolean isSetDisabledRoom() {
    return this.disabledRoom != null;
  }

  public void setDisabledRoomIsSet(boolean value) {
    if (!value) {
      this.disabledRoom = null;
    }
  }

  /**
   * The deletedEquip accessors follow the same null-means-unset rules as deletedRoom.
   */
  public int getDeletedEquipSize() {
    return (this.deletedEquip == null) ? 0 : this.deletedEquip.size();
  }

  public java.util.Iterator<DeviceInfo> getDeletedEquipIterator() {
    return (this.deletedEquip == null) ? null : this.deletedEquip.iterator();
  }

  public void addToDeletedEquip(DeviceInfo elem) {
    if (this.deletedEquip == null) {
      this.deletedEquip = new ArrayList<DeviceInfo>();
    }
    this.deletedEquip.add(elem);
  }

  public List<DeviceInfo> getDeletedEquip() {
    return this.deletedEquip;
  }

  public ConfSystemNotifyContent setDeletedEquip(List<DeviceInfo> deletedEquip) {
    this.deletedEquip = deletedEquip;
    return this;
  }

  public void unsetDeletedEquip() {
    this.deletedEquip = null;
  }

  /** Returns true if field deletedEquip is set (has been assigned a value) and false otherwise */
  public boolean isSetDeletedEquip() {
    return this.deletedEquip != null;
  }

  public void setDeletedEquipIsSet(boolean value) {
    if (!value) {
      this.deletedEquip = null;
    }
  }

  /**
   * The disabledEquip accessors follow the same null-means-unset rules as deletedRoom.
   */
  public int getDisabledEquipSize() {
    return (this.disabledEquip == null) ? 0 : this.disabledEquip.size();
  }

  public java.util.Iterator<DeviceInfo> getDisabledEquipIterator() {
    return (this.disabledEquip == null) ? null : this.disabledEquip.iterator();
  }

  public void addToDisabledEquip(DeviceInfo elem) {
    if (this.disabledEquip == null) {
      this.disabledEquip = new ArrayList<DeviceInfo>();
    }
    this.disabledEquip.add(elem);
  }

  public List<DeviceInfo> getDisabledEquip() {
    return this.disabledEquip;
  }

  public ConfSystemNotifyContent setDisabledEquip(List<DeviceInfo> disabledEquip) {
    this.disabledEquip = disabledEquip;
    return this;
  }

  public void unsetDisabledEquip() {
    this.disabledEquip = null;
  }

  /** Returns true if field disabledEquip is set (has been assigned a value) and false otherwise */
  public boolean isSetDisabledEquip() {
    return this.disabledEquip != null;
  }

  public void setDisabledEquipIsSet(boolean value) {
    if (!value) {
      this.disabledEquip = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field. Otherwise the value is cast to List, so a non-List argument
    // throws ClassCastException here. The element type is erased at runtime and is not checked
    // until the elements are used.
    switch (field) {
    case DELETED_ROOM:
      if (value == null) {
        unsetDeletedRoom();
      } else {
        setDeletedRoom((List<DeviceInfo>)value);
      }
      break;

    case DISABLED_ROOM:
      if (value == null) {
        unsetDisabledRoom();
      } else {
        setDisabledRoom((List<DeviceInfo>)value);
      }
      break;

    case DELETED_EQUIP:
      if (value == null) {
        unsetDeletedEquip();
      } else {
        setDeletedEquip((List<DeviceInfo>)value);
      }
      break;

    case DISABLED_EQUIP:
      if (value == null) {
        unsetDisabledEquip();
      } else {
        setDisabledEquip((List<DeviceInfo>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    // Returns the raw list, or null when unset. Switching on a null field throws
    // NullPointerException before any case is reached.
    switch (field) {
    case DELETED_ROOM:
      return getDeletedRoom();

    case DISABLED_ROOM:
      return getDisabledRoom();

    case DELETED_EQUIP:
      return getDeletedEquip();

    case DISABLED_EQUIP:
      return getDisabledEquip();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null with IllegalArgumentException explicitly, where getFieldValue would fail inside
    // its switch instead.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case DELETED_ROOM:
      return isSetDeletedRoom();
    case DISABLED_ROOM:
      return isSetDisabledRoom();
    case DELETED_EQUIP:
      return isSetDeletedEquip();
    case DISABLED_EQUIP:
      return isSetDisabledEquip();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Only another ConfSystemNotifyContent can be equal. Any other type or null gives false.
    if (that == null)
      return false;
    if (that instanceof ConfSystemNotifyContent)
      return this.equals((ConfSystemNotifyContent)that);
    return false;
  }

  public boolean equals(ConfSystemNotifyContent that) {
    if (that == null)
      return false;

    // For each field, two unset sides count as equal. A set side against an unset side is unequal,
    // so an empty list does not equal an unset field. Two set lists are compared with List.equals,
    // which is element-wise and order-sensitive.
    boolean this_present_deletedRoom = true && this.isSetDeletedRoom();
    boolean that_present_deletedRoom = true && that.isSetDeletedRoom();
    if (this_present_deletedRoom || that_present_deletedRoom) {
      if (!(this_present_deletedRoom && that_present_deletedRoom))
        return false;
      if (!this.deletedRoom.equals(that.deletedRoom))
        return false;
    }

    boolean this_present_disabledRoom = true && this.isSetDisabledRoom();
    boolean that_present_disabledRoom = true && that.isSetDisabledRoom();
    if (this_present_disabledRoom || that_present_disabledRoom) {
      if (!(this_present_disabledRoom && that_present_disabledRoom))
        return false;
      if (!this.disabledRoom.equals(that.disabledRoom))
        return false;
    }

    boolean this_present_deletedEquip = true && this.isSetDeletedEquip();
    boolean that_present_deletedEquip = true && that.isSetDeletedEquip();
    if (this_present_deletedEquip || that_present_deletedEquip) {
      if (!(this_present_deletedEquip && that_present_deletedEquip))
        return false;
      if (!this.deletedEquip.equals(that.deletedEquip))
        return false;
    }

    boolean this_present_disabledEquip = true && this.isSetDisabledEquip();
    boolean that_present_disabledEquip = true && that.isSetDisabledEquip();
    if (this_present_disabledEquip || that_present_disabledEquip) {
      if (!(this_present_disabledEquip && that_present_disabledEquip))
        return false;
      if (!this.disabledEquip.equals(that.disabledEquip))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list holding each field's presence flag, followed by its list when present, and
    // hashes that. For example, with all fields unset the result is the hash of [false, false,
    // false, false], which matches equals treating unset fields alike.
    List<Object> list = new ArrayList<Object>();

    boolean present_deletedRoom = true && (isSetDeletedRoom());
    list.add(present_deletedRoom);
    if (present_deletedRoom)
      list.add(deletedRoom);

    boolean present_disabledRoom = true && (isSetDisabledRoom());
    list.add(present_disabledRoom);
    if (present_disabledRoom)
      list.add(disabledRoom);

    boolean present_deletedEquip = true && (isSetDeletedEquip());
    list.add(present_deletedEquip);
    if (present_deletedEquip)
      list.add(deletedEquip);

    boolean present_disabledEquip = true && (isSetDisabledEquip());
    list.add(present_disabledEquip);
    if (present_disabledEquip)
      list.add(disabledEquip);

    return list.hashCode();
  }

  @Override
  public int compareTo(ConfSystemNotifyContent other) {
    // Instances of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean order puts an unset field before a set one. When both are set, TBaseHelper compares
    // the lists. The first field that differs, in id order 1 to 4, decides the result.
    lastComparison = Boolean.valueOf(isSetDeletedRoom()).compareTo(other.isSetDeletedRoom());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeletedRoom()) {
      lastComparison = TBaseHelper.compareTo(this.deletedRoom, other.deletedRoom);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDisabledRoom()).compareTo(other.isSetDisabledRoom());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDisabledRoom()) {
      lastComparison = TBaseHelper.compareTo(this.disabledRoom, other.disabledRoom);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDeletedEquip()).compareTo(other.isSetDeletedEquip());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeletedEquip()) {
      lastComparison = TBaseHelper.compareTo(this.deletedEquip, other.deletedEquip);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDisabledEquip()).compareTo(other.isSetDisabledEquip());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDisabledEquip()) {
      lastComparison = TBaseHelper.compareTo(this.disabledEquip, other.disabledEquip);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 4, the same as _Fields.findByThriftId.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Decoding goes to whichever scheme matches the protocol. Fields absent from the input are
    // left as they were, so reading into a reused instance can keep earlier lists.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Encoding goes to the scheme for the protocol. Both schemes call validate before writing.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only set fields, separated by ", ". For example, an instance with only disabledRoom
    // set to an empty list prints ConfSystemNotifyContent(disabledRoom:[]).
    StringBuilder sb = new StringBuilder("ConfSystemNotifyContent(");
    // Stays true until the first field is printed, so no separator comes before the first listed
    // field.
    boolean first = true;

    if (isSetDeletedRoom()) {
      sb.append("deletedRoom:");
      if (this.deletedRoom == null) {
        sb.append("null");
      } else {
        sb.append(this.deletedRoom);
      }
      first = false;
    }
    if (isSetDisabledRoom()) {
      if (!first) sb.append(", ");
      sb.append("disabledRoom:");
      if (this.disabledRoom == null) {
        sb.append("null");
      } else {
        sb.append(this.disabledRoom);
      }
      first = false;
    }
    if (isSetDeletedEquip()) {
      if (!first) sb.append(", ");
      sb.append("deletedEquip:");
      if (this.deletedEquip == null) {
        sb.append("null");
      } else {
        sb.append(this.deletedEquip);
      }
      first = false;
    }
    if (isSetDisabledEquip()) {
      if (!first) sb.append(", ");
      sb.append("disabledEquip:");
      if (this.disabledEquip == null) {
        sb.append("null");
      } else {
        sb.append(this.disabledEquip);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * All four fields are optional, so there is nothing to check. The standard scheme calls this
   * after reading and both schemes call it before writing.
   */
  public void validate() throws TException {
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    // Java serialization writes this struct as TCompactProtocol bytes to the object stream. A
    // TException is wrapped in an IOException, as the stream contract requires.
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Fills this instance by decoding TCompactProtocol bytes from the stream. It is the
      // counterpart of writeObject and must read the same encoding.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class ConfSystemNotifyContentStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme object on each call.
     */
    public ConfSystemNotifyContentStandardScheme getScheme() {
      return new ConfSystemNotifyContentStandardScheme();
    }
  }

  private static class ConfSystemNotifyContentStandardScheme extends StandardScheme<ConfSystemNotifyContent> {

    public void read(TProtocol iprot, ConfSystemNotifyContent struct) throws TException {
      TField schemeField;
      // Reads field headers until a STOP marker. Each field is dispatched on its id, and that id
      // is checked against the expected LIST type first.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // DELETED_ROOM
            // A deletedRoom field with any type other than LIST is skipped, so the field stays as
            // it was rather than failing.
            if (schemeField.type == TType.LIST) {
              {
                TList _list66 = iprot.readListBegin();
                // The list is pre-sized from the element count in the list header. Each element is
                // a new DeviceInfo that reads itself from the same protocol. If the id occurs
                // twice, the later list replaces the earlier one.
                struct.deletedRoom = new ArrayList<DeviceInfo>(_list66.size);
                for (int _i68 = 0; _i68 < _list66.size; ++_i68)
                {
                  DeviceInfo _elem67;
                  _elem67 = new DeviceInfo();
                  _elem67.read(iprot);
                  struct.deletedRoom.add(_elem67);
                }
                iprot.readListEnd();
              }
              // The list was already assigned above, so this call has no further effect on
              // setness.
              struct.setDeletedRoomIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // disabledRoom is decoded the same way as deletedRoom.
          case 2: // DISABLED_ROOM
            if (schemeField.type == TType.LIST) {
              {
                TList _list69 = iprot.readListBegin();
                struct.disabledRoom = new ArrayList<DeviceInfo>(_list69.size);
                for (int _i71 = 0; _i71 < _list69.size; ++_i71)
                {
                  DeviceInfo _elem70;
                  _elem70 = new DeviceInfo();
                  _elem70.read(iprot);
                  struct.disabledRoom.add(_elem70);
                }
                iprot.readListEnd();
              }
              struct.setDisabledRoomIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // deletedEquip is decoded the same way as deletedRoom.
          case 3: // DELETED_EQUIP
            if (schemeField.type == TType.LIST) {
              {
                TList _list72 = iprot.readListBegin();
                struct.deletedEquip = new ArrayList<DeviceInfo>(_list72.size);
                for (int _i74 = 0; _i74 < _list72.size; ++_i74)
                {
                  DeviceInfo _elem73;
                  _elem73 = new DeviceInfo();
                  _elem73.read(iprot);
                  struct.deletedEquip.add(_elem73);
                }
                iprot.readListEnd();
              }
              struct.setDeletedEquipIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // disabledEquip is decoded the same way as deletedRoom.
          case 4: // DISABLED_EQUIP
            if (schemeField.type == TType.LIST) {
              {
                TList _list75 = iprot.readListBegin();
                struct.disabledEquip = new ArrayList<DeviceInfo>(_list75.size);
                for (int _i77 = 0; _i77 < _list75.size; ++_i77)
                {
                  DeviceInfo _elem76;
                  _elem76 = new DeviceInfo();
                  _elem76.read(iprot);
                  struct.disabledEquip.add(_elem76);
                }
                iprot.readListEnd();
              }
              struct.setDisabledEquipIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown field ids are skipped by type, so input from peers that have extra fields
            // can still be read.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called for every field, whether it was read or skipped, so that protocols which track
        // field framing stay in step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    public void write(TProtocol oprot, ConfSystemNotifyContent struct) throws TException {
      // Validates first, so nothing is written if validation throws.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Unset fields are left out of the output entirely. Each set list is written as a field
      // header, a list header with element type STRUCT and the list's size, then each element
      // writing itself.
      if (struct.deletedRoom != null) {
        if (struct.isSetDeletedRoom()) {
          oprot.writeFieldBegin(DELETED_ROOM_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.deletedRoom.size()));
            for (DeviceInfo _iter78 : struct.deletedRoom)
            {
              _iter78.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.disabledRoom != null) {
        if (struct.isSetDisabledRoom()) {
          oprot.writeFieldBegin(DISABLED_ROOM_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.disabledRoom.size()));
            for (DeviceInfo _iter79 : struct.disabledRoom)
            {
              _iter79.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.deletedEquip != null) {
        if (struct.isSetDeletedEquip()) {
          oprot.writeFieldBegin(DELETED_EQUIP_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.deletedEquip.size()));
            for (DeviceInfo _iter80 : struct.deletedEquip)
            {
              _iter80.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.disabledEquip != null) {
        if (struct.isSetDisabledEquip()) {
          oprot.writeFieldBegin(DISABLED_EQUIP_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.disabledEquip.size()));
            for (DeviceInfo _iter81 : struct.disabledEquip)
            {
              _iter81.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the struct, and the reader's loop exits when it sees it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ConfSystemNotifyContentTupleSchemeFactory implements SchemeFactory {
    public ConfSystemNotifyContentTupleScheme getScheme() {
      return new ConfSystemNotifyContentTupleScheme();
    }
  }

  /**
   * Writes no field ids or types, only presence bits, counts and elements. Both sides must
   * therefore agree on the same four fields in the same order.
   */
  private static class ConfSystemNotifyContentTupleScheme extends TupleScheme<ConfSystemNotifyContent> {

    @Override
    public void write(TProtocol prot, ConfSystemNotifyContent struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the field at position i in id order. For example, with only deletedEquip
      // and disabledEquip set, bits 2 and 3 are set and the other two are clear. The set is
      // written in a fixed width of 4 bits.
      BitSet optionals = new BitSet();
      if (struct.isSetDeletedRoom()) {
        optionals.set(0);
      }
      if (struct.isSetDisabledRoom()) {
        optionals.set(1);
      }
      if (struct.isSetDeletedEquip()) {
        optionals.set(2);
      }
      if (struct.isSetDisabledEquip()) {
        optionals.set(3);
      }
      oprot.writeBitSet(optionals, 4);
      // After the bit set comes, for each set field in bit order, an i32 count and then the
      // elements. The reader below consumes them in this exact order.
      if (struct.isSetDeletedRoom()) {
        {
          oprot.writeI32(struct.deletedRoom.size());
          for (DeviceInfo _iter82 : struct.deletedRoom)
          {
            _iter82.write(oprot);
          }
        }
      }
      if (struct.isSetDisabledRoom()) {
        {
          oprot.writeI32(struct.disabledRoom.size());
          for (DeviceInfo _iter83 : struct.disabledRoom)
          {
            _iter83.write(oprot);
          }
        }
      }
      if (struct.isSetDeletedEquip()) {
        {
          oprot.writeI32(struct.deletedEquip.size());
          for (DeviceInfo _iter84 : struct.deletedEquip)
          {
            _iter84.write(oprot);
          }
        }
      }
      if (struct.isSetDisabledEquip()) {
        {
          oprot.writeI32(struct.disabledEquip.size());
          for (DeviceInfo _iter85 : struct.disabledEquip)
          {
            _iter85.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, ConfSystemNotifyContent struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same 4-bit presence set. A clear bit leaves that field untouched rather than
      // nulling it.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        {
          // Only the count is on the wire. The TList is built locally so the loop can use its
          // size, and the element type is assumed to be DeviceInfo.
          TList _list86 = new TList(TType.STRUCT, iprot.readI32());
          struct.deletedRoom = new ArrayList<DeviceInfo>(_list86.size);
          for (int _i88 = 0; _i88 < _list86.size; ++_i88)
          {
            DeviceInfo _elem87;
            _elem87 = new DeviceInfo();
            _elem87.read(iprot);
            struct.deletedRoom.add(_elem87);
          }
        }
        struct.setDeletedRoomIsSet(true);
      }
      // disabledRoom is decoded the same way as deletedRoom: a count, then that many DeviceInfo
      // reads.
      if (incoming.get(1)) {
        {
          TList _list89 = new TList(TType.STRUCT, iprot.readI32());
          struct.disabledRoom = new ArrayList<DeviceInfo>(_list89.size);
          for (int _i91 = 0; _i91 < _list89.size; ++_i91)
          {
            DeviceInfo _elem90;
            _elem90 = new DeviceInfo();
            _elem90.read(iprot);
            struct.disabledRoom.add(_elem90);
          }
        }
        struct.setDisabledRoomIsSet(true);
      }
      // deletedEquip is decoded the same way as deletedRoom.
      if (incoming.get(2)) {
        {
          TList _list92 = new TList(TType.STRUCT, iprot.readI32());
          struct.deletedEquip = new ArrayList<DeviceInfo>(_list92.size);
          for (int _i94 = 0; _i94 < _list92.size; ++_i94)
          {
            DeviceInfo _elem93;
            _elem93 = new DeviceInfo();
            _elem93.read(iprot);
            struct.deletedEquip.add(_elem93);
          }
        }
        struct.setDeletedEquipIsSet(true);
      }
      // disabledEquip is decoded the same way as deletedRoom.
      if (incoming.get(3)) {
        {
          TList _list95 = new TList(TType.STRUCT, iprot.readI32());
          struct.disabledEquip = new ArrayList<DeviceInfo>(_list95.size);
          for (int _i97 = 0; _i97 < _list95.size; ++_i97)
          {
            DeviceInfo _elem96;
            _elem96 = new DeviceInfo();
            _elem96.read(iprot);
            struct.disabledEquip.add(_elem96);
          }
        }
        struct.setDisabledEquipIsSet(true);
      }
    }
  }

}
