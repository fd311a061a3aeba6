package com.sellelor.calendarsdk.thrift;

/**
 * The numeric values are the wire form. Changing or reusing one breaks compatibility with peers
 * still using the old mapping.
 */
public enum OrganizeProtoMessageId implements org.apache.thrift.TEnum {
  DeptUpdate(1),
  DeptTransfer(2),
  PositionUpdate(3),
  EmployeeEntry(4),
  EmployeeLeave(5),
  EmployeeRightsUpdate(6),
  EmployeeJoin(7),
  DeptParentChange(8),
  CompanyJoin(9),
  DeptDelete(10),
  EmployeeEntryConfirm(11),
  EmployeeLeaveConfirm(12),
  DeptTransferConfirm(13),
  EmployeeEntryReject(14),
  EmployeeLeaveReject(15),
  DeptTransferReject(16);

  private final int value;

  private OrganizeProtoMessageId(int value) {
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
  public static OrganizeProtoMessageId findByValue(int value) { 
    // Unknown values return null rather than throwing, so callers must handle ids from newer
    // peers.
    switch (value) {
      case 1:
        return DeptUpdate;
      case 2:
        return DeptTransfer;
      case 3:
        return PositionUpdate;
      case 4:
        return EmployeeEntry;
      case 5:
        return EmployeeLeave;
      case 6:
        return EmployeeRightsUpdate;
      case 7:
        return EmployeeJoin;
      case 8:
        return DeptParentChange;
      case 9:
        return CompanyJoin;
      case 10:
        return DeptDelete;
      case 11:
        return EmployeeEntryConfirm;
      case 12:
        return EmployeeLeaveConfirm;
      case 13:
        return DeptTransferConfirm;
      case 14:
        return EmployeeEntryReject;
      case 15:
        return EmployeeLeaveReject;
      case 16:
        return DeptTransferReject;
      default:
        return null;
    }
  }
}
