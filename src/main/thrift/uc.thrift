// Messages of the calendar SDK's message queue (UCACClient): a UcMessageHead followed by a
// UcMessageBody, both in TCompactProtocol. Worked out from how com/sellelor/calendarsdk uses each
// type. The structs and enums that src/main/java already holds as Java (GroupCreateContent,
// MessagePresence, SessionTopContent, ...) are declared here with the same field ids, names and
// types so that the others can hold them; the build keeps the src/main/java classes for those.
namespace java com.sellelor.calendarsdk.thrift

// ---------------------------------------------------------------- enums

enum AppId {
    AppChat = 1,
    AppMeeting = 2,
    AppCalendar = 3,
    AppNotify = 4,
    AppOrganization = 5,
    AppAudio = 6,
    AppPresence = 7,
    AppHeartbeat = 8,
    AppAck = 9,
    AppAddressBook = 10,
    AppFiletransfer = 11,
    AppTimeNews = 12,
    AppAPI = 13,
    AppSync = 14,
    AppTodoTask = 15,
    AppBroadcastAssist = 16,
    AppCase = 17,
    AppPoll = 18,
    AppSleep = 19,
}

// UcMessageHead.pri: the content type in the low nibble (ResponseParser: is_group << 4 | content_type,
// MessageBuilder.getPri sets bit 0 for every message and bit 4 for group ones), flags above it
enum PriType {
    thrift_type = 1,
    group_type = 16,
    direct_type = 32,
}

// bits of UcMessageHead.controlPri
enum ControlPriType {
    unread_count_type = 1,
    display_type = 2,
    webpush_send_type = 4,
    webpush_count_type = 8,
}

// same code as ClientUpdateProtoMessageId.AndroidType
enum DeviceType {
    Android = 2,
}

enum PresenceType {
    Online = 1,
    Busy = 2,
    Away = 3,
    Meeting = 4,
    Offline = 5,
    Call = 6,
    Meeting_Ctrl = 7,
    Meeting_Phone = 8,
}

enum PingMessageType { DefaultType = 1 }
enum PingMessageID { DefaultId = 1 }
enum PresenceMessageType { DefaultType = 1 }
enum PresenceMessageID { DefaultId = 1 }

enum AckMessageType {
    DefaultType = 1,
    BatchAckType = 2,
}

enum AckMessageID {
    AckSent = 1,
    AckReceived = 2,
    AckRead = 3,
    AckPlay = 4,
}

enum TextContentType {
    PlainText = 1,
    HybridText = 2,
    OAText = 3,
}

enum MemberRoleType {
    Member = 0,
    Admin = 1,
}

// DocumentInfo.contentType of an FS file: document 0, code 1
enum FSDetailType {
    Document = 0,
    Code = 1,
}

// CustomTag.inputType: no value of it is named by the code
enum InputType {
}

// cloud file chats share the ids of ClusterMessageId (MessageSender sends ClusterMessageId.DisMemberDel
// under CloudFileChat); the cloud file events fill the ids 23 to 26 that the cluster leaves free
enum CloudFileMessageId {
    TextContent = 1,
    MediaContent = 2,
    DisMemberAdd = 3,
    DisMemberDel = 4,
    DisNameUpdate = 5,
    DiscussionCreate = 6,
    DiscussionClose = 11,
    MsgNotifyUpdate = 12,
    DisMemberKick = 13,
    CommentCreate = 18,
    CommentDel = 19,
    DisAvatarUpdate = 20,
    CloudFileCreate = 22,
    CloudFileUpdate = 23,
    CloudFileRename = 24,
    CloudFileMove = 25,
    CloudFileDel = 26,
    MemberRoleUpdate = 27,
    RevocationMsg = 29,
    EmojiContent = 32,
    LinkShareContent = 33,
}

enum ConfMessageType {
    ConfInviteMsg = 1,
    ConfUpdateMsg = 2,
    ConfForwardMsg = 3,
    ConfCancelMsg = 4,
    ConfAlertMsg = 5,
    ConfChatMsg = 6,
    ConfSummaryMsg = 7,
    ConfShareMsg = 8,
    ConfUploadMsg = 9,
    ConfDelDocMsg = 10,
    ConfReportMsg = 11,
    ConfStateMsg = 12,
    NormalInstantConfInviteMsg = 13,
    DiscussionInstantConfInviteMsg = 14,
}

enum ConfInviteMessageId {
    IQInvite = 1,
    IQReceive = 2,
    IQReject = 3,
}

enum InstantConfInviteMessageId {
    IQInvite = 1,
    IQReceive = 2,
    IQReject = 3,
}

enum ConfSummaryMessageId {
    SummaryCreate = 1,
    SummaryUpdate = 2,
    SummaryForward = 3,
}

enum ConfShareMessageId {
    ConfShareCreate = 1,
    ConfShareCancel = 2,
    ConfShareGrantorLeave = 3,
    ConfShareGranteeLeave = 4,
    ConfShareGrantorDisable = 5,
    ConfShareGranteeDisable = 6,
    ConfShareGranteeTransfer = 7,
}

enum ConfStateMessageId {
    callState = 1,
}

enum CalendarMessageType {
    CalendarShareType = 1,
}

enum SystemProtoMessageType {
    SystemWelcome = 1,
    ClientUpdate = 2,
    CompleteInfoType = 3,
    clientInstallGuide = 4,
    PwdRuleUpdate = 5,
    PasswordModify = 6,
    SensitiveWordDelete = 7,
    GroupRemind = 8,
}

enum SystemMessageId { DefaultId = 1 }

enum PwdRuleUpdateMessageId {
    ComplexType = 1,
    OutOfDateType = 2,
}

enum AudioChatMessageType {
    DefaultType = 1,
    DiscussionType = 2,
    GroupType = 3,
    AudioCallRecord = 4,
    AudioUnfamiliarCallRecord = 5,
}

enum AudioChatMessageId {
    AudioInvite = 1,
    AudioReceive = 2,
    AudioReject = 3,
    AudioStop = 4,
    AudioCancelCall = 5,
    AudioBlockCall = 6,
    AudioRecentCall = 7,
    AudioRejectCall = 8,
}

enum AudioCallMessageId {
    AudioRecentCall = 1,
    AudioRejectCall = 2,
    AudioBlockCall = 3,
}

enum FileTransmissionMessageType { DefaultType = 1 }

enum FileTransmissionMessageId {
    TransInvite = 1,
    TransReceive = 2,
    TransReject = 3,
    TransStop = 4,
}

enum AddressBookMessageType {
    ContacterRelationUpdateMsg = 1,
    CardUpdateMsg = 2,
}

enum ContacterRelationUpdateMessageId {
    ContacterAdd = 1,
    ContacterDel = 2,
}

enum TimeNewsMessageType { DefaultType = 1 }
enum TimeNewsMessageId { WB_ATTENTION = 1 }

enum APIAckMessageId { AckSent = 1 }

enum APIControlMessageId {
    OAStatusChange = 1,
    AppChangeNotify = 2,
    AppEventChangeNotify = 3,
}

enum SyncMessageType {
    SessionTopType = 1,
    AtMessageType = 2,
    UserLoginType = 3,
    GroupScopeType = 4,
    ContactsRelationType = 5,
    UserSettingType = 6,
    TripRemindType = 7,
    GroupTagInfoUpdateType = 8,
    GroupPropertiesType = 9,
}

enum SyncMessageId {
    AtMessageReaded = 1,
    UserLoginNotify = 2,
    GroupScopeNotify = 3,
    ContactsRelationNotify = 4,
    MeetingAlertSettingNotify = 5,
    TripRemindNotify = 6,
    GroupTagInfoUpdateNotify = 7,
    GroupPropertiesNotify = 8,
    BroadcastInfoNotify = 9,
}

// ---------------------------------------------------------------- enums and structs held as Java in src/main/java

enum ChatMediaType {
    MediaTypeAudio = 1,
    MediaTypeImage = 2,
    MediaTypeVideo = 3,
    MediaTypeEmotion = 4,
    MediaTypeMeetingRecord = 5,
}


struct JID {
    1: i32 userID,
    2: i32 siteID,
    3: i32 resID,
}

struct GroupMemberInfo {
    1: i32 memberId,
    2: i8 role,                 // MemberRoleType
}

// a deleted or disabled room or device; the code only tests whether the lists are empty
struct DeviceInfo {
}

struct APIImageContent {
    1: required string mediaId,
    2: required i8 detailType,
    3: optional string mediaThumb,
}

struct ConfSystemNotifyContent {
    1: optional list<DeviceInfo> deletedRoom,
    2: optional list<DeviceInfo> disabledRoom,
    3: optional list<DeviceInfo> deletedEquip,
    4: optional list<DeviceInfo> disabledEquip,
}

struct EmployeeEntryContent {
    1: required i32 operator_id,
    2: required i32 dept_id,
    3: required string user_name,
    4: required string dept_name,
    5: required string position,
    6: optional string desc,
    7: required i32 user_id,
}

struct GroupCreateContent {
    1: required i32 operatorid,
    2: required i32 groupid,
    3: required list<GroupMemberInfo> memberList,
    4: optional string avatar,
    5: optional string group_name,
    6: optional string name_pinyin,
    7: required i32 create_time,
    8: required i32 siteID,
    9: required i8 name_flag,
    10: optional i8 group_type,
    11: optional i32 memberCount,
    12: optional i32 group_status,
    13: optional string status_info,
    14: optional string cloud_library_info,
    15: optional i32 display_scope,
    16: optional string group_chat_logo,
    17: optional string tag_info,
    18: optional i32 external_type,
}

struct GroupPropertiesContent {
    1: required i32 groupid,
    2: required i32 reachCountLimit,
    3: required i32 onlyAdmininvite,
}

struct LinkShareContent {
    1: required string linkUrl,
    2: optional string linkTitle,
    3: optional string linkThumb,
    4: optional string linkDescription,
}

struct MessagePresence {
    1: i32 pri,
    2: string show,
    3: PresenceType status,
    4: DeviceType deviceType,
    5: optional PresenceType oldStatus,
}

struct MobileClientGuide {
    1: required string androidMarketUrl,
    2: required string iphoneMarketUrl,
}

struct SessionTopContent {
    1: required JID to,
    2: required i8 sessionType,
    3: optional i64 topindex,
}

struct WBMessageContent {
    1: required string text,
}

// ---------------------------------------------------------------- head

struct UcMessageHead {
    1: i16 version,
    2: optional i32 id,
    3: i64 seq,
    4: i16 appid,
    5: i8 protocoltype,
    6: i16 protocolid,
    7: i8 pri,
    8: JID fromJid,   // "from" in Java: thrift reserves the word, build/thrift.sh renames it
    9: JID to,
    10: optional i32 conversation,
    11: i64 timestamp,
    12: i32 length,
    13: optional JID toPrivate,
    14: optional i8 controlPri,
    15: optional i16 channelPri,
    16: optional list<JID> groupAtUsers,
}

// ---------------------------------------------------------------- contents
// Each content holds the members that the code reads or sets. A content that the code only hands on
// or tests with instanceof has none: a reader skips the fields it does not know. Where the code names a
// body field but not its type (groupTop, msgNotify, alertRule, apiCustomized, apiAckSent,
// apiOAStatusChange, apiChangeNotify, apiEventNotify, atMessageReaded, meetingAlertNotify,
// groupTagInfoUpdateNotify, and the places of TripRemindContent) the type is named after the field.

// ---------------------------------------------------------------- chat contents

struct TextContent {
    1: i8 type,                 // TextContentType
    2: string text,
}

struct MediaContent {
    1: ChatMediaType media_type,
    2: optional string media_down_url,
    3: optional string media_thumb,
    4: optional i32 media_filesize,
}

struct EmojiContent {
}

struct RevocationContent {
}

struct DocumentContent {
    1: i32 operatorid,
    2: string doc_name,
    3: i32 size,
    4: string down_url,
    5: i64 contentId,
}

struct DocumentDelContent {
    1: i32 operatorid,
    2: string doc_name,
}

struct CodeCreateContent {
    1: i32 operatorid,
    2: i64 contentId,
    3: string title,
    4: string langType,
    5: string contentHead,
    6: string desc,
    7: i32 size,
    8: string downUrl,
    9: i32 totalLines,
    10: i64 createTime,
    11: optional string operatorName,
}

struct CodeDelContent {
}

struct CloudFileContent {
    1: i32 operatorId,
    2: i64 contentId,
    3: string fileName,
    4: i64 size,
    5: i64 createTime,
    6: optional string operatorName,
    7: i16 cloudType,           // CloudType
    8: i8 detailType,           // CloudFileDetailType
    9: optional string detailContent,
    10: i8 isDir,
    11: optional i32 fileCounts,
}

struct SummaryCreateContent {
    1: i32 operatorid,
    2: string summary_name,
    3: i32 size,
    4: string down_url,
    5: i64 contentId,
}

struct CommentCreateContent {
    1: i32 operatorid,
    2: string contentName,
}

struct CommentDelContent {
}

struct GroupMemberAddContent {
    1: i32 operatorid,
    2: list<GroupMemberInfo> memberList,
}

struct GroupMemberDelContent {
    1: i32 operatorid,
    2: i32 groupid,
    3: i32 memberId,
}

struct GroupMemberKickContent {
    1: i32 operatorid,
    2: list<i32> memberList,
}

struct GroupNameUpdateContent {
    1: string group_name,
}

struct GroupAvatarUpdateContent {
    1: i32 operatorid,
}

struct GroupOwnerTransferContent {
    1: i32 operatorid,
    2: i32 transferee,
}

struct MemberRoleUpdateContent {
    1: map<i32, i8> roleMap,    // member id -> MemberRoleType
}

struct DiscussionClose {
    1: i32 operatorId,
}

struct DiscussionTopContent {
}

struct MsgNotifyUpdateContent {
}

struct AlertRuleUpdateContent {
}

struct ReportContent {
    1: i64 eventId,
}

// ---------------------------------------------------------------- meeting contents

struct IQInviteContent {
    1: i64 eventId,
    2: i32 startTime,
    3: i32 hostId,
    4: i8 isRecurrent,
    5: string icalendar,
    6: optional i32 groupID,
    7: optional i32 shareUserID,
}

struct IQReceiveContent {
    1: i64 eventId,
    2: i32 startTime,
    3: i32 hostId,
    4: string icalendar,
    5: optional i32 forwardUserID,
    6: optional i32 shareUserID,
}

struct IQRejectContent {
    1: i64 eventId,
    2: i32 startTime,
    3: i32 hostId,
    4: string icalendar,
    5: optional i32 forwardUserID,
    6: optional i32 shareUserID,
}

struct InstantIQInviteContent {
}

struct InstantIQReceiveContent {
}

struct InstantIQRejectContent {
}

struct ConfCancelContent {
    1: i64 eventId,
    2: i32 startTime,
    3: string icalendar,
    4: optional i64 oriStartTime,
    5: optional i32 shareUserID,
}

struct ConfAlertContent {
    1: i64 eventId,
    2: i32 startTime,
    3: string icalendar,
}

struct ConfChatContent {
    1: i64 eventId,
    2: optional TextContent text,
    3: optional MediaContent media,
    4: optional RevocationContent revocation,
    5: optional EmojiContent emoji,
    6: optional CloudFileContent cloudFileContent,
    7: optional LinkShareContent linkShare,
    8: optional ConfSystemNotifyContent systemNotify,
}

struct ConfSummaryContent {
    1: i64 eventId,
    2: i32 confId,
    3: i64 summary_id,
    4: string confName,
    5: i32 operatorid,
    6: i32 startTime,
    7: i64 updateTime,
    8: i32 state,
}

struct ConfShareContent {
}

struct ConfUploadContent {
    1: i64 eventId,
    2: i64 operatorid,
    3: i64 contentId,
    4: string doc_name,
    5: i64 size,
    6: string down_url,
}

struct ConfDelDocContent {
    1: i64 eventId,
    2: i64 operatorid,
    3: i64 contentId,
    4: string doc_name,
}

struct CallStateContent {
    1: string partyId,
    2: i32 oldCallState,
    3: i32 newCallState,
}

// ---------------------------------------------------------------- system contents

struct SystemWelcomeContent {
}

struct ClientUpdateContent {
    1: string desc,
}

struct CompleteInfoContent {
}

struct TagDelContent {
}

struct PCClientGuide {
}

struct PasswordModifyContent {
}

struct PwdComplexUpdateContent {
}

struct PwdExpireContent {
    1: i32 dueDays,
}

struct GroupRemindContent {
    1: list<i32> groupIds,
}

// ---------------------------------------------------------------- organization contents

struct DeptUpdateContent {
    1: string new_dept_name,
}

struct DeptTransferContent {
    1: string dept_name,
}

struct PositionUpdateContent {
    1: string dept_name,
    2: string new_position,
}

struct EmployeeLeaveContent {
    1: i32 user_id,
    2: string user_name,
    3: string dept_name,
}

struct CompanyJoinContent {
    1: string user_name,
}

struct DeptParentChangeContent {
    1: string dept_name,
    2: string old_dept_name,
    3: string new_dept_name,
}

struct EmployeeRightsChangeContent {
    1: i32 user_id,
    2: string user_name,
    3: i32 dept_id,
    4: string dept_name,
}

struct DeptDeleteContent {
    1: string dept_name,
}

struct EmployeeEntryConfirmContent {
    1: string user_name,
}

struct EmployeeLeaveConfirmContent {
    1: string user_name,
}

struct DeptTransferConfirmContent {
    1: string user_name,
}

// ---------------------------------------------------------------- audio contents

struct AudioInviteContent {
}

struct AudioReceiveContent {
}

struct AudioRejectContent {
}

struct AudioStopContent {
}

struct AudioCancelCallContent {
}

struct AudioBlockCallContent {
    1: string phoneNum,
}

struct AudioRecentCallContent {
    1: string phoneNum,
    2: i32 duration,
}

struct AudioRejectCallContent {
    1: string phoneNum,
}

// ---------------------------------------------------------------- file transfer contents

struct FileTransmissionInviteContent {
}

struct FileTransmissionReceiveContent {
}

struct FileTransmissionRejectContent {
}

struct FileTransmissionStopContent {
}

// ---------------------------------------------------------------- heartbeat and acks

struct MessagePing {
    1: i32 interval,
    2: DeviceType deviceType,
}

struct AckSent {
    1: i32 id,
    2: i64 seq,
    3: i32 conversation,
}

struct AckReceived {
    1: i32 id,
    2: i64 seq,
}

struct AckRead {
    1: i32 id,
    2: i64 seq,
    3: optional i8 sessionType,
}

struct BatchAckRead {
}

// ---------------------------------------------------------------- address book contents

struct ContacterAddContent {
}

struct ContacterDelContent {
}

struct CardUpdateContent {
    1: i32 userId,
    2: i32 cardVersion,
}

// ---------------------------------------------------------------- API contents

struct APITextContent {
    1: string title,
    2: string content,
}

struct APIFileContent {
}

struct APIOAContent {
    1: i16 status,
    2: string elements,
}

struct APICustomizedContent {
}

struct APIAckSentContent {
}

struct APIOAStatusChangeContent {
}

struct APIChangeNotifyContent {
}

struct APIEventNotifyContent {
}

// ---------------------------------------------------------------- sync contents

struct AtMessageReadedContent {
}

struct GroupScopeNotifyContent {
}

struct ContactsRelationNotifyContent {
    1: i32 contacts,
    2: i32 operation,
}

struct MeetingAlertSettingContent {
}

struct TripPlace {
    1: string desc,
    2: double lat,
    3: double lng,
}

struct TripRemindContent {
    1: i64 eventId,
    2: i32 type,
    3: optional TripPlace origin,
    4: optional TripPlace dest,
    5: optional i64 duration,
    6: optional i64 currentTime,
    7: optional string eventName,
}

struct GroupTagInfoUpdateContent {
}

// ---------------------------------------------------------------- body: one content of each kind

struct UcMessageBody {
    1: optional TextContent text,
    2: optional MediaContent media,
    3: optional DocumentContent docSend,
    4: optional DocumentDelContent docDel,
    5: optional CodeCreateContent codeCreate,
    6: optional CodeDelContent codeDel,
    7: optional CloudFileContent cloudFile,
    8: optional RevocationContent revocation,
    9: optional LinkShareContent linkShare,
    10: optional EmojiContent emoji,
    11: optional GroupCreateContent groupCreate,
    12: optional GroupMemberAddContent groupAdd,
    13: optional GroupMemberDelContent groupDel,
    14: optional GroupNameUpdateContent groupUpdate,
    15: optional DiscussionTopContent groupTop,
    16: optional SummaryCreateContent summaryCreate,
    17: optional MsgNotifyUpdateContent msgNotify,
    18: optional AlertRuleUpdateContent alertRule,
    19: optional DiscussionClose groupClose,
    20: optional GroupMemberKickContent groupKick,
    21: optional CommentCreateContent commentCreate,
    22: optional CommentDelContent commentDel,
    23: optional GroupAvatarUpdateContent groupAvatarUpdate,
    24: optional MemberRoleUpdateContent memberRole,
    25: optional GroupOwnerTransferContent ownerTransfer,
    26: optional ReportContent report,
    27: optional IQInviteContent confInvite,
    28: optional IQReceiveContent confReceive,
    29: optional IQRejectContent confReject,
    30: optional ConfCancelContent confCancel,
    31: optional ConfAlertContent confAlert,
    32: optional ConfChatContent confChat,
    33: optional ConfSummaryContent confSummary,
    34: optional ConfShareContent confShare,
    35: optional ConfUploadContent confUpload,
    36: optional ConfDelDocContent confDocDel,
    37: optional CallStateContent callState,
    38: optional InstantIQInviteContent instantInvite,
    39: optional InstantIQReceiveContent instantReceive,
    40: optional InstantIQRejectContent instantReject,
    41: optional SystemWelcomeContent welcome,
    42: optional ClientUpdateContent clientUpdate,
    43: optional CompleteInfoContent completeInfo,
    44: optional TagDelContent tagDel,
    45: optional MobileClientGuide mobileGuide,
    46: optional PCClientGuide pcGuide,
    47: optional PasswordModifyContent pwdModify,
    48: optional PwdComplexUpdateContent pwdComplexUpdate,
    49: optional PwdExpireContent pwdExpire,
    50: optional GroupRemindContent remind,
    51: optional DeptUpdateContent deptUpdate,
    52: optional DeptTransferContent deptTransfer,
    53: optional PositionUpdateContent positionUpdate,
    54: optional EmployeeEntryContent employeeEntry,
    55: optional EmployeeLeaveContent employeeLeave,
    56: optional CompanyJoinContent companyJoin,
    57: optional DeptParentChangeContent deprtParentChange,
    58: optional EmployeeRightsChangeContent employeeRights,
    59: optional DeptDeleteContent deptDelete,
    60: optional EmployeeEntryConfirmContent entryConfirm,
    61: optional EmployeeLeaveConfirmContent leaveConfirm,
    62: optional DeptTransferConfirmContent deptConfirm,
    63: optional AudioInviteContent audioInvite,
    64: optional AudioReceiveContent audioReceive,
    65: optional AudioRejectContent audioReject,
    66: optional AudioStopContent audioStop,
    67: optional AudioCancelCallContent callCancel,
    68: optional AudioBlockCallContent callBlock,
    69: optional AudioRecentCallContent callRecent,
    70: optional AudioRejectCallContent callReject,
    71: optional FileTransmissionInviteContent transInvite,
    72: optional FileTransmissionReceiveContent transReceive,
    73: optional FileTransmissionRejectContent transReject,
    74: optional FileTransmissionStopContent transStop,
    75: optional MessagePresence presence,
    76: optional MessagePing ping,
    77: optional AckSent ackSent,
    78: optional AckReceived ackReceived,
    79: optional AckRead ackRead,
    80: optional BatchAckRead batchAckRead,
    81: optional ContacterAddContent contacterAdd,
    82: optional ContacterDelContent contacterDel,
    83: optional CardUpdateContent cardUpdate,
    84: optional WBMessageContent wbContent,
    85: optional APITextContent apiText,
    86: optional APIImageContent apiImage,
    87: optional APIFileContent apiFile,
    88: optional APIOAContent apiOA,
    89: optional APICustomizedContent apiCustomized,
    90: optional APIAckSentContent apiAckSent,
    91: optional APIOAStatusChangeContent apiOAStatusChange,
    92: optional APIChangeNotifyContent apiChangeNotify,
    93: optional APIEventNotifyContent apiEventNotify,
    94: optional SessionTopContent sessionTop,
    95: optional AtMessageReadedContent atMessageReaded,
    96: optional GroupScopeNotifyContent groupScopeNotify,
    97: optional ContactsRelationNotifyContent contactsRelationNotify,
    98: optional MeetingAlertSettingContent meetingAlertNotify,
    99: optional TripRemindContent tripRemindNotify,
    100: optional GroupTagInfoUpdateContent groupTagInfoUpdateNotify,
    101: optional GroupPropertiesContent groupPropertiesNotify,
}
