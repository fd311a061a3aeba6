/*
 * Models one shared file (a summary, document, code snippet or cloud-drive entry) in a single flat
 * shape. Static factories turn each chat message content class into this shape. fromMessage then
 * adds the timestamp and group from the enclosing message. toMsgContent converts back, choosing
 * the target class by the cloudType and contentType pair. Two update methods merge a cloud record
 * and an FS record into one object. Equality relies on positive ids, and ordering puts the most
 * recently touched file first.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.thrift.CloudFileContent;
import com.sellelor.calendarsdk.thrift.CloudFileDetailType;
import com.sellelor.calendarsdk.thrift.CloudType;
import com.sellelor.calendarsdk.thrift.CodeCreateContent;
import com.sellelor.calendarsdk.thrift.DocumentContent;
import com.sellelor.calendarsdk.thrift.FSDetailType;
import com.sellelor.calendarsdk.thrift.SummaryCreateContent;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.JSONUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.io.Serializable;

public class DocumentInfo implements Serializable, Comparable<DocumentInfo> { ;
	private static final long serialVersionUID = -4509222093201610824L;
	private static final String TAG = "DocumentInfo";
	public long id;	//文档id，云盘为contentid
	public String title;	//文件名
	public String format;	//文件后缀
	public String url;	//云盘:下载地址；FS:
	public int state;	//文件状态 暂不用
	public int groupId;
	/**
	 * Cached result of getDocType; 0 or below means it has not been computed yet.
	 */
	private int doctype;

	public long size;	//文件大小
	public long createTime;
	public long updateTime;

	public int uploadUserId;//文件上传者id
	public String uploadUserName;	//文件上传者名

	//FS相关
	public int lines;
	/**
	 * fromCloudMsg stores CloudFileDetailType.VelvoVikCreate here instead, so the meaning of this
	 * field depends on cloudType.
	 */
	public int contentType;//文档：0，代码：1
	public String desciption; //描述
	public String contentThumb;	//代码截图

	public int commentsCount;

	//云盘相关
	public int cloudType;			//对应 CloudType 类，和创建消息的detaiType一样
	public String detailContent;	//详细信息，json格式，目前用于云盘其他所需信息
	public byte isDir;	//是否文件夹，0 文件，1 文件夹
	public int mountId;
	public String hash;

	public int fileCount = 1;   //附带图片数量默认为一张

	public static DocumentInfo fromSummaryMsg(SummaryCreateContent summaryCreateContent) {
		DocumentInfo documentinfo = new DocumentInfo();
		documentinfo.uploadUserId = summaryCreateContent.operatorid;
		documentinfo.title = summaryCreateContent.summary_name;
		documentinfo.url = summaryCreateContent.down_url;
		documentinfo.size = summaryCreateContent.size;
		documentinfo.id = summaryCreateContent.contentId;
		documentinfo.contentType = 0;
		// format is still unset at this point, so getFormatUpperCase falls back to the extension
		// FileUtil.getFileFormat finds in title, upper-cased, or "" when that returns null.
		documentinfo.format = documentinfo.getFormatUpperCase();

        // The summary content carries only an id, so the display name is looked up.
        documentinfo.uploadUserName = MessageHelper.getContacterNameById(documentinfo.uploadUserId);

		return documentinfo;
	}

	public static DocumentInfo fromDocumentMsg(DocumentContent documentContent) {
		DocumentInfo documentinfo = new DocumentInfo();
		documentinfo.uploadUserId = documentContent.operatorid;
		documentinfo.title = documentContent.doc_name;
		documentinfo.url = documentContent.down_url;
		documentinfo.size = documentContent.size;
		documentinfo.id = documentContent.contentId;
		documentinfo.contentType = 0;
		documentinfo.format = documentinfo.getFormatUpperCase();

        documentinfo.uploadUserName = MessageHelper.getContacterNameById(documentinfo.uploadUserId);
		return documentinfo;
	}

	public static DocumentInfo fromCodeMsg(CodeCreateContent codeCreateContent) {
		DocumentInfo documentinfo = new DocumentInfo();
		documentinfo.uploadUserId = codeCreateContent.operatorid;
		documentinfo.title = codeCreateContent.title;
		documentinfo.url = codeCreateContent.downUrl;
		documentinfo.size = codeCreateContent.size;
		documentinfo.id = codeCreateContent.contentId;
		documentinfo.contentType = 1;
		// Code items keep langType as their format exactly as sent, without the upper-casing the
		// other factories apply.
		documentinfo.format = codeCreateContent.langType;
		documentinfo.desciption = codeCreateContent.desc;
		documentinfo.contentThumb = codeCreateContent.contentHead;
		documentinfo.createTime = codeCreateContent.createTime;
		documentinfo.lines = codeCreateContent.totalLines;

		documentinfo.uploadUserName = codeCreateContent.operatorName;
		return documentinfo;
	}

	public static DocumentInfo fromCloudMsg(CloudFileContent cloudFileContent) {
		DocumentInfo documentinfo = new DocumentInfo();
		documentinfo.uploadUserId = cloudFileContent.operatorId;
		documentinfo.title = cloudFileContent.fileName;
		documentinfo.size = cloudFileContent.size;
		documentinfo.id = cloudFileContent.contentId;
		// These two tags let isCloudFileType and toMsgContent recognise the entry. The other
		// factories leave cloudType at its default 0.
		documentinfo.contentType = CloudFileDetailType.VelvoVikCreate.getValue();
		documentinfo.format = documentinfo.getFormatUpperCase();
		documentinfo.createTime = cloudFileContent.createTime;

		documentinfo.uploadUserName = cloudFileContent.operatorName;
		documentinfo.cloudType = CloudType.VelvoVik.getValue();
		documentinfo.detailContent = cloudFileContent.detailContent;
		documentinfo.isDir = cloudFileContent.isDir;

		// mount_id and hash are not separate content fields; they are pulled out of the
		// detailContent JSON string.
		documentinfo.mountId = StringUtil.parseStringToInt(JSONUtil.getValueByKey(cloudFileContent.detailContent, "mount_id"));
		documentinfo.hash = JSONUtil.getValueByKey(cloudFileContent.detailContent, "hash");
		documentinfo.fileCount = cloudFileContent.fileCounts;
		return documentinfo;
	}

	/**
	 * 从IM的Message对象中生成该对象
	 * @param msg
	 * @return
	 */
	public static DocumentInfo fromMessage(Message msg) {
		// fromMsgContent returns null for unrecognised content, which is why the two assignments
		// below are guarded.
		DocumentInfo doc = fromMsgContent(msg.getChatContent());
		if(doc != null) {
			//IM消息的单位为毫秒，而云空间存的是秒
			doc.createTime = msg.timestamp / 1000;
			// The group is the message's recipient id.
			doc.groupId = msg.to.userID;
		}
		return doc;
	}

	/**
	 * Dispatches on the runtime class of content. A null or unknown object matches no branch, is
	 * logged, and yields null.
	 */
	public static DocumentInfo fromMsgContent(Object content) {
		DocumentInfo doc = null;

		if (content instanceof SummaryCreateContent) {
			//处理纪要
			doc = fromSummaryMsg((SummaryCreateContent) content);
		} else if (content instanceof DocumentContent) {
			//处理文档
			doc = fromDocumentMsg((DocumentContent) content);
		} else if (content instanceof CodeCreateContent) {
			//处理代码
			doc = fromCodeMsg((CodeCreateContent) content);
		} else if (content instanceof CloudFileContent) {
			//处理GoKuai文件
			doc = fromCloudMsg((CloudFileContent) content);
		} else {
			LogUtil.w(TAG, "fromMessage->Unknown content: %s", content);
		}

		return doc;
	}

	/**
	 * 转化为FS消息用的Content对象
	 * @return
	 */
	public Serializable toMsgContent() {
		// Reverse of the factories. FS entries become DocumentContent for contentType 0 and
		// CodeCreateContent for 1, and VelvoVik create entries become CloudFileContent. Any other
		// combination is logged and returns null.
		Serializable msgContent = null;
		if(cloudType == CloudType.FS.getValue()) {
			if (contentType == 0) {
				//文档
				DocumentContent docContent = new DocumentContent();
				docContent.setContentId(id);
				docContent.setDoc_name(title);
				docContent.setDown_url(url);
				docContent.setOperatorid(uploadUserId);
				// The int cast keeps only the low 32 bits, so sizes above 2147483647 arrive
				// wrapped.
				docContent.setSize((int)size);
				msgContent = docContent;
			} else if (contentType == 1) {
				//代码
				CodeCreateContent codeContent = new CodeCreateContent();
				codeContent.setContentId(id);
				codeContent.setTitle(title);
				codeContent.setSize((int)size);
				codeContent.setDownUrl(url);
				codeContent.setDesc(desciption);
				// A missing thumbnail is sent as an empty string rather than null.
				codeContent.setContentHead(contentThumb == null ? "" : contentThumb);
				codeContent.setCreateTime(createTime);
				codeContent.setLangType(format);
				codeContent.setOperatorid(uploadUserId);
				codeContent.setOperatorName(uploadUserName);
				codeContent.setTotalLines(lines);
				msgContent = codeContent;
			} else {
				LogUtil.i(TAG, "toMsgContent->unknown fs content type: %d", contentType);
			}
		} else if(cloudType == CloudType.VelvoVik.getValue()) {
			if(contentType == CloudFileDetailType.VelvoVikCreate.getValue()) {
				//VelvoVik
				CloudFileContent cloudContent = new CloudFileContent();
				cloudContent.setContentId(id);
				cloudContent.setFileName(title);
				cloudContent.setSize(size);
				cloudContent.setCreateTime(createTime);
				cloudContent.setOperatorId(uploadUserId);
				// If no name is stored, ContacterMgr is asked by id. If that is empty too, the
				// operator name is left unset and only an error is logged.
				if (!TextUtils.isEmpty(uploadUserName)) {
					cloudContent.setOperatorName(uploadUserName);
				} else {
					String name = ContacterMgr.getInstance().getName(uploadUserId);
					if (!TextUtils.isEmpty(name)) {
						cloudContent.setOperatorName(name);
					} else {
						LogUtil.e(TAG, "toMsgContent-> no name for id：" + uploadUserId);
					}
				}
				// Narrowing through byte keeps only 8 bits: values 0 to 127 pass unchanged, while
				// 200 would become -56.
				cloudContent.setCloudType((short)(byte)cloudType);
				cloudContent.setDetailType((byte) contentType);
				cloudContent.setDetailContent(detailContent);
				cloudContent.setIsDir(isDir);
				// Always sends 1, whatever fileCount fromCloudMsg read.
				cloudContent.setFileCounts(1);
				msgContent = cloudContent;
			} else {
				LogUtil.i(TAG, "toMsgContent->unknown velvovik content type: %d", contentType);
			}
		} else {
			LogUtil.i(TAG, "toMsgContent->unknown cloud type: %d", cloudType);
		}
		return msgContent;
	}

	/**
	 * Computed lazily from format and cached. A result of 0 or less is not kept, so the lookup
	 * repeats on each call, and later changes to format are not picked up once a positive value is
	 * cached.
	 */
	public int getDocType() {
		if(doctype <= 0) {
			doctype = FileUtil.getDocType(format);
		}

		return doctype;
	}

	public String getMimeType() {
		return FileUtil.getMimeType(format);
	}

	/**
	 * True only when updateTime is strictly greater; equal times count as not updated.
	 */
	public boolean isUpdated() {
		return updateTime > createTime;
	}

	public boolean isMyDoc() {
		return uploadUserId == MyApplication.getInstance().getLoginUserId();
	}

	/**
	 * 以防万一，先判空，如果format为空，获取title中的格式
	 * @return
     */
	public String getFormatLowerCase() {
		String tmpFormat;
		if (TextUtils.isEmpty(format)) {
			String format = FileUtil.getFileFormat(title);
			tmpFormat = format == null ? "" : format.toLowerCase();
		} else {
			tmpFormat = format.toLowerCase();
		}

		return tmpFormat;
	}

	public String getFormatUpperCase() {
		String tmpFormat;
		if (TextUtils.isEmpty(format)) {
			String format = FileUtil.getFileFormat(title);
			tmpFormat = format == null ? "" : format.toUpperCase();
		} else {
			tmpFormat = format.toUpperCase();
		}

		return tmpFormat;
	}

	/**
	 * These three predicates are mutually exclusive because each needs a specific cloudType and
	 * contentType pair. An entry built by fromSummaryMsg or fromDocumentMsg passes isDocType only
	 * if CloudType.FS has value 0.
	 */
	public boolean isCodeType() {
		return cloudType == CloudType.FS.getValue() && contentType == FSDetailType.Code.getValue();
	}

	public boolean isDocType() {
		return cloudType == CloudType.FS.getValue() && contentType == FSDetailType.Document.getValue();
	}

	public boolean isCloudFileType() {
		return cloudType == CloudType.VelvoVik.getValue() && contentType == CloudFileDetailType.VelvoVikCreate.getValue();
	}

	public boolean isDir() {
		return isDir == 1;
	}

	@Override
	public String toString() {
		return "DocumentInfo{" +
				"id=" + id +
				", title='" + title + '\'' +
				", format='" + format + '\'' +
				", url='" + url + '\'' +
				", state=" + state +
				", groupId=" + groupId +
				", doctype=" + doctype +
				", size=" + size +
				", createTime=" + createTime +
				", updateTime=" + updateTime +
				", uploadUserId=" + uploadUserId +
				", uploadUserName='" + uploadUserName + '\'' +
				", lines=" + lines +
				", contentType=" + contentType +
				", desciption='" + desciption + '\'' +
				", contentThumb='" + contentThumb + '\'' +
				", commentsCount=" + commentsCount +
				", cloudType=" + cloudType +
				", detailContent='" + detailContent + '\'' +
				", isDir=" + isDir +
				", mountId=" + mountId +
				", hash='" + hash + '\'' +
				'}';
	}

	/**
	 * Equal only when both ids are positive and the same. Two unsaved entries with id 0 are never
	 * equal unless they are the same object.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}

		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		DocumentInfo another = (DocumentInfo)o;

		if(id > 0 && another.id > 0){
			return another.id == id;
		}

		return false;
	}

	/**
	 * 回放创建时间越大，回放越新
	 *
	 * @param another
	 * @return
	 */
	@Override
	public int compareTo(DocumentInfo another) {
		if(another == null){
			return -1;
		}
		long temp = Math.max(createTime, updateTime);
		long anotherTemp = Math.max(another.createTime, another.updateTime);
		if(temp > anotherTemp){
			return -1;
		}

		return (temp == anotherTemp ? 0 : 1);
	}

	/**
	 * 根据云盘信息刷新当前数据
	 * @param cloudInfo
	 */
	public void updateFromCloudFile(DocumentInfo cloudInfo) {
		if(cloudInfo != null){
			title = cloudInfo.title;
			size = cloudInfo.size;
			isDir = cloudInfo.isDir;
			uploadUserId = cloudInfo.uploadUserId;
			uploadUserName = cloudInfo.uploadUserName;
			createTime = cloudInfo.createTime;
			// The extension is re-derived from the new title only if format is empty. An existing
			// format is simply upper-cased and kept.
			format = getFormatUpperCase();
		}
	}

	/**
	 * 根据FS信息刷新当前数据
	 * 云盘未记录该文件所在的讨论组信息，fs一般都可以传过来。
	 *
	 * @param fsInfo
	 */
	public void updateFromFSFile(DocumentInfo fsInfo) {
		if(fsInfo != null){
			id = fsInfo.id;
			groupId = fsInfo.groupId;

			// Only a negative id counts as unset; the default 0 is kept.
			if(uploadUserId < 0){
				uploadUserId = fsInfo.uploadUserId;
			}

			if(TextUtils.isEmpty(uploadUserName)){
				uploadUserName = fsInfo.uploadUserName;
			}

			// As with uploadUserId, a createTime of 0 is not replaced.
			if(createTime < 0){
				createTime = fsInfo.createTime;
			}
		}
	}

}
