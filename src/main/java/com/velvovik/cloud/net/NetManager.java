/*
 * Records download and upload tasks as rows of a content-provider table, each scoped to the
 * current account, and keeps the task pools and other managers in step with changes to a row's
 * status. Adding a download or an upload inserts a pending row, then reads that row back and gives
 * a runnable built from it to the download or upload pool, keyed by the new row id. The status
 * setters update a row and then read it back to notify file, chat or sync state, depending on the
 * row's type, mount id, dialog id and sync flag. Every public method runs inside
 * synchronized(mLock); Java monitors are reentrant, so nested calls such as setItemReload to
 * deleteNetItem to stopPoolTaskById do not block on the same thread.
 */
package com.velvovik.cloud.net;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.io.File;
import java.io.IOException;

public class NetManager extends BaseDataBaseManager {

	/**
	 * Cursor column positions for rows queried with PRO_NETMANAGER; reading by index is only
	 * correct while these numbers stay in step with the array's order.
	 */
	public static final int COLUMNS_ID = 0;
	public static final int COLUMNS_URI = 1;
	public static final int COLUMNS_DATA = 2;
	public static final int COLUMNS_LASTMODIFY = 3;
	public static final int COLUMNS_MIMETYPE = 4;
	public static final int COLUMNS_STATUS = 5;
	public static final int COLUMNS_TITLE = 6;
	public static final int COLUMNS_FILEHASH = 7;
	public static final int COLUMNS_CURRENTBYTES = 8;
	public static final int COLUMNS_TOTALBYTES = 9;
	public static final int COLUMNS_OPERATION = 10;
	public static final int COLUMNS_MOUNTID = 11;
	public static final int COLUMNS_SERVERPATH = 12;
	public static final int COLUMNS_TYPE = 13;
	public static final int COLUMNS_VISIBLE = 13;
	public static final int COLUMNS_SYNC = 15;
	public static final int COLUMNS_ACCOUNT = 16;
	public static final int COLUMNS_UPLOAD_SERVER = 17;
	public static final int COLUMNS_UPLOAD_SESSION = 18;
	public static final int COLUMNS_DATA_TYPE = 19;
	public static final int COLUMNS_FILE_VERSION = 20;
	public static final int COLUMNS_CREATE_DATELINE = 21;
	public static final int COLUMNS_ERROR_DESCRIPTION = 22;
	public static final int COLUMNS_DIALOG_ID = 23;


	/**
	 * Projection passed to every query in this class, so each cursor returned here can be read
	 * with the COLUMNS_ indexes.
	 */
	public static final String[] PRO_NETMANAGER = { "_id",
			"uri", "_data", "lastmodify",
			"mimetype", "status", "title",
			"filehash", "current", "total",
			"operation", "mount_id", "server_path",
			"type", "visible", "sync",
			"account", "upload_server",
			"upload_session", "data_type",
			"file_version", "createdateline", "error_description", "dialogid" };
	
	private static final String LOG_TAG = "NetManager";

	/**
	 * The holder idiom creates INSTANCE on the first getInstance call, and the JVM makes that
	 * class initialisation happen once across threads.
	 */
	private static class SingletonHolder{
		private static final NetManager INSTANCE = new NetManager();
	}

	private NetManager() {

	}
	
	public static NetManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Returns a cursor, ordered by _id, over this account's type 1 rows whose uri equals fullPath
	 * and whose mount_id equals mountId (bound as text); the caller must close it.
	 */
	public Cursor getDownloadingItem(Context context, String fullPath,
			int mountId) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 1 AND uri = ? AND mount_id= ? ";

			return context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { fullPath, "" + mountId }, "_id");
		}
	}
	
	/**
	 * Cursor over this account's type 1 rows with status 1 or 3, in insertion order by _id.
	 */
	public Cursor getDownloadingItems(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 1 AND (status = 1 OR status = 3)";

			return context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where, null,
					"_id");
		}
	}

	/**
	 * Every type 1 row of the account except those with status 4, ordered by _id.
	 */
	public Cursor getDownloadCursor(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 1 AND (status != 4)";
			return context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where, null,
					"_id");
		}
	}

	/**
	 * Changes only the status and leaves current and total bytes as they were.
	 */
	public void setItemPending(Context context, long id) {
		synchronized (mLock) {
			ContentValues cv = new ContentValues();
			cv.put("status", DatabaseColumns.NetColumns.STATUS_PENDING);
			context.getContentResolver().update(
					ContentUris.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id), cv,
					null, null);
		}
	}

	/**
	 * Writes filesize as the current byte count plus a success status, then reads the stored row
	 * back to pass the result on. For upload rows, a nonzero mount id flags the server path as
	 * synced with the given hash. If the mount id is 0 and the dialog id is non-empty, the chat
	 * message is marked complete and a completion message is sent. Other rows with the sync flag
	 * set mark their sync info as successful, keyed by the uri minus its first 7 characters.
	 */
	public void setItemSuccess(Context context, long id, long filesize,
			String hash) {
		synchronized (mLock) {

			ContentValues cv = new ContentValues();
			cv.put("current", filesize);
			cv.put("status", DatabaseColumns.NetColumns.STATUS_SUCCESS);

			DebugFlag.logInfo(LOG_TAG, "set success id:" + id);

			context.getContentResolver().update(
					ContentUris
							.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id), cv,
					null, null);

			// Read back after the update, so that type, mount, dialog and sync values come from
			// the stored row rather than from the caller.
			Cursor cursor = getItemCursor(id);
			if (cursor.moveToFirst()) {
				// type 2 is an upload
				if (cursor.getInt(COLUMNS_TYPE) == DatabaseColumns.NetColumns.TYPE_UPLOAD) {

					int mountID = cursor.getInt(COLUMNS_MOUNTID);
					String dialogID = cursor.getString(COLUMNS_DIALOG_ID);

					// The mount id is checked first; the chat branch runs only when the mount id
					// is 0 and a dialog id is present.
					if (mountID != 0) {
						String serverPath = cursor
								.getString(COLUMNS_SERVERPATH);
						FileDataBaseManager.getInstance().flagSynced(mountID,
								serverPath, hash);
					} else if (!TextUtils.isEmpty(dialogID)) {
						long creatDateline = cursor
								.getLong(COLUMNS_CREATE_DATELINE);
						
						ChatDataBaseManager.getInstance().updateMessageState(dialogID, creatDateline, DialogMessageData.STATUS_UPLOAD_COMPLETE);
						ChatDataBaseManager.getInstance().sendUploadCompleteMessage(dialogID, creatDateline);
					}
				} else {
					if (cursor.getInt(COLUMNS_SYNC) == DatabaseColumns.NetColumns.SYNC_YES) {
						// strip the uri scheme prefix to get the local path
						SyncManager.setSyncInfoStatus(
								cursor.getString(COLUMNS_URI).substring(7),
								SyncManager.STATUS_SUCCESS);
					}
				}
			}
			cursor.close();
		}
	}

	/**
	 * Sets the error status, then reads the row back. For an upload row, only a chat upload
	 * (non-empty dialog id) passes the failure on, as a failed message state; mount uploads get no
	 * extra notice here. For other rows with the sync flag set, the sync info is marked as an
	 * error.
	 */
	public void setItemError(Context context, long id) {
		synchronized (mLock) {

			ContentValues cv = new ContentValues();
			cv.put("status", DatabaseColumns.NetColumns.STATUS_ERROR);
			context.getContentResolver().update(
					ContentUris
							.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id), cv, null,
					null);

			Cursor cursor = getItemCursor(id);
			if (cursor.moveToFirst()) {
				if (cursor.getInt(COLUMNS_TYPE) == DatabaseColumns.NetColumns.TYPE_UPLOAD) {
					String dialogID = cursor.getString(COLUMNS_DIALOG_ID);
					if (!TextUtils.isEmpty(dialogID)) {
						long creatDateline = cursor
								.getLong(COLUMNS_CREATE_DATELINE);
						ChatDataBaseManager.getInstance().updateMessageState(dialogID, creatDateline, DialogMessageData.STATUS_FAILED);
					}

				} else {
					if (cursor.getInt(COLUMNS_SYNC) == DatabaseColumns.NetColumns.SYNC_YES) {
						SyncManager.setSyncInfoStatus(
								cursor.getString(COLUMNS_URI).substring(7),
								SyncManager.STATUS_ERROR);
					}
				}
			}
			cursor.close();
		}
	}

	/**
	 * Resets current bytes to 0 together with the canceled status. The row type is not checked:
	 * any row with the sync flag set returns its sync info to pending rather than error.
	 */
	public void setItemCanceled(Context context, long id) {
		synchronized (mLock) {
			ContentValues cv = new ContentValues();
			cv.put("current", 0);
			cv.put("status", DatabaseColumns.NetColumns.STATUS_CANCELED);
			context.getContentResolver().update(
					ContentUris
							.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id), cv, null,
					null);

			Cursor cursor = getItemCursor(id);
			if (cursor.moveToFirst()) {
				if (cursor.getInt(COLUMNS_SYNC) == DatabaseColumns.NetColumns.SYNC_YES) {
					SyncManager.setSyncInfoStatus(
							cursor.getString(COLUMNS_URI).substring(7),
							SyncManager.STATUS_PENDING);
				}
			}
			cursor.close();
		}
	}

	/**
	 * Does nothing when fullpath is empty. The local path comes from the file hash: the preview
	 * data type uses the PDF path, anything else the local file path. So two downloads with the
	 * same hash and data type target one file. Inserts a pending row with zero progress and then
	 * queues a DownloadRunnable in the download pool under key argument 0.
	 */
	public void addDownloadInfo(Context context, int mountId, String fullpath,
			String filehash, long filesize, int operation, int dataType,
			String hid, DownloadRunnable.DownloadProgressListener listener) {
		synchronized (mLock) {
			if (!TextUtils.isEmpty(fullpath)) {
				String fileLocalPath;
				if (dataType == DatabaseColumns.NetColumns.DATA_TYPE_PREVIEW_FILE) {
					fileLocalPath = YKConfig.getPdfFilePath(filehash);
				} else {
					fileLocalPath = YKConfig.getLocalFilePath(filehash);
				}

				// Any existing file at this path is deleted and recreated empty, so a new download
				// starts from zero bytes instead of appending to an old copy.
				File file = new File(fileLocalPath);
				// 确保路径存在
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				// 删除文件
				file.delete();

				// 不存在就创建空文件
				if (!file.exists()) {
					// A failure here is only logged; the row is still inserted and the task still
					// queued.
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				String fileName = Util.getNameFromPath(fullpath);

				ContentValues cv = new ContentValues();
				cv.put("mount_id", mountId);
				cv.put("uri", fullpath);
				cv.put("_data", fileLocalPath);
				cv.put("title", fileName);
				cv.put("mimetype", CustomApplication.getInstance()
						.getFileMimeType(fileLocalPath));
				cv.put("status", DatabaseColumns.NetColumns.STATUS_PENDING);
				cv.put("filehash", filehash);
				cv.put("current", 0);
				cv.put("total", filesize);
				cv.put("type", DatabaseColumns.NetColumns.TYPE_DOWNLOAD);
				cv.put("operation", operation);
				cv.put("data_type", dataType);
				cv.put("file_version", hid);
				cv.put("account", YKConfig.getAccountId(context));

				Uri uri = context.getContentResolver().insert(
						DatabaseColumns.NetColumns.CONTENT_URI, cv);
				// The id parsed from the returned row uri is the task key in the pool, and
				// stopPoolTaskById later uses the same key to remove it.
				long id = ContentUris.parseId(uri);
				// getDBItemInfo re-reads the row just inserted, so the runnable sees the stored
				// values, including the generated _id.
				GKApplication
						.getInstance()
						.getDownLoadManager()
						.addExecuteTask(id, new DownloadRunnable(context,
								getDBItemInfo(id), listener),
								0);
			}
		}
	}

	/**
	 * Builds an item from the row with this id, or returns null when there is no such row or the
	 * query returns null; the cursor is closed on both paths.
	 */
	public FileSyncDBItemInfo getDBItemInfo(long id) {
		synchronized (mLock) {
			Cursor c = (CustomApplication.getInstance()).getContentResolver()
					.query(ContentUris.withAppendedId(
							DatabaseColumns.NetColumns.CONTENT_URI, id), PRO_NETMANAGER,
							null, null, null);

			if (c != null && c.moveToFirst()) {
				FileSyncDBItemInfo item = new FileSyncDBItemInfo(
						c.getLong(COLUMNS_ID),
						c.getString(COLUMNS_URI),
						c.getString(COLUMNS_DATA),
						c.getString(COLUMNS_MIMETYPE),
						c.getString(COLUMNS_TITLE),
						c.getInt(COLUMNS_STATUS),
						c.getInt(COLUMNS_TYPE),
						c.getLong(COLUMNS_LASTMODIFY),
						c.getString(COLUMNS_FILEHASH),
						c.getLong(COLUMNS_CURRENTBYTES),
						c.getLong(COLUMNS_TOTALBYTES),
						c.getInt(COLUMNS_OPERATION),
						c.getString(COLUMNS_SERVERPATH),
						c.getInt(COLUMNS_MOUNTID),
						c.getInt(COLUMNS_SYNC),
						c.getString(COLUMNS_FILE_VERSION),
						c.getInt(COLUMNS_CREATE_DATELINE),
						c.getInt(COLUMNS_DATA_TYPE), 
						c.getString(COLUMNS_DIALOG_ID));
				c.close();
				return item;
			} else {
				if (c != null) {
					c.close();
				}
				return null;
			}
		}
	}

	/**
	 * Returns the open cursor; the caller must close it, and the lock covers only the issuing of
	 * the query.
	 */
	public Cursor getItemCursor(long id) {
		synchronized (mLock) {
			Cursor c = (CustomApplication.getInstance()).getContentResolver()
					.query(ContentUris.withAppendedId(
							DatabaseColumns.NetColumns.CONTENT_URI, id), PRO_NETMANAGER,
							null, null, null);
			return c;
		}
	}

	/**
	 * Does nothing if the row is missing. A row with success status is only hidden by setting
	 * visible to 1, which removes it from getCompleteCursor (visible = 0) but keeps the record.
	 * Any other row first has its pool tasks stopped and is then deleted.
	 */
	public void deleteNetItem(Context context, long id) {
		synchronized (mLock) {
			Cursor c = context.getContentResolver().query(
					ContentUris.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id),
					PRO_NETMANAGER, null, null, null);

			if (c != null && c.moveToFirst()) {

				c.getInt(COLUMNS_SYNC);
				int status = c.getInt(COLUMNS_STATUS);
				c.close();
				// finished items are only hidden, others are removed
				if (status == DatabaseColumns.NetColumns.STATUS_SUCCESS) {
					ContentValues cv = new ContentValues();
					cv.put("visible", 1);
					context.getContentResolver().update(
							ContentUris
									.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI,
											id), cv, null, null);
				} else {

					// 暂停任务
					stopPoolTaskById(id);
					context.getContentResolver().delete(
							ContentUris
									.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI,
											id), null, null);
				}

			} else {
				if (c != null) {
					c.close();
				}
			}

		}
	}
	
	/**
	 * 根据mountid和path删除上传信息
	 * 
	 * @param context
	 * @param path
	 * @param mountId
	 */
	public void deleteUploadingItem(Context context, String path, int mountId) {

		// Only the first matching row's task is stopped, but the delete reuses the where clause
		// and its argument, so every matching row is removed.
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 2 AND (server_path = ? AND mount_id="
					+ mountId + ")";

			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { path }, null);

			if (c != null) {
				
				if (c.moveToFirst()) {
					long id = c.getLong(NetManager.COLUMNS_ID);
					// 停止上传任务
					stopPoolTaskById(id);
					context.getContentResolver().delete(
							DatabaseColumns.NetColumns.CONTENT_URI, where, new String[] { path });
					DebugFlag.logBugTracer("deleteUploadingItem success");
				}
				c.close();
			}
		}
	}

	/**
	 * Finds the first type 2 row of this account with the given server path and mount id and
	 * reloads it by id; does nothing when there is none.
	 */
	public void setItemReload(Context context, String path, int mountId) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 2 AND (server_path = ? AND mount_id="
					+ mountId + ")";

			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { path }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					long id = c.getLong(NetManager.COLUMNS_ID);
					setItemReload(context, id);
				}
				c.close();
			}
		}
	}

	/**
	 * Same as the path variant, but matches the upload by dialog id and file hash.
	 */
	public void setItemReload(Context context,String dialogID, String filehash) {
		synchronized (mLock) {

			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type= 2 AND dialogid = ?  AND filehash= ? ";

			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI,
					NetManager.PRO_NETMANAGER, where,
					new String[] { dialogID, filehash }, null);

			if (c != null) {
				if (c.moveToFirst()) {
					long id = c.getLong(NetManager.COLUMNS_ID);
					setItemReload(context,id);
				}
				c.close();
			}

		}
	}

	/**
	 * Deletes the row (or only hides it if it had succeeded) through deleteNetItem. For uploads it
	 * then re-adds the row through addUploadInfo with the same uri, mount, server path, size, sync
	 * flag, hash, dateline and dialog id, giving a new pending row with a new id. Download rows
	 * are only removed.
	 */
	public void setItemReload(Context context, long id) {
		synchronized (mLock) {
			Cursor c = context.getContentResolver().query(
					ContentUris.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id),
					PRO_NETMANAGER, null, null, null);

			if (c != null && c.moveToFirst()) {
				deleteNetItem(context, id);

				int type = c.getInt(COLUMNS_TYPE);

				if (type == DatabaseColumns.NetColumns.TYPE_UPLOAD) {
					addUploadInfo(context, Uri.parse(c.getString(COLUMNS_URI)),
							c.getInt(COLUMNS_MOUNTID),
							c.getString(COLUMNS_SERVERPATH),
							c.getLong(COLUMNS_TOTALBYTES),
							c.getInt(COLUMNS_SYNC), c.getString(COLUMNS_FILEHASH),
							c.getLong(COLUMNS_CREATE_DATELINE), 
							c.getString(COLUMNS_DIALOG_ID));
				}
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
		}
	}

	/**
	 * Deletes this account's type 2 rows whose status is not 4 straight through the provider;
	 * unlike deleteNetItem, it stops no pool task.
	 */
	public void trimUploadUncompleteItem(Context context){
		synchronized (mLock) {		
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 2 AND status != 4";
			context.getContentResolver().delete(DatabaseColumns.NetColumns.CONTENT_URI, where, null);
		}
	}
	
	/**
	 * Returns without writing when uri is null or the lookup cursor is null. The lookup matches
	 * the server path only, across all mounts. With no row, a new one is written. With an existing
	 * first row, a new one is written only when that row is canceled, failed or succeeded, so a
	 * pending or running upload is never queued twice. With sync 0 the old row is removed first;
	 * with sync set, only a failed row is removed. For example, sync 1 with a canceled old row
	 * inserts a second row and keeps the first.
	 */
	public void addUploadInfo(Context context, Uri uri, int mountId,
			String path, long filesize, int sync, String filehash, long createDateline,
			String dialogId) {
		synchronized (mLock) {
			if (uri == null) {
				return;
			}

			Cursor c = getUploadingItems(context, path);

			if (c == null) {
				return;
			}

			boolean write = false;

			if (c.getCount() > 0) {
				if (c.moveToFirst()) {

					write = false;
					int status = c.getInt(COLUMNS_STATUS);

					// only re-add items that are canceled, failed or finished
					if (status == DatabaseColumns.NetColumns.STATUS_CANCELED
							|| status == DatabaseColumns.NetColumns.STATUS_ERROR
							|| status == DatabaseColumns.NetColumns.STATUS_SUCCESS) {
						write = true;
						int id = c.getInt(COLUMNS_ID);
						if (sync == 0) {
							deleteNetItem(context, id);
						} else {
							if (status == DatabaseColumns.NetColumns.STATUS_ERROR) {
								deleteNetItem(context, id);
							}
						}
					}
				}
			} else {
				write = true;
			}

			if (write) {
				ContentValues cv = new ContentValues();
				cv.put("uri", uri.toString());
				String filename = Util.getNameFromPath(path);
				// For uploads, _data holds just the file name taken from the server path, whereas
				// download rows store the full local path there.
				cv.put("_data", filename);
				cv.put("mount_id", mountId);
				cv.put("server_path", path);
				cv.put("title", filename);
				cv.put("mimetype", CustomApplication.getInstance()
						.getFileMimeType(filename));
				cv.put("status", DatabaseColumns.NetColumns.STATUS_PENDING);
				cv.put("current", 0);
				cv.put("total", filesize);
				cv.put("filehash", filehash);
				cv.put("type", DatabaseColumns.NetColumns.TYPE_UPLOAD);
				cv.put("operation", DatabaseColumns.NetColumns.OPERATION_NORMAL);
				cv.put("createdateline", createDateline);
				cv.put("account",
						YKConfig.getAccountId(context));
				cv.put("sync", sync);
				cv.put("dialogid", dialogId);

				Uri rowUri = context.getContentResolver().insert(
						DatabaseColumns.NetColumns.CONTENT_URI, cv);
				long id = ContentUris.parseId(rowUri);
				
				// The sync value is passed as the pool's key argument; this is why
				// stopPoolTaskById removes upload tasks under both 0 and 1.
				GKApplication
						.getInstance()
						.getUploadManager()
						.addExecuteTask(id,
								new UploadRunnable(context, getDBItemInfo(id)),
								sync);
				// Marks the path as queued in the compare database of mountId; this also runs for
				// chat uploads, with whatever mountId they pass.
				SQLiteDatabase db = DataBaseHelper.getCompareDB(context, mountId).getWritableDatabase();
				FileDataBaseManager.getInstance().flagUploadQueueAdded(db,path);
			}

			c.close();
		}
	}

	/**
	 * Uses the same filter as trimUploadUncompleteItem, ordered by _id.
	 */
	public Cursor getUploadCursor(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 2 AND status != 4";

			return context.getContentResolver().query(DatabaseColumns.NetColumns.CONTENT_URI,
					PRO_NETMANAGER, where, null, "_id");
		}
	}

	/**
	 * Rows of any type with status 4 that have not been hidden through deleteNetItem or
	 * deleteCompleteItemAll.
	 */
	public Cursor getCompleteCursor(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND status = 4 AND visible = 0";

			return context.getContentResolver().query(DatabaseColumns.NetColumns.CONTENT_URI,
					PRO_NETMANAGER, where, null, "_id");
		}
	}

	/**
	 * Hides rather than deletes, so these rows still exist and can still match the status checks
	 * in addUploadInfo.
	 */
	public void deleteCompleteItemAll(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND status = 4";

			ContentValues cv = new ContentValues();
			cv.put("visible", 1);
			context.getContentResolver().update(DatabaseColumns.NetColumns.CONTENT_URI, cv,
					where, null);
		}
	}

	/**
	 * Every type 2 row of the account with this server path, across all mounts, ordered by _id;
	 * addUploadInfo reads only the first.
	 */
	public Cursor getUploadingItems(Context context, String fullPath) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type= 2 AND server_path = ?";

			return context.getContentResolver().query(DatabaseColumns.NetColumns.CONTENT_URI,
					PRO_NETMANAGER, where, new String[] { fullPath },
					"_id");
		}
	}
	
	/**
	 * String.valueOf on a null filehash binds the text "null", so such a call matches only rows
	 * that stored that literal.
	 */
	public Cursor getUploadingItem(Context context, String fullPath,int mountId,String filehash) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type= 2 AND server_path = ? AND mount_id=" + mountId
					+ " AND filehash= ?";

			return context.getContentResolver().query(DatabaseColumns.NetColumns.CONTENT_URI,
					PRO_NETMANAGER, where, new String[] { fullPath, String.valueOf(filehash) },
					"_id");
		}
	}

	public Cursor getDialogUploadingItem(Context context, String dialogId, String filehash) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type= 2 AND dialogid = ?  AND filehash= ?";

			return context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { dialogId, String.valueOf(filehash) }, "_id");
		}
	}
	
	/**
	 * Cursor over type 1 rows whose uri and data type match; the caller must close it.
	 */
	public Cursor getSpecialItem(Context context, String fullPath,
			int dataType) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type= 1 AND uri = ? AND data_type = " + dataType;
			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { fullPath }, null);
			return c;
		}
	}

	/**
	 * Stops the pool task of the first matching row, then deletes every row that matches the same
	 * uri and data type.
	 */
	public final void deleteSpecialItem(Context context, String fullpath,
			int dataType) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 1 AND uri = ? AND data_type = " + dataType;

			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where,
					new String[] { fullpath }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					long id = c.getLong(NetManager.COLUMNS_ID);
					// 暂停任务
					stopPoolTaskById(id);
					context.getContentResolver().delete(
							DatabaseColumns.NetColumns.CONTENT_URI, where,
							new String[] { fullpath });
				}
				c.close();
			}
		}
	}

	/**
	 * Counts this account's type 2 rows with status 1 or 3; the result is 0 when there are none or
	 * the query returns null.
	 */
	public final int numberUploadItem(Context context) {
		synchronized (mLock) {
			String where = "account = '"
					+ YKConfig.getAccountId(context)
					+ "' AND type = 2 AND (status = 1 OR status = 3 ) ";

			Cursor c = context.getContentResolver().query(
					DatabaseColumns.NetColumns.CONTENT_URI, PRO_NETMANAGER, where, null,
					null);
			int result = 0;
			if (c != null && c.moveToFirst()) {
				result = c.getCount();
				c.close();
			} else {
				if (c != null) {
					c.close();
				}
			}
			return result;
		}
	}

	/**
	 * Writes only the operation column; it does not touch the status or the running task.
	 */
	public void updateOperation(Context context, long id, int newOperation) {
		synchronized (mLock) {
			ContentValues cv = new ContentValues();
			cv.put("operation", newOperation);
			context.getContentResolver().update(
					ContentUris
							.withAppendedId(DatabaseColumns.NetColumns.CONTENT_URI, id), cv,
					null, null);
		}
	}

	/**
	 * Skips ids that are 0 or negative. The row's type is not checked: the download pool is
	 * cleared under key 0 and the upload pool under both 0 and 1, matching the sync values that
	 * addUploadInfo uses as keys.
	 */
	private void stopPoolTaskById(long id) {
		synchronized (mLock) {
			if (id > 0) {
				GKApplication.getInstance().getDownLoadManager()
						.removeTask(id, 0);
				GKApplication.getInstance().getUploadManager()
						.removeTask(id, 0);
				GKApplication.getInstance().getUploadManager()
						.removeTask(id, 1);
			}
		}
	}
}
