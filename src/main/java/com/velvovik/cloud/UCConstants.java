/*
 * String keys for intents exchanged with the UC component: actions for selecting contacts, opening
 * a discussion, and sharing or commenting on files, plus the extras those intents carry.
 */
package com.velvovik.cloud;

/**
 * UC通信s
 */
public class UCConstants {
	// 选择联系人
	public final static String ACTION_SELECT_CONTACTER = "com.sellelor.uc.action.selectContacter";
	// 查看讨论组
	public final static String ACTION_VIEW_DISCUSSION = "com.sellelor.uc.action.externalChat";
	// 文件分享
	public final static String ACTION_FILE_SHARE = "com.sellelor.uc.action.cloudFileShare";
	// 文件评论
	public final static String ACTION_FILE_COMMENT = "com.sellelor.uc.action.fileComment";
	
	/**
	 * Same value as the platform's Intent.CATEGORY_DEFAULT.
	 */
	public final static String CATEGORY_DEFAULT = "android.intent.category.DEFAULT";
	
	/**
	 * Extra keys are plain strings, so sender and receiver must use these exact names to read
	 * values back.
	 */
	public final static String EXTRA_SELECT_FROM_TYPE = "extra_select_from_type";
	public final static String EXTRA_CHAT_TYPE = "extra_chat_type";
	public final static String EXTRA_USERID_LIST = "extra_userid_list";
	public final static String EXTRA_CHAT_FROM_TYPE = "extra_chat_from_type";
	public final static String EXTRA_FILE_DATA = "extra_file_data";
	public final static String EXTRA_MOUNT_ID = "extra_mount_id";
	public final static String EXTRA_COMMENT_FILE_TYPE = "extra_comment_file_type";
	public final static String EXTRA_IS_UC_PREVIEW = "extra_is_uc_preview";//是否为UC组件调起的预览
	
}
