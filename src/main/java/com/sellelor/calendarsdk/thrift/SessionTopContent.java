/*
 * A Thrift struct holding a nested JID target, a byte session type and an optional 64-bit top
 * index, with accessors, equality, ordering and serialization. The presence of the two primitive
 * fields is tracked by bits in __isset_bitfield, while "to" counts as present whenever it is
 * non-null. read and write look up a scheme in the static schemes map by the protocol's scheme
 * class. The standard scheme writes tagged fields and checks required ones after reading; the
 * tuple scheme writes fields by position with a one-bit mask for topindex. Java serialization
 * reuses the same write and read over a compact protocol.
 */
package com.sellelor.calendarsdk.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class SessionTopContent
	implements org.apache.thrift.TBase<SessionTopContent, SessionTopContent._Fields>, java.io.Serializable, Cloneable,
	Comparable<SessionTopContent>
{
	private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SessionTopContent");
	/**
	 * The type bytes are Thrift wire types: 12 is a struct, 3 a byte and 10 an i64. The ids 1 to 3
	 * are the tags matched by the standard scheme's read switch.
	 */
	private static final org.apache.thrift.protocol.TField TO_FIELD_DESC = new org.apache.thrift.protocol.TField("to", (byte) 12, (short) 1);
	private static final org.apache.thrift.protocol.TField SESSION_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("sessionType", (byte) 3, (short) 2);
	private static final org.apache.thrift.protocol.TField TOPINDEX_FIELD_DESC = new org.apache.thrift.protocol.TField("topindex", (byte) 10, (short) 3);
	/**
	 * Keyed by the class that TProtocol.getScheme() returns. Only the two scheme classes
	 * registered in the static block below have entries, and read and write call getScheme() on
	 * whatever this map returns.
	 */
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
	public JID to;
	public byte sessionType;
	public long topindex;
	/**
	 * Bit 0 records whether sessionType is set and bit 1 whether topindex is set. Primitives
	 * cannot be null, so without these bits a zero could not be told apart from "never assigned".
	 */
	private byte __isset_bitfield = 0;
	
	/**
	 * Names TOPINDEX as the struct's one optional field, matching the OPTIONAL requirement given
	 * to it in metaDataMap.
	 */
	private static final _Fields[] optionals = {_Fields.TOPINDEX};
	
	public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
	private static final int __SESSIONTYPE_ISSET_ID = 0;
	private static final int __TOPINDEX_ISSET_ID = 1;
	
	public SessionTopContent() {}
	
	/**
	 * Sets both required fields. It marks the sessionType bit explicitly, because assigning the
	 * byte field alone leaves the bit clear.
	 */
	public SessionTopContent(JID to, byte sessionType)
	{
		this();
		this.to = to;
		this.sessionType = sessionType;
		setSessionTypeIsSet(true);
	}
	
	/**
	 * Copies the bitfield first so that the presence flags match the source. It builds a new JID
	 * from the other struct's value instead of sharing the reference.
	 */
	public SessionTopContent(SessionTopContent other)
	{
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetTo())
		{
			this.to = new JID(other.to);
		}
		this.sessionType = other.sessionType;
		this.topindex = other.topindex;
	}
	
	public SessionTopContent deepCopy()
	{
		return new SessionTopContent(this);
	}
	
	/**
	 * Clears each presence bit and zeroes the matching value, leaving the struct as a no-argument
	 * construction would.
	 */
	public void clear()
	{
		this.to = null;
		setSessionTypeIsSet(false);
		this.sessionType = 0;
		setTopindexIsSet(false);
		this.topindex = 0L;
	}
	
	public JID getTo()
	{
		return this.to;
	}
	
	public SessionTopContent setTo(JID to)
	{
		this.to = to;
		return this;
	}
	
	public void unsetTo()
	{
		this.to = null;
	}
	
	/** Returns true if field to is set (has been assigned a value) and false otherwise */
	public boolean isSetTo()
	{
		return this.to != null;
	}
	
	/**
	 * Passing true has no effect, because presence of "to" is defined by a non-null reference;
	 * only false changes state, by nulling it.
	 */
	public void setToIsSet(boolean value)
	{
		if (!value)
		{
			this.to = null;
		}
	}
	
	public byte getSessionType()
	{
		return this.sessionType;
	}
	
	public SessionTopContent setSessionType(byte sessionType)
	{
		this.sessionType = sessionType;
		setSessionTypeIsSet(true);
		return this;
	}
	
	/**
	 * Clears only the presence bit. The byte keeps its value, which the standard write still emits
	 * and equals still compares.
	 */
	public void unsetSessionType()
	{
		this.__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SESSIONTYPE_ISSET_ID);
	}
	
	/** Returns true if field sessionType is set (has been assigned a value) and false otherwise */
	public boolean isSetSessionType()
	{
		return EncodingUtils.testBit(__isset_bitfield, __SESSIONTYPE_ISSET_ID);
	}
	
	public void setSessionTypeIsSet(boolean value)
	{
		this.__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SESSIONTYPE_ISSET_ID, value);
	}
	
	public long getTopindex()
	{
		return this.topindex;
	}
	
	public SessionTopContent setTopindex(long topindex)
	{
		this.topindex = topindex;
		setTopindexIsSet(true);
		return this;
	}
	
	public void unsetTopindex()
	{
		this.__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TOPINDEX_ISSET_ID);
	}
	
	/** Returns true if field topindex is set (has been assigned a value) and false otherwise */
	public boolean isSetTopindex()
	{
		return EncodingUtils.testBit(__isset_bitfield, __TOPINDEX_ISSET_ID);
	}
	
	public void setTopindexIsSet(boolean value)
	{
		this.__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TOPINDEX_ISSET_ID, value);
	}
	
	/**
	 * Generic setter keyed by field. A null value unsets the field; a non-null value must be the
	 * boxed type (JID, Byte or Long), or the cast throws ClassCastException.
	 */
	public void setFieldValue(_Fields field, Object value)
	{
		switch (field)
		{
			case TO:
				if (value == null)
				{
					unsetTo();
				}
				else
				{
					setTo((JID) value);
				}
				break;
			case SESSION_TYPE:
				if (value == null)
				{
					unsetSessionType();
				}
				else
				{
					setSessionType(((Byte) value).byteValue());
				}
				break;
			case TOPINDEX:
				if (value == null)
				{
					unsetTopindex();
				}
				else
				{
					setTopindex(((Long) value).longValue());
				}
				break;
		}
	}
	
	/**
	 * Boxes the primitives and returns them even when they are unset. For example, a topindex that
	 * was never set comes back as Long 0.
	 */
	public Object getFieldValue(_Fields field)
	{
		switch (field)
		{
			case TO:
				return getTo();
			case SESSION_TYPE:
				return Byte.valueOf(getSessionType());
			case TOPINDEX:
				return Long.valueOf(getTopindex());
		}
		throw new IllegalStateException();
	}
	
	public boolean isSet(_Fields field)
	{
		if (field == null)
		{
			throw new IllegalArgumentException();
		}
		switch (field)
		{
			case TO:
				return isSetTo();
			case SESSION_TYPE:
				return isSetSessionType();
			case TOPINDEX:
				return isSetTopindex();
		}
		throw new IllegalStateException();
	}
	
	public boolean equals(Object that)
	{
		if ((that != null) && ((that instanceof SessionTopContent)))
		{
			return equals((SessionTopContent) that);
		}
		return false;
	}
	
	/**
	 * For "to" and topindex, presence is compared before value, so an unset topindex differs from
	 * one set to 0. sessionType is treated as always present, so only the two byte values are
	 * compared, whatever their bits say.
	 */
	public boolean equals(SessionTopContent that)
	{
		if (that == null)
		{
			return false;
		}
		boolean this_present_to = isSetTo();
		boolean that_present_to = that.isSetTo();
		if ((this_present_to) || (that_present_to))
		{
			if ((!this_present_to) || (!that_present_to))
			{
				return false;
			}
			if (!this.to.equals(that.to))
			{
				return false;
			}
		}
		boolean this_present_sessionType = true;
		boolean that_present_sessionType = true;
		if ((this_present_sessionType) || (that_present_sessionType))
		{
			if ((!this_present_sessionType) || (!that_present_sessionType))
			{
				return false;
			}
			if (this.sessionType != that.sessionType)
			{
				return false;
			}
		}
		boolean this_present_topindex = isSetTopindex();
		boolean that_present_topindex = that.isSetTopindex();
		if ((this_present_topindex) || (that_present_topindex))
		{
			if ((!this_present_topindex) || (!that_present_topindex))
			{
				return false;
			}
			if (this.topindex != that.topindex)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds a list with a presence flag and then the value for each field, using the same
	 * presence rules as equals. Equal structs therefore produce equal lists and equal hashes.
	 */
	public int hashCode()
	{
		List<Object> list = new ArrayList();
		
		boolean present_to = isSetTo();
		list.add(Boolean.valueOf(present_to));
		if (present_to)
		{
			list.add(this.to);
		}
		boolean present_sessionType = true;
		list.add(Boolean.valueOf(present_sessionType));
		if (present_sessionType)
		{
			list.add(Byte.valueOf(this.sessionType));
		}
		boolean present_topindex = isSetTopindex();
		list.add(Boolean.valueOf(present_topindex));
		if (present_topindex)
		{
			list.add(Long.valueOf(this.topindex));
		}
		return list.hashCode();
	}
	
	/**
	 * Compares field by field in id order. For each field, unset sorts before set (Boolean false
	 * before true), and then the values decide. Unlike equals, sessionType uses its presence bit
	 * here. Example: if this struct's "to" is null and the other's is set, the result is -1 before
	 * any later field is looked at.
	 */
	public int compareTo(SessionTopContent other)
	{
		if (!getClass().equals(other.getClass()))
		{
			return getClass().getName().compareTo(other.getClass().getName());
		}
		int lastComparison = 0;
		
		lastComparison = Boolean.valueOf(isSetTo()).compareTo(Boolean.valueOf(other.isSetTo()));
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetTo())
		{
			lastComparison = TBaseHelper.compareTo(this.to, other.to);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSessionType()).compareTo(Boolean.valueOf(other.isSetSessionType()));
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetSessionType())
		{
			lastComparison = TBaseHelper.compareTo(this.sessionType, other.sessionType);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTopindex()).compareTo(Boolean.valueOf(other.isSetTopindex()));
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetTopindex())
		{
			lastComparison = TBaseHelper.compareTo(this.topindex, other.topindex);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		return 0;
	}
	
	public _Fields fieldForId(int fieldId)
	{
		return _Fields.findByThriftId(fieldId);
	}
	
	public void read(org.apache.thrift.protocol.TProtocol iprot)
		throws TException
	{
		schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
	}
	
	public void write(org.apache.thrift.protocol.TProtocol oprot)
		throws TException
	{
		schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
	}
	
	/**
	 * Always prints "to" and sessionType, and prints topindex only when its bit is set. Example
	 * output: SessionTopContent(to:null, sessionType:2).
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("SessionTopContent(");
		
		sb.append("to:");
		if (this.to == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(this.to);
		}
		boolean first = false;
		if (!first)
		{
			sb.append(", ");
		}
		sb.append("sessionType:");
		sb.append(this.sessionType);
		first = false;
		if (isSetTopindex())
		{
			if (!first)
			{
				sb.append(", ");
			}
			sb.append("topindex:");
			sb.append(this.topindex);
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Checks only that "to" is non-null and then delegates to the nested JID's validate. The
	 * presence of sessionType is checked separately, at the end of the standard read.
	 */
	public void validate()
		throws TException
	{
		if (this.to == null)
		{
			throw new org.apache.thrift.protocol.TProtocolException("Required field 'to' was not present! Struct: " + toString());
		}
		if (this.to != null)
		{
			this.to.validate();
		}
	}
	
	/**
	 * Java serialization writes the struct with Thrift's compact protocol over the object stream.
	 * Any TException is wrapped in an IOException, as the stream contract requires.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		try
		{
			write(new org.apache.thrift.protocol.TCompactProtocol(
				new TIOStreamTransport(out)));
		}
		catch (TException te)
		{
			throw new IOException(te);
		}
	}
	
	/**
	 * Deserialization does not run field initializers or constructors, so the bitfield is zeroed
	 * explicitly before reading. This keeps it from carrying leftover bits.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		try
		{
			this.__isset_bitfield = 0;
			read(new org.apache.thrift.protocol.TCompactProtocol(
				new TIOStreamTransport(in)));
		}
		catch (TException te)
		{
			throw new IOException(te);
		}
	}
	
	/**
	 * Registers both scheme factories and builds metaDataMap. Requirement byte 1 is Thrift's
	 * REQUIRED and 2 is OPTIONAL. addStructMetaDataMap registers the map with FieldMetaData under
	 * this class.
	 */
	static
	{
		schemes.put(StandardScheme.class, new SessionTopContentStandardSchemeFactory());
		schemes.put(TupleScheme.class, new SessionTopContentTupleSchemeFactory());
		
		Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap(_Fields.class);
		tmpMap.put(_Fields.TO, new org.apache.thrift.meta_data.FieldMetaData("to", (byte) 1,
			new org.apache.thrift.meta_data.StructMetaData((byte) 12, JID.class)));
		
		tmpMap.put(_Fields.SESSION_TYPE, new org.apache.thrift.meta_data.FieldMetaData("sessionType", (byte) 1,
			new org.apache.thrift.meta_data.FieldValueMetaData((byte) 3)));
		
		tmpMap.put(_Fields.TOPINDEX, new org.apache.thrift.meta_data.FieldMetaData("topindex", (byte) 2,
			new org.apache.thrift.meta_data.FieldValueMetaData((byte) 10)));
		
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(SessionTopContent.class, metaDataMap);
	}
	
	/**
	 * Maps each field's Thrift id and name to a constant, for the generic accessors and for
	 * metadata.
	 */
	public static enum _Fields
		implements TFieldIdEnum
	{
		TO((short) 1, "to"), SESSION_TYPE((short) 2, "sessionType"), TOPINDEX((short) 3, "topindex");
		
		private static final Map<String, _Fields> byName = new HashMap();
		private final short _thriftId;
		private final String _fieldName;
		
		static
		{
			for (_Fields field : EnumSet.allOf(_Fields.class))
			{
				byName.put(field.getFieldName(), field);
			}
		}
		
		/**
		 * Returns null for any id other than 1, 2 or 3. The standard read does not call this
		 * method; it switches on the raw id and skips unknown ids itself.
		 */
		public static _Fields findByThriftId(int fieldId)
		{
			switch (fieldId)
			{
				case 1:
					return TO;
				case 2:
					return SESSION_TYPE;
				case 3:
					return TOPINDEX;
			}
			return null;
		}
		
		public static _Fields findByThriftIdOrThrow(int fieldId)
		{
			_Fields fields = findByThriftId(fieldId);
			if (fields == null)
			{
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return fields;
		}
		
		/**
		 * Exact, case-sensitive lookup in byName, which the static block fills from each
		 * constant's field name. "topIndex" would return null.
		 */
		public static _Fields findByName(String name)
		{
			return byName.get(name);
		}
		
		private _Fields(short thriftId, String fieldName)
		{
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
	
	private static class SessionTopContentStandardSchemeFactory
		implements SchemeFactory
	{
		public SessionTopContent.SessionTopContentStandardScheme getScheme()
		{
			return new SessionTopContent.SessionTopContentStandardScheme();
		}
	}
	
	private static class SessionTopContentStandardScheme
		extends StandardScheme<SessionTopContent>
	{
		/**
		 * Reads fields until the STOP marker (type 0). A known id is accepted only with its
		 * expected wire type; otherwise the value is skipped and the field stays as it was.
		 * Unknown ids are also skipped. After the struct ends, a missing sessionType throws, and
		 * validate then rejects a missing "to".
		 */
		public void read(org.apache.thrift.protocol.TProtocol iprot, SessionTopContent struct)
			throws TException
		{
			iprot.readStructBegin();
			for (;;)
			{
				org.apache.thrift.protocol.TField schemeField = iprot.readFieldBegin();
				if (schemeField.type == 0)
				{
					break;
				}
				switch (schemeField.id)
				{
					case 1:
						if (schemeField.type == 12)
						{
							struct.to = new JID();
							struct.to.read(iprot);
							struct.setToIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 2:
						if (schemeField.type == 3)
						{
							struct.sessionType = iprot.readByte();
							struct.setSessionTypeIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 3:
						if (schemeField.type == 10)
						{
							struct.topindex = iprot.readI64();
							struct.setTopindexIsSet(true);
						}
						else
						{
							TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, schemeField.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			if (!struct.isSetSessionType())
			{
				throw new org.apache.thrift.protocol.TProtocolException("Required field 'sessionType' was not found in serialized data! Struct: " +
					toString());
			}
			struct.validate();
		}
		
		/**
		 * Calls validate first, so a null "to" throws before anything is written. sessionType is
		 * always written, whatever its bit says; topindex is written only when set. The field stop
		 * closes the struct.
		 */
		public void write(org.apache.thrift.protocol.TProtocol oprot, SessionTopContent struct)
			throws TException
		{
			struct.validate();
			
			oprot.writeStructBegin(SessionTopContent.STRUCT_DESC);
			if (struct.to != null)
			{
				oprot.writeFieldBegin(SessionTopContent.TO_FIELD_DESC);
				struct.to.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldBegin(SessionTopContent.SESSION_TYPE_FIELD_DESC);
			oprot.writeByte(struct.sessionType);
			oprot.writeFieldEnd();
			if (struct.isSetTopindex())
			{
				oprot.writeFieldBegin(SessionTopContent.TOPINDEX_FIELD_DESC);
				oprot.writeI64(struct.topindex);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}
	
	private static class SessionTopContentTupleSchemeFactory
		implements SchemeFactory
	{
		public SessionTopContent.SessionTupleScheme getScheme()
		{
			return new SessionTopContent.SessionTupleScheme();
		}
	}
	
	/**
	 * The tuple encoding has no field headers: "to", then the sessionType byte, then a one-bit set
	 * saying whether topindex follows. Both sides depend on this exact order.
	 */
	private static class SessionTupleScheme
		extends TupleScheme<SessionTopContent>
	{
		/**
		 * Example: with topindex set, bit 0 is set, the one-bit set is written, and then the i64
		 * follows; with topindex unset, only the bit set is written after the byte.
		 */
		public void write(org.apache.thrift.protocol.TProtocol prot, SessionTopContent struct)
			throws TException
		{
			TTupleProtocol oprot = (TTupleProtocol) prot;
			struct.to.write(oprot);
			oprot.writeByte(struct.sessionType);
			BitSet optionals = new BitSet();
			if (struct.isSetTopindex())
			{
				optionals.set(0);
			}
			oprot.writeBitSet(optionals, 1);
			if (struct.isSetTopindex())
			{
				oprot.writeI64(struct.topindex);
			}
		}
		
		/**
		 * Reads "to" and sessionType unconditionally and marks both present, mirroring the
		 * writer's fixed order. Bit 0 of the incoming set alone decides whether an i64 topindex is
		 * read.
		 */
		public void read(org.apache.thrift.protocol.TProtocol prot, SessionTopContent struct)
			throws TException
		{
			TTupleProtocol iprot = (TTupleProtocol) prot;
			struct.to = new JID();
			struct.to.read(iprot);
			struct.setToIsSet(true);
			struct.sessionType = iprot.readByte();
			struct.setSessionTypeIsSet(true);
			BitSet incoming = iprot.readBitSet(1);
			if (incoming.get(0))
			{
				struct.topindex = iprot.readI64();
				struct.setTopindexIsSet(true);
			}
		}
	}
}
