/*
 * Holds a Thrift struct of three required 32-bit integer fields and converts it to and from Thrift
 * protocols. Each field has its own bit in a one-byte presence mask, and the setters, unsetters,
 * clear and both readers keep that bit in step with the value. read and write choose a scheme from
 * a static map keyed by the protocol's scheme class: the standard scheme writes tagged fields and
 * checks that all three arrived, and the tuple scheme writes the bare values in a fixed order.
 * Java serialization passes through write and read with a compact protocol. equals and hashCode
 * look only at values, while compareTo also weighs the presence bits.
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

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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

/**
 * equals and compareTo can disagree: two objects with the same values but different presence bits
 * are equal, yet compareTo orders the one with a cleared bit first.
 */
public class GroupPropertiesContent implements TBase<GroupPropertiesContent, GroupPropertiesContent._Fields>, Serializable, Cloneable, Comparable<GroupPropertiesContent> {
    private static final TStruct STRUCT_DESC = new TStruct("GroupPropertiesContent");
    /**
     * Type code 8 is Thrift's I32 type, and ids 1 to 3 must match the ids that _Fields and the
     * standard reader's switch use.
     */
    private static final TField GROUPID_FIELD_DESC = new TField("groupid", (byte)8, (short)1);
    private static final TField REACH_COUNT_LIMIT_FIELD_DESC = new TField("reachCountLimit", (byte)8, (short)2);
    private static final TField ONLY_ADMININVITE_FIELD_DESC = new TField("onlyAdmininvite", (byte)8, (short)3);
    /**
     * Only StandardScheme and TupleScheme are registered, in the static block, and read and write
     * look up this map by the protocol's getScheme() class.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
    /**
     * Bit positions in __isset_bitfield are 0, 1 and 2. The accessors below use the literals
     * directly, so these constants and those literals must stay equal.
     */
    private static final int __GROUPID_ISSET_ID = 0;
    private static final int __REACHCOUNTLIMIT_ISSET_ID = 1;
    private static final int __ONLYADMININVITE_ISSET_ID = 2;
    /**
     * Bit 0 marks groupid as set, bit 1 marks reachCountLimit and bit 2 marks onlyAdmininvite. A
     * new object starts with all three cleared.
     */
    private byte __isset_bitfield = 0;
    /**
     * Assigning these public fields directly does not touch the presence mask, so isSet and
     * compareTo will not see such an assignment until the matching IsSet setter is called.
     */
    public int groupid;
    public int reachCountLimit;
    public int onlyAdmininvite;
    /**
     * Filled once in the static block and wrapped as unmodifiable. It maps each _Fields constant
     * to its name, REQUIRED flag and I32 type.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Leaves every value at 0 and every presence bit cleared. The standard writer still emits all
     * three zeros, so a value written from here reads back as fully set.
     */
    public GroupPropertiesContent() {
    }

    /**
     * Stores each value together with its presence bit, so the result passes the standard reader's
     * required-field checks after a round trip.
     */
    public GroupPropertiesContent(int groupid, int reachCountLimit, int onlyAdmininvite) {
        this();
        this.groupid = groupid;
        this.setGroupidIsSet(true);
        this.reachCountLimit = reachCountLimit;
        this.setReachCountLimitIsSet(true);
        this.onlyAdmininvite = onlyAdmininvite;
        this.setOnlyAdmininviteIsSet(true);
    }

    /**
     * Copies the presence mask as well as the values. All fields are primitives, so the copy
     * shares no state with other.
     */
    public GroupPropertiesContent(GroupPropertiesContent other) {
        this.__isset_bitfield = other.__isset_bitfield;
        this.groupid = other.groupid;
        this.reachCountLimit = other.reachCountLimit;
        this.onlyAdmininvite = other.onlyAdmininvite;
    }

    @Override
    public GroupPropertiesContent deepCopy() {
        return new GroupPropertiesContent(this);
    }

    /**
     * Clears each bit and zeroes each value, leaving the object in the same state as the
     * no-argument constructor.
     */
    @Override
    public void clear() {
        this.setGroupidIsSet(false);
        this.groupid = 0;
        this.setReachCountLimitIsSet(false);
        this.reachCountLimit = 0;
        this.setOnlyAdmininviteIsSet(false);
        this.onlyAdmininvite = 0;
    }

    public int getGroupid() {
        return this.groupid;
    }

    /**
     * Returns this so that setters can be chained. Setting any value, including 0, marks it
     * present.
     */
    public GroupPropertiesContent setGroupid(int groupid) {
        this.groupid = groupid;
        this.setGroupidIsSet(true);
        return this;
    }

    /**
     * Only the presence bit is cleared. The stored value stays, so getGroupid still returns it and
     * write still emits it.
     */
    public void unsetGroupid() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetGroupid() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setGroupidIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public int getReachCountLimit() {
        return this.reachCountLimit;
    }

    public GroupPropertiesContent setReachCountLimit(int reachCountLimit) {
        this.reachCountLimit = reachCountLimit;
        this.setReachCountLimitIsSet(true);
        return this;
    }

    public void unsetReachCountLimit() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
    }

    public boolean isSetReachCountLimit() {
        return EncodingUtils.testBit(this.__isset_bitfield, 1);
    }

    public void setReachCountLimitIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
    }

    public int getOnlyAdmininvite() {
        return this.onlyAdmininvite;
    }

    public GroupPropertiesContent setOnlyAdmininvite(int onlyAdmininvite) {
        this.onlyAdmininvite = onlyAdmininvite;
        this.setOnlyAdmininviteIsSet(true);
        return this;
    }

    public void unsetOnlyAdmininvite() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
    }

    public boolean isSetOnlyAdmininvite() {
        return EncodingUtils.testBit(this.__isset_bitfield, 2);
    }

    public void setOnlyAdmininviteIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
    }

    /**
     * A null value unsets the field and leaves its number in place. A non-Integer value fails the
     * cast with ClassCastException, and a null field fails the switch with NullPointerException.
     */
    @Override
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case GROUPID:
                if (value == null) {
                    this.unsetGroupid();
                    break;
                }
                this.setGroupid((Integer)value);
                break;
            case REACH_COUNT_LIMIT:
                if (value == null) {
                    this.unsetReachCountLimit();
                    break;
                }
                this.setReachCountLimit((Integer)value);
                break;
            case ONLY_ADMININVITE:
                if (value == null) {
                    this.unsetOnlyAdmininvite();
                    break;
                }
                this.setOnlyAdmininvite((Integer)value);
        }
    }

    /**
     * Returns the boxed value whether or not its presence bit is set, so an unset field reads as
     * its last value or 0.
     */
    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case GROUPID:
                return this.getGroupid();
            case REACH_COUNT_LIMIT:
                return this.getReachCountLimit();
            case ONLY_ADMININVITE:
                return this.getOnlyAdmininvite();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Reports only the presence bit. For example, after setGroupid(0), isSet(GROUPID) is true even
     * though the value equals the default.
     */
    @Override
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case GROUPID:
                    return this.isSetGroupid();
                case REACH_COUNT_LIMIT:
                    return this.isSetReachCountLimit();
                case ONLY_ADMININVITE:
                    return this.isSetOnlyAdmininvite();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public boolean equals(Object that) {
        // Anything that is not a GroupPropertiesContent, including null, is unequal.
        return that != null && that instanceof GroupPropertiesContent ? this.equals((GroupPropertiesContent)that) : false;
    }

    /**
     * The present flags are constant true, so the checks reduce to comparing the three values in
     * field order and ignore the presence mask.
     */
    public boolean equals(GroupPropertiesContent that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_groupid = true;
            boolean that_present_groupid = true;
            if (this_present_groupid || that_present_groupid) {
                if (!this_present_groupid || !that_present_groupid) {
                    return false;
                }

                if (this.groupid != that.groupid) {
                    return false;
                }
            }

            boolean this_present_reachCountLimit = true;
            boolean that_present_reachCountLimit = true;
            if (this_present_reachCountLimit || that_present_reachCountLimit) {
                if (!this_present_reachCountLimit || !that_present_reachCountLimit) {
                    return false;
                }

                if (this.reachCountLimit != that.reachCountLimit) {
                    return false;
                }
            }

            boolean this_present_onlyAdmininvite = true;
            boolean that_present_onlyAdmininvite = true;
            if (this_present_onlyAdmininvite || that_present_onlyAdmininvite) {

                // Both flags are always true here, so the result is simply whether onlyAdmininvite
                // matches.
                return !this_present_onlyAdmininvite || !that_present_onlyAdmininvite ? false : this.onlyAdmininvite == that.onlyAdmininvite;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Builds the list [true, groupid, true, reachCountLimit, true, onlyAdmininvite]. For
        // values 1, 2, 3 that is [true, 1, true, 2, true, 3], hashed by List.hashCode. It ignores
        // the presence mask, just as equals does, so equal objects hash alike.
        List<Object> list = new ArrayList();
        boolean present_groupid = true;
        list.add(present_groupid);
        if (present_groupid) {
            list.add(this.groupid);
        }

        boolean present_reachCountLimit = true;
        list.add(present_reachCountLimit);
        if (present_reachCountLimit) {
            list.add(this.reachCountLimit);
        }

        boolean present_onlyAdmininvite = true;
        list.add(present_onlyAdmininvite);
        if (present_onlyAdmininvite) {
            list.add(this.onlyAdmininvite);
        }

        return list.hashCode();
    }

    @Override
    public int compareTo(GroupPropertiesContent other) {
        int lastComparison;
        // Objects of different runtime classes are ordered by class name. A null other throws
        // NullPointerException at getClass.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            // An unset field sorts before a set one, since false < true. For example, if this has
            // groupid set to 5 and other has it unset, the result is positive no matter what the
            // values are.
            lastComparison = Boolean.valueOf(this.isSetGroupid()).compareTo(other.isSetGroupid());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                // The bits are equal at this point, so values are compared only when both are set.
                // When both are unset, the values are ignored even if they differ.
                if (this.isSetGroupid()) {
                    lastComparison = TBaseHelper.compareTo(this.groupid, other.groupid);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetReachCountLimit()).compareTo(other.isSetReachCountLimit());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetReachCountLimit()) {
                        lastComparison = TBaseHelper.compareTo(this.reachCountLimit, other.reachCountLimit);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetOnlyAdmininvite()).compareTo(other.isSetOnlyAdmininvite());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetOnlyAdmininvite()) {
                            // All three fields tie only when their bits agree and every set value
                            // is equal.
                            lastComparison = TBaseHelper.compareTo(this.onlyAdmininvite, other.onlyAdmininvite);
                            if (lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        return 0;
                    }
                }
            }
        }
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for any id other than 1, 2 or 3.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        (schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        (schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // Prints all three values whether or not they are set. Because first is never true, ", "
        // is always appended between fields, for example GroupPropertiesContent(groupid:1,
        // reachCountLimit:2, onlyAdmininvite:3).
        StringBuilder sb = new StringBuilder("GroupPropertiesContent(");
        sb.append("groupid:");
        sb.append(this.groupid);
        boolean first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("reachCountLimit:");
        sb.append(this.reachCountLimit);
        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("onlyAdmininvite:");
        sb.append(this.onlyAdmininvite);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Performs no checks. Required fields are checked only at the end of the standard scheme's
     * read, not before writing.
     */
    public void validate() throws TException {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // Java serialization writes the struct with TCompactProtocol, which uses the standard
            // scheme, so the bytes carry field ids and types rather than the tuple layout.
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // The mask is cleared before reading because the standard reader never clears bits
            // itself. Without this step, bits that were already set would let a missing required
            // field pass.
            this.__isset_bitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Both factories must be registered before any read or write, because dispatch goes only
        // through this map.
        schemes.put(StandardScheme.class, new GroupPropertiesContentStandardSchemeFactory());
        schemes.put(TupleScheme.class, new GroupPropertiesContentTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // Requirement code 1 is Thrift's REQUIRED, which matches the reader's checks that fail
        // when a field is missing.
        tmpMap.put(_Fields.GROUPID, new FieldMetaData("groupid", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(_Fields.REACH_COUNT_LIMIT, new FieldMetaData("reachCountLimit", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(_Fields.ONLY_ADMININVITE, new FieldMetaData("onlyAdmininvite", (byte)1, new FieldValueMetaData((byte)8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this class's field metadata in Thrift's global registry so it can be looked up
        // by class.
        FieldMetaData.addStructMetaDataMap(GroupPropertiesContent.class, metaDataMap);
    }

    /**
     * Writes the three values in id order with no field headers and no presence mask, since all
     * are required. The reader must consume them in the same order, so data written here can be
     * decoded only by this tuple scheme.
     */
    private static class GroupPropertiesContentTupleScheme extends TupleScheme<GroupPropertiesContent> {
        private GroupPropertiesContentTupleScheme() {
        }

        /**
         * Writes the current values even when their bits are cleared, so an unset field goes out
         * as its stored value.
         */
        public void write(TProtocol prot, GroupPropertiesContent struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeI32(struct.groupid);
            oprot.writeI32(struct.reachCountLimit);
            oprot.writeI32(struct.onlyAdmininvite);
        }

        /**
         * Each read value is marked present, so a tuple round trip always yields a fully set
         * struct.
         */
        public void read(TProtocol prot, GroupPropertiesContent struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            struct.groupid = iprot.readI32();
            struct.setGroupidIsSet(true);
            struct.reachCountLimit = iprot.readI32();
            struct.setReachCountLimitIsSet(true);
            struct.onlyAdmininvite = iprot.readI32();
            struct.setOnlyAdmininviteIsSet(true);
        }
    }

    private static class GroupPropertiesContentTupleSchemeFactory implements SchemeFactory {
        private GroupPropertiesContentTupleSchemeFactory() {
        }

        @Override
        public GroupPropertiesContentTupleScheme getScheme() {
            // Each call returns a new scheme instance. The scheme itself holds no state.
            return new GroupPropertiesContentTupleScheme();
        }
    }

    private static class GroupPropertiesContentStandardScheme extends StandardScheme<GroupPropertiesContent> {
        private GroupPropertiesContentStandardScheme() {
        }

        @Override
        public void read(TProtocol iprot, GroupPropertiesContent struct) throws TException {
            iprot.readStructBegin();

            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    // These checks run only after STOP. Any of the three fields may arrive in any
                    // order or more than once, and the last one wins.
                    if (!struct.isSetGroupid()) {
                        throw new TProtocolException("Required field 'groupid' was not found in serialized data! Struct: " + this.toString());
                    }

                    if (!struct.isSetReachCountLimit()) {
                        throw new TProtocolException("Required field 'reachCountLimit' was not found in serialized data! Struct: " + this.toString());
                    }

                    if (!struct.isSetOnlyAdmininvite()) {
                        throw new TProtocolException("Required field 'onlyAdmininvite' was not found in serialized data! Struct: " + this.toString());
                    }

                    struct.validate();
                    return;
                }

                switch (schemeField.id) {
                    case 1:
                        // An id that matches but has a different wire type is skipped rather than
                        // read, so the field stays unset and the required check then throws.
                        if (schemeField.type == 8) {
                            struct.groupid = iprot.readI32();
                            struct.setGroupidIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 8) {
                            struct.reachCountLimit = iprot.readI32();
                            struct.setReachCountLimitIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 8) {
                            struct.onlyAdmininvite = iprot.readI32();
                            struct.setOnlyAdmininviteIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                // readFieldEnd closes every field, including skipped ones, before the next header
                // is read.
                iprot.readFieldEnd();
            }
        }

        @Override
        public void write(TProtocol oprot, GroupPropertiesContent struct) throws TException {
            // All three fields are always written, in id order, whatever their presence bits say,
            // and the stream ends with writeFieldStop so the reader's loop can finish.
            struct.validate();
            oprot.writeStructBegin(GroupPropertiesContent.STRUCT_DESC);
            oprot.writeFieldBegin(GroupPropertiesContent.GROUPID_FIELD_DESC);
            oprot.writeI32(struct.groupid);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(GroupPropertiesContent.REACH_COUNT_LIMIT_FIELD_DESC);
            oprot.writeI32(struct.reachCountLimit);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(GroupPropertiesContent.ONLY_ADMININVITE_FIELD_DESC);
            oprot.writeI32(struct.onlyAdmininvite);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class GroupPropertiesContentStandardSchemeFactory implements SchemeFactory {
        private GroupPropertiesContentStandardSchemeFactory() {
        }

        @Override
        public GroupPropertiesContentStandardScheme getScheme() {
            // A fresh standard scheme is built on every lookup, through the map entry registered
            // in the static block.
            return new GroupPropertiesContentStandardScheme();
        }
    }

    /**
     * Maps Thrift field ids and names to constants. The ids here, the *_FIELD_DESC ids and the
     * reader's switch cases must agree.
     */
    public enum _Fields implements TFieldIdEnum {
        GROUPID((short)1, "groupid"),
        REACH_COUNT_LIMIT((short)2, "reachCountLimit"),
        ONLY_ADMININVITE((short)3, "onlyAdmininvite");

        /**
         * Filled by the enum's static block, which runs after all constants exist.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null for an unknown id. Callers that need a failure use findByThriftIdOrThrow.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return GROUPID;
                case 2:
                    return REACH_COUNT_LIMIT;
                case 3:
                    return ONLY_ADMININVITE;
                default:
                    return null;
            }
        }

        /**
         * For example, findByThriftIdOrThrow(7) throws IllegalArgumentException with the message
         * "Field 7 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * The lookup is an exact, case-sensitive HashMap match on the field name, such as
         * "reachCountLimit". It returns null when no name matches.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Indexes every constant by its field name. Names are distinct, so no entry overwrites
            // another.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
    }
}
