/*
 * Holds an image reference made of a required media id string, a required byte detail type and an
 * optional thumbnail string, and converts it to and from Thrift protocols. read and write pick a
 * scheme from a static map keyed by the protocol's scheme class. The standard scheme writes tagged
 * fields and checks the required ones on read, while the tuple scheme writes mediaId and
 * detailType by position, followed by a one-bit set announcing mediaThumb. The string fields count
 * as set when non-null; detailType is a primitive, so its set state lives in a private bit field
 * that the setters, clear, the copy constructor and both read paths keep in step. Java
 * serialization goes through the compact protocol, so a serialized object carries the Thrift
 * encoding rather than its raw fields.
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

public class APIImageContent implements TBase<APIImageContent, APIImageContent._Fields>, Serializable, Cloneable, Comparable<APIImageContent> {
    /**
     * Wire descriptors give each field's name, type code and id; the ids 1 to 3 must match the
     * cases in the standard read and in _Fields.
     */
    private static final TStruct STRUCT_DESC = new TStruct("APIImageContent");
    private static final TField MEDIA_ID_FIELD_DESC = new TField("mediaId", (byte)11, (short)1);
    private static final TField DETAIL_TYPE_FIELD_DESC = new TField("detailType", (byte)3, (short)2);
    private static final TField MEDIA_THUMB_FIELD_DESC = new TField("mediaThumb", (byte)11, (short)3);
    /**
     * Maps each scheme class to the factory whose scheme read and write delegate to; it is filled
     * once in the static block below.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    public String mediaId;
    public byte detailType;
    public String mediaThumb;
    /**
     * Set-flags for primitive fields: bit 0 records whether detailType was assigned, since a byte
     * cannot be null the way the two strings can.
     */
    private byte __isset_bitfield = 0;
    private static final int __DETAILTYPE_ISSET_ID = 0;
    private static final _Fields[] optionals = new _Fields[]{_Fields.MEDIA_THUMB};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        schemes.put(StandardScheme.class, new APIImageContentStandardSchemeFactory());
        schemes.put(TupleScheme.class, new APIImageContentTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // The requirement codes mark mediaId and detailType as required and mediaThumb as
        // optional, in line with validate and the presence check in the standard read.
        tmpMap.put(_Fields.MEDIA_ID, new FieldMetaData("mediaId", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.DETAIL_TYPE, new FieldMetaData("detailType", (byte)1, new FieldValueMetaData((byte)3)));
        tmpMap.put(_Fields.MEDIA_THUMB, new FieldMetaData("mediaThumb", (byte)2, new FieldValueMetaData((byte)11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this map with the Thrift metadata registry under this class.
        FieldMetaData.addStructMetaDataMap(APIImageContent.class, metaDataMap);
    }

    public APIImageContent() {
    }

    /**
     * Sets both required fields and raises detailType's bit; mediaThumb stays null and so counts
     * as unset.
     */
    public APIImageContent(String mediaId, byte detailType) {
        this();
        this.mediaId = mediaId;
        this.detailType = detailType;
        setDetailTypeIsSet(true);
    }

    /**
     * The set-flag bits are copied first so detailType's set state carries over even when its
     * value is 0; the string references are shared, and strings are immutable.
     */
    public APIImageContent(APIImageContent other) {
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetMediaId()) {
            mediaId = other.mediaId;
        }
        detailType = other.detailType;
        if (other.isSetMediaThumb()) {
            mediaThumb = other.mediaThumb;
        }
    }

    /**
     * Equivalent to the copy constructor.
     */
    public APIImageContent deepCopy() {
        return new APIImageContent(this);
    }

    /**
     * Returns the object to the no-arg state: strings null, detailType's bit cleared and its value
     * zeroed, so validate and a standard write will throw until mediaId is set again.
     */
    public void clear() {
        mediaId = null;
        setDetailTypeIsSet(false);
        detailType = 0;
        mediaThumb = null;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Chained setter; passing null has the same effect as unsetMediaId, because a string's set
     * state is simply being non-null.
     */
    public APIImageContent setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public void unsetMediaId() {
        mediaId = null;
    }

    public boolean isSetMediaId() {
        return mediaId != null;
    }

    /**
     * Passing true does nothing, since presence follows the value; only false has an effect, which
     * is to clear the string.
     */
    public void setMediaIdIsSet(boolean value) {
        if (!value) {
            mediaId = null;
        }

    }

    public byte getDetailType() {
        return detailType;
    }

    /**
     * Assigning always raises the set bit, so setting 0 still counts as set.
     */
    public APIImageContent setDetailType(byte detailType) {
        this.detailType = detailType;
        setDetailTypeIsSet(true);
        return this;
    }

    /**
     * Clears only the flag; the byte keeps its old value, which equals, hashCode, toString and the
     * standard write still use.
     */
    public void unsetDetailType() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, 0);
    }

    public boolean isSetDetailType() {
        return EncodingUtils.testBit(__isset_bitfield, 0);
    }

    public void setDetailTypeIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, 0, value);
    }

    public String getMediaThumb() {
        return mediaThumb;
    }

    public APIImageContent setMediaThumb(String mediaThumb) {
        this.mediaThumb = mediaThumb;
        return this;
    }

    public void unsetMediaThumb() {
        mediaThumb = null;
    }

    public boolean isSetMediaThumb() {
        return mediaThumb != null;
    }

    /**
     * As with mediaId, only false has an effect here.
     */
    public void setMediaThumbIsSet(boolean value) {
        if (!value) {
            mediaThumb = null;
        }

    }

    /**
     * Generic setter keyed by the field enum: null unsets the field, otherwise the value is cast,
     * so DETAIL_TYPE needs a boxed Byte and the string fields need a String, or the cast throws
     * ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch(field) {
            case MEDIA_ID:
                if (value == null) {
                    this.unsetMediaId();
                } else {
                    this.setMediaId((String)value);
                }
                break;
            case DETAIL_TYPE:
                if (value == null) {
                    this.unsetDetailType();
                } else {
                    this.setDetailType((Byte)value);
                }
                break;
            case MEDIA_THUMB:
                if (value == null) {
                    this.unsetMediaThumb();
                } else {
                    this.setMediaThumb((String)value);
                }
        }

    }

    /**
     * Boxes detailType into a Byte and returns it even when its set bit is clear.
     */
    public Object getFieldValue(_Fields field) {
        switch(field) {
            case MEDIA_ID:
                return this.getMediaId();
            case DETAIL_TYPE:
                return this.getDetailType();
            case MEDIA_THUMB:
                return this.getMediaThumb();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null field is rejected up front; each case defers to the matching isSet method.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case MEDIA_ID:
                    return this.isSetMediaId();
                case DETAIL_TYPE:
                    return this.isSetDetailType();
                case MEDIA_THUMB:
                    return this.isSetMediaThumb();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean equals(Object that) {
        return that != null && that instanceof APIImageContent ? this.equals((APIImageContent)that) : false;
    }

    /**
     * Strings match when both are absent, or both present and equal. detailType is treated as
     * always present, so only its value is compared; two objects with the same fields, one with
     * detailType's bit cleared, are equal.
     */
    public boolean equals(APIImageContent that) {
        boolean result = false;
        if (that != null) {
            boolean this_present_mediaId = this.isSetMediaId();
            boolean that_present_mediaId = that.isSetMediaId();
            boolean this_present_detailType = true;
            boolean that_present_detailType = true;
            boolean this_present_mediaThumb = this.isSetMediaThumb();
            boolean that_present_mediaThumb = that.isSetMediaThumb();
            if ((!this_present_mediaId && !that_present_mediaId || this_present_mediaId && that_present_mediaId && this.mediaId.equals(that.mediaId)) && (!this_present_detailType && !that_present_detailType || this_present_detailType && that_present_detailType && this.detailType == that.detailType) && (!this_present_mediaThumb && !that_present_mediaThumb || this_present_mediaThumb && that_present_mediaThumb && this.mediaThumb.equals(that.mediaThumb))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a list holding each field's presence flag, followed by its value when present, and
     * hashes that list, mirroring equals so equal objects hash alike; e.g. mediaId "m", detailType
     * 2 and no thumbnail give [true, "m", true, 2, false].
     */
    public int hashCode() {
        List<Object> list = new ArrayList<Object>();
        boolean present_mediaId = this.isSetMediaId();
        list.add(present_mediaId);
        if (present_mediaId) {
            list.add(this.mediaId);
        }

        boolean present_detailType = true;
        list.add(present_detailType);
        if (present_detailType) {
            list.add(this.detailType);
        }

        boolean present_mediaThumb = this.isSetMediaThumb();
        list.add(present_mediaThumb);
        if (present_mediaThumb) {
            list.add(this.mediaThumb);
        }

        return list.hashCode();
    }

    /**
     * Objects of different classes are ordered by class name. Otherwise fields are compared in id
     * order, presence before value, and an unset field sorts before a set one because false is
     * less than true; the first non-zero result wins. Unlike equals, detailType's set bit takes
     * part here.
     */
    public int compareTo(APIImageContent other) {
        int lastComparison;
        if (!this.getClass().equals(other.getClass())) {
            lastComparison = this.getClass().getName().compareTo(other.getClass().getName());
            return lastComparison;
        } else {
            lastComparison = Boolean.valueOf(this.isSetMediaId()).compareTo(other.isSetMediaId());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetMediaId()) {
                    lastComparison = TBaseHelper.compareTo(this.mediaId, other.mediaId);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetDetailType()).compareTo(other.isSetDetailType());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetDetailType()) {
                        lastComparison = TBaseHelper.compareTo(this.detailType, other.detailType);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetMediaThumb()).compareTo(other.isSetMediaThumb());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetMediaThumb()) {
                            lastComparison = TBaseHelper.compareTo(this.mediaThumb, other.mediaThumb);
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

    /**
     * Returns null for any id outside 1 to 3.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Delegates to the scheme registered for the protocol's scheme class: the tuple scheme for
     * TTupleProtocol, the standard scheme otherwise.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * mediaId (printed as "null" when absent) and detailType are always printed; mediaThumb is
     * appended only when set. first is forced false after mediaId, so the separator before
     * detailType is always written.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("APIImageContent(");
        boolean first = true;
        sb.append("mediaId:");
        if (this.mediaId == null) {
            sb.append("null");
        } else {
            sb.append(this.mediaId);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("detailType:");
        sb.append(this.detailType);
        first = false;
        if (this.isSetMediaThumb()) {
            if (!first) {
                sb.append(", ");
            }

            sb.append("mediaThumb:");
            if (this.mediaThumb == null) {
                sb.append("null");
            } else {
                sb.append(this.mediaThumb);
            }

            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Only mediaId is checked here; detailType's set bit is not consulted, and its presence is
     * checked only by the standard read.
     */
    public void validate() throws TException {
        if (this.mediaId == null) {
            throw new TProtocolException("Required field 'mediaId' was not present! Struct: " + this.toString());
        }
    }

    /**
     * Java serialization writes the object as compact-protocol Thrift bytes; TException is wrapped
     * so that it surfaces as IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Clears the set bits before reading, so detailType ends up flagged only if the stream
            // supplies it.
            this.__isset_bitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private static class APIImageContentTupleSchemeFactory implements SchemeFactory {
        private APIImageContentTupleSchemeFactory() {
        }

        public APIImageContent.APIImageContentTupleScheme getScheme() {
            return new APIImageContent.APIImageContentTupleScheme();
        }
    }

    /**
     * Positional encoding with no field ids: the two required fields come first in a fixed order,
     * then a one-bit set whose bit 0 says whether mediaThumb follows.
     */
    private static class APIImageContentTupleScheme extends TupleScheme<APIImageContent> {
        private APIImageContentTupleScheme() {
        }

        public void write(TProtocol prot, APIImageContent struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeString(struct.mediaId);
            oprot.writeByte(struct.detailType);
            // Example: with mediaThumb set, the bit set is {0} and the thumbnail string follows;
            // without it, the bit is clear and nothing follows.
            BitSet optionals = new BitSet();
            if (struct.isSetMediaThumb()) {
                optionals.set(0);
            }

            oprot.writeBitSet(optionals, 1);
            if (struct.isSetMediaThumb()) {
                oprot.writeString(struct.mediaThumb);
            }

        }

        /**
         * Must mirror write's order exactly. The required fields are read with no presence check
         * and marked set, mediaThumb is read only when bit 0 arrived, and validate is not called
         * on this path.
         */
        public void read(TProtocol prot, APIImageContent struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            struct.mediaId = iprot.readString();
            struct.setMediaIdIsSet(true);
            struct.detailType = iprot.readByte();
            struct.setDetailTypeIsSet(true);
            BitSet incoming = iprot.readBitSet(1);
            if (incoming.get(0)) {
                struct.mediaThumb = iprot.readString();
                struct.setMediaThumbIsSet(true);
            }

        }
    }

    private static class APIImageContentStandardSchemeFactory implements SchemeFactory {
        private APIImageContentStandardSchemeFactory() {
        }

        public APIImageContent.APIImageContentStandardScheme getScheme() {
            return new APIImageContent.APIImageContentStandardScheme();
        }
    }

    private static class APIImageContentStandardScheme extends StandardScheme<APIImageContent> {
        private APIImageContentStandardScheme() {
        }

        /**
         * Reads tagged fields in any order until the stop field (type 0), dispatching on field id
         * and reading a value only when its wire type matches; unknown ids and mismatched types
         * are skipped, so such fields are consumed and ignored.
         */
        public void read(TProtocol iprot, APIImageContent struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    // The byte has no null state, so its set bit is the only evidence that field 2
                    // arrived; e.g. a stream carrying only fields 1 and 3 fails here. validate
                    // then enforces mediaId.
                    if (!struct.isSetDetailType()) {
                        throw new TProtocolException("Required field 'detailType' was not found in serialized data! Struct: " + this.toString());
                    }

                    struct.validate();
                    return;
                }

                switch(schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.mediaId = iprot.readString();
                            struct.setMediaIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 3) {
                            struct.detailType = iprot.readByte();
                            struct.setDetailTypeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 11) {
                            struct.mediaThumb = iprot.readString();
                            struct.setMediaThumbIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        /**
         * Validates first, so a null mediaId throws before any bytes are emitted. detailType is
         * written whether or not its set bit is raised; mediaThumb is written only when non-null.
         */
        public void write(TProtocol oprot, APIImageContent struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(APIImageContent.STRUCT_DESC);
            if (struct.mediaId != null) {
                oprot.writeFieldBegin(APIImageContent.MEDIA_ID_FIELD_DESC);
                oprot.writeString(struct.mediaId);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldBegin(APIImageContent.DETAIL_TYPE_FIELD_DESC);
            oprot.writeByte(struct.detailType);
            oprot.writeFieldEnd();
            if (struct.mediaThumb != null && struct.isSetMediaThumb()) {
                oprot.writeFieldBegin(APIImageContent.MEDIA_THUMB_FIELD_DESC);
                oprot.writeString(struct.mediaThumb);
                oprot.writeFieldEnd();
            }

            // The stop field ends the struct, and the reader's loop depends on it to return.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Maps Thrift field ids and names to the three fields. findByThriftId returns null for unknown
     * ids such as 0 or 4, while findByThriftIdOrThrow raises IllegalArgumentException for them.
     */
    public static enum _Fields implements TFieldIdEnum {
        MEDIA_ID((short)1, "mediaId"),
        DETAIL_TYPE((short)2, "detailType"),
        MEDIA_THUMB((short)3, "mediaThumb");

        private static final Map<String, APIImageContent._Fields> byName = new HashMap<String, APIImageContent._Fields>();
        private final short _thriftId;
        private final String _fieldName;

        public static APIImageContent._Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return MEDIA_ID;
                case 2:
                    return DETAIL_TYPE;
                case 3:
                    return MEDIA_THUMB;
                default:
                    return null;
            }
        }

        public static APIImageContent._Fields findByThriftIdOrThrow(int fieldId) {
            APIImageContent._Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        public static APIImageContent._Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Fills the name lookup once at class initialization; findByName returns null for any
            // name other than the three field names.
            for (APIImageContent._Fields field : EnumSet.allOf(APIImageContent._Fields.class)) {
                byName.put(field.getFieldName(), field);
            }

        }
    }
}
