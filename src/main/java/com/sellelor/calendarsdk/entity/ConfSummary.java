/*
 * Converts three kinds of conference content messages (summary, uploaded document and deleted
 * document) into one ConfSummary value. Its string type code selects which kind of item it is.
 * Upload and delete messages set type "2" and attach a DocumentInfo built from the message fields,
 * while the summary message leaves type unset. Equality and hashing both rest on summaryId alone,
 * so two instances with the same summaryId match in hash-based collections whatever their other
 * fields hold.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.msgmgr.ConfVideoInfo;
import com.sellelor.calendarsdk.msgmgr.DocumentInfo;
import com.sellelor.calendarsdk.thrift.ConfDelDocContent;
import com.sellelor.calendarsdk.thrift.ConfSummaryContent;
import com.sellelor.calendarsdk.thrift.ConfUploadContent;

import java.io.Serializable;

/**
 * 会议纪要，会议录像，会议文档和云文件的封装类
 *
 */
public class ConfSummary implements Serializable {
    private static final long serialVersionUID = -3967955450438145L;
    public int conferenceId;//会议ID
    public String confName;//会议主题
    public String confTitle;
    public long summaryId;
    public long eventId;
    public int creator;
    /**
     * Type code read by the is*Type methods: "0" summary, "1" recording, "2" document, "3" cloud
     * file; null matches none of them.
     */
    public String type;
    public int groupId;
    public long createTime;
    public long updateTime;
    public long startTime;
    public DocumentInfo documentInfo;
    public ConfVideoInfo confVideoInfo;
    public int status;//状态,会议录像时用到(0，已经销毁，1，处理中，2，已上传云效，-1处理异常)

    /**
     * 判断是否已经被修改过
     */
    public boolean isUpdated() {
        // An edit counts only when updateTime is strictly later, so createTime 100 and updateTime
        // 100 gives false.
        return updateTime > createTime;
    }


    /**
     * 将会议纪要消息转换成会议纪要实体
     *
     * @return 会议纪要实体
     */
    public static ConfSummary fromMsg(ConfSummaryContent obj) {
        // Both createTime and updateTime come from obj.updateTime, so isUpdated is false on the
        // result. The type stays null, so every is*Type check is false.
        ConfSummary confSummary = new ConfSummary();
        confSummary.eventId = obj.eventId;
        confSummary.conferenceId = obj.confId;
        confSummary.summaryId = obj.summary_id;
        confSummary.creator = obj.operatorid;
        confSummary.createTime = obj.updateTime;
        confSummary.updateTime = obj.updateTime;
        confSummary.startTime = obj.startTime;
        confSummary.status = obj.state;
        confSummary.confName = obj.confName;
        return confSummary;
    }

    public static ConfSummary fromMsg(ConfUploadContent obj) {
        ConfSummary confSummary = null;
        // A null message yields null instead of an entity, so callers must check the result.
        if (obj == null) {
            confSummary = null;
        } else {
            confSummary = new ConfSummary();
            confSummary.eventId = obj.eventId;
            confSummary.summaryId = obj.contentId;
            confSummary.type = "2";
            confSummary.creator = (int) obj.operatorid;

            DocumentInfo docInfo = new DocumentInfo();
            docInfo.title = obj.doc_name;
            docInfo.url = obj.down_url;
            docInfo.uploadUserId = (int) obj.operatorid;
            docInfo.size = obj.size;
            docInfo.id = obj.contentId;
            confSummary.documentInfo = docInfo;
        }
        return confSummary;
    }

    /**
     * Same mapping as the upload case, minus the download url and size, which this method does not
     * copy.
     */
    public static ConfSummary fromMsg(ConfDelDocContent obj) {
        ConfSummary confSummary = new ConfSummary();
        confSummary.eventId = obj.eventId;
        confSummary.summaryId = obj.contentId;
        confSummary.creator = (int) obj.operatorid;
        confSummary.type = "2";

        DocumentInfo docInfo = new DocumentInfo();
        docInfo.title = obj.doc_name;
        docInfo.uploadUserId = (int) obj.operatorid;
        docInfo.id = obj.contentId;
        confSummary.documentInfo = docInfo;
        return confSummary;
    }

    /**
     * 是否是会议录像类型
     */
    public boolean isConfRecordType() {
        return "1".equals(type);
    }

    public boolean isConfSummaryType() {
        return "0".equals(type);
    }

    /**
     * 是否是会议文档类型
     */
    public boolean isConfDocType() {
        return "2".equals(type);
    }

    /**
     * 是否是云文件类型
     */
    public boolean isCloudFileType() {
        return "3".equals(type);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            ConfSummary other = (ConfSummary) obj;
            // Only summaryId is compared; type, eventId and the attached document are ignored.
            if (summaryId == other.summaryId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit summaryId into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (summaryId ^ (summaryId >>> 32));
    }
}
