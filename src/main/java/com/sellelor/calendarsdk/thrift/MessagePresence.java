/*
 * Holds one presence record (a priority number, a show string, a status, a device type and an
 * optional previous status) and moves it to and from Thrift protocols. Reading and writing look up
 * the protocol's scheme class in the static schemes map and hand off to either a field-tagged
 * standard scheme or a tuple scheme that writes a five-bit presence mask ahead of the values.
 * Presence for the primitive pri lives in bit 0 of __isset_bitfield, while every other field
 * counts as set exactly when it is non-null. Java serialization goes through the same read and
 * write path by wrapping the object streams in a compact protocol.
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
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class MessagePresence implements TBase<MessagePresence, MessagePresence._Fields>, Serializable, Cloneable, Comparable<MessagePresence> {
    // Bit index of pri inside __isset_bitfield; the pri accessors below use the same index written
    // as a literal 0.
    private static final int __PRI_ISSET_ID = 0;
    // Each descriptor pairs a field name with its Thrift wire type code (8 is i32, 11 is string)
    // and its field id; the standard scheme writes these headers ahead of each value, and the
    // reader matches on the same id and type.
    private static final TField DEVICE_TYPE_FIELD_DESC = new TField("deviceType", (byte) 8, (short) 4);
    private static final TField OLD_STATUS_FIELD_DESC = new TField("oldStatus", (byte) 8, (short) 5);
    private static final TField PRI_FIELD_DESC = new TField("pri", (byte) 8, (short) 1);
    private static final TField SHOW_FIELD_DESC = new TField("show", (byte) 11, (short) 2);
    private static final TField STATUS_FIELD_DESC = new TField("status", (byte) 8, (short) 3);
    // Name passed to writeStructBegin by the standard scheme.
    private static final TStruct STRUCT_DESC = new TStruct("MessagePresence");
    // Read-only after the static block; it is also registered with FieldMetaData under this class.
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    // A null enum or string field means unset; there is no separate flag for these.
    public DeviceType deviceType;
    public PresenceType oldStatus;
    // A primitive cannot be null and 0 is a legal value, so whether pri was given is tracked in
    // __isset_bitfield instead.
    public int pri;
    public String show;
    public PresenceType status;
    // Keyed by scheme class; read and write call get with iprot.getScheme(), so only
    // StandardScheme and TupleScheme protocols find an entry here.
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
    // OLD_STATUS is the only field listed, matching requirement code 2 (optional) in metaDataMap
    // while the other four use 3 (default).
    private static final _Fields[] optionals = {_Fields.OLD_STATUS};
    // Only bit 0 (pri) is ever set or tested, so one byte is enough.
    private byte __isset_bitfield = 0;

    // Maps each field to its Thrift id and wire name; ids 1 to 5 fix the order used by the tuple
    // mask and by equals, hashCode and compareTo.
    public enum _Fields implements TFieldIdEnum {
        PRI((short) 1, "pri"),
        SHOW((short) 2, "show"),
        STATUS((short) 3, "status"),
        DEVICE_TYPE((short) 4, "deviceType"),
        OLD_STATUS((short) 5, "oldStatus");
        
        /**
         * Filled once in the static block below from getFieldName, so lookups use the exact wire
         * names.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Unknown ids give null rather than an exception, so callers such as fieldForId can skip
         * fields this struct does not know.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return PRI;
                case 2:
                    return SHOW;
                case 3:
                    return STATUS;
                case 4:
                    return DEVICE_TYPE;
                case 5:
                    return OLD_STATUS;
                default:
                    return null;
            }
        }

        /**
         * For an id outside 1 to 5, e.g. 6, this throws IllegalArgumentException with "Field 6
         * doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Matching is exact and case-sensitive against the wire names; an unknown name returns
         * null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public String getFieldName() {
            return this._fieldName;
        }
    }

    static {
        // Both scheme factories must be in place before read or write runs, since those methods
        // dereference the map lookup directly.
        schemes.put(StandardScheme.class, new MessagePresenceStandardSchemeFactory());
        schemes.put(TupleScheme.class, new MessagePresenceTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // In Thrift's requirement codes 3 is default and 2 is optional; type 8 is i32, 11 is
        // string and 16 marks an enum whose class is given.
        tmpMap.put(_Fields.PRI, new FieldMetaData("pri", (byte) 3, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.SHOW, new FieldMetaData("show", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.STATUS, new FieldMetaData("status", (byte) 3, new EnumMetaData((byte) 16, PresenceType.class)));
        tmpMap.put(_Fields.DEVICE_TYPE, new FieldMetaData("deviceType", (byte) 3, new EnumMetaData((byte) 16, DeviceType.class)));
        tmpMap.put(_Fields.OLD_STATUS, new FieldMetaData("oldStatus", (byte) 2, new EnumMetaData((byte) 16, PresenceType.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registration lets library code fetch this struct's field metadata by class.
        FieldMetaData.addStructMetaDataMap(MessagePresence.class, metaDataMap);
    }

    public MessagePresence() {
    }

    // Sets the four non-optional fields and marks pri as given even when it is 0; oldStatus stays
    // null, so it is unset until setOldStatus is called.
    public MessagePresence(int pri, String show, PresenceType status, DeviceType deviceType) {
        this();
        this.pri = pri;
        setPriIsSet(true);
        this.show = show;
        this.status = status;
        this.deviceType = deviceType;
    }

    // The bitfield is copied first so pri's set state carries over along with its value; strings
    // and enum constants are immutable, so sharing the references is enough for a deep copy.
    public MessagePresence(MessagePresence other) {
        this.__isset_bitfield = other.__isset_bitfield;
        this.pri = other.pri;
        if (other.isSetShow()) {
            this.show = other.show;
        }
        if (other.isSetStatus()) {
            this.status = other.status;
        }
        if (other.isSetDeviceType()) {
            this.deviceType = other.deviceType;
        }
        if (other.isSetOldStatus()) {
            this.oldStatus = other.oldStatus;
        }
    }

    @Override // org.apache.thrift.TBase
    public MessagePresence deepCopy() {
        return new MessagePresence(this);
    }

    // Returns the object to the state of the no-argument constructor: pri back to 0 with its bit
    // cleared and every reference field null.
    @Override // org.apache.thrift.TBase
    public void clear() {
        setPriIsSet(false);
        this.pri = 0;
        this.show = null;
        this.status = null;
        this.deviceType = null;
        this.oldStatus = null;
    }

    public int getPri() {
        return this.pri;
    }

    // Setters return this so calls can be chained; setting pri also marks it as given.
    public MessagePresence setPri(int pri) {
        this.pri = pri;
        setPriIsSet(true);
        return this;
    }

    // Only the flag is cleared; pri keeps its old value, so getPri still returns it after
    // unsetPri.
    public void unsetPri() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetPri() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setPriIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public String getShow() {
        return this.show;
    }

    public MessagePresence setShow(String show) {
        this.show = show;
        return this;
    }

    public void unsetShow() {
        this.show = null;
    }

    public boolean isSetShow() {
        return this.show != null;
    }

    // Passing true does nothing here, because a non-null show already counts as set; only false
    // has an effect, clearing the field. The same holds for the other reference fields below.
    public void setShowIsSet(boolean value) {
        if (!value) {
            this.show = null;
        }
    }

    public PresenceType getStatus() {
        return this.status;
    }

    public MessagePresence setStatus(PresenceType status) {
        this.status = status;
        return this;
    }

    public void unsetStatus() {
        this.status = null;
    }

    public boolean isSetStatus() {
        return this.status != null;
    }

    public void setStatusIsSet(boolean value) {
        if (!value) {
            this.status = null;
        }
    }

    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    public MessagePresence setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public void unsetDeviceType() {
        this.deviceType = null;
    }

    public boolean isSetDeviceType() {
        return this.deviceType != null;
    }

    public void setDeviceTypeIsSet(boolean value) {
        if (!value) {
            this.deviceType = null;
        }
    }

    public PresenceType getOldStatus() {
        return this.oldStatus;
    }

    public MessagePresence setOldStatus(PresenceType oldStatus) {
        this.oldStatus = oldStatus;
        return this;
    }

    public void unsetOldStatus() {
        this.oldStatus = null;
    }

    public boolean isSetOldStatus() {
        return this.oldStatus != null;
    }

    public void setOldStatusIsSet(boolean value) {
        if (!value) {
            this.oldStatus = null;
        }
    }

    @Override // org.apache.thrift.TBase
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case PRI:
                if (value == null) {
                    unsetPri();
                    return;
                } else {
                    setPri(((Integer) value).intValue());
                    return;
                }
            case SHOW:
                if (value == null) {
                    unsetShow();
                    return;
                } else {
                    setShow((String) value);
                    return;
                }
            case STATUS:
                if (value == null) {
                    unsetStatus();
                    return;
                } else {
                    setStatus((PresenceType) value);
                    return;
                }
            case DEVICE_TYPE:
                if (value == null) {
                    unsetDeviceType();
                    return;
                } else {
                    setDeviceType((DeviceType) value);
                    return;
                }
            case OLD_STATUS:
                if (value == null) {
                    unsetOldStatus();
                    return;
                } else {
                    setOldStatus((PresenceType) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override // org.apache.thrift.TBase
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case PRI:
                // pri is boxed and returned whether or not its bit is set.
                return Integer.valueOf(getPri());
            case SHOW:
                return getShow();
            case STATUS:
                return getStatus();
            case DEVICE_TYPE:
                return getDeviceType();
            case OLD_STATUS:
                return getOldStatus();
            default:
                throw new IllegalStateException();
        }
    }

    @Override // org.apache.thrift.TBase
    public boolean isSet(_Fields field) {
        if (field != null) {
            switch (field) {
                case PRI:
                    return isSetPri();
                case SHOW:
                    return isSetShow();
                case STATUS:
                    return isSetStatus();
                case DEVICE_TYPE:
                    return isSetDeviceType();
                case OLD_STATUS:
                    return isSetOldStatus();
                default:
                    throw new IllegalStateException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean equals(Object that) {
        if (that == null || !(that instanceof MessagePresence)) {
            return false;
        }
        return equals((MessagePresence) that);
    }

    public boolean equals(MessagePresence that) {
        if (that == null) {
            return false;
        }
        // pri's presence is fixed at true here, so pri values are always compared directly and the
        // isset bit plays no part in equality.
        boolean this_present_pri = true;
        boolean that_present_pri = true;
        if (!(this_present_pri || that_present_pri) || (this_present_pri && that_present_pri && this.pri == that.pri)) {
            boolean this_present_show = isSetShow();
            boolean that_present_show = that.isSetShow();
            // Each field matches when both sides lack it, or both have it and the values are
            // equal; the nesting stops at the first mismatch.
            if (!(this_present_show || that_present_show) || (this_present_show && that_present_show && this.show.equals(that.show))) {
                boolean this_present_status = isSetStatus();
                boolean that_present_status = that.isSetStatus();
                if (!(this_present_status || that_present_status) || (this_present_status && that_present_status && this.status.equals(that.status))) {
                    boolean this_present_deviceType = isSetDeviceType();
                    boolean that_present_deviceType = that.isSetDeviceType();
                    if (!(this_present_deviceType || that_present_deviceType) || (this_present_deviceType && that_present_deviceType && this.deviceType.equals(that.deviceType))) {
                        boolean this_present_oldStatus = isSetOldStatus();
                        boolean that_present_oldStatus = that.isSetOldStatus();
                        if (!(this_present_oldStatus || that_present_oldStatus) || (this_present_oldStatus && that_present_oldStatus && this.oldStatus.equals(that.oldStatus))) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Mirrors equals: for each field a presence flag is added, then the value if present, and
        // the list's hash combines them in field order.
        List<Object> list = new ArrayList<>();
        boolean present_pri = true;
        list.add(Boolean.valueOf(present_pri));
        if (present_pri) {
            list.add(Integer.valueOf(this.pri));
        }
        boolean present_show = isSetShow();
        list.add(Boolean.valueOf(present_show));
        if (present_show) {
            list.add(this.show);
        }
        boolean present_status = isSetStatus();
        list.add(Boolean.valueOf(present_status));
        if (present_status) {
            // Enums are hashed through their numeric getValue, the same number the schemes put on
            // the wire.
            list.add(Integer.valueOf(this.status.getValue()));
        }
        boolean present_deviceType = isSetDeviceType();
        list.add(Boolean.valueOf(present_deviceType));
        if (present_deviceType) {
            list.add(Integer.valueOf(this.deviceType.getValue()));
        }
        boolean present_oldStatus = isSetOldStatus();
        list.add(Boolean.valueOf(present_oldStatus));
        if (present_oldStatus) {
            list.add(Integer.valueOf(this.oldStatus.getValue()));
        }
        return list.hashCode();
    }

    @Override // java.lang.Comparable
    public int compareTo(MessagePresence other) {
        // Objects of different classes are ordered by class name before any field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // Presence is compared before values, so an object lacking a field sorts before one that
        // has it, because false orders below true. Example: if this has show and other does not,
        // the result is 1.
        int lastComparison = Boolean.valueOf(isSetPri()).compareTo(Boolean.valueOf(other.isSetPri()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The flags are equal at this point, so values are compared only when both sides have the
        // field.
        if (isSetPri() && (lastComparison = TBaseHelper.compareTo(this.pri, other.pri)) != 0) {
            return lastComparison;
        }
        int lastComparison2 = Boolean.valueOf(isSetShow()).compareTo(Boolean.valueOf(other.isSetShow()));
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetShow() && (lastComparison2 = TBaseHelper.compareTo(this.show, other.show)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = Boolean.valueOf(isSetStatus()).compareTo(Boolean.valueOf(other.isSetStatus()));
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetStatus() && (lastComparison3 = TBaseHelper.compareTo(this.status, other.status)) != 0) {
            return lastComparison3;
        }
        int lastComparison4 = Boolean.valueOf(isSetDeviceType()).compareTo(Boolean.valueOf(other.isSetDeviceType()));
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        if (isSetDeviceType() && (lastComparison4 = TBaseHelper.compareTo(this.deviceType, other.deviceType)) != 0) {
            return lastComparison4;
        }
        int lastComparison5 = Boolean.valueOf(isSetOldStatus()).compareTo(Boolean.valueOf(other.isSetOldStatus()));
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        // The last field ends the chain: 0 means every field compared equal, either because
        // oldStatus is unset on both sides or because it matched.
        if (!isSetOldStatus() || (lastComparison5 = TBaseHelper.compareTo(this.oldStatus, other.oldStatus)) == 0) {
            return 0;
        }
        return lastComparison5;
    }

    @Override // org.apache.thrift.TBase
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    @Override // org.apache.thrift.TBase
    public void read(TProtocol iprot) throws TException {
        // The protocol picks the scheme; the scheme object then fills this instance in place.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override // org.apache.thrift.TBase
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    // The first four fields are always printed, with "null" for missing references; oldStatus is
    // added only when it is set.
    public String toString() {
        StringBuilder sb = new StringBuilder("MessagePresence(");
        sb.append("pri:");
        sb.append(this.pri);
        boolean first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("show:");
        if (this.show == null) {
            sb.append("null");
        } else {
            sb.append(this.show);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("status:");
        if (this.status == null) {
            sb.append("null");
        } else {
            sb.append(this.status);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("deviceType:");
        if (this.deviceType == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceType);
        }
        first = false;
        if (isSetOldStatus()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("oldStatus:");
            if (this.oldStatus == null) {
                sb.append("null");
            } else {
                sb.append(this.oldStatus);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    // Has no checks, so it never throws; it runs before every standard write and after every
    // standard read.
    public void validate() throws TException {
    }

    // Java serialization reuses the compact protocol, and a TException is rethrown wrapped in an
    // IOException.
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // The bitfield is cleared first so that pri's set bit comes only from what the stream
            // contains.
            this.__isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private static class MessagePresenceStandardSchemeFactory implements SchemeFactory {
        public MessagePresenceStandardScheme getScheme() {
            return new MessagePresenceStandardScheme();
        }
    }

    // Reads fields tagged with id and type in any order and writes them in id order.
    private static class MessagePresenceStandardScheme extends StandardScheme<MessagePresence> {
        public void read(TProtocol iprot, MessagePresence struct) throws TException {
            iprot.readStructBegin();
            // Loops until the stop marker, type 0, then closes the struct and runs validate.
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                byte b = schemeField.type;
                if (b == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
                // An id matches a field only when the wire type matches too; an unknown id or a
                // wrong type is skipped, leaving that field unchanged.
                switch (schemeField.id) {
                    case 1:
                        if (b == 8) {
                            struct.pri = iprot.readI32();
                            struct.setPriIsSet(true);
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, b);
                            break;
                        }
                    case 2:
                        if (b == 11) {
                            struct.show = iprot.readString();
                            struct.setShowIsSet(true);
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, b);
                            break;
                        }
                    case 3:
                        if (b == 8) {
                            // The number read is converted through PresenceType.findByValue;
                            // setStatusIsSet(true) changes nothing, so whatever that lookup
                            // returns is kept.
                            struct.status = PresenceType.findByValue(iprot.readI32());
                            struct.setStatusIsSet(true);
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, b);
                            break;
                        }
                    case 4:
                        if (b == 8) {
                            struct.deviceType = DeviceType.findByValue(iprot.readI32());
                            struct.setDeviceTypeIsSet(true);
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, b);
                            break;
                        }
                    case 5:
                        if (b == 8) {
                            struct.oldStatus = PresenceType.findByValue(iprot.readI32());
                            struct.setOldStatusIsSet(true);
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, b);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, b);
                        break;
                }
                // Each field is closed before the next header is read, which keeps the protocol's
                // field state in step.
                iprot.readFieldEnd();
            }
        }

        /**
         * pri is written every time, even when its bit is clear; the other fields are written only
         * when non-null, so a reader sees them as absent otherwise.
         */
        public void write(TProtocol oprot, MessagePresence struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(MessagePresence.STRUCT_DESC);
            oprot.writeFieldBegin(MessagePresence.PRI_FIELD_DESC);
            oprot.writeI32(struct.pri);
            oprot.writeFieldEnd();
            if (struct.show != null) {
                oprot.writeFieldBegin(MessagePresence.SHOW_FIELD_DESC);
                oprot.writeString(struct.show);
                oprot.writeFieldEnd();
            }
            if (struct.status != null) {
                oprot.writeFieldBegin(MessagePresence.STATUS_FIELD_DESC);
                oprot.writeI32(struct.status.getValue());
                oprot.writeFieldEnd();
            }
            if (struct.deviceType != null) {
                oprot.writeFieldBegin(MessagePresence.DEVICE_TYPE_FIELD_DESC);
                oprot.writeI32(struct.deviceType.getValue());
                oprot.writeFieldEnd();
            }
            // isSetOldStatus is the same null test, so both conditions agree.
            if (struct.oldStatus != null && struct.isSetOldStatus()) {
                oprot.writeFieldBegin(MessagePresence.OLD_STATUS_FIELD_DESC);
                oprot.writeI32(struct.oldStatus.getValue());
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's field loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class MessagePresenceTupleSchemeFactory implements SchemeFactory {
        public MessagePresenceTupleScheme getScheme() {
            return new MessagePresenceTupleScheme();
        }
    }

    private static class MessagePresenceTupleScheme extends TupleScheme<MessagePresence> {
        /**
         * Writes no field ids: a five-bit mask in field order comes first, then only the present
         * values in the same order, so the reader must use the identical order. Example: with only
         * pri and status set, bits 0 and 2 are on and two i32 values follow.
         */
        public void write(TProtocol prot, MessagePresence struct) throws TException {
            // The cast means this scheme works only with a TTupleProtocol; any other protocol
            // throws ClassCastException.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            BitSet optionals = new BitSet();
            if (struct.isSetPri()) {
                optionals.set(0);
            }
            if (struct.isSetShow()) {
                optionals.set(1);
            }
            if (struct.isSetStatus()) {
                optionals.set(2);
            }
            if (struct.isSetDeviceType()) {
                optionals.set(3);
            }
            if (struct.isSetOldStatus()) {
                optionals.set(4);
            }
            oprot.writeBitSet(optionals, 5);
            if (struct.isSetPri()) {
                oprot.writeI32(struct.pri);
            }
            if (struct.isSetShow()) {
                oprot.writeString(struct.show);
            }
            if (struct.isSetStatus()) {
                oprot.writeI32(struct.status.getValue());
            }
            if (struct.isSetDeviceType()) {
                oprot.writeI32(struct.deviceType.getValue());
            }
            if (struct.isSetOldStatus()) {
                oprot.writeI32(struct.oldStatus.getValue());
            }
        }

        /**
         * Mirrors write bit for bit; a field whose bit is off is not touched, so it keeps whatever
         * value the struct already held.
         */
        public void read(TProtocol prot, MessagePresence struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            BitSet incoming = iprot.readBitSet(5);
            if (incoming.get(0)) {
                struct.pri = iprot.readI32();
                struct.setPriIsSet(true);
            }
            if (incoming.get(1)) {
                struct.show = iprot.readString();
                struct.setShowIsSet(true);
            }
            if (incoming.get(2)) {
                struct.status = PresenceType.findByValue(iprot.readI32());
                struct.setStatusIsSet(true);
            }
            if (incoming.get(3)) {
                struct.deviceType = DeviceType.findByValue(iprot.readI32());
                struct.setDeviceTypeIsSet(true);
            }
            if (incoming.get(4)) {
                struct.oldStatus = PresenceType.findByValue(iprot.readI32());
                struct.setOldStatusIsSet(true);
            }
        }
    }
}
