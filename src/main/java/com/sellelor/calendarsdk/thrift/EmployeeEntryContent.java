/*
 * Holds one employee entry as a Thrift struct and converts it to and from Thrift protocols. The
 * three int fields track presence in a bit field, while the four String fields count as present
 * when they are non-null. desc is the only optional field; the other six are required. Reads and
 * writes pick a codec from the static schemes map by the protocol's scheme class. The standard
 * codec tags each field with its id and checks required fields on read, while the tuple codec
 * writes the fields by position plus a one-bit mask for desc. Java serialization goes through the
 * same write and read using the compact protocol.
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

public class EmployeeEntryContent implements TBase<EmployeeEntryContent, EmployeeEntryContent._Fields>, Serializable, Cloneable, Comparable<EmployeeEntryContent> {
    /**
     * Struct and field descriptors used by the standard codec. The byte is the Thrift type code (8
     * is i32, 11 is string) and the short is the wire field id. Ids do not follow declaration
     * order: desc is id 6 and user_id is id 7.
     */
    private static final TStruct STRUCT_DESC = new TStruct("EmployeeEntryContent");
    private static final TField OPERATOR_ID_FIELD_DESC = new TField("operator_id", (byte)8, (short)1);
    private static final TField DEPT_ID_FIELD_DESC = new TField("dept_id", (byte)8, (short)2);
    private static final TField USER_NAME_FIELD_DESC = new TField("user_name", (byte)11, (short)3);
    private static final TField DEPT_NAME_FIELD_DESC = new TField("dept_name", (byte)11, (short)4);
    private static final TField POSITION_FIELD_DESC = new TField("position", (byte)11, (short)5);
    private static final TField USER_ID_FIELD_DESC = new TField("user_id", (byte)8, (short)7);
    private static final TField DESC_FIELD_DESC = new TField("desc", (byte)11, (short)6);
    /**
     * Maps a scheme class to the factory whose codec read and write use. Only StandardScheme and
     * TupleScheme are put here by the static block, so a protocol reporting any other scheme gets
     * null from get, and read or write then fails with a NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
    /**
     * Holds DESC, the single field whose metadata marks it optional.
     */
    private static final EmployeeEntryContent._Fields[] optionals;
    /**
     * Gives each field its name, requirement and type code. The static block builds it as an
     * unmodifiable EnumMap and also registers it with FieldMetaData under this class.
     */
    public static final Map<EmployeeEntryContent._Fields, FieldMetaData> metaDataMap;
    /**
     * Presence flags for the int fields, which cannot be null: bit 0 is operator_id, bit 1 is
     * dept_id and bit 2 is user_id. For example, setting operator_id and then user_id moves the
     * byte from 0 to 1 to 5.
     */
    private byte __isset_bitfield;
    public int operator_id;
    public int dept_id;
    /**
     * The string fields have no flag bit; each one counts as present exactly when it is non-null.
     */
    public String user_name;
    public String dept_name;
    public String position;
    public int user_id;
    public String desc;

    /**
     * Starts with every field unset: all bits clear, the ints at 0 and the strings null.
     */
    public EmployeeEntryContent() {
        this.__isset_bitfield = 0;
    }

    /**
     * Sets all six required fields and leaves desc null. The three int setters raise bits 0, 1 and
     * 2, so the bit field ends at 7. The strings are stored as given, so a null argument leaves
     * that field unset, and validate will reject it later.
     */
    public EmployeeEntryContent(int operator_id, int dept_id, String user_name, String dept_name, String position, int user_id) {
        this();
        this.operator_id = operator_id;
        this.setOperator_idIsSet(true);
        this.dept_id = dept_id;
        this.setDept_idIsSet(true);
        this.user_name = user_name;
        this.dept_name = dept_name;
        this.position = position;
        this.user_id = user_id;
        this.setUser_idIsSet(true);
    }

    /**
     * Copies the presence bits as a whole and the int values whatever their bits, so an unset int
     * stays unset but keeps its stored value. String references are shared, which is enough
     * because String is immutable; a null string in other stays null here.
     */
    public EmployeeEntryContent(EmployeeEntryContent other) {
        this.__isset_bitfield = 0;
        this.__isset_bitfield = other.__isset_bitfield;
        this.operator_id = other.operator_id;
        this.dept_id = other.dept_id;
        if(other.isSetUser_name()) {
            this.user_name = other.user_name;
        }

        if(other.isSetDept_name()) {
            this.dept_name = other.dept_name;
        }

        if(other.isSetPosition()) {
            this.position = other.position;
        }

        this.user_id = other.user_id;
        if(other.isSetDesc()) {
            this.desc = other.desc;
        }

    }

    /**
     * Copies through the copy constructor, so later changes to the copy's fields do not reach this
     * instance.
     */
    public EmployeeEntryContent deepCopy() {
        return new EmployeeEntryContent(this);
    }

    /**
     * Returns every field to its unset state: the int bits are cleared, the int values zeroed and
     * the strings nulled. After this, validate fails first on user_name.
     */
    public void clear() {
        this.setOperator_idIsSet(false);
        this.operator_id = 0;
        this.setDept_idIsSet(false);
        this.dept_id = 0;
        this.user_name = null;
        this.dept_name = null;
        this.position = null;
        this.setUser_idIsSet(false);
        this.user_id = 0;
        this.desc = null;
    }

    public int getOperator_id() {
        return this.operator_id;
    }

    /**
     * Stores the value and raises bit 0, so isSetOperator_id and compareTo see the field as
     * present. Assigning the public field directly skips the flag.
     */
    public EmployeeEntryContent setOperator_id(int operator_id) {
        this.operator_id = operator_id;
        this.setOperator_idIsSet(true);
        return this;
    }

    /**
     * Clears only the flag. The stored int keeps its value, and getOperator_id, equals and both
     * codecs still use it.
     */
    public void unsetOperator_id() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetOperator_id() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setOperator_idIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public int getDept_id() {
        return this.dept_id;
    }

    public EmployeeEntryContent setDept_id(int dept_id) {
        this.dept_id = dept_id;
        this.setDept_idIsSet(true);
        return this;
    }

    public void unsetDept_id() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
    }

    public boolean isSetDept_id() {
        return EncodingUtils.testBit(this.__isset_bitfield, 1);
    }

    public void setDept_idIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
    }

    public String getUser_name() {
        return this.user_name;
    }

    /**
     * No flag to raise here: a non-null value makes user_name present, and passing null unsets it.
     */
    public EmployeeEntryContent setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public void unsetUser_name() {
        this.user_name = null;
    }

    public boolean isSetUser_name() {
        return this.user_name != null;
    }

    /**
     * Passing true does nothing, because a string's presence follows from it being non-null. Only
     * false has an effect, and it nulls the field.
     */
    public void setUser_nameIsSet(boolean value) {
        if(!value) {
            this.user_name = null;
        }

    }

    public String getDept_name() {
        return this.dept_name;
    }

    public EmployeeEntryContent setDept_name(String dept_name) {
        this.dept_name = dept_name;
        return this;
    }

    public void unsetDept_name() {
        this.dept_name = null;
    }

    public boolean isSetDept_name() {
        return this.dept_name != null;
    }

    /**
     * Same rule as setUser_nameIsSet: only false changes anything.
     */
    public void setDept_nameIsSet(boolean value) {
        if(!value) {
            this.dept_name = null;
        }

    }

    public String getPosition() {
        return this.position;
    }

    public EmployeeEntryContent setPosition(String position) {
        this.position = position;
        return this;
    }

    public void unsetPosition() {
        this.position = null;
    }

    public boolean isSetPosition() {
        return this.position != null;
    }

    /**
     * Same rule as setUser_nameIsSet: only false changes anything.
     */
    public void setPositionIsSet(boolean value) {
        if(!value) {
            this.position = null;
        }

    }

    public int getUser_id() {
        return this.user_id;
    }

    public EmployeeEntryContent setUser_id(int user_id) {
        this.user_id = user_id;
        this.setUser_idIsSet(true);
        return this;
    }

    /**
     * Clears bit 2 only; user_id keeps its value.
     */
    public void unsetUser_id() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
    }

    public boolean isSetUser_id() {
        return EncodingUtils.testBit(this.__isset_bitfield, 2);
    }

    public void setUser_idIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
    }

    public String getDesc() {
        return this.desc;
    }

    public EmployeeEntryContent setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public void unsetDesc() {
        this.desc = null;
    }

    public boolean isSetDesc() {
        return this.desc != null;
    }

    /**
     * Same rule as setUser_nameIsSet: only false changes anything.
     */
    public void setDescIsSet(boolean value) {
        if(!value) {
            this.desc = null;
        }

    }

    /**
     * Generic setter keyed by _Fields. A null value unsets the field. Otherwise the value is cast
     * to Integer for the int fields or to String for the others, so a value of the wrong type
     * throws ClassCastException. A null field makes the switch throw NullPointerException.
     */
    public void setFieldValue(EmployeeEntryContent._Fields field, Object value) {
        switch(field) {
            case OPERATOR_ID:
                if(value == null) {
                    this.unsetOperator_id();
                } else {
                    this.setOperator_id(((Integer)value).intValue());
                }
                break;
            case DEPT_ID:
                if(value == null) {
                    this.unsetDept_id();
                } else {
                    this.setDept_id(((Integer)value).intValue());
                }
                break;
            case USER_NAME:
                if(value == null) {
                    this.unsetUser_name();
                } else {
                    this.setUser_name((String)value);
                }
                break;
            case DEPT_NAME:
                if(value == null) {
                    this.unsetDept_name();
                } else {
                    this.setDept_name((String)value);
                }
                break;
            case POSITION:
                if(value == null) {
                    this.unsetPosition();
                } else {
                    this.setPosition((String)value);
                }
                break;
            case USER_ID:
                if(value == null) {
                    this.unsetUser_id();
                } else {
                    this.setUser_id(((Integer)value).intValue());
                }
                break;
            case DESC:
                if(value == null) {
                    this.unsetDesc();
                } else {
                    this.setDesc((String)value);
                }
        }

    }

    /**
     * Boxes the int fields and returns them whether or not their flags are set, so an unset int
     * reads back as its stored value, which is 0 after clear. Strings come back as stored and may
     * be null.
     */
    public Object getFieldValue(EmployeeEntryContent._Fields field) {
        switch(field) {
            case OPERATOR_ID:
                return Integer.valueOf(this.getOperator_id());
            case DEPT_ID:
                return Integer.valueOf(this.getDept_id());
            case USER_NAME:
                return this.getUser_name();
            case DEPT_NAME:
                return this.getDept_name();
            case POSITION:
                return this.getPosition();
            case USER_ID:
                return Integer.valueOf(this.getUser_id());
            case DESC:
                return this.getDesc();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Delegates to the per-field presence test: the flag bit for an int, non-null for a string.
     */
    public boolean isSet(EmployeeEntryContent._Fields field) {
        if(field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case OPERATOR_ID:
                    return this.isSetOperator_id();
                case DEPT_ID:
                    return this.isSetDept_id();
                case USER_NAME:
                    return this.isSetUser_name();
                case DEPT_NAME:
                    return this.isSetDept_name();
                case POSITION:
                    return this.isSetPosition();
                case USER_ID:
                    return this.isSetUser_id();
                case DESC:
                    return this.isSetDesc();
                default:
                    throw new IllegalStateException();
            }
        }
    }
    @Override
    public boolean equals(Object that) {
        // instanceof is already false for null, so the null test only repeats it. An object of any
        // other type is unequal.
        return that != null && that instanceof EmployeeEntryContent?this.equals((EmployeeEntryContent)that):false;
    }

    /**
     * Treats the three int fields as always present, so they are compared by value and their flags
     * are ignored. Two entries that match in every value, but with operator_id set on one and
     * unset on the other, are equal. Each string must be present on both sides or absent on both,
     * and then match by String.equals; one null and one non-null makes the entries unequal.
     */
    public boolean equals(EmployeeEntryContent that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_operator_id = true;
            boolean that_present_operator_id = true;
            if(this_present_operator_id || that_present_operator_id) {
                if(!this_present_operator_id || !that_present_operator_id) {
                    return false;
                }

                if(this.operator_id != that.operator_id) {
                    return false;
                }
            }

            boolean this_present_dept_id = true;
            boolean that_present_dept_id = true;
            if(this_present_dept_id || that_present_dept_id) {
                if(!this_present_dept_id || !that_present_dept_id) {
                    return false;
                }

                if(this.dept_id != that.dept_id) {
                    return false;
                }
            }

            boolean this_present_user_name = this.isSetUser_name();
            boolean that_present_user_name = that.isSetUser_name();
            if(this_present_user_name || that_present_user_name) {
                if(!this_present_user_name || !that_present_user_name) {
                    return false;
                }

                if(!this.user_name.equals(that.user_name)) {
                    return false;
                }
            }

            boolean this_present_dept_name = this.isSetDept_name();
            boolean that_present_dept_name = that.isSetDept_name();
            if(this_present_dept_name || that_present_dept_name) {
                if(!this_present_dept_name || !that_present_dept_name) {
                    return false;
                }

                if(!this.dept_name.equals(that.dept_name)) {
                    return false;
                }
            }

            boolean this_present_position = this.isSetPosition();
            boolean that_present_position = that.isSetPosition();
            if(this_present_position || that_present_position) {
                if(!this_present_position || !that_present_position) {
                    return false;
                }

                if(!this.position.equals(that.position)) {
                    return false;
                }
            }

            boolean this_present_user_id = true;
            boolean that_present_user_id = true;
            if(this_present_user_id || that_present_user_id) {
                if(!this_present_user_id || !that_present_user_id) {
                    return false;
                }

                if(this.user_id != that.user_id) {
                    return false;
                }
            }

            boolean this_present_desc = this.isSetDesc();
            boolean that_present_desc = that.isSetDesc();
            if(this_present_desc || that_present_desc) {
                if(!this_present_desc || !that_present_desc) {
                    return false;
                }

                if(!this.desc.equals(that.desc)) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Builds a list of presence flags and values in declaration order and returns the list's
        // hash. Each int always adds true and its value; each string adds false alone when it is
        // null. This matches equals, which also ignores the int flags, so equal entries hash
        // alike.
        ArrayList list = new ArrayList();
        boolean present_operator_id = true;
        list.add(Boolean.valueOf(present_operator_id));
        if(present_operator_id) {
            list.add(Integer.valueOf(this.operator_id));
        }

        boolean present_dept_id = true;
        list.add(Boolean.valueOf(present_dept_id));
        if(present_dept_id) {
            list.add(Integer.valueOf(this.dept_id));
        }

        boolean present_user_name = this.isSetUser_name();
        list.add(Boolean.valueOf(present_user_name));
        if(present_user_name) {
            list.add(this.user_name);
        }

        boolean present_dept_name = this.isSetDept_name();
        list.add(Boolean.valueOf(present_dept_name));
        if(present_dept_name) {
            list.add(this.dept_name);
        }

        boolean present_position = this.isSetPosition();
        list.add(Boolean.valueOf(present_position));
        if(present_position) {
            list.add(this.position);
        }

        boolean present_user_id = true;
        list.add(Boolean.valueOf(present_user_id));
        if(present_user_id) {
            list.add(Integer.valueOf(this.user_id));
        }

        boolean present_desc = this.isSetDesc();
        list.add(Boolean.valueOf(present_desc));
        if(present_desc) {
            list.add(this.desc);
        }

        return list.hashCode();
    }

    /**
     * Compares field by field in declaration order. For each field it compares presence first,
     * where Boolean ordering puts unset before set, and then the values when both are set; the
     * first nonzero result decides. Unlike equals, the int flags count here, so an entry with
     * operator_id unset sorts before one with it set even when both hold 5. Example: with
     * operator_id and dept_id tied, user_name "Ann" against "Bob" returns a negative value.
     */
    public int compareTo(EmployeeEntryContent other) {
        // Only different runtime classes are ordered by class name. A null other throws
        // NullPointerException at this line.
        if(!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            lastComparison = Boolean.valueOf(this.isSetOperator_id()).compareTo(Boolean.valueOf(other.isSetOperator_id()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                // Both flags are equal at this point, so testing this side alone tells whether
                // both values are present.
                if(this.isSetOperator_id()) {
                    lastComparison = TBaseHelper.compareTo(this.operator_id, other.operator_id);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetDept_id()).compareTo(Boolean.valueOf(other.isSetDept_id()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetDept_id()) {
                        lastComparison = TBaseHelper.compareTo(this.dept_id, other.dept_id);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetUser_name()).compareTo(Boolean.valueOf(other.isSetUser_name()));
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.isSetUser_name()) {
                            lastComparison = TBaseHelper.compareTo(this.user_name, other.user_name);
                            if(lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetDept_name()).compareTo(Boolean.valueOf(other.isSetDept_name()));
                        if(lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if(this.isSetDept_name()) {
                                lastComparison = TBaseHelper.compareTo(this.dept_name, other.dept_name);
                                if(lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            lastComparison = Boolean.valueOf(this.isSetPosition()).compareTo(Boolean.valueOf(other.isSetPosition()));
                            if(lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if(this.isSetPosition()) {
                                    lastComparison = TBaseHelper.compareTo(this.position, other.position);
                                    if(lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }

                                lastComparison = Boolean.valueOf(this.isSetUser_id()).compareTo(Boolean.valueOf(other.isSetUser_id()));
                                if(lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if(this.isSetUser_id()) {
                                        lastComparison = TBaseHelper.compareTo(this.user_id, other.user_id);
                                        if(lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }

                                    lastComparison = Boolean.valueOf(this.isSetDesc()).compareTo(Boolean.valueOf(other.isSetDesc()));
                                    if(lastComparison != 0) {
                                        return lastComparison;
                                    } else {
                                        if(this.isSetDesc()) {
                                            lastComparison = TBaseHelper.compareTo(this.desc, other.desc);
                                            if(lastComparison != 0) {
                                                return lastComparison;
                                            }
                                        }

                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a wire field id to its constant, or to null for an unknown id.
     */
    public EmployeeEntryContent._Fields fieldForId(int fieldId) {
        return EmployeeEntryContent._Fields.findByThriftId(fieldId);
    }

    /**
     * Picks the codec from schemes by the protocol's scheme class and fills this instance from the
     * protocol.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Lists the fields in declaration order. Int values appear even when unset, null strings
     * appear as "null", and desc appears only when set. Since first is false before every
     * separator test, ", " goes before every field after operator_id, giving for example
     * EmployeeEntryContent(operator_id:1, dept_id:2, user_name:a, dept_name:b, position:c,
     * user_id:3).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EmployeeEntryContent(");
        boolean first = true;
        sb.append("operator_id:");
        sb.append(this.operator_id);
        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("dept_id:");
        sb.append(this.dept_id);
        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("user_name:");
        if(this.user_name == null) {
            sb.append("null");
        } else {
            sb.append(this.user_name);
        }

        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("dept_name:");
        if(this.dept_name == null) {
            sb.append("null");
        } else {
            sb.append(this.dept_name);
        }

        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("position:");
        if(this.position == null) {
            sb.append("null");
        } else {
            sb.append(this.position);
        }

        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("user_id:");
        sb.append(this.user_id);
        first = false;
        if(this.isSetDesc()) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("desc:");
            if(this.desc == null) {
                sb.append("null");
            } else {
                sb.append(this.desc);
            }

            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three required strings, in the order user_name, dept_name, position, and
     * throws on the first null. The required ints are not checked here: the standard read checks
     * their flags itself, and both writers send them unconditionally.
     */
    public void validate() throws TException {
        if(this.user_name == null) {
            throw new TProtocolException("Required field \'user_name\' was not present! Struct: " + this.toString());
        } else if(this.dept_name == null) {
            throw new TProtocolException("Required field \'dept_name\' was not present! Struct: " + this.toString());
        } else if(this.position == null) {
            throw new TProtocolException("Required field \'position\' was not present! Struct: " + this.toString());
        }
    }

    /**
     * Java serialization hook. It encodes this struct with the compact protocol over the object
     * stream and turns a TException, such as a validate failure, into an IOException.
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
            // Clears the presence bits before reading, because the standard read raises flags only
            // for the fields it meets and its required-field checks rely on those flags.
            this.__isset_bitfield = 0;
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Registers the two codec factories, then builds the field metadata. Requirement 1 marks a
        // required field and 2 an optional one, which leaves desc as the only optional field.
        schemes.put(StandardScheme.class, new EmployeeEntryContent.EmployeeEntryContentStandardSchemeFactory());
        schemes.put(TupleScheme.class, new EmployeeEntryContent.EmployeeEntryContentTupleSchemeFactory());
        optionals = new EmployeeEntryContent._Fields[]{EmployeeEntryContent._Fields.DESC};
        Map tmpMap = new EnumMap(EmployeeEntryContent._Fields.class);
        tmpMap.put(EmployeeEntryContent._Fields.OPERATOR_ID, new FieldMetaData("operator_id", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(EmployeeEntryContent._Fields.DEPT_ID, new FieldMetaData("dept_id", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(EmployeeEntryContent._Fields.USER_NAME, new FieldMetaData("user_name", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(EmployeeEntryContent._Fields.DEPT_NAME, new FieldMetaData("dept_name", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(EmployeeEntryContent._Fields.POSITION, new FieldMetaData("position", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(EmployeeEntryContent._Fields.USER_ID, new FieldMetaData("user_id", (byte)1, new FieldValueMetaData((byte)8)));
        tmpMap.put(EmployeeEntryContent._Fields.DESC, new FieldMetaData("desc", (byte)2, new FieldValueMetaData((byte)11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(EmployeeEntryContent.class, metaDataMap);
    }

    /**
     * Field constants that pair each wire id with its name. Declaration order puts USER_ID (7)
     * before DESC (6), and that order is the one equals, hashCode, compareTo and toString walk.
     */
    public static enum _Fields implements TFieldIdEnum {
        OPERATOR_ID((short)1, "operator_id"),
        DEPT_ID((short)2, "dept_id"),
        USER_NAME((short)3, "user_name"),
        DEPT_NAME((short)4, "dept_name"),
        POSITION((short)5, "position"),
        USER_ID((short)7, "user_id"),
        DESC((short)6, "desc");

        private static final Map<String, EmployeeEntryContent._Fields> byName;
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Switches on the numeric id rather than on declaration order, so 6 gives DESC and 7 gives
         * USER_ID. Any other id, including 0 or a negative one, gives null.
         */
        public static EmployeeEntryContent._Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return OPERATOR_ID;
                case 2:
                    return DEPT_ID;
                case 3:
                    return USER_NAME;
                case 4:
                    return DEPT_NAME;
                case 5:
                    return POSITION;
                case 6:
                    return DESC;
                case 7:
                    return USER_ID;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId, but an unknown id throws IllegalArgumentException naming
         * that id.
         */
        public static EmployeeEntryContent._Fields findByThriftIdOrThrow(int fieldId) {
            EmployeeEntryContent._Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
            } else {
                return fields;
            }
        }

        /**
         * Looks up a constant by its wire name, such as "user_name"; an unknown name gives null.
         */
        public static EmployeeEntryContent._Fields findByName(String name) {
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
            // Filled once when the enum loads, from every constant's field name. The names are
            // distinct, so no entry overwrites another.
            byName = new HashMap();
            for(EmployeeEntryContent._Fields field : EnumSet.allOf(EmployeeEntryContent._Fields.class)) {
                byName.put(field.getFieldName(), field);
            }

        }
    }

    /**
     * Positional codec with no field ids and no stop marker, so the writer and reader must agree
     * on the exact order below.
     */
    private static class EmployeeEntryContentTupleScheme extends TupleScheme<EmployeeEntryContent> {
        private EmployeeEntryContentTupleScheme() {
        }

        /**
         * Writes the six required fields unconditionally, with no validate call, then a one-bit
         * mask whose bit 0 says whether desc follows. Example: with desc set the mask is 1 and
         * desc is written after it; with desc null the mask is 0 and nothing follows.
         */
        public void write(TProtocol prot, EmployeeEntryContent struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeI32(struct.operator_id);
            oprot.writeI32(struct.dept_id);
            oprot.writeString(struct.user_name);
            oprot.writeString(struct.dept_name);
            oprot.writeString(struct.position);
            oprot.writeI32(struct.user_id);
            BitSet optionals = new BitSet();
            if(struct.isSetDesc()) {
                optionals.set(0);
            }

            // The mask width of 1 must match the readBitSet(1) call in read, or the reader and
            // writer fall out of step.
            oprot.writeBitSet(optionals, 1);
            if(struct.isSetDesc()) {
                oprot.writeString(struct.desc);
            }

        }

        /**
         * Reads in the same order as write: the six required fields, then the mask, then desc only
         * when bit 0 is set. The IsSet(true) calls raise the int bits; for the strings they do
         * nothing, since presence follows from the non-null value just read. When the mask bit is
         * clear, desc keeps whatever it held before.
         */
        public void read(TProtocol prot, EmployeeEntryContent struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            struct.operator_id = iprot.readI32();
            struct.setOperator_idIsSet(true);
            struct.dept_id = iprot.readI32();
            struct.setDept_idIsSet(true);
            struct.user_name = iprot.readString();
            struct.setUser_nameIsSet(true);
            struct.dept_name = iprot.readString();
            struct.setDept_nameIsSet(true);
            struct.position = iprot.readString();
            struct.setPositionIsSet(true);
            struct.user_id = iprot.readI32();
            struct.setUser_idIsSet(true);
            BitSet incoming = iprot.readBitSet(1);
            if(incoming.get(0)) {
                struct.desc = iprot.readString();
                struct.setDescIsSet(true);
            }

        }
    }

    /**
     * Returns a new tuple codec on every call; the codec keeps no state of its own.
     */
    private static class EmployeeEntryContentTupleSchemeFactory implements SchemeFactory {
        private EmployeeEntryContentTupleSchemeFactory() {
        }

        public EmployeeEntryContent.EmployeeEntryContentTupleScheme getScheme() {
            return new EmployeeEntryContent.EmployeeEntryContentTupleScheme();
        }
    }

    /**
     * Tagged codec: every field carries its id and type code, so fields can arrive in any order
     * and unknown ones are skipped.
     */
    private static class EmployeeEntryContentStandardScheme extends StandardScheme<EmployeeEntryContent> {
        private EmployeeEntryContentStandardScheme() {
        }

        /**
         * Reads fields until the stop marker, which has type code 0. A known id is stored only
         * when its type code matches (8 for i32, 11 for string). A mismatched type or an unknown
         * id is skipped with TProtocolUtil.skip, and that field keeps its earlier value. Fields
         * are assigned as they are met, and nothing is cleared first.
         */
        public void read(TProtocol iprot, EmployeeEntryContent struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                // At the stop marker, the flags of the three required ints must be raised, checked
                // in id order. validate then checks the three required strings; desc may be
                // absent.
                if(schemeField.type == 0) {
                    iprot.readStructEnd();
                    if(!struct.isSetOperator_id()) {
                        throw new TProtocolException("Required field \'operator_id\' was not found in serialized data! Struct: " + this.toString());
                    }

                    if(!struct.isSetDept_id()) {
                        throw new TProtocolException("Required field \'dept_id\' was not found in serialized data! Struct: " + this.toString());
                    }

                    if(!struct.isSetUser_id()) {
                        throw new TProtocolException("Required field \'user_id\' was not found in serialized data! Struct: " + this.toString());
                    }

                    struct.validate();
                    return;
                }

                switch(schemeField.id) {
                    case 1:
                        if(schemeField.type == 8) {
                            struct.operator_id = iprot.readI32();
                            struct.setOperator_idIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if(schemeField.type == 8) {
                            struct.dept_id = iprot.readI32();
                            struct.setDept_idIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if(schemeField.type == 11) {
                            struct.user_name = iprot.readString();
                            struct.setUser_nameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if(schemeField.type == 11) {
                            struct.dept_name = iprot.readString();
                            struct.setDept_nameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5:
                        if(schemeField.type == 11) {
                            struct.position = iprot.readString();
                            struct.setPositionIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6:
                        if(schemeField.type == 11) {
                            struct.desc = iprot.readString();
                            struct.setDescIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7:
                        if(schemeField.type == 8) {
                            struct.user_id = iprot.readI32();
                            struct.setUser_idIsSet(true);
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
         * Validates first, so a null required string throws before any byte is written. Fields go
         * out in ascending id order, with desc (6) before user_id (7). The ints are written
         * whatever their flags, the required strings only when non-null, and desc is left out when
         * null.
         */
        public void write(TProtocol oprot, EmployeeEntryContent struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(EmployeeEntryContent.STRUCT_DESC);
            oprot.writeFieldBegin(EmployeeEntryContent.OPERATOR_ID_FIELD_DESC);
            oprot.writeI32(struct.operator_id);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(EmployeeEntryContent.DEPT_ID_FIELD_DESC);
            oprot.writeI32(struct.dept_id);
            oprot.writeFieldEnd();
            if(struct.user_name != null) {
                oprot.writeFieldBegin(EmployeeEntryContent.USER_NAME_FIELD_DESC);
                oprot.writeString(struct.user_name);
                oprot.writeFieldEnd();
            }

            if(struct.dept_name != null) {
                oprot.writeFieldBegin(EmployeeEntryContent.DEPT_NAME_FIELD_DESC);
                oprot.writeString(struct.dept_name);
                oprot.writeFieldEnd();
            }

            if(struct.position != null) {
                oprot.writeFieldBegin(EmployeeEntryContent.POSITION_FIELD_DESC);
                oprot.writeString(struct.position);
                oprot.writeFieldEnd();
            }

            // Both tests come down to desc being non-null, since isSetDesc is that same check.
            if(struct.desc != null && struct.isSetDesc()) {
                oprot.writeFieldBegin(EmployeeEntryContent.DESC_FIELD_DESC);
                oprot.writeString(struct.desc);
                oprot.writeFieldEnd();
            }

            oprot.writeFieldBegin(EmployeeEntryContent.USER_ID_FIELD_DESC);
            oprot.writeI32(struct.user_id);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Like the tuple factory, returns a new standard codec on every call.
     */
    private static class EmployeeEntryContentStandardSchemeFactory implements SchemeFactory {
        private EmployeeEntryContentStandardSchemeFactory() {
        }

        public EmployeeEntryContent.EmployeeEntryContentStandardScheme getScheme() {
            return new EmployeeEntryContent.EmployeeEntryContentStandardScheme();
        }
    }
}
