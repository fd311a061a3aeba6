package com.sellelor.calendarsdk.thrift;

/**
 * The value 1 is the wire form. Renaming the constant is harmless, but changing the number is not.
 */
public enum OrganizeProtoMessageType implements org.apache.thrift.TEnum {
  OrganizeType(1);

  private final int value;

  private OrganizeProtoMessageType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static OrganizeProtoMessageType findByValue(int value) { 
    // Any value other than 1 yields null.
    switch (value) {
      case 1:
        return OrganizeType;
      default:
        return null;
    }
  }
}
