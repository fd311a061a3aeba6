/*
 * Maps each kind of group or discussion message to the fixed integer code it carries in Thrift
 * data, through the TEnum contract. getValue turns a constant into its code for writing, and
 * findByValue turns a read code back into a constant, so both must list the same pairs.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum GroupMessageId implements TEnum {
  TextContent(1),
  MediaContent(2),
  DisMemberAdd(3),
  DisMemberDel(4),
  DisNameUpdate(5),
  DiscussionCreate(6),
  DiscussionTop(7),
  SummaryCreate(8),
  DocumentForward(9),
  AlertRuleUpdate(10),
  DiscussionClose(11),
  MsgNotifyUpdate(12),
  DisMemberKick(13),
  DocumentDel(14),
  CodeCreate(15),
  CodeForward(16),
  CodeDel(17),
  CommentCreate(18),
  CommentDel(19),
  DisAvatarUpdate(20),
  DisStateUpdate(21),
  CloudFileCreate(22),
  /**
   * Codes jump from 22 to 27 here, so 23 through 26 belong to no constant and findByValue returns
   * null for them.
   */
  MemberRoleUpdate(27),
  ReportContent(28),
  RevocationMsg(29),
  DiscussionScope(30),
  EmojiContent(31),
  LinkShareContent(32);

  /**
   * The constructor sets this code once, and it is what gets written rather than ordinal().
   * Reordering constants is therefore harmless, but changing a number makes codes written earlier
   * decode to a different constant.
   */
  private final int value;

  private GroupMessageId(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static GroupMessageId findByValue(int value) { 
    // A new constant needs its own case here as well, or reading its code yields null.
    switch (value) {
      case 1:
        return TextContent;
      case 2:
        return MediaContent;
      case 3:
        return DisMemberAdd;
      case 4:
        return DisMemberDel;
      case 5:
        return DisNameUpdate;
      case 6:
        return DiscussionCreate;
      case 7:
        return DiscussionTop;
      case 8:
        return SummaryCreate;
      case 9:
        return DocumentForward;
      case 10:
        return AlertRuleUpdate;
      case 11:
        return DiscussionClose;
      case 12:
        return MsgNotifyUpdate;
      case 13:
        return DisMemberKick;
      case 14:
        return DocumentDel;
      case 15:
        return CodeCreate;
      case 16:
        return CodeForward;
      case 17:
        return CodeDel;
      case 18:
        return CommentCreate;
      case 19:
        return CommentDel;
      case 20:
        return DisAvatarUpdate;
      case 21:
        return DisStateUpdate;
      case 22:
        return CloudFileCreate;
      case 27:
        return MemberRoleUpdate;
      case 28:
        return ReportContent;
      case 29:
        return RevocationMsg;
      case 30:
        return DiscussionScope;
      case 31:
        return EmojiContent;
      case 32:
        return LinkShareContent;
      // Unknown codes such as 0, 25 or 33 give null rather than an exception, so callers must
      // check the result.
      default:
        return null;
    }
  }
}
