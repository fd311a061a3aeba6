/*
 * Holds one group-creation record as a Thrift struct and converts it to and from Thrift protocols.
 * The eighteen values are public fields. The eight reference fields count as present when they are
 * non-null. The ten primitive fields record presence in one shared bit mask, so each primitive
 * setter must also raise its bit, and unsetting one leaves the old value in place. Reading and
 * writing look up one of two codecs by the protocol's scheme class: a tagged codec that can skip
 * unknown or mistyped fields, and a tuple codec in which both sides must agree on field order.
 * Java serialization goes through the tagged codec, and equality, hashing, ordering and toString
 * follow the same presence rules.
 */
package com.sellelor.calendarsdk.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class GroupCreateContent implements TBase<GroupCreateContent, GroupCreateContent._Fields>, Serializable, Cloneable, Comparable<GroupCreateContent> {
  /**
   * Struct descriptor that the tagged writer passes to writeStructBegin; it carries only the
   * struct's wire name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("GroupCreateContent");

  /**
   * Each descriptor pairs a wire name, a Thrift type code and a field id; in Thrift's TType
   * numbering 8 is I32, 15 is LIST, 11 is STRING and 3 is BYTE. The tagged writer emits these
   * headers, and the tagged reader's switch expects the same id and type pairs, so an id or type
   * changed here without changing that switch makes the reader skip the field.
   */
  private static final TField OPERATORID_FIELD_DESC = new TField("operatorid", (byte)8, (short)1);
  private static final TField GROUPID_FIELD_DESC = new TField("groupid", (byte)8, (short)2);
  private static final TField MEMBER_LIST_FIELD_DESC = new TField("memberList", (byte)15, (short)3);
  private static final TField AVATAR_FIELD_DESC = new TField("avatar", (byte)11, (short)4);
  private static final TField GROUP_NAME_FIELD_DESC = new TField("group_name", (byte)11, (short)5);
  private static final TField NAME_PINYIN_FIELD_DESC = new TField("name_pinyin", (byte)11, (short)6);
  private static final TField CREATE_TIME_FIELD_DESC = new TField("create_time", (byte)8, (short)7);
  private static final TField SITE_ID_FIELD_DESC = new TField("siteID", (byte)8, (short)8);
  private static final TField NAME_FLAG_FIELD_DESC = new TField("name_flag", (byte)3, (short)9);
  private static final TField GROUP_TYPE_FIELD_DESC = new TField("group_type", (byte)3, (short)10);
  private static final TField MEMBER_COUNT_FIELD_DESC = new TField("memberCount", (byte)8, (short)11);
  private static final TField GROUP_STATUS_FIELD_DESC = new TField("group_status", (byte)8, (short)12);
  private static final TField STATUS_INFO_FIELD_DESC = new TField("status_info", (byte)11, (short)13);
  private static final TField CLOUD_LIBRARY_INFO_FIELD_DESC = new TField("cloud_library_info", (byte)11, (short)14);
  private static final TField DISPLAY_SCOPE_FIELD_DESC = new TField("display_scope", (byte)8, (short)15);
  private static final TField GROUP_CHAT_LOGO_FIELD_DESC = new TField("group_chat_logo", (byte)11, (short)16);
  private static final TField TAG_INFO_FIELD_DESC = new TField("tag_info", (byte)11, (short)17);
  private static final TField EXTERNAL_TYPE_FIELD_DESC = new TField("external_type", (byte)8, (short)18);

  /**
   * Maps a scheme class to the factory for its codec; read and write index it with the protocol's
   * getScheme(), and the static block at the end of the class fills it with exactly two entries,
   * StandardScheme and TupleScheme.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  /**
   * Bit positions inside __isset_bitfield for the ten primitive fields. The accessors below pass
   * the literal numbers 0 to 9 rather than these constants, so each literal must stay equal to the
   * matching constant here.
   */
  private static final int __OPERATORID_ISSET_ID = 0;
  private static final int __GROUPID_ISSET_ID = 1;
  private static final int __CREATE_TIME_ISSET_ID = 2;
  private static final int __SITEID_ISSET_ID = 3;
  private static final int __NAME_FLAG_ISSET_ID = 4;
  private static final int __GROUP_TYPE_ISSET_ID = 5;
  private static final int __MEMBERCOUNT_ISSET_ID = 6;
  private static final int __GROUP_STATUS_ISSET_ID = 7;
  private static final int __DISPLAY_SCOPE_ISSET_ID = 8;
  private static final int __EXTERNAL_TYPE_ISSET_ID = 9;
  /**
   * Presence bits for the primitive fields; a short holds 16 bits and only bits 0 to 9 are used.
   * For example, after setOperatorid and setSiteID on a fresh struct, bits 0 and 3 are set and the
   * short equals 1 + 8 = 9.
   */
  private short __isset_bitfield = 0;
  /**
   * Lists the twelve non-required fields in the order that the tuple codec uses for its presence
   * mask, bits 0 through 11; assigned in the static block.
   */
  private static final _Fields[] optionals;
  /**
   * Fields are public and can be assigned directly, but a direct assignment to a primitive leaves
   * its presence bit untouched, so isSet, equals, compareTo, toString and the writers treat an
   * optional primitive set that way as absent unless the matching IsSet method is also called.
   */
  public int operatorid;
  public int groupid;
  public List<GroupMemberInfo> memberList;
  public String avatar;
  public String group_name;
  public String name_pinyin;
  public int create_time;
  public int siteID;
  public byte name_flag;
  public byte group_type;
  public int memberCount;
  public int group_status;
  public String status_info;
  public String cloud_library_info;
  public int display_scope;
  public String group_chat_logo;
  public String tag_info;
  public int external_type;
  
  /**
   * Maps each field to its Thrift id and wire name; setFieldValue, getFieldValue, isSet and the
   * metadata map all key on these constants, and the ids must match the descriptors and the reader
   * switches.
   */
  public enum _Fields implements TFieldIdEnum
  {
    OPERATORID((short)1, "operatorid"),
    GROUPID((short)2, "groupid"),
    MEMBER_LIST((short)3, "memberList"),
    AVATAR((short)4, "avatar"),
    GROUP_NAME((short)5, "group_name"),
    NAME_PINYIN((short)6, "name_pinyin"),
    CREATE_TIME((short)7, "create_time"),
    SITE_ID((short)8, "siteID"),
    NAME_FLAG((short)9, "name_flag"),
    GROUP_TYPE((short)10, "group_type"),
    MEMBER_COUNT((short)11, "memberCount"),
    GROUP_STATUS((short)12, "group_status"),
    STATUS_INFO((short)13, "status_info"),
    CLOUD_LIBRARY_INFO((short)14, "cloud_library_info"),
    DISPLAY_SCOPE((short)15, "display_scope"),
    GROUP_CHAT_LOGO((short)16, "group_chat_logo"),
    TAG_INFO((short)17, "tag_info"),
    EXTERNAL_TYPE((short)18, "external_type");

	    /**
	     * Name-to-constant index filled once when the enum loads; findByName returns null for any
	     * name not among the eighteen wire names.
	     */
	    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
	    private final short _thriftId;
	    private final String _fieldName;

	    static {
	      // Keys by getFieldName(), the wire name such as "group_name" or "siteID", not by the
	      // Java constant name, so a lookup of "GROUP_NAME" returns null.
	      for (_Fields field : EnumSet.allOf(_Fields.class))
	        byName.put(field.getFieldName(), field);
	    }

	    /**
	     * Resolves a wire id by a plain switch; any id outside 1 to 18, such as 0 or 19, returns
	     * null, which is also what fieldForId reports for an unknown field.
	     */
	    public static _Fields findByThriftId(int fieldId)
	    {
	      switch (fieldId) {
	      case 1:
	        return OPERATORID;
	      case 2:
	        return GROUPID;
	      case 3:
	        return MEMBER_LIST;
	      case 4:
	        return AVATAR;
	      case 5:
	        return GROUP_NAME;
	      case 6:
	        return NAME_PINYIN;
	      case 7:
	        return CREATE_TIME;
	      case 8:
	        return SITE_ID;
	      case 9:
	        return NAME_FLAG;
	      case 10:
	        return GROUP_TYPE;
	      case 11:
	        return MEMBER_COUNT;
	      case 12:
	        return GROUP_STATUS;
	      case 13:
	        return STATUS_INFO;
	      case 14:
	        return CLOUD_LIBRARY_INFO;
	      case 15:
	        return DISPLAY_SCOPE;
	      case 16:
	        return GROUP_CHAT_LOGO;
	      case 17:
	        return TAG_INFO;
	      case 18:
	        return EXTERNAL_TYPE;
	      }
	      return null;
	    }

	    /**
	     * Same lookup, but an unknown id becomes an IllegalArgumentException whose message
	     * includes the id, for example "Field 19 doesn't exist!".
	     */
	    public static _Fields findByThriftIdOrThrow(int fieldId)
	    {
	      _Fields fields = findByThriftId(fieldId);
	      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
	      return fields;
	    }

	    /**
	     * Returns null rather than throwing for an unknown name, so callers must check the result.
	     */
	    public static _Fields findByName(String name)
	    {
	      return byName.get(name);
	    }

	    private _Fields(short thriftId, String fieldName) {
	      this._thriftId = thriftId;
	      this._fieldName = fieldName;
	    }

	    public short getThriftFieldId()
	    {
	      return this._thriftId;
	    }

	    public String getFieldName()
	    {
	      return this._fieldName;
	    }
	  }
  
  /**
   * Read-only metadata per field (name, requirement, value type), assigned once in the static
   * block and shared by all instances.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  /**
   * Leaves every reference null, every primitive 0 and every presence bit clear, so nothing counts
   * as set; validate fails on such an instance until memberList is given a list.
   */
  public GroupCreateContent()
  {
  }

  /**
   * Sets the six fields the metadata marks as required. The five primitives get their presence
   * bits raised. memberList is stored by reference without copying and counts as set only if the
   * argument is non-null, so passing null here still leaves the struct failing validate.
   */
  public GroupCreateContent(int operatorid, int groupid, List<GroupMemberInfo> memberList, int create_time, int siteID, byte name_flag) {
    this();
    this.operatorid = operatorid;
    setOperatoridIsSet(true);
    this.groupid = groupid;
    setGroupidIsSet(true);
    this.memberList = memberList;
    this.create_time = create_time;
    setCreate_timeIsSet(true);
    this.siteID = siteID;
    setSiteIDIsSet(true);
    this.name_flag = name_flag;
    setName_flagIsSet(true);
  }

  /**
   * Copy constructor. The bit mask is copied first, so the primitive values copied below keep the
   * same presence as in the source, and primitives are copied whether their bits are set or not.
   * memberList becomes a new list with a new GroupMemberInfo built from each source element, so
   * adding to or removing from the copy's list does not touch the source. Strings share
   * references, which is harmless because Java strings are immutable.
   */
  public GroupCreateContent(GroupCreateContent other)
  {
    this.__isset_bitfield = other.__isset_bitfield;
    this.operatorid = other.operatorid;
    this.groupid = other.groupid;
    if (other.isSetMemberList()) {
      // Sized to the source list up front so the copy loop does not grow the backing array.
      List<GroupMemberInfo> __this__memberList = new ArrayList<GroupMemberInfo>(other.memberList.size());
      for (GroupMemberInfo other_element : other.memberList)
      {
        __this__memberList.add(new GroupMemberInfo(other_element));
      }
      this.memberList = __this__memberList;
    }
    if (other.isSetAvatar()) {
      this.avatar = other.avatar;
    }
    if (other.isSetGroup_name()) {
      this.group_name = other.group_name;
    }
    if (other.isSetName_pinyin()) {
      this.name_pinyin = other.name_pinyin;
    }
    this.create_time = other.create_time;
    this.siteID = other.siteID;
    this.name_flag = other.name_flag;
    this.group_type = other.group_type;
    this.memberCount = other.memberCount;
    this.group_status = other.group_status;
    if (other.isSetStatus_info()) {
      this.status_info = other.status_info;
    }
    if (other.isSetCloud_library_info()) {
      this.cloud_library_info = other.cloud_library_info;
    }
    this.display_scope = other.display_scope;
    if (other.isSetGroup_chat_logo()) {
      this.group_chat_logo = other.group_chat_logo;
    }
    if (other.isSetTag_info()) {
      this.tag_info = other.tag_info;
    }
    this.external_type = other.external_type;
  }

  /**
   * Delegates to the copy constructor, so the result has the same presence state and its own
   * member list.
   */
  public GroupCreateContent deepCopy()
  {
    return new GroupCreateContent(this);
  }

  /**
   * Returns the struct to the no-argument state: each primitive has its bit cleared and its value
   * zeroed, and each reference is nulled. After clear, validate throws because memberList is null,
   * so a cleared struct must be refilled before writing.
   */
  public void clear()
  {
    setOperatoridIsSet(false);
    this.operatorid = 0;
    setGroupidIsSet(false);
    this.groupid = 0;

    this.memberList = null;
    this.avatar = null;
    this.group_name = null;
    this.name_pinyin = null;
    setCreate_timeIsSet(false);
    this.create_time = 0;
    setSiteIDIsSet(false);
    this.siteID = 0;
    setName_flagIsSet(false);
    this.name_flag = 0;

    setGroup_typeIsSet(false);
    this.group_type = 0;
    setMemberCountIsSet(false);
    this.memberCount = 0;
    setGroup_statusIsSet(false);
    this.group_status = 0;
    this.status_info = null;
    this.cloud_library_info = null;
    setDisplay_scopeIsSet(false);
    this.display_scope = 0;
    this.group_chat_logo = null;
    this.tag_info = null;
    setExternal_typeIsSet(false);
    this.external_type = 0;
  }

  /**
   * Returns the stored value whether or not bit 0 is set; a freshly built struct returns 0.
   */
  public int getOperatorid()
  {
    return this.operatorid;
  }

  /**
   * Setters for primitives store the value and raise the presence bit, then return this so calls
   * can be chained, as in new GroupCreateContent().setOperatorid(1).setGroupid(2).
   */
  public GroupCreateContent setOperatorid(int operatorid) {
    this.operatorid = operatorid;
    setOperatoridIsSet(true);
    return this;
  }

  /**
   * Clears only bit 0. The field keeps its value, so getOperatorid still returns it afterwards
   * even though isSetOperatorid reports false.
   */
  public void unsetOperatorid() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }

  public boolean isSetOperatorid()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }

  /**
   * Used by the readers after they assign the field directly; passing false has the same effect as
   * unsetOperatorid.
   */
  public void setOperatoridIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }

  /**
   * Same pattern as operatorid, using bit 1 of the mask.
   */
  public int getGroupid()
  {
    return this.groupid;
  }

  public GroupCreateContent setGroupid(int groupid) {
    this.groupid = groupid;
    setGroupidIsSet(true);
    return this;
  }

  public void unsetGroupid() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }

  public boolean isSetGroupid()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }

  public void setGroupidIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }

  /**
   * Reports 0 both when memberList is null and when it is an empty list, so it cannot tell unset
   * from empty; use isSetMemberList for that.
   */
  public int getMemberListSize()
  {
    return this.memberList == null ? 0 : this.memberList.size();
  }

  /**
   * Returns null, not an empty iterator, when memberList is unset, so callers must check before
   * iterating.
   */
  public Iterator<GroupMemberInfo> getMemberListIterator() {
    return this.memberList == null ? null : this.memberList.iterator();
  }

  /**
   * Creates the list on first use, so adding one element to an unset struct also makes memberList
   * count as set and lets validate pass.
   */
  public void addToMemberList(GroupMemberInfo elem) {
    if (this.memberList == null) {
      this.memberList = new ArrayList<GroupMemberInfo>();
    }
    this.memberList.add(elem);
  }

  /**
   * Returns the live list, not a copy; changes made through it change this struct.
   */
  public List<GroupMemberInfo> getMemberList() {
    return this.memberList;
  }

  /**
   * Stores the caller's list as-is; passing null makes the field unset.
   */
  public GroupCreateContent setMemberList(List<GroupMemberInfo> memberList) {
    this.memberList = memberList;
    return this;
  }

  public void unsetMemberList() {
    this.memberList = null;
  }

  /**
   * For reference fields presence means non-null, so no bit is involved.
   */
  public boolean isSetMemberList()
  {
    return this.memberList != null;
  }

  /**
   * Passing true does nothing because presence follows the reference; only false changes state by
   * nulling the list. The readers call it with true after they have already assigned a non-null
   * list.
   */
  public void setMemberListIsSet(boolean value) {
    if (!value)
      this.memberList = null;
  }

  public String getAvatar()
  {
    return this.avatar;
  }

  public GroupCreateContent setAvatar(String avatar) {
    this.avatar = avatar;
    return this;
  }

  /**
   * Nulling is the only way to unset a string field; there is no separate bit.
   */
  public void unsetAvatar() {
    this.avatar = null;
  }

  public boolean isSetAvatar()
  {
    return this.avatar != null;
  }

  /**
   * Same rule as for the list: true is a no-op and false nulls the string. The other string fields
   * below follow this pattern.
   */
  public void setAvatarIsSet(boolean value) {
    if (!value)
      this.avatar = null;
  }

  public String getGroup_name()
  {
    return this.group_name;
  }

  /**
   * Stores the name reference; passing null makes the field unset for equals, hashCode, toString
   * and both writers.
   */
  public GroupCreateContent setGroup_name(String group_name) {
    this.group_name = group_name;
    return this;
  }

  public void unsetGroup_name() {
    this.group_name = null;
  }

  public boolean isSetGroup_name()
  {
    return this.group_name != null;
  }

  public void setGroup_nameIsSet(boolean value) {
    if (!value)
      this.group_name = null;
  }

  public String getName_pinyin()
  {
    return this.name_pinyin;
  }

  /**
   * Same string pattern; name_pinyin is optional and is written only when non-null.
   */
  public GroupCreateContent setName_pinyin(String name_pinyin) {
    this.name_pinyin = name_pinyin;
    return this;
  }

  public void unsetName_pinyin() {
    this.name_pinyin = null;
  }

  public boolean isSetName_pinyin()
  {
    return this.name_pinyin != null;
  }

  public void setName_pinyinIsSet(boolean value) {
    if (!value)
      this.name_pinyin = null;
  }

  public int getCreate_time()
  {
    return this.create_time;
  }

  /**
   * Raises bit 2; create_time is required, so the tagged reader rejects input that lacks it.
   */
  public GroupCreateContent setCreate_time(int create_time) {
    this.create_time = create_time;
    setCreate_timeIsSet(true);
    return this;
  }

  /**
   * Clears bit 2 only; the stored time value is kept and still readable.
   */
  public void unsetCreate_time() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
  }

  public boolean isSetCreate_time()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 2);
  }

  public void setCreate_timeIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
  }

  public int getSiteID()
  {
    return this.siteID;
  }

  /**
   * Raises bit 3; siteID is also required on the tagged read path.
   */
  public GroupCreateContent setSiteID(int siteID) {
    this.siteID = siteID;
    setSiteIDIsSet(true);
    return this;
  }

  /**
   * Clears bit 3 only; the stored value remains.
   */
  public void unsetSiteID() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 3);
  }

  public boolean isSetSiteID()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 3);
  }

  public void setSiteIDIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 3, value);
  }

  public byte getName_flag()
  {
    return this.name_flag;
  }

  /**
   * name_flag is a byte field using bit 4; it is the last of the five primitives whose presence
   * the tagged reader requires.
   */
  public GroupCreateContent setName_flag(byte name_flag) {
    this.name_flag = name_flag;
    setName_flagIsSet(true);
    return this;
  }

  /**
   * Clears bit 4 only, leaving the byte value in place.
   */
  public void unsetName_flag() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 4);
  }

  public boolean isSetName_flag()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 4);
  }

  public void setName_flagIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 4, value);
  }

  public byte getGroup_type()
  {
    return this.group_type;
  }

  /**
   * group_type is an optional byte on bit 5; the writers emit it only when this bit is set.
   */
  public GroupCreateContent setGroup_type(byte group_type) {
    this.group_type = group_type;
    setGroup_typeIsSet(true);
    return this;
  }

  /**
   * After this call both writers omit group_type even though the field still holds its last value.
   */
  public void unsetGroup_type() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 5);
  }

  public boolean isSetGroup_type()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 5);
  }

  public void setGroup_typeIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 5, value);
  }

  public int getMemberCount()
  {
    return this.memberCount;
  }

  /**
   * Optional int on bit 6; nothing here ties it to the actual size of memberList.
   */
  public GroupCreateContent setMemberCount(int memberCount) {
    this.memberCount = memberCount;
    setMemberCountIsSet(true);
    return this;
  }

  /**
   * Clears bit 6 only.
   */
  public void unsetMemberCount() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 6);
  }

  public boolean isSetMemberCount()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 6);
  }

  public void setMemberCountIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 6, value);
  }

  public int getGroup_status()
  {
    return this.group_status;
  }

  /**
   * Optional int on bit 7.
   */
  public GroupCreateContent setGroup_status(int group_status) {
    this.group_status = group_status;
    setGroup_statusIsSet(true);
    return this;
  }

  /**
   * Clears bit 7 only.
   */
  public void unsetGroup_status() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 7);
  }

  public boolean isSetGroup_status()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 7);
  }

  public void setGroup_statusIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 7, value);
  }

  public String getStatus_info()
  {
    return this.status_info;
  }

  /**
   * The remaining string fields, status_info, cloud_library_info, group_chat_logo and tag_info,
   * are optional and use null for absent, like avatar.
   */
  public GroupCreateContent setStatus_info(String status_info) {
    this.status_info = status_info;
    return this;
  }

  public void unsetStatus_info() {
    this.status_info = null;
  }

  public boolean isSetStatus_info()
  {
    return this.status_info != null;
  }

  public void setStatus_infoIsSet(boolean value) {
    if (!value)
      this.status_info = null;
  }

  public String getCloud_library_info()
  {
    return this.cloud_library_info;
  }

  public GroupCreateContent setCloud_library_info(String cloud_library_info) {
    this.cloud_library_info = cloud_library_info;
    return this;
  }

  public void unsetCloud_library_info() {
    this.cloud_library_info = null;
  }

  public boolean isSetCloud_library_info()
  {
    return this.cloud_library_info != null;
  }

  public void setCloud_library_infoIsSet(boolean value) {
    if (!value)
      this.cloud_library_info = null;
  }

  public int getDisplay_scope()
  {
    return this.display_scope;
  }

  /**
   * Optional int on bit 8, the first position beyond the low byte of the mask.
   */
  public GroupCreateContent setDisplay_scope(int display_scope) {
    this.display_scope = display_scope;
    setDisplay_scopeIsSet(true);
    return this;
  }

  /**
   * Clears bit 8 only.
   */
  public void unsetDisplay_scope() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 8);
  }

  public boolean isSetDisplay_scope()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 8);
  }

  public void setDisplay_scopeIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 8, value);
  }

  public String getGroup_chat_logo()
  {
    return this.group_chat_logo;
  }

  public GroupCreateContent setGroup_chat_logo(String group_chat_logo) {
    this.group_chat_logo = group_chat_logo;
    return this;
  }

  public void unsetGroup_chat_logo() {
    this.group_chat_logo = null;
  }

  public boolean isSetGroup_chat_logo()
  {
    return this.group_chat_logo != null;
  }

  public void setGroup_chat_logoIsSet(boolean value) {
    if (!value)
      this.group_chat_logo = null;
  }

  public String getTag_info()
  {
    return this.tag_info;
  }

  public GroupCreateContent setTag_info(String tag_info) {
    this.tag_info = tag_info;
    return this;
  }

  public void unsetTag_info() {
    this.tag_info = null;
  }

  public boolean isSetTag_info()
  {
    return this.tag_info != null;
  }

  public void setTag_infoIsSet(boolean value) {
    if (!value)
      this.tag_info = null;
  }

  public int getExternal_type()
  {
    return this.external_type;
  }

  /**
   * Optional int on bit 9, the highest bit used in the mask.
   */
  public GroupCreateContent setExternal_type(int external_type) {
    this.external_type = external_type;
    setExternal_typeIsSet(true);
    return this;
  }

  /**
   * Clears bit 9 only.
   */
  public void unsetExternal_type() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 9);
  }

  public boolean isSetExternal_type()
  {
    return EncodingUtils.testBit(this.__isset_bitfield, 9);
  }

  public void setExternal_typeIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 9, value);
  }

  /**
   * Generic setter keyed by field. A null value unsets the field; otherwise the value is cast to
   * the field's boxed type and passed to the typed setter, so presence bits are updated the same
   * way as direct setter calls. The I32 fields expect Integer, name_flag and group_type expect
   * Byte, memberList expects a List and the rest expect String; an Integer passed for NAME_FLAG
   * fails the cast with ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value)
  {
    switch (field) {
    case OPERATORID:
      if (value == null)
        unsetOperatorid();
      else {
        // Unboxes through the Integer cast; a Long or Short value would fail here rather than
        // being converted.
        setOperatorid(((Integer)value).intValue());
      }
      break;

    case GROUPID:
      if (value == null)
        unsetGroupid();
      else {
        setGroupid(((Integer)value).intValue());
      }
      break;

    case MEMBER_LIST:
      if (value == null)
        unsetMemberList();
      else {
        // Unchecked cast: only the List type is checked at runtime, so a list holding other
        // element types is accepted here and fails later when its elements are used as
        // GroupMemberInfo.
        setMemberList((List<GroupMemberInfo>)value);
      }
      break;

    case AVATAR:
      if (value == null)
        unsetAvatar();
      else {
        setAvatar((String)value);
      }
      break;

    case GROUP_NAME:
      if (value == null)
        unsetGroup_name();
      else {
        setGroup_name((String)value);
      }
      break;

    case NAME_PINYIN:
      if (value == null)
        unsetName_pinyin();
      else {
        setName_pinyin((String)value);
      }
      break;

    case CREATE_TIME:
      if (value == null)
        unsetCreate_time();
      else {
        setCreate_time(((Integer)value).intValue());
      }
      break;

    case SITE_ID:
      if (value == null)
        unsetSiteID();
      else {
        setSiteID(((Integer)value).intValue());
      }
      break;

    case NAME_FLAG:
      if (value == null)
        unsetName_flag();
      else {
        // The byte fields need a Byte; a literal such as 1 autoboxes to Integer and fails this
        // cast.
        setName_flag(((Byte)value).byteValue());
      }
      break;

    case GROUP_TYPE:
      if (value == null)
        unsetGroup_type();
      else {
        setGroup_type(((Byte)value).byteValue());
      }
      break;

    case MEMBER_COUNT:
      if (value == null)
        unsetMemberCount();
      else {
        setMemberCount(((Integer)value).intValue());
      }
      break;

    case GROUP_STATUS:
      if (value == null)
        unsetGroup_status();
      else {
        setGroup_status(((Integer)value).intValue());
      }
      break;

    case STATUS_INFO:
      if (value == null)
        unsetStatus_info();
      else {
        setStatus_info((String)value);
      }
      break;

    case CLOUD_LIBRARY_INFO:
      if (value == null)
        unsetCloud_library_info();
      else {
        setCloud_library_info((String)value);
      }
      break;

    case DISPLAY_SCOPE:
      if (value == null)
        unsetDisplay_scope();
      else {
        setDisplay_scope(((Integer)value).intValue());
      }
      break;

    case GROUP_CHAT_LOGO:
      if (value == null)
        unsetGroup_chat_logo();
      else {
        setGroup_chat_logo((String)value);
      }
      break;

    case TAG_INFO:
      if (value == null)
        unsetTag_info();
      else {
        setTag_info((String)value);
      }
      break;

    case EXTERNAL_TYPE:
      if (value == null)
        unsetExternal_type();
      else
        setExternal_type(((Integer)value).intValue());
      break;
    }
  }

  /**
   * Generic getter keyed by field. Primitive values are autoboxed, and they are returned whether
   * or not their bit is set, so an unset int yields 0 or a stale value; check isSet first. A null
   * field fails at the switch with NullPointerException, since switching on a null enum does that.
   */
  public Object getFieldValue(_Fields field)
  {
    switch (field) {
    case OPERATORID:
      return getOperatorid();

    case GROUPID:
      return getGroupid();

    case MEMBER_LIST:
      return getMemberList();

    case AVATAR:
      return getAvatar();

    case GROUP_NAME:
      return getGroup_name();

    case NAME_PINYIN:
      return getName_pinyin();

    case CREATE_TIME:
      return getCreate_time();

    case SITE_ID:
      return getSiteID();

    case NAME_FLAG:
      return getName_flag();

    case GROUP_TYPE:
      return getGroup_type();

    case MEMBER_COUNT:
      return getMemberCount();

    case GROUP_STATUS:
      return getGroup_status();

    case STATUS_INFO:
      return getStatus_info();

    case CLOUD_LIBRARY_INFO:
      return getCloud_library_info();

    case DISPLAY_SCOPE:
      return getDisplay_scope();

    case GROUP_CHAT_LOGO:
      return getGroup_chat_logo();

    case TAG_INFO:
      return getTag_info();

    case EXTERNAL_TYPE:
      return getExternal_type();
    }

    // Reached only if the switch matches no case; every constant of _Fields has a case above.
    throw new IllegalStateException();
  }

  /**
   * Generic presence test keyed by field; unlike getFieldValue it rejects null with an explicit
   * IllegalArgumentException.
   */
  public boolean isSet(_Fields field)
  {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case OPERATORID:
      return isSetOperatorid();
    case GROUPID:
      return isSetGroupid();
    case MEMBER_LIST:
      return isSetMemberList();
    case AVATAR:
      return isSetAvatar();
    case GROUP_NAME:
      return isSetGroup_name();
    case NAME_PINYIN:
      return isSetName_pinyin();
    case CREATE_TIME:
      return isSetCreate_time();
    case SITE_ID:
      return isSetSiteID();
    case NAME_FLAG:
      return isSetName_flag();
    case GROUP_TYPE:
      return isSetGroup_type();
    case MEMBER_COUNT:
      return isSetMemberCount();
    case GROUP_STATUS:
      return isSetGroup_status();
    case STATUS_INFO:
      return isSetStatus_info();
    case CLOUD_LIBRARY_INFO:
      return isSetCloud_library_info();
    case DISPLAY_SCOPE:
      return isSetDisplay_scope();
    case GROUP_CHAT_LOGO:
      return isSetGroup_chat_logo();
    case TAG_INFO:
      return isSetTag_info();
    case EXTERNAL_TYPE:
      return isSetExternal_type();
    }
    throw new IllegalStateException();
  }

  /**
   * Delegates to the typed overload for GroupCreateContent instances and returns false for null or
   * any other type.
   */
  public boolean equals(Object that)
  {
    return (that != null) && ((that instanceof GroupCreateContent)) && (equals((GroupCreateContent)that));
  }

  /**
   * Field-by-field equality in id order. The five required primitives, operatorid, groupid,
   * create_time, siteID and name_flag, are treated as always present, so they are compared by
   * value even when their bits are clear. Every other field must first agree on presence and then
   * on value. For example, two structs that both hold group_type 0 are unequal if only one has bit
   * 5 set.
   */
  public boolean equals(GroupCreateContent that)
  {
    if (that == null) {
      return false;
    }
    // With both flags fixed to true, the presence test collapses to a plain value comparison for
    // this field.
    boolean this_present_operatorid = true;
    boolean that_present_operatorid = true;
    if (this_present_operatorid || that_present_operatorid) {
      if ((!this_present_operatorid) || (!that_present_operatorid))
        return false;
      if (this.operatorid != that.operatorid) return false;
    }
    boolean this_present_groupid = true;
    boolean that_present_groupid = true;
    if (this_present_groupid || that_present_groupid) {
      if ((!this_present_groupid) || (!that_present_groupid))
        return false;
      if (this.groupid != that.groupid) return false;
    }
    boolean this_present_memberList = isSetMemberList();
    boolean that_present_memberList = that.isSetMemberList();
    if (this_present_memberList || that_present_memberList) {
      if ((!this_present_memberList) || (!that_present_memberList))
        return false;
      // List.equals compares element by element in order, so it depends on GroupMemberInfo.equals,
      // and the same members in a different order count as different.
      if (!this.memberList.equals(that.memberList)) return false;
    }
    boolean this_present_avatar = isSetAvatar();
    boolean that_present_avatar = that.isSetAvatar();
    if (this_present_avatar || that_present_avatar) {
      if ((!this_present_avatar) || (!that_present_avatar))
        return false;
      if (!this.avatar.equals(that.avatar)) return false;
    }
    boolean this_present_group_name = isSetGroup_name();
    boolean that_present_group_name = that.isSetGroup_name();
    if (this_present_group_name || that_present_group_name) {
      if ((!this_present_group_name) || (!that_present_group_name))
        return false;
      if (!this.group_name.equals(that.group_name)) return false;
    }
    boolean this_present_name_pinyin = isSetName_pinyin();
    boolean that_present_name_pinyin = that.isSetName_pinyin();
    if (this_present_name_pinyin || that_present_name_pinyin) {
      if ((!this_present_name_pinyin) || (!that_present_name_pinyin))
        return false;
      if (!this.name_pinyin.equals(that.name_pinyin)) return false;
    }
    boolean this_present_create_time = true;
    boolean that_present_create_time = true;
    if (this_present_create_time || that_present_create_time) {
      if ((!this_present_create_time) || (!that_present_create_time))
        return false;
      if (this.create_time != that.create_time) return false;
    }
    boolean this_present_siteID = true;
    boolean that_present_siteID = true;
    if (this_present_siteID || that_present_siteID) {
      if ((!this_present_siteID) || (!that_present_siteID))
        return false;
      if (this.siteID != that.siteID) return false;
    }
    boolean this_present_name_flag = true;
    boolean that_present_name_flag = true;
    if (this_present_name_flag || that_present_name_flag) {
      if ((!this_present_name_flag) || (!that_present_name_flag))
        return false;
      if (this.name_flag != that.name_flag) return false;
    }
    // From here on, primitive presence comes from the bit mask, so an unset optional equals only
    // another unset one, whatever values the fields hold.
    boolean this_present_group_type = isSetGroup_type();
    boolean that_present_group_type = that.isSetGroup_type();
    if (this_present_group_type || that_present_group_type) {
      if ((!this_present_group_type) || (!that_present_group_type))
        return false;
      if (this.group_type != that.group_type) return false;
    }
    boolean this_present_memberCount = isSetMemberCount();
    boolean that_present_memberCount = that.isSetMemberCount();
    if (this_present_memberCount || that_present_memberCount) {
      if ((!this_present_memberCount) || (!that_present_memberCount))
        return false;
      if (this.memberCount != that.memberCount) return false;
    }
    boolean this_present_group_status = isSetGroup_status();
    boolean that_present_group_status = that.isSetGroup_status();
    if (this_present_group_status || that_present_group_status) {
      if ((!this_present_group_status) || (!that_present_group_status))
        return false;
      if (this.group_status != that.group_status) return false;
    }
    boolean this_present_status_info = isSetStatus_info();
    boolean that_present_status_info = that.isSetStatus_info();
    if (this_present_status_info || that_present_status_info) {
      if ((!this_present_status_info) || (!that_present_status_info))
        return false;
      if (!this.status_info.equals(that.status_info)) return false;
    }
    boolean this_present_cloud_library_info = isSetCloud_library_info();
    boolean that_present_cloud_library_info = that.isSetCloud_library_info();
    if (this_present_cloud_library_info || that_present_cloud_library_info) {
      if ((!this_present_cloud_library_info) || (!that_present_cloud_library_info))
        return false;
      if (!this.cloud_library_info.equals(that.cloud_library_info)) return false;
    }
    boolean this_present_display_scope = isSetDisplay_scope();
    boolean that_present_display_scope = that.isSetDisplay_scope();
    if (this_present_display_scope || that_present_display_scope) {
      if ((!this_present_display_scope) || (!that_present_display_scope))
        return false;
      if (this.display_scope != that.display_scope) return false;
    }
    boolean this_present_group_chat_logo = isSetGroup_chat_logo();
    boolean that_present_group_chat_logo = that.isSetGroup_chat_logo();
    if (this_present_group_chat_logo || that_present_group_chat_logo) {
      if ((!this_present_group_chat_logo) || (!that_present_group_chat_logo))
        return false;
      if (!this.group_chat_logo.equals(that.group_chat_logo)) return false;
    }
    boolean this_present_tag_info = isSetTag_info();
    boolean that_present_tag_info = that.isSetTag_info();
    if (this_present_tag_info || that_present_tag_info) {
      if ((!this_present_tag_info) || (!that_present_tag_info))
        return false;
      if (!this.tag_info.equals(that.tag_info)) return false;
    }
    boolean this_present_external_type = isSetExternal_type();
    boolean that_present_external_type = that.isSetExternal_type();
    if (this_present_external_type || that_present_external_type) {
      if ((!this_present_external_type) || (!that_present_external_type))
        return false;
      if (this.external_type != that.external_type) return false;
    }
    return true;
  }

  /**
   * Builds a list with a presence flag for each field, followed by its value when present, in id
   * order, and returns that list's hashCode. It uses the same presence rules as equals, with the
   * five required primitives always contributing true and their value, so equal structs build
   * equal lists and get equal hashes.
   */
  public int hashCode()
  {
    List<Object> list = new ArrayList<Object>();

    boolean present_operatorid = true;
    list.add(Boolean.valueOf(present_operatorid));
    if (present_operatorid) {
      list.add(Integer.valueOf(this.operatorid));
    }
    boolean present_groupid = true;
    list.add(Boolean.valueOf(present_groupid));
    if (present_groupid) {
      list.add(Integer.valueOf(this.groupid));
    }
    boolean present_memberList = isSetMemberList();
    list.add(Boolean.valueOf(present_memberList));
    if (present_memberList) {
      // Adds the list itself, so the hash depends on the hashCode of each GroupMemberInfo and
      // changes if the list is modified while the struct sits in a hash-based collection.
      list.add(this.memberList);
    }
    boolean present_avatar = isSetAvatar();
    list.add(Boolean.valueOf(present_avatar));
    if (present_avatar) {
      list.add(this.avatar);
    }
    boolean present_group_name = isSetGroup_name();
    list.add(Boolean.valueOf(present_group_name));
    if (present_group_name) {
      list.add(this.group_name);
    }
    boolean present_name_pinyin = isSetName_pinyin();
    list.add(Boolean.valueOf(present_name_pinyin));
    if (present_name_pinyin) {
      list.add(this.name_pinyin);
    }
    boolean present_create_time = true;
    list.add(Boolean.valueOf(present_create_time));
    if (present_create_time) {
      list.add(Integer.valueOf(this.create_time));
    }
    boolean present_siteID = true;
    list.add(Boolean.valueOf(present_siteID));
    if (present_siteID) {
      list.add(Integer.valueOf(this.siteID));
    }
    boolean present_name_flag = true;
    list.add(Boolean.valueOf(present_name_flag));
    if (present_name_flag) {
      list.add(Byte.valueOf(this.name_flag));
    }
    // An unset optional contributes only false, so its stale value cannot change the hash, which
    // keeps the hash consistent with equals.
    boolean present_group_type = isSetGroup_type();
    list.add(Boolean.valueOf(present_group_type));
    if (present_group_type) {
      list.add(Byte.valueOf(this.group_type));
    }
    boolean present_memberCount = isSetMemberCount();
    list.add(Boolean.valueOf(present_memberCount));
    if (present_memberCount) {
      list.add(Integer.valueOf(this.memberCount));
    }
    boolean present_group_status = isSetGroup_status();
    list.add(Boolean.valueOf(present_group_status));
    if (present_group_status) {
      list.add(Integer.valueOf(this.group_status));
    }
    boolean present_status_info = isSetStatus_info();
    list.add(Boolean.valueOf(present_status_info));
    if (present_status_info) {
      list.add(this.status_info);
    }
    boolean present_cloud_library_info = isSetCloud_library_info();
    list.add(Boolean.valueOf(present_cloud_library_info));
    if (present_cloud_library_info) {
      list.add(this.cloud_library_info);
    }
    boolean present_display_scope = isSetDisplay_scope();
    list.add(Boolean.valueOf(present_display_scope));
    if (present_display_scope) {
      list.add(Integer.valueOf(this.display_scope));
    }
    boolean present_group_chat_logo = isSetGroup_chat_logo();
    list.add(Boolean.valueOf(present_group_chat_logo));
    if (present_group_chat_logo) {
      list.add(this.group_chat_logo);
    }
    boolean present_tag_info = isSetTag_info();
    list.add(Boolean.valueOf(present_tag_info));
    if (present_tag_info) {
      list.add(this.tag_info);
    }
    boolean present_external_type = isSetExternal_type();
    list.add(Boolean.valueOf(present_external_type));
    if (present_external_type) {
      list.add(Integer.valueOf(this.external_type));
    }

    return list.hashCode();
  }

  /**
   * Orders structs field by field in id order. For each field, unset sorts before set, because
   * Boolean false compares below true; when both are set the values are compared with TBaseHelper,
   * and the first nonzero result decides. Unlike equals, the required primitives are also ordered
   * by their bits first: a struct with operatorid unset sorts before one with it set, whatever the
   * values.
   */
  public int compareTo(GroupCreateContent other)
  {
    // Different runtime classes are ordered by class name; for two plain GroupCreateContent
    // objects this never decides.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Example: if only this struct has operatorid set, Boolean.TRUE.compareTo(Boolean.FALSE) is
    // positive and this struct sorts after the other without comparing values.
    lastComparison = Boolean.valueOf(isSetOperatorid()).compareTo(Boolean.valueOf(other.isSetOperatorid()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOperatorid()) {
      lastComparison = TBaseHelper.compareTo(this.operatorid, other.operatorid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroupid()).compareTo(Boolean.valueOf(other.isSetGroupid()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroupid()) {
      lastComparison = TBaseHelper.compareTo(this.groupid, other.groupid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMemberList()).compareTo(Boolean.valueOf(other.isSetMemberList()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMemberList()) {
      // The list comparison is delegated to TBaseHelper, which must be able to compare the
      // GroupMemberInfo elements.
      lastComparison = TBaseHelper.compareTo(this.memberList, other.memberList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAvatar()).compareTo(Boolean.valueOf(other.isSetAvatar()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAvatar()) {
      lastComparison = TBaseHelper.compareTo(this.avatar, other.avatar);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroup_name()).compareTo(Boolean.valueOf(other.isSetGroup_name()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroup_name()) {
      lastComparison = TBaseHelper.compareTo(this.group_name, other.group_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetName_pinyin()).compareTo(Boolean.valueOf(other.isSetName_pinyin()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName_pinyin()) {
      lastComparison = TBaseHelper.compareTo(this.name_pinyin, other.name_pinyin);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCreate_time()).compareTo(Boolean.valueOf(other.isSetCreate_time()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreate_time()) {
      lastComparison = TBaseHelper.compareTo(this.create_time, other.create_time);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSiteID()).compareTo(Boolean.valueOf(other.isSetSiteID()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSiteID()) {
      lastComparison = TBaseHelper.compareTo(this.siteID, other.siteID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetName_flag()).compareTo(Boolean.valueOf(other.isSetName_flag()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName_flag()) {
      lastComparison = TBaseHelper.compareTo(this.name_flag, other.name_flag);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroup_type()).compareTo(Boolean.valueOf(other.isSetGroup_type()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroup_type()) {
      lastComparison = TBaseHelper.compareTo(this.group_type, other.group_type);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMemberCount()).compareTo(Boolean.valueOf(other.isSetMemberCount()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMemberCount()) {
      lastComparison = TBaseHelper.compareTo(this.memberCount, other.memberCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroup_status()).compareTo(Boolean.valueOf(other.isSetGroup_status()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroup_status()) {
      lastComparison = TBaseHelper.compareTo(this.group_status, other.group_status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStatus_info()).compareTo(Boolean.valueOf(other.isSetStatus_info()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStatus_info()) {
      lastComparison = TBaseHelper.compareTo(this.status_info, other.status_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCloud_library_info()).compareTo(Boolean.valueOf(other.isSetCloud_library_info()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCloud_library_info()) {
      lastComparison = TBaseHelper.compareTo(this.cloud_library_info, other.cloud_library_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDisplay_scope()).compareTo(Boolean.valueOf(other.isSetDisplay_scope()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDisplay_scope()) {
      lastComparison = TBaseHelper.compareTo(this.display_scope, other.display_scope);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroup_chat_logo()).compareTo(Boolean.valueOf(other.isSetGroup_chat_logo()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroup_chat_logo()) {
      lastComparison = TBaseHelper.compareTo(this.group_chat_logo, other.group_chat_logo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTag_info()).compareTo(Boolean.valueOf(other.isSetTag_info()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTag_info()) {
      lastComparison = TBaseHelper.compareTo(this.tag_info, other.tag_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExternal_type()).compareTo(Boolean.valueOf(other.isSetExternal_type()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExternal_type()) {
      lastComparison = TBaseHelper.compareTo(this.external_type, other.external_type);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when all eighteen fields match in both presence and value.
    return 0;
  }

  /**
   * Returns null for an id outside 1 to 18, following findByThriftId.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Chooses the codec from the protocol's scheme class: a TTupleProtocol reports TupleScheme and
   * other protocols report StandardScheme. A fresh codec reads into this struct without clearing
   * it first, so on the tagged path any field missing from the input keeps its current value.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Writes through the codec picked the same way; the tagged path calls validate before emitting
   * anything.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Required fields are printed every time, with memberList shown as "null" when unset, while
   * optional fields appear only when set. Because first becomes false right after operatorid, each
   * later entry is preceded by ", ". For a fresh struct given an empty list, the output is
   * GroupCreateContent(operatorid:0, groupid:0, memberList:[], create_time:0, siteID:0,
   * name_flag:0).
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("GroupCreateContent(");
    boolean first = true;

    sb.append("operatorid:");
    sb.append(this.operatorid);
    first = false;
    if (!first) sb.append(", ");
    sb.append("groupid:");
    sb.append(this.groupid);
    first = false;
    if (!first) sb.append(", ");
    sb.append("memberList:");
    if (this.memberList == null)
      sb.append("null");
    else {
      // Appending the list uses the list's own toString, which in turn calls toString on each
      // GroupMemberInfo.
      sb.append(this.memberList);
    }
    first = false;
    if (isSetAvatar()) {
      if (!first) sb.append(", ");
      sb.append("avatar:");
      if (this.avatar == null)
        sb.append("null");
      else {
        sb.append(this.avatar);
      }
      first = false;
    }
    if (isSetGroup_name()) {
      if (!first) sb.append(", ");
      sb.append("group_name:");
      if (this.group_name == null)
        sb.append("null");
      else {
        sb.append(this.group_name);
      }
      first = false;
    }
    if (isSetName_pinyin()) {
      if (!first) sb.append(", ");
      sb.append("name_pinyin:");
      if (this.name_pinyin == null)
        sb.append("null");
      else {
        sb.append(this.name_pinyin);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("create_time:");
    sb.append(this.create_time);
    first = false;
    if (!first) sb.append(", ");
    sb.append("siteID:");
    sb.append(this.siteID);
    first = false;
    if (!first) sb.append(", ");
    sb.append("name_flag:");
    sb.append(this.name_flag);
    first = false;
    // Optional primitives are printed only when their bit is set, so a value assigned directly to
    // the public field without raising the bit does not appear.
    if (isSetGroup_type()) {
      if (!first) sb.append(", ");
      sb.append("group_type:");
      sb.append(this.group_type);
      first = false;
    }
    if (isSetMemberCount()) {
      if (!first) sb.append(", ");
      sb.append("memberCount:");
      sb.append(this.memberCount);
      first = false;
    }
    if (isSetGroup_status()) {
      if (!first) sb.append(", ");
      sb.append("group_status:");
      sb.append(this.group_status);
      first = false;
    }
    if (isSetStatus_info()) {
      if (!first) sb.append(", ");
      sb.append("status_info:");
      if (this.status_info == null)
        sb.append("null");
      else {
        sb.append(this.status_info);
      }
      first = false;
    }
    if (isSetCloud_library_info()) {
      if (!first) sb.append(", ");
      sb.append("cloud_library_info:");
      if (this.cloud_library_info == null)
        sb.append("null");
      else {
        sb.append(this.cloud_library_info);
      }
      first = false;
    }
    if (isSetDisplay_scope()) {
      if (!first) sb.append(", ");
      sb.append("display_scope:");
      sb.append(this.display_scope);
      first = false;
    }
    if (isSetGroup_chat_logo()) {
      if (!first) sb.append(", ");
      sb.append("group_chat_logo:");
      if (this.group_chat_logo == null)
        sb.append("null");
      else {
        sb.append(this.group_chat_logo);
      }
      first = false;
    }
    if (isSetTag_info()) {
      if (!first) sb.append(", ");
      sb.append("tag_info:");
      if (this.tag_info == null)
        sb.append("null");
      else {
        sb.append(this.tag_info);
      }
      first = false;
    }
    if (isSetExternal_type()) {
      if (!first) sb.append(", ");
      sb.append("external_type:");
      sb.append(this.external_type);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only memberList. The presence of the required primitives is checked by the tagged
   * reader instead, so the writers accept a struct whose operatorid was never set and write 0 for
   * it.
   */
  public void validate() throws TException
  {
    if (this.memberList == null)
      throw new TProtocolException("Required field 'memberList' was not present! Struct: " + toString());
  }

  /**
   * Java serialization hook that writes the struct as Thrift compact bytes into the object stream.
   * A compact protocol reports StandardScheme, so the tagged codec is used, and a TException,
   * including a validate failure, surfaces as an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Clears every presence bit before reading so that the tagged reader's required-field checks
   * reflect only what the stream contains; the bytes are read back with the compact protocol that
   * writeObject used.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Runs once when the class loads: it registers both codecs, fills the optionals list and builds
   * the metadata. In each FieldMetaData, requirement 1 means required and 2 means optional in
   * Thrift's TFieldRequirementType numbering, and the value type uses the same codes as the field
   * descriptors.
   */
  static
  {
    schemes.put(StandardScheme.class, new GroupCreateContentStandardSchemeFactory());
    schemes.put(TupleScheme.class, new GroupCreateContentTupleSchemeFactory());

    optionals = new _Fields[] { _Fields.AVATAR, _Fields.GROUP_NAME, _Fields.NAME_PINYIN, _Fields.GROUP_TYPE, _Fields.MEMBER_COUNT, _Fields.GROUP_STATUS, _Fields.STATUS_INFO, _Fields.CLOUD_LIBRARY_INFO, _Fields.DISPLAY_SCOPE, _Fields.GROUP_CHAT_LOGO, _Fields.TAG_INFO, _Fields.EXTERNAL_TYPE };

    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.OPERATORID, new FieldMetaData("operatorid", (byte)1, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.GROUPID, new FieldMetaData("groupid", (byte)1, new FieldValueMetaData((byte)8)));

    // memberList is declared as a required list (15) of structs (12) whose element class is
    // GroupMemberInfo.
    tmpMap.put(_Fields.MEMBER_LIST, new FieldMetaData("memberList", (byte)1, new ListMetaData((byte)15, new StructMetaData((byte)12, GroupMemberInfo.class))));

    tmpMap.put(_Fields.AVATAR, new FieldMetaData("avatar", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.GROUP_NAME, new FieldMetaData("group_name", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.NAME_PINYIN, new FieldMetaData("name_pinyin", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.CREATE_TIME, new FieldMetaData("create_time", (byte)1, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.SITE_ID, new FieldMetaData("siteID", (byte)1, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.NAME_FLAG, new FieldMetaData("name_flag", (byte)1, new FieldValueMetaData((byte)3)));

    tmpMap.put(_Fields.GROUP_TYPE, new FieldMetaData("group_type", (byte)2, new FieldValueMetaData((byte)3)));

    tmpMap.put(_Fields.MEMBER_COUNT, new FieldMetaData("memberCount", (byte)2, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.GROUP_STATUS, new FieldMetaData("group_status", (byte)2, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.STATUS_INFO, new FieldMetaData("status_info", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.CLOUD_LIBRARY_INFO, new FieldMetaData("cloud_library_info", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.DISPLAY_SCOPE, new FieldMetaData("display_scope", (byte)2, new FieldValueMetaData((byte)8)));

    tmpMap.put(_Fields.GROUP_CHAT_LOGO, new FieldMetaData("group_chat_logo", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.TAG_INFO, new FieldMetaData("tag_info", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(_Fields.EXTERNAL_TYPE, new FieldMetaData("external_type", (byte)2, new FieldValueMetaData((byte)8)));

    // Wrapped so callers cannot change the shared metadata, then registered under this class so
    // Thrift utilities can look it up by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(GroupCreateContent.class, metaDataMap);
  }

  /**
   * Returns a new codec on each call; the codec keeps no state between calls.
   */
  private static class GroupCreateContentStandardSchemeFactory
    implements SchemeFactory
  {
    public GroupCreateContent.GroupCreateContentStandardScheme getScheme()
    {
      return new GroupCreateContent.GroupCreateContentStandardScheme();
    }
  }

  /**
   * Tagged codec: each field is written with its id and type header, which lets the reader skip
   * anything it does not recognise.
   */
  private static class GroupCreateContentStandardScheme extends StandardScheme<GroupCreateContent> {
    /**
     * Reads field headers until one has type 0, Thrift's STOP marker, and dispatches on the field
     * id. When the id is known but the type differs from the expected one, the value is skipped
     * and the field keeps its previous contents; unknown ids are skipped too. After the loop, the
     * five required primitives must have their bits set and validate must see a non-null
     * memberList. For example, input with no id 8 ends in a TProtocolException even though every
     * other field was read.
     */
    public void read(TProtocol iprot, GroupCreateContent struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
        case 1:
          if (schemeField.type == 8) {
            // The value is assigned directly to the field, so the bit must be raised separately on
            // the next line; without it, the required check after the loop would fail.
            struct.operatorid = iprot.readI32();
            struct.setOperatoridIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 2:
          if (schemeField.type == 8) {
            struct.groupid = iprot.readI32();
            struct.setGroupidIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 3:
          if (schemeField.type == 15) {
            // The list header supplies the element count. The new ArrayList is presized to it, and
            // each element is a fresh GroupMemberInfo that reads itself from the same protocol, so
            // the elements consume exactly their own bytes.
            TList _list16 = iprot.readListBegin();
            struct.memberList = new ArrayList(_list16.size);
            for (int _i18 = 0; _i18 < _list16.size; _i18++)
            {
              GroupMemberInfo _elem17 = new GroupMemberInfo();
              _elem17.read(iprot);
              struct.memberList.add(_elem17);
            }
            iprot.readListEnd();
            // A no-op, because presence of the list follows its non-null reference, which was
            // assigned above.
            struct.setMemberListIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 4:
          if (schemeField.type == 11) {
            struct.avatar = iprot.readString();
            struct.setAvatarIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 5:
          if (schemeField.type == 11) {
            struct.group_name = iprot.readString();
            struct.setGroup_nameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 6:
          if (schemeField.type == 11) {
            struct.name_pinyin = iprot.readString();
            struct.setName_pinyinIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 7:
          if (schemeField.type == 8) {
            struct.create_time = iprot.readI32();
            struct.setCreate_timeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 8:
          if (schemeField.type == 8) {
            struct.siteID = iprot.readI32();
            struct.setSiteIDIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 9:
          if (schemeField.type == 3) {
            struct.name_flag = iprot.readByte();
            struct.setName_flagIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 10:
          if (schemeField.type == 3) {
            struct.group_type = iprot.readByte();
            struct.setGroup_typeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 11:
          if (schemeField.type == 8) {
            struct.memberCount = iprot.readI32();
            struct.setMemberCountIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 12:
          if (schemeField.type == 8) {
            struct.group_status = iprot.readI32();
            struct.setGroup_statusIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 13:
          if (schemeField.type == 11) {
            struct.status_info = iprot.readString();
            struct.setStatus_infoIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 14:
          if (schemeField.type == 11) {
            struct.cloud_library_info = iprot.readString();
            struct.setCloud_library_infoIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 15:
          if (schemeField.type == 8) {
            struct.display_scope = iprot.readI32();
            struct.setDisplay_scopeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 16:
          if (schemeField.type == 11) {
            struct.group_chat_logo = iprot.readString();
            struct.setGroup_chat_logoIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 17:
          if (schemeField.type == 11) {
            struct.tag_info = iprot.readString();
            struct.setTag_infoIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 18:
          if (schemeField.type == 8) {
            struct.external_type = iprot.readI32();
            struct.setExternal_typeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        // Unknown ids, for example fields added by a newer writer, are skipped by their type, so
        // older readers can still read newer data.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, including skipped ones, so the protocol stays aligned with the
        // field boundaries.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // A bit that was already set before read began still counts here, so these checks catch a
      // missing field only on a struct whose bits start clear, as they do in readObject and on a
      // new instance.
      if (!struct.isSetOperatorid()) {
        throw new TProtocolException("Required field 'operatorid' was not found in serialized data! Struct: " + toString());
      }

      if (!struct.isSetGroupid()) {
        throw new TProtocolException("Required field 'groupid' was not found in serialized data! Struct: " + toString());
      }

      if (!struct.isSetCreate_time()) {
        throw new TProtocolException("Required field 'create_time' was not found in serialized data! Struct: " + toString());
      }

      if (!struct.isSetSiteID()) {
        throw new TProtocolException("Required field 'siteID' was not found in serialized data! Struct: " + toString());
      }

      if (!struct.isSetName_flag()) {
        throw new TProtocolException("Required field 'name_flag' was not found in serialized data! Struct: " + toString());
      }

      struct.validate();
    }

    /**
     * Calls validate first, so a struct without memberList fails before any bytes are written. The
     * five required primitives are then written unconditionally, as 0 if never set, and memberList
     * is written whenever it is non-null. Optional fields are written only when present. Fields go
     * out in id order, 1 to 18, and the struct ends with a stop marker.
     */
    public void write(TProtocol oprot, GroupCreateContent struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(GroupCreateContent.STRUCT_DESC);
      oprot.writeFieldBegin(GroupCreateContent.OPERATORID_FIELD_DESC);
      oprot.writeI32(struct.operatorid);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(GroupCreateContent.GROUPID_FIELD_DESC);
      oprot.writeI32(struct.groupid);
      oprot.writeFieldEnd();
      if (struct.memberList != null) {
        oprot.writeFieldBegin(GroupCreateContent.MEMBER_LIST_FIELD_DESC);
        // The list header carries the element type 12 (struct) and the count, which the reader
        // uses to size its loop.
        oprot.writeListBegin(new TList((byte)12, struct.memberList.size()));
        for (GroupMemberInfo _iter19 : struct.memberList)
        {
          _iter19.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
      }
      // For string fields the null test and isSet test agree, since presence is defined as
      // non-null.
      if ((struct.avatar != null) && (struct.isSetAvatar())) {
        oprot.writeFieldBegin(GroupCreateContent.AVATAR_FIELD_DESC);
        oprot.writeString(struct.avatar);
        oprot.writeFieldEnd();
      }
      if ((struct.group_name != null) && (struct.isSetGroup_name())) {
        oprot.writeFieldBegin(GroupCreateContent.GROUP_NAME_FIELD_DESC);
        oprot.writeString(struct.group_name);
        oprot.writeFieldEnd();
      }
      if ((struct.name_pinyin != null) && (struct.isSetName_pinyin())) {
        oprot.writeFieldBegin(GroupCreateContent.NAME_PINYIN_FIELD_DESC);
        oprot.writeString(struct.name_pinyin);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(GroupCreateContent.CREATE_TIME_FIELD_DESC);
      oprot.writeI32(struct.create_time);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(GroupCreateContent.SITE_ID_FIELD_DESC);
      oprot.writeI32(struct.siteID);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(GroupCreateContent.NAME_FLAG_FIELD_DESC);
      oprot.writeByte(struct.name_flag);
      oprot.writeFieldEnd();
      // Optional primitives are written only when their bit is set, so a reader of these bytes
      // leaves the field unset rather than receiving the stale value.
      if (struct.isSetGroup_type()) {
        oprot.writeFieldBegin(GroupCreateContent.GROUP_TYPE_FIELD_DESC);
        oprot.writeByte(struct.group_type);
        oprot.writeFieldEnd();
      }
      if (struct.isSetMemberCount()) {
        oprot.writeFieldBegin(GroupCreateContent.MEMBER_COUNT_FIELD_DESC);
        oprot.writeI32(struct.memberCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetGroup_status()) {
        oprot.writeFieldBegin(GroupCreateContent.GROUP_STATUS_FIELD_DESC);
        oprot.writeI32(struct.group_status);
        oprot.writeFieldEnd();
      }
      if ((struct.status_info != null) && (struct.isSetStatus_info())) {
        oprot.writeFieldBegin(GroupCreateContent.STATUS_INFO_FIELD_DESC);
        oprot.writeString(struct.status_info);
        oprot.writeFieldEnd();
      }
      if ((struct.cloud_library_info != null) && (struct.isSetCloud_library_info())) {
        oprot.writeFieldBegin(GroupCreateContent.CLOUD_LIBRARY_INFO_FIELD_DESC);
        oprot.writeString(struct.cloud_library_info);
        oprot.writeFieldEnd();
      }
      if (struct.isSetDisplay_scope()) {
        oprot.writeFieldBegin(GroupCreateContent.DISPLAY_SCOPE_FIELD_DESC);
        oprot.writeI32(struct.display_scope);
        oprot.writeFieldEnd();
      }
      if ((struct.group_chat_logo != null) && (struct.isSetGroup_chat_logo())) {
        oprot.writeFieldBegin(GroupCreateContent.GROUP_CHAT_LOGO_FIELD_DESC);
        oprot.writeString(struct.group_chat_logo);
        oprot.writeFieldEnd();
      }
      if ((struct.tag_info != null) && (struct.isSetTag_info())) {
        oprot.writeFieldBegin(GroupCreateContent.TAG_INFO_FIELD_DESC);
        oprot.writeString(struct.tag_info);
        oprot.writeFieldEnd();
      }
      if (struct.isSetExternal_type()) {
        oprot.writeFieldBegin(GroupCreateContent.EXTERNAL_TYPE_FIELD_DESC);
        oprot.writeI32(struct.external_type);
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop; without it the reader would take whatever
      // follows as another field header.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Returns a new tuple codec on each call.
   */
  private static class GroupCreateContentTupleSchemeFactory
    implements SchemeFactory
  {
    public GroupCreateContent.GroupCreateContentTupleScheme getScheme()
    {
      return new GroupCreateContent.GroupCreateContentTupleScheme();
    }
  }

  /**
   * Tuple codec: it writes values with no field ids or type codes, so the reader must follow
   * exactly the same layout. First come the required fields in a fixed order: operatorid, groupid,
   * the member count followed by each element, create_time, siteID and name_flag. Then comes a
   * 12-bit presence mask, followed by each present optional value in mask order. validate is not
   * called, and memberList must be non-null because its size is written. For example, with only
   * group_name and memberCount set, the mask has bits 1 and 4 set and only those two values follow
   * it.
   */
  private static class GroupCreateContentTupleScheme extends TupleScheme<GroupCreateContent> { public void write(TProtocol prot, GroupCreateContent struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      oprot.writeI32(struct.operatorid);
      oprot.writeI32(struct.groupid);
      // Only the count precedes the elements; unlike the tagged form there is no element-type
      // byte.
      oprot.writeI32(struct.memberList.size());
      for (GroupMemberInfo _iter20 : struct.memberList)
      {
        _iter20.write(oprot);
      }
      oprot.writeI32(struct.create_time);
      oprot.writeI32(struct.siteID);
      oprot.writeByte(struct.name_flag);
      // Bit positions follow the optionals order: avatar is 0, group_name 1, name_pinyin 2,
      // group_type 3, memberCount 4, group_status 5, status_info 6, cloud_library_info 7,
      // display_scope 8, group_chat_logo 9, tag_info 10 and external_type 11.
      BitSet optionals = new BitSet();
      if (struct.isSetAvatar()) {
        optionals.set(0);
      }
      if (struct.isSetGroup_name()) {
        optionals.set(1);
      }
      if (struct.isSetName_pinyin()) {
        optionals.set(2);
      }
      if (struct.isSetGroup_type()) {
        optionals.set(3);
      }
      if (struct.isSetMemberCount()) {
        optionals.set(4);
      }
      if (struct.isSetGroup_status()) {
        optionals.set(5);
      }
      if (struct.isSetStatus_info()) {
        optionals.set(6);
      }
      if (struct.isSetCloud_library_info()) {
        optionals.set(7);
      }
      if (struct.isSetDisplay_scope()) {
        optionals.set(8);
      }
      if (struct.isSetGroup_chat_logo()) {
        optionals.set(9);
      }
      if (struct.isSetTag_info()) {
        optionals.set(10);
      }
      if (struct.isSetExternal_type()) {
        optionals.set(11);
      }
      // The width of 12 must match the readBitSet(12) call on the reading side, or every value
      // after the mask is read from the wrong position.
      oprot.writeBitSet(optionals, 12);
      // Values follow in the same order as their bits; reordering these blocks without reordering
      // the reader misaligns every later value.
      if (struct.isSetAvatar()) {
        oprot.writeString(struct.avatar);
      }
      if (struct.isSetGroup_name()) {
        oprot.writeString(struct.group_name);
      }
      if (struct.isSetName_pinyin()) {
        oprot.writeString(struct.name_pinyin);
      }
      if (struct.isSetGroup_type()) {
        oprot.writeByte(struct.group_type);
      }
      if (struct.isSetMemberCount()) {
        oprot.writeI32(struct.memberCount);
      }
      if (struct.isSetGroup_status()) {
        oprot.writeI32(struct.group_status);
      }
      if (struct.isSetStatus_info()) {
        oprot.writeString(struct.status_info);
      }
      if (struct.isSetCloud_library_info()) {
        oprot.writeString(struct.cloud_library_info);
      }
      if (struct.isSetDisplay_scope()) {
        oprot.writeI32(struct.display_scope);
      }
      if (struct.isSetGroup_chat_logo()) {
        oprot.writeString(struct.group_chat_logo);
      }
      if (struct.isSetTag_info()) {
        oprot.writeString(struct.tag_info);
      }
      if (struct.isSetExternal_type())
        oprot.writeI32(struct.external_type);
    }

    /**
     * Mirrors the tuple writer step by step. The required fields are read positionally and marked
     * present, without any checks, and each optional value is read only when its mask bit is set.
     * Nothing can be skipped in this format, so any difference in layout between writer and reader
     * shifts every following read.
     */
    public void read(TProtocol prot, GroupCreateContent struct) throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      struct.operatorid = iprot.readI32();
      struct.setOperatoridIsSet(true);
      struct.groupid = iprot.readI32();
      struct.setGroupidIsSet(true);
      // The tuple format carries only the count, so the element type is supplied locally as 12
      // (struct) to build the TList.
      TList _list21 = new TList((byte)12, iprot.readI32());
      // Replaces any existing list with a new one sized to the incoming count, so elements from
      // earlier state do not carry over.
      struct.memberList = new ArrayList(_list21.size);
      for (int _i23 = 0; _i23 < _list21.size; _i23++)
      {
        GroupMemberInfo _elem22 = new GroupMemberInfo();
        _elem22.read(iprot);
        struct.memberList.add(_elem22);
      }
      // A no-op, because the list was just assigned a non-null value; it is kept in step with the
      // other required fields.
      struct.setMemberListIsSet(true);
      struct.create_time = iprot.readI32();
      struct.setCreate_timeIsSet(true);
      struct.siteID = iprot.readI32();
      struct.setSiteIDIsSet(true);
      struct.name_flag = iprot.readByte();
      struct.setName_flagIsSet(true);
      // Bit i of the incoming mask means the i-th optional field in the order the writer used; a
      // clear bit leaves that field as it was before the read.
      BitSet incoming = iprot.readBitSet(12);
      if (incoming.get(0)) {
        struct.avatar = iprot.readString();
        struct.setAvatarIsSet(true);
      }
      if (incoming.get(1)) {
        struct.group_name = iprot.readString();
        struct.setGroup_nameIsSet(true);
      }
      if (incoming.get(2)) {
        struct.name_pinyin = iprot.readString();
        struct.setName_pinyinIsSet(true);
      }
      // Bit 3 carries a single byte for group_type, matching the writeByte on the writer side.
      if (incoming.get(3)) {
        struct.group_type = iprot.readByte();
        struct.setGroup_typeIsSet(true);
      }
      if (incoming.get(4)) {
        struct.memberCount = iprot.readI32();
        struct.setMemberCountIsSet(true);
      }
      if (incoming.get(5)) {
        struct.group_status = iprot.readI32();
        struct.setGroup_statusIsSet(true);
      }
      if (incoming.get(6)) {
        struct.status_info = iprot.readString();
        struct.setStatus_infoIsSet(true);
      }
      if (incoming.get(7)) {
        struct.cloud_library_info = iprot.readString();
        struct.setCloud_library_infoIsSet(true);
      }
      if (incoming.get(8)) {
        struct.display_scope = iprot.readI32();
        struct.setDisplay_scopeIsSet(true);
      }
      if (incoming.get(9)) {
        struct.group_chat_logo = iprot.readString();
        struct.setGroup_chat_logoIsSet(true);
      }
      if (incoming.get(10)) {
        struct.tag_info = iprot.readString();
        struct.setTag_infoIsSet(true);
      }
      // external_type, at bit 11, is the last optional value; nothing from this struct follows it
      // in the tuple stream.
      if (incoming.get(11)) {
        struct.external_type = iprot.readI32();
        struct.setExternal_typeIsSet(true);
      }
    }
  }
}
