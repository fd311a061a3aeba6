/*
 * Stores and reads contacts, organization staff, departments, department-staff links and per-user
 * tags in the SQLite database that DBHelper provides. Each method that touches the database gets a
 * handle from dbHelper, checks that it is non-null and, in all but queryTagByTagValue, that
 * dbHelper.isDBNotLock accepts it, then runs its statements and passes the handle to
 * dbHelper.close in a finally block. Results come back as a ReturnMessage whose errorCode reports
 * the outcome and whose body carries the rows read. Batch writes run inside one transaction, so an
 * exception part way through rolls back every row of that call. Reads map cursor columns by
 * position, so each column array and the helper that reads it must list the same columns in the
 * same order.
 */
package com.sellelor.calendarsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ContacterDetail;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds no database handle between calls; the only state is the DBHelper reference, and every
 * method opens its own connection and hands it back before returning.
 */
public class ContacterDAO {
	private static String TAG = ContacterDAO.class.getSimpleName();
	/**
	 * Seven placeholders, filled by saveOrUpdateCustomTags in the order _id, label, state, userid,
	 * value, scope, type; "insert or replace" lets a row that conflicts on a key replace the
	 * stored one instead of failing.
	 */
	private static final String CONTACTER_EXTEND_INSERT_SQL = new StringBuilder("insert or replace into ").append("user_detail_extend")
			.append("(").append("_id").append(',').append("label").append(',').append("state").append(',')
			.append("userid").append(',').append("value").append(',').append("scope").append(',').append("type")
			.append(") values(?, ?, ?, ?, ?, ?, ?)").toString();
	/**
	 * Twenty-eight columns and twenty-eight placeholders, bound by position in
	 * saveOrUpdateContacterList, so a column added here needs its value at the same index there.
	 * my_contacter is not listed, so a REPLACE that deletes an existing row does not carry its old
	 * my_contacter value into the new row.
	 */
	private static final String CONTACTER_LIST_INSERT_UPDATE_SQL = new StringBuilder("insert or replace into ").append("contacter").append("(")
			.append("userid").append(',').append("user_account").append(',').append("real_name").append(',')
			.append("real_name_en").append(',').append("dept_id").append(',').append("dept_name").append(',')
			.append("position").append(',').append("card_version").append(',').append("description").append(',')
			.append("personal_sign").append(',').append("fellow_num").append(',').append("avatar_local_path").append(',')
			.append("avatar_url").append(',').append("workphone").append(',').append("mobilephone").append(',').append("email")
			.append(',').append("superior_id").append(',').append("superior_name").append(',').append("birthday").append(',')
			.append("employed_date").append(',').append("sex").append(',').append("role").append(',').append("ldap_flag")
			.append(',').append("site_id").append(',').append("pbx_number").append(',').append("pbx_status").append(',')
			.append("todo_task_status").append(",").append("real_name_en_full").append(") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
			.toString();
	/**
	 * Eleven placeholders, bound by position in saveOrUpdateStaffList; the column order here must
	 * match the argument array there.
	 */
	private static final String STAFF_LIST_INSERT_UPDATE_SQL = new StringBuilder("insert or replace into ").append("organization_staff").append("(")
			.append("user_id").append(',').append("user_account").append(',').append("display_name").append(',')
			.append("position").append(',').append("mobile").append(',').append("is_admin").append(',')
			.append("card_version").append(',').append("avatar").append(',').append("site_id").append(',')
			.append("email").append(',').append("org_id").append(") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
	private static final String[] CONTACTER_EXTEND_QUERY_COLUMNS = { "_id", "label", "state", "value", "scope",
			"type" };

	/**
	 * Positional contract with createContacterFromCursor, which reads index 0 as userid through
	 * index 13 as site_id; reordering this array without that helper mixes up fields.
	 */
	private static final String[] CONTACTER_QUERY_COLUMNS = {
			"userid", "user_account", "real_name", "real_name_en", "dept_id",
			"dept_name", "position", "card_version", 
			"description", "personal_sign", "my_contacter", 
			"avatar_local_path", "avatar_url", "site_id" };
	/**
	 * Positional contract with createContacterDetailFromCursor, index 0 workphone through index 12
	 * real_name_en_full.
	 */
	private static final String[] CONTACTER_DETAIL_QUERY_COLUMNS = { "workphone", "mobilephone", "email", "superior_id",
			"superior_name", "fellow_num", "birthday", "employed_date", "sex", "pbx_number",
			"pbx_status", "todo_task_status", "real_name_en_full" };
	/**
	 * Basic columns first (14), then detail columns (13), 27 in all; createContacterFullFromCursor
	 * reads them in one pass, so indices 14 to 26 are the detail fields. commons-lang addAll
	 * returns an Object[] whose runtime type follows the first array, which is why the cast to
	 * String[] succeeds.
	 */
	private static final String[] CONTACTER_QUERY_ALL_COLUMNS = (String[]) ArrayUtils.addAll(CONTACTER_QUERY_COLUMNS, CONTACTER_DETAIL_QUERY_COLUMNS); 

	/**
	 * "insert or ignore" skips a pair that hits a constraint instead of aborting the transaction
	 * in saveDeptStaffRelation.
	 */
	private static final String INSERT_DEPT_STAFF_RELATION_SQL = new StringBuilder().append("insert or ignore into ").append("dept_staff_relation").append("(").append("deptid").append(",").append("userid").append(") values(?,?)").toString();
	/**
	 * Clears every relation row of one department, so saveDeptStaffRelation can rewrite that
	 * department's member list from scratch.
	 */
	private static final String DELETE_DEPT_STAFF_RELATION_SQL = new StringBuilder("DELETE FROM ").append("dept_staff_relation").append(" WHERE ").append("deptid").append(" = ?").toString();
	protected DBHelper dbHelper;

	/**
	 * Obtains the helper through DBHelper.getInstance for the given Context; no database is opened
	 * until a method is called.
	 */
	public ContacterDAO(Context cxt) {
		dbHelper = DBHelper.getInstance(cxt);
		LogUtil.i(TAG, "Constructor->create ContacterDAO instance for db: %s", dbHelper);
	}

	/*-- 联系人信息变更相关操作 start --*/
	/**
	 * 保存或更新联系人资料
	 * @param contacter 目标
	 * @return ReturnMessage
	 */
	public ReturnMessage saveOrUpdateContacter(Contacter contacter) {
		ReturnMessage rm;
		// Rejects a null contact or one with an empty realName with code 101 before any database
		// access.
		if (contacter == null || TextUtils.isEmpty(contacter.realName)) {
			LogUtil.w(TAG, "saveOrUpdateContacter->displayName of this user is empty, not save");
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			// Exceptions map to codes: constraint 154, disk full 151, IllegalStateException 150,
			// anything else 156; the specific catches must stay ahead of Exception, since Java
			// rejects a subclass catch after its superclass.
			try {
				db = dbHelper.getWritableDatabase();
				// Code 155 is returned both when no database is obtained and when isDBNotLock
				// rejects it.
				if (db != null && dbHelper.isDBNotLock(db)) {
					ContentValues values = getContentValues(contacter);
					// Tries an update first so that an existing row keeps the columns
					// getContentValues leaves out (null strings, zero ids or dates). The where
					// clause is concatenated, for example userID 42 gives "userid=42".
					int count = db.update("contacter", values, "userid" + "=" + contacter.userID, null);
					// No row matched, so the contact is inserted; insertWithOnConflict returns -1
					// on failure, hence the test for a positive row id.
					if (count <= 0) {
						if (db.insertWithOnConflict("contacter", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0)
							rm.errorCode = 0;
						else {
							rm.errorCode = -1;
						}
					} else {
						//更新成功后，标签单独处理一下
						if(contacter.detail != null && !VerifyUtil.isNullOrEmpty(contacter.detail.user_tags)) {
							// Tags are written only on the update path, never after a fresh
							// insert; saveTags opens its own connection while this one is still
							// open, before the finally block closes it.
							saveTags(contacter.userID, contacter.detail.user_tags);
						}
						rm.errorCode = 0;
					}
				} else
					rm.errorCode = 155;
			} catch (SQLiteConstraintException sqlConEx) {
				rm.errorCode = 154;
				LogUtil.e(TAG, "saveOrUpdateContacter-> constraint exception:", sqlConEx);
			} catch (SQLiteFullException fullEx) {
				rm.errorCode = 151;
				LogUtil.e(TAG, "saveOrUpdateContacter-> sqlite full exception: %s", fullEx.getMessage());
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.w(TAG, "saveOrUpdateContacterIllegalStateException=>", e);
			} catch (Exception e) {
				rm.errorCode = 156;
				LogUtil.e(TAG, "saveOrUpdateContacter-> db exception: %s", e.getMessage());
			} finally {
				if (db != null)
					dbHelper.close(db);
			}
		}
		return rm;
	}

	/**
	 * 更新某个联系人的领导信息
	 * @param leadId 领导id
	 * @param leadname 领导名
	 * @param userid 联系人id
	 * @return ReturnMessage
	 */
	public ReturnMessage updateContacterLeader(int leadId, String leadname,
			int userid) {
		// Sets superior_id and superior_name for exactly one user; code -1 when no row has that
		// userid.
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		values.put("superior_id", leadId);
		values.put("superior_name", leadname);
		// Formats the id into the clause, for example userid 42 gives "userid = 42".
		String whereClause = String.format("%s = %d", 
				"userid", userid);
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int count = db.update("contacter", values, whereClause, null);
				if (count > 0) {
					LogUtil.d(TAG, "updateContacterLeader->update lead info success");
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "updateContacterLeader->update lead info failure");
					rm.errorCode = -1;
				}
			} else
				rm.errorCode = 155;
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "updateContacterLeader-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "updateContacterLeader-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.w(TAG, "updateContacterLeaderIllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "updateContacterLeader-> db exception: %s", e.getMessage());
		} finally {
			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}

	/**
	 * 更新部门内联系人的领导信息
	 * @param leadId 领导id
	 * @param leadname 领导名
	 * @param deptId 部门id
	 * @return ReturnMessage
	 */
	public ReturnMessage saveOrUpdateContacter(int leadId, String leadname, int deptId) {
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		values.put("superior_id", leadId);
		values.put("superior_name", leadname);
		// For deptId 12 and leadId 7 this yields "dept_id = 12 and userid != 7", so every member
		// of the department except the leader gets the leader fields.
		String whereClause = String.format("%s = %d and %s != %d", 
				"dept_id", deptId, "userid", leadId);
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				// A department whose only stored member is the leader updates zero rows and
				// returns -1.
				int count = db.update("contacter", values, whereClause, null);
				if (count > 0) {
					LogUtil.d(TAG, "saveOrUpdateContacter->update lead info success");
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "saveOrUpdateContacter->update lead info failure");
					rm.errorCode = -1;
				}
			} else
				rm.errorCode = 155;
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveOrUpdateContacter-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveOrUpdateContacter-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "saveOrUpdateContacterIllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveOrUpdateContacter-> db exception: %s", e.getMessage());
		} finally {
			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}

	/**
	 * 批量保存或更新联系人
	 * @param contacterList 目标列表
	 * @return ReturnMessage
	 */
	public ReturnMessage saveOrUpdateContacterList(List<Contacter> contacterList) {
		// Writes the whole list in one transaction with the 28-column insert-or-replace statement;
		// returns 0 when the loop finishes, even if some entries were skipped.
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int count = 0;
				// If any execSQL throws, setTransactionSuccessful is never reached and
				// endTransaction in the finally block rolls back every row written so far.
				db.beginTransaction();
				for (Contacter contacter : contacterList) {
					// Entries without a realName are skipped and do not add to the logged count;
					// for example 10 contacts with 2 empty names log 8 rows.
					if (TextUtils.isEmpty(contacter.realName)) {
						LogUtil.w(TAG, "saveOrUpdateContacterList->displayName of this user[%d] is empty, not save", contacter.userID);
						continue;
					}
					// Each contact must carry a non-null detail, since its fields are read here
					// without a check; a null namePinyinFull is stored as an empty string rather
					// than NULL.
					db.execSQL(CONTACTER_LIST_INSERT_UPDATE_SQL, new Object[] { contacter.userID, 
								contacter.userAccount, contacter.realName,
							contacter.realNameEn, contacter.deptID,
							contacter.deptName, contacter.position, contacter.cardVersion,
							contacter.description, contacter.personal_sign,
							contacter.detail.fellowNum,
							contacter.avatarLocalPath, contacter.avatarUrl, contacter.detail.workPhone, contacter.detail.mobile, contacter.detail.email,
							contacter.detail.superiorID, contacter.detail.superiorName, contacter.detail.birthday, contacter.detail.employedDate,
							contacter.detail.sex, contacter.detail.role, contacter.detail.isLDAP, contacter.siteID, contacter.detail.pbxNumber,
							contacter.detail.pbxStatus, contacter.detail.todoTaskStatus, (contacter.detail.namePinyinFull == null ? "" : contacter.detail.namePinyinFull) });
					++count;
				}
				db.setTransactionSuccessful();
				rm.errorCode = 0;
				LogUtil.d(TAG, "saveOrUpdateContacterList -> insert rows = %d", count);
			} else {
				LogUtil.d(TAG, "saveOrUpdateContacterList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveOrUpdateContacterList-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveOrUpdateContacterList-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "saveOrUpdateContacterListIllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveOrUpdateContacterList-> exception", e);
		} finally {
			if (db != null) {
				try {
					// endTransaction is called only when a transaction is open, because the
					// null-or-locked branch never begins one; the surrounding try keeps a failure
					// here from replacing the result code.
					if (db.inTransaction())
						db.endTransaction();
					
					dbHelper.close(db);
				} catch (Exception e) {
				}
			}
		}
		return rm;
	}
	
	/**
	 * 批量保存或更新staff
	 * @param staffList 列表
	 * @return ReturnMessage
	 */
	public ReturnMessage saveOrUpdateStaffList(List<Contacter> staffList) {
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int count = 0;
				db.beginTransaction();
				// All stored staff of one organization are deleted first, using the first entry's
				// deptID as the org id, so the list is expected to hold one organization and its
				// rows are replaced, not merged.
				if (staffList != null && staffList.size() > 0){
					String strwhere = "org_id" + "=" + staffList.get(0).deptID ;
			    	db.delete("organization_staff", strwhere, null);
			    }	
				for (Contacter contacter : staffList) {
					// A staff member skipped here is not re-inserted after the delete above, so
					// that person drops out of the organization's stored list.
					if (TextUtils.isEmpty(contacter.realName)) {
						LogUtil.w(TAG, "saveOrUpdateStaffList->displayName of this user[%d] is empty, not save", contacter.userID);
						continue;
					}
					// Argument order follows STAFF_LIST_INSERT_UPDATE_SQL; mobile and email come
					// from detail, so each entry needs a non-null detail.
					db.execSQL(STAFF_LIST_INSERT_UPDATE_SQL, new Object[] { contacter.userID, 
							contacter.userAccount, contacter.realName, contacter.position,
							contacter.detail.mobile, contacter.isAdmin, contacter.cardVersion,
							contacter.avatarUrl,
							contacter.siteID, contacter.detail.email, contacter.deptID});
					++count;
				}
				db.setTransactionSuccessful();
				rm.errorCode = 0;
				LogUtil.d(TAG, "saveOrUpdateStaffList -> insert rows = %d", count);
			} else {
				LogUtil.d(TAG, "saveOrUpdateStaffList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveOrUpdateStaffList-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveOrUpdateStaffList-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "saveOrUpdateStaffList->IllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveOrUpdateStaffList-> exception", e);
		} finally {
			if (db != null) {
				try {
					if (db.inTransaction())
						db.endTransaction();
					
					dbHelper.close(db);
				} catch (Exception e) {
				}
			}
		}
		return rm;
	}
	
	/**
	 * 根据userid查询对应的人员列表
	 * @param userids id列表
	 * @return ReturnMessage
	 */
	public ReturnMessage queryStaffListByIds(int[] userids) {
		ReturnMessage rm;
		// Null or empty id arrays return code -1 without opening the database.
		if (userids != null && userids.length > 0) {
			// StringUtil.parseIntArrayToStr supplies the comma-separated body of the IN list; the
			// ids are written into the SQL rather than bound.
			String selection = String.format("%s IN (%s)", "user_id", StringUtil.parseIntArrayToStr(userids));
			// Order must match createStaffFromCursor, which reads user_id at index 0 through
			// org_id at index 10.
			String[] queryColumns = { "user_id", "user_account", "display_name",
					"position", "mobile", "is_admin",
					"card_version", "avatar", "site_id",
					"email", "org_id" };
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					c = db.query("organization_staff", queryColumns, selection, null, null, null, null);
					// No matching row gives code 157 and no body, not an empty list.
					if (null != c && c.moveToFirst()) {
						List<Contacter> staffList = new ArrayList<Contacter>(c.getCount());
						do {
							Contacter con = createStaffFromCursor(c);
							staffList.add(con);
						} while (c.moveToNext());

						rm.errorCode = 0;
						rm.body = staffList;
					} else {
						LogUtil.w(TAG, "queryStaffListByIds->cursor is null or move to first fail");
						rm.errorCode = 157;
					}
				} else {
					LogUtil.w(TAG, "queryStaffListByIds->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "queryStaffListByIds->IllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "queryStaffListByIds->exception", e);
				rm.errorCode = 156;
			} finally {
				if (null != c)
					c.close();

				if (null != db)
					dbHelper.close(db);
			}
		} else
			rm = new ReturnMessage(-1);

		return rm;
	}
	
	/**
	 * 批量存储联系人列表
	 * <p>如果present对象已经存在则不做更新
	 * @param contacterList 目标列表
	 * @return ReturnMessage
	 */
	public ReturnMessage saveContacterList(List<Contacter> contacterList) {
		// Unlike saveOrUpdateContacterList, existing rows are never changed here: each insert uses
		// CONFLICT_IGNORE.
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				db.beginTransaction();
				for (Contacter contacter : contacterList) {
					ContentValues values = getContentValues(contacter);
					// An ignored or failed insert returns -1; it is only logged, and the call
					// still reports 0 once the loop completes.
					long id = db.insertWithOnConflict("contacter", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if(id <= 0) 
						LogUtil.w(TAG, "saveContacterList->save contacter failure: %s", contacter);
				}
				db.setTransactionSuccessful();
				rm.errorCode = 0;
			} else {
				LogUtil.d(TAG, "saveContacterList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveContacterList-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveContacterList-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "saveContacterListIllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveContacterList-> exception", e);
		} finally {
			if (db != null){
				try {
					if(db.inTransaction())
						db.endTransaction();
					
					dbHelper.close(db);
				} catch (Exception e) {
				}
			}
		}
		return rm;
	}

	/**
	 * 获取我的联系人的用户id
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacterUserIds() {
		ReturnMessage rm = new ReturnMessage();
		// Selects users whose my_contacter flag is 1, the value setMyContacter writes when adding.
		String selection = String.format("%s = 1", "my_contacter");
		String[] queryColumns = { "userid" };
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				c = db.query("contacter", queryColumns, selection, null, null, null, null);
				// The array is sized from getCount and filled in cursor order; no matching row
				// gives code 158 rather than an empty array.
				if (c != null && c.moveToFirst()) {
					int[] local_userIds = new int[c.getCount()];
					int i = 0;
					do {
						local_userIds[i++] = c.getInt(0);
					} while (c.moveToNext());
					rm.errorCode = 0;
					rm.body = local_userIds;
					LogUtil.d(TAG, "queryContacterUserIds->query Contacter Ids success");
				} else {
					rm.errorCode = 158;
					LogUtil.w(TAG, "queryContacterUserIds->query Contacter Ids failure, cursor is null or move to first failure");
				}
			} else
				rm.errorCode = 155;
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryContacterUserIdsIllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "queryContacterUserIds->exception: %s", e.getMessage());
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}

		return rm;
	}
	
	/**
	 * 根据userId查询联系人简单信息
	 * @param userID 目标联系人id
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacter(int userID) {
		String selection = String.format("%s = %d", "userid", userID);
		/*-- 查询联系人信息start--*/
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				// Reads only the basic columns, so the returned Contacter has no detail filled in;
				// queryUserInfo adds it.
				c = db.query("contacter", CONTACTER_QUERY_COLUMNS, selection, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					Contacter contacter = createContacterFromCursor(c);
					rm.errorCode = 0;
					rm.body = contacter;
				} else {
					LogUtil.w(TAG, "queryContacter->cursor is null or move to first fail");
					rm.errorCode = 157;
				}
			} else {
				LogUtil.w(TAG, "queryContacter->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryContacterIllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "queryContacter->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		/*-- 查询联系人信息end--*/
		return rm;
	}
	
	/**
	 * 获取部门下人员的用户id
	 * @param depid 部门id
	 * @return ReturnMessage
	 */
	public ReturnMessage queryStaffUserIds(int depid) {
		ReturnMessage rm = new ReturnMessage();
		String selection = String.format("%s = %d", "deptid", depid);
		String[] queryColumns = { "userid" };
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				// Reads dept_staff_relation, the table saveDeptStaffRelation rewrites, not
				// organization_staff.
				c = db.query("dept_staff_relation", queryColumns, selection, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					int[] staff_userIds = new int[c.getCount()];
					int i = 0;
					do {
						staff_userIds[i++] = c.getInt(0);
					} while (c.moveToNext());
					rm.errorCode = 0;
					rm.body = staff_userIds;
					LogUtil.d(TAG, "queryStaffUserIds->query staff Ids success");
				} else {
					rm.errorCode = 158;
					LogUtil.w(TAG, "queryStaffUserIds->query staff Ids failure, cursor is null or move to first failure");
				}
			} else
				rm.errorCode = 155;
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryStaffUserIds->IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "queryStaffUserIds->exception: %s", e.getMessage());
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * 查询联系人的联系人信息
	 * @param userID 目标联系人id
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacterDetail(int userID) {
		ReturnMessage rm;
		// Ids of zero or below return code 101 without touching the database.
		if(userID <= 0) { rm = new ReturnMessage(101); } else {
			String selection = String.format("%s = %d", "userid", userID);
			/*-- 查询联系人的联系人信息start--*/
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					c = db.query("contacter", CONTACTER_DETAIL_QUERY_COLUMNS, selection, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						ContacterDetail cDetail = createContacterDetailFromCursor(c);
						rm.errorCode = 0;
						rm.body = cDetail;
					} else {
						rm.errorCode = 157;
					}
				} else {
					rm.errorCode = 155;
				}
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "queryContacterDetail IllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "queryConacterDetail->exception", e);
				rm.errorCode = 156;
			} finally {
				// Close calls are wrapped so an exception while releasing the cursor or database
				// cannot replace the result already set.
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}

				if (db != null) {
					try {
						dbHelper.close(db);
					} catch (Exception e) {
					}
				}
			}
			/*-- 查询联系人的联系人信息end--*/
		}
		return rm;
	}
	
	/**
	 * <p>查询联系人信息并合并到联系人对象中
	 * @param userID 目标联系人
	 * @return ReturnMessage
	 */
	public ReturnMessage queryUserInfo(int userID) {
		ReturnMessage result;
		
		if(userID <= 0) { result = new ReturnMessage(101); } else {
			// Three reads in sequence: basic row, then detail row, then tags; each opens and
			// closes its own connection.
			result = queryContacter(userID);
			if(result.isSuccessFul()) {
				final ReturnMessage detailResult = queryContacterDetail(userID);
				// A failed detail read replaces the whole result, so the caller sees the detail
				// error code and no contact.
				if (!detailResult.isSuccessFul())
					result = detailResult;
				else {
					// 查询联系人的自定义标签
					final ReturnMessage tagsResult = queryUserTags(userID);
					List<CustomTag> user_tags = null;
					// Missing tags are not an error: a failed tag read leaves user_tags null while
					// the merged result still reports 0.
					if (tagsResult.isSuccessFul()) {
						user_tags = (List<CustomTag>) tagsResult.body;
					} 
					final ReturnMessage rm = new ReturnMessage();
					rm.errorCode = 0;
					final Contacter contacter = (Contacter) result.body;
					// The detail object from the second read is attached to the contact from the
					// first, then the tag list from the third.
					contacter.detail = (ContacterDetail)detailResult.body;
					contacter.detail.user_tags = user_tags;
					rm.body = contacter;
					result = rm;
				}
			}
		}
		return result;
	}

	/**
	 * 获取我的联系人
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacterList() {
		String selection = String.format("%s = 1", "my_contacter");
		// Sorted by real_name_en ascending, the same column createContacterFromCursor uses for the
		// index letter.
		String orderby = String.format("%s asc", "real_name_en");
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				c = db.query("contacter", CONTACTER_QUERY_COLUMNS, selection, null, null, null, orderby);
				if (c != null && c.moveToFirst()) {
					List<Contacter> contacterList = new ArrayList<Contacter>(c.getCount());
					Contacter contacter;
					// The logged-in user is dropped from the list; if that user is the only
					// flagged row, the result is code 0 with an empty list.
					int userId = MyApplication.getInstance().getLoginUserId();
					do {
						contacter = createContacterFromCursor(c);
						// 我的联系人列表不包括自己
						if(userId != contacter.userID) { 
							contacterList.add(contacter);
						}
					} while (c.moveToNext());
					rm.errorCode = 0;
					rm.body = contacterList;
					LogUtil.i(TAG, "queryContacterList->contacterList count:" + contacterList.size());
				} else {
					LogUtil.d(TAG, "queryContacterList->cursor access error");
					rm.errorCode = 157;
				}
			} else {
				LogUtil.w(TAG, "queryContacterList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryContacterListIllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.d(TAG, "queryContacterList->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * 更新联系人个性签名
	 * @param userId 目标联系人id
	 * @param pSignContent 个性签名
	 * @return ReturnMessage
	 */
	public ReturnMessage updatePersonSign(int userId, String pSignContent) {
		ReturnMessage rm = new ReturnMessage();
		ContentValues values = new ContentValues();
		String whereClause = String.format("%s = %d", "userid", userId);
		values.put("personal_sign", pSignContent);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int row = db.update("contacter", values, whereClause, null);
				// SQLiteDatabase.update returns a count, so zero matched rows still reports 0
				// here.
				if (row >= 0){
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "updatePersonSign-> update row: %d ", row);
					rm.errorCode = 159;
				}
			} else
				rm.errorCode = 155;
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "updatePersonSign-> constraint exception", sqlConEx);
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "updatePersonSign=>", e);			
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "updatePersonSign-> db exception", e);
		} finally {
			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * 设置/取消联系人
	 * @param userId : int
	 * @param isMycontacter : 是否加入我的联系人
	 */
	public void setMyContacter(int userId, boolean isMycontacter) {
		ContentValues values = new ContentValues();
		// Stores 1 for added and 0 for removed; queryContacterList and queryContacterUserIds
		// select the value 1.
		values.put("my_contacter", isMycontacter ? 1 : 0);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				final String sql = String.format("%s = %d", "userid", userId).toString();
				int row = db.update("contacter", values, sql, null);
				// Nothing is returned: failures and zero matched rows are only visible in the log.
				if (row >= 0) {
					LogUtil.i(TAG, "setMyContacter-> update row: %d ", row);
				}
			}
		} catch (SQLiteConstraintException sqlConEx) {
			LogUtil.e(TAG, "setMyContacter-> constraint exception", sqlConEx);
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "setMyContacter=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "setMyContacter-> db exception", e);
		} finally {
			if (db != null)
				dbHelper.close(db);
		}		
	}

	/**
	 * 批量设置/取消联系人
	 * @param contacterIds : UserId List
	 * @param isMycontacter : 是否加入我的联系人
	 */
	public void setMyContacter(int[] contacterIds, boolean isMycontacter) {
		if (contacterIds == null || contacterIds.length <= 0) {
			LogUtil.e(TAG, "setMyContacterFlag->param of contacterIds is null");
			return;
		}

		final ReturnMessage rm = new ReturnMessage();
		final ContentValues values = new ContentValues();
		values.put("my_contacter", isMycontacter ? 1 : 0);
		final StringBuilder whereClause = new StringBuilder();
		whereClause.append("userid").append(" in (");
		// For ids {3, 5, 7} the loop builds "userid in (3,5,7," and the next step turns the
		// trailing comma into ')'; the length check at the top guarantees that comma exists.
		for (int contacterId : contacterIds) {
			whereClause.append(contacterId).append(',');
		}
		whereClause.setCharAt(whereClause.length() - 1, ')');

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int row = db.update("contacter", values, whereClause.toString(), null);
				if (row >= 0) {
					rm.errorCode = 0;
					LogUtil.i(TAG, "setMyContacterFlag-> update row: %d ", row);
				} else
					rm.errorCode = 159;
			} else
				rm.errorCode = 155;
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "setMyContacterFlag-> constraint exception", sqlConEx);
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "setMyContacterFlag->", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "setMyContacterFlag-> db exception", e);
		} finally {
			if (db != null)
				dbHelper.close(db);
		}
	}
	
	/**
	 * 更新联系人头像
	 * @param userID 目标联系人id
	 * @param avatarUrl 头像url
	 * @return ReturnMessage
	 */
	public ReturnMessage updateHeadPortrait(int userID, String avatarUrl) {
		ReturnMessage rm;
		// Ids of zero or below, or an empty URL, return 101 without opening the database.
		if(userID <= 0 || TextUtils.isEmpty(avatarUrl)) {
			LogUtil.d(TAG, "updateHeadPortrait->userId = %d, avatarUrl = %s", userID, avatarUrl);
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			String whereClause = String.format("%s = %d", "userid", userID);
			ContentValues values = new ContentValues();
			// The given value is stored in avatar_local_path; avatar_url is left as it is.
			values.put("avatar_local_path", avatarUrl);
			SQLiteDatabase db = null;
			
			try {
				db =  dbHelper.getWritableDatabase();
				if(db != null && dbHelper.isDBNotLock(db)) {
					int result = db.update("contacter", values, whereClause, null);
					// Code -1 when no row has that userid, so a contact not yet stored is not
					// created here.
					if(result > 0) {
						rm.errorCode = 0;
					} else {
						LogUtil.d(TAG, "updateHeadPortrait->error count = %d", result);
						rm.errorCode = -1;
					}
				} else {
					LogUtil.d(TAG, "updateHeadPortrait->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "updateHeadPortraitIllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "updateHeadPortrait-> db exception", e);
				rm.errorCode = 156;
			} finally {
				if (db != null)
					dbHelper.close(db);
			}
		}
		return rm;
	}

	/**
	 * 设置手机号码
	 * 
	 * @param userID : UserId
	 * @param mobileNumber : 手机号码
	 */
	@SuppressWarnings("finally")
	public ReturnMessage updateMobileNumber(int userID, String mobileNumber) {
		// Rejects ids of zero or below and empty numbers with 101; otherwise updates mobilephone
		// and returns -1 when no row matched.
		ReturnMessage rm = new ReturnMessage();
		if(userID <= 0 || TextUtils.isEmpty(mobileNumber)) {
			LogUtil.w(TAG, "updateMobileNumber->param not invalid, userId = %d, number = %s", userID, mobileNumber);
			rm.errorCode = 101;
		} else {
			ContentValues values = new ContentValues();
			values.put("mobilephone", mobileNumber);
			String whereClause = String.format("%s = %d", "userid", userID);
			
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					int result = db.update("contacter", values, whereClause, null);
					if(result > 0) {
						rm.errorCode = 0;
					} else {
						rm.errorCode = -1;
					}
				} else {
					LogUtil.e(TAG, "updateMobileNumber->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (SQLException e) {
				LogUtil.e(TAG, "updateMobileNumber->exception", e);
				rm.errorCode = 156;
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "updateMobileNumberIllegalStateException=>", e);
			} catch (Exception e) {
				rm.errorCode = 156;
				LogUtil.e(TAG, "updateMobileNumberException=>", e);
			} finally {
				// Clears the ContentValues in the finally block, on success and failure alike.
				values.clear();
				if (db != null)
					dbHelper.close(db);
			}
		}
		return rm;
	}

	/**
	 * 根据用户帐号，查找联系人
	 * 
	 * @param userAccount 用户帐号
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacterByAccount(String userAccount) {
		ReturnMessage rm;
		if (TextUtils.isEmpty(userAccount)) {
			LogUtil.w(TAG, "queryContacterByAccount-> param of userAccount is null");
			rm = new ReturnMessage(101);
		} else {
			// Reuses the batch lookup with a one-element array and then unwraps the list.
			rm = queryContactersByAccount(new String[] { userAccount });
			if (rm.isSuccessFul()) {
				@SuppressWarnings("unchecked")
				final List<Contacter> result = (List<Contacter>) rm.body;
				// On success only the first contact is kept as the body; an empty list turns into
				// code -1 with a null body.
				if (result != null && result.size() > 0) {
					rm.body = result.get(0);
				} else {
					rm.errorCode = -1;
					rm.body = null;
				}
			}
		}

		return rm;
	}

	/**
	 * 通过用户帐号 获取联系人列表
	 * 
	 * @param accounts 用户帐号数组
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContactersByAccount(String[] accounts) {
		ReturnMessage rm;
		if (accounts == null || accounts.length <= 0) {
			LogUtil.w(TAG, "queryContactersByAccount-> param of accounts is null or length less than 0");
			rm = new ReturnMessage(101);
		} else {
			// 拼接查询条件
			final StringBuilder selection = new StringBuilder();
			selection.append("user_account").append(" in (");
			for (String account : accounts) {
				// Each account is trimmed and its single quotes doubled before being quoted, so
				// "o'neil " becomes 'o''neil'.
				selection.append('\'').append(account.trim().replace("'", "''")).append('\'').append(',');
			}
			// Drops the comma after the last account before closing the list, giving for example
			// user_account in ('a','b').
			selection.deleteCharAt(selection.length() - 1);
			selection.append(')');
			// 排序
			final String orderby = String.format("%s asc", "real_name_en");
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					c = db.query("contacter", CONTACTER_QUERY_COLUMNS, selection.toString(), null, null, null, orderby);
					if (c != null && c.moveToFirst()) {
						final List<Contacter> contacterList = new ArrayList<Contacter>(c.getCount());
						do {
							contacterList.add(createContacterFromCursor(c));
						} while (c.moveToNext());
						rm.errorCode = 0;
						rm.body = contacterList;
					} else {
						LogUtil.d(TAG, "queryContacterList->cursor access error");
						rm.errorCode = 157;
					}
				} else {
					LogUtil.w(TAG, "queryContacterList->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "queryContacterListIllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.d(TAG, "queryContacterList->exception", e);
				rm.errorCode = 156;
			} finally {
				if (c != null)
					c.close();

				if (db != null)
					dbHelper.close(db);
			}
		}
		return rm;
	}
	
	/**
	 * 通过用户id 获取联系人列表
	 * 
	 * @param userIds 用户ID数组
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContactersByUserIds(int[] userIds) {
		ReturnMessage rm;
		if (userIds == null || userIds.length <= 0) {
			LogUtil.w(TAG, "queryContactersByUserIds-> param of userIds is null or length less than 0");
			rm = new ReturnMessage(101);
		} else {
			// 拼接查询条件
			final StringBuilder selection = new StringBuilder();
			selection.append("userid").append(" in (");
			// Ids are appended as numbers, for example {4, 9} gives "userid in (4,9)" after the
			// trailing comma is removed below.
			for(int memberId : userIds) {
				selection.append(memberId).append(',');
			}
			selection.deleteCharAt(selection.length() - 1);
			selection.append(')');
			// 排序
			final String orderby = String.format("%s asc", "real_name_en");
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					c = db.query("contacter", CONTACTER_QUERY_COLUMNS, selection.toString(), null, null, null, orderby);
					if (c != null && c.moveToFirst()) {
						final List<Contacter> contacterList = new ArrayList<Contacter>(c.getCount());
						do {
							contacterList.add(createContacterFromCursor(c));
						} while (c.moveToNext());
						rm.errorCode = 0;
						rm.body = contacterList;
					} else {
						LogUtil.d(TAG, "queryContacterList->cursor access error");
						rm.errorCode = 157;
					}
				} else {
					LogUtil.w(TAG, "queryContacterList->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "queryContacterListIllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.d(TAG, "queryContacterList->exception", e);
				rm.errorCode = 156;
			} finally {
				if (c != null)
					c.close();

				if (db != null)
					dbHelper.close(db);
			}
		}
		return rm;
	}
	
	/**
	 * Looks up one contact with both basic and detail columns by exact pbx_number; an empty number
	 * returns 101.
	 */
	public ReturnMessage queryContacterByPBXNumber(String pbxNumber) {
		ReturnMessage rm;
		if(TextUtils.isEmpty(pbxNumber)) {
			LogUtil.w(TAG, "queryContacterByPBXNumber->invalid param of pbxNumber empty");
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					// The number is bound as a selection argument rather than written into the
					// SQL; the final null is the row limit, and only the first row is read.
					c = db.query("contacter", CONTACTER_QUERY_ALL_COLUMNS, "pbx_number" + "=?", new String[] { pbxNumber }, null, null, null, null);
					// No match gives 158; a null or rejected database gives 150 in this method and
					// in queryContacterByMobileNumber.
					if (c != null && c.moveToFirst()) {
						Contacter contacter = createContacterFullFromCursor(c);
						rm.errorCode = 0;
						rm.body = contacter;
					} else {
						LogUtil.w(TAG, "queryContacterByPBXNumber->not found contacter by pbxNumber: %s", pbxNumber);
						rm.errorCode = 158;
					}
				} else {
					LogUtil.w(TAG, "queryContacterByPBXNumber->db is null or locked, pbxNumber = %s", pbxNumber);
					rm.errorCode = 150;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "queryContacterByPBXNumber->exception: %s", e.getMessage());
				rm.errorCode = 156;
			} finally {
				if(c != null) {
					c.close();
				}
				
				if(db != null) {
					dbHelper.close(db);
				}
			}
		}
		return rm;
	}

	/**
	 * 通过电话号码查询联系人
	 * <p>合并查询联系人信息/详细信息
	 * @param phoneNumber 电话号码
	 * @return ReturnMessage
	 */
	public ReturnMessage queryContacterByMobileNumber(String phoneNumber) {
		ReturnMessage rm;
		if(TextUtils.isEmpty(phoneNumber)) {
			LogUtil.w(TAG, "queryContacterByMobileNumber->invalid param of pbxNumber empty");
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					// Same shape as the PBX lookup, matching mobilephone exactly and returning the
					// first full contact found.
					c = db.query("contacter", CONTACTER_QUERY_ALL_COLUMNS, "mobilephone" + "=?", new String[] { phoneNumber }, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						Contacter contacter = createContacterFullFromCursor(c);
						rm.errorCode = 0;
						rm.body = contacter;
					} else {
						LogUtil.w(TAG, "queryContacterByMobileNumber->not found contacter by pbxNumber: %s", phoneNumber);
						rm.errorCode = 158;
					}
				} else {
					LogUtil.w(TAG, "queryContacterByMobileNumber->db is null or locked, pbxNumber = %s", phoneNumber);
					rm.errorCode = 150;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "queryContacterByMobileNumber->exception: %s", e.getMessage());
				rm.errorCode = 156;
			} finally {
				if(c != null) {
					c.close();
				}
				
				if(db != null) {
					dbHelper.close(db);
				}
			}
		}
		return rm;
	}

	/*-- 联系人信息变更相关操作 end --*/
	
	/*-- 联系人自定义标签相关操作 start--*/

	public ReturnMessage updateTag(CustomTag tag) {
		ReturnMessage rm;
		if(tag == null) {
			LogUtil.d(TAG,"updateTags->param is empty");
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					// A single update wrapped in a transaction; the result is 0 whenever no
					// exception is thrown, including when no tag matched.
					db.beginTransaction();
					final ContentValues values = new ContentValues();
					values.put("tag_value", tag.tagValue);
					// Both ids go into the clause, for example user 42 and tag 3 give "user_id =
					// 42 and tag_id = 3", so only tag_value of that one tag changes.
					final String whereClause = String.format("%s = %d and %s = %d", "user_id", tag.userId, "tag_id", tag.tagId);
					final int row = db.update("user_detail_tags", values, whereClause, null);
					if(row >= 0) {
						rm.errorCode = 0;
					}
					db.setTransactionSuccessful();
					LogUtil.i(TAG, "updateTags->update custom tag successful,user_id = %d,tagValue =s%", tag.userId, tag.tagValue);
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "updateTags->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (SQLException e) {
				LogUtil.e(TAG, "updateTags->sql exception", e);
				rm.errorCode = 156;
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "updateTags->IllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "updateTags->exception", e);
				rm.errorCode = 156;
			} finally {
				if(db != null) {
					try {
						if(db.inTransaction())
							db.endTransaction();

						dbHelper.close(db);
					} catch (Exception e) {
					}
				}
			}
		}
		return rm;
	}

	/**
	 * 保存联系人的自定义标签
	 * @param userId 用户id
	 * @param data 标签
	 * ReturnMessage
	 */
	public ReturnMessage saveTags(int userId, List<CustomTag> data) {
		ReturnMessage rm;
		// Ids of zero or below and null or empty lists return 101, so an empty list never clears a
		// user's tags.
		if(userId <= 0 || data == null || data.size() <= 0) {
			LogUtil.d(TAG,"saveOrUpdateTags->param is empty, userId = " + userId + ",data = " + data);
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					db.beginTransaction();
					// Deletes all stored tags of the user before inserting the new set; both run
					// in one transaction, so a failed insert rolls back to the old tags.
					db.delete("user_detail_tags", "user_id" + "=" + userId, null);
					// A plain insert with eight placeholders in the order tag_id, tag_name,
					// tag_value, is_edit, tag_order, user_id, tag_value_length, tag_code.
					final String where = new StringBuilder("insert into ")
					.append("user_detail_tags").append("(")
					.append("tag_id").append(',')
					.append("tag_name").append(',')
					.append("tag_value").append(',')
					.append("is_edit").append(',')
					.append("tag_order").append(',')
					.append("user_id").append(',')
					.append("tag_value_length").append(',')
					.append("tag_code")
					.append(") values(?, ?, ?, ?, ?, ?, ?, ?)")
					.toString();
					for (CustomTag tag : data) {
						// Each row takes the tag's own userId; the delete above is keyed by the
						// userId parameter.
						final Object []args = new Object[]{tag.tagId, tag.tagName, tag.tagValue, tag.is_edit, tag.tag_order, tag.userId, tag.value_length, tag.tag_code};
						db.execSQL(where, args);
					}
					db.setTransactionSuccessful();
					LogUtil.d(TAG, "saveOrUpdateTags->save custom tags successful, count = %d , user_id = %d", data.size(), userId);
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "saveOrUpdateTags->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (SQLException e) {
				LogUtil.e(TAG, "saveOrUpdateTags->sql exception", e);
				rm.errorCode = 156;
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "saveOrUpdateTags->IllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "saveOrUpdateTags->exception", e);
				rm.errorCode = 156;
			} finally {
				if(db != null) {
					try {
						if(db.inTransaction())
							db.endTransaction();

						dbHelper.close(db);
					} catch (Exception e) {
					}
				}
			}
		}
		return rm;
	}

	/**
	 * 保存或更新联系人的扩展标签
	 * @param data 标签
	 * ReturnMessage
	 */
	public ReturnMessage saveOrUpdateCustomTags(Collection<CustomTag> data) {
		ReturnMessage rm;
		if(data == null || data.size() <= 0) {
			LogUtil.d(TAG,"saveOrUpdateCustomTags->param is empty, data = " + data);
			rm = new ReturnMessage(101);
		} else {
			rm = new ReturnMessage();
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					// All tags go through insert or replace in one transaction, so rows with an
					// existing key are overwritten and new ones added.
					db.beginTransaction();
					for (CustomTag tag : data) {
						// Argument order matches CONTACTER_EXTEND_INSERT_SQL: tagId fills _id,
						// tagName fills label, tagValue fills value.
						final Object []args = new Object[]{tag.tagId, tag.tagName, tag.state, tag.userId, tag.tagValue, tag.tagScope, tag.tagType};
						db.execSQL(CONTACTER_EXTEND_INSERT_SQL, args);
					}
					db.setTransactionSuccessful();
					rm.errorCode = 0;
				} else {
					LogUtil.e(TAG, "saveCustomTags->db is null or locked");
					rm.errorCode = 155;
				}
			} catch (SQLException e) {
				LogUtil.e(TAG, "saveCustomTags->sql exception", e);
				rm.errorCode = 156;
			} catch (IllegalStateException e) {
				rm.errorCode = 150;
				LogUtil.e(TAG, "saveCustomTagsIllegalStateException=>", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "saveCustomTags->exception", e);
				rm.errorCode = 156;
			} finally {
				if(db != null) {
					try {
						if(db.inTransaction())
							db.endTransaction();

						dbHelper.close(db);
					} catch (Exception e) {
					}
				}
			}
		}
		return rm;
	}

	public ReturnMessage queryTagByTagValue(String tagCode, String tagValue) {
		final ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Only a null check here; isDBNotLock is not consulted.
			if (db != null) {
				final String []columns = new String[]{"tag_id", "tag_name", "tag_value", "is_edit", "tag_value_length", "tag_code", "user_id"};
				final String selection = "tag_code" + "=? AND " + "tag_value" + "=?";
				// String.valueOf on a null String yields "null", so a null tagCode or tagValue
				// matches the literal text "null".
				final String[] selectionArgs = new String[] { String.valueOf(tagCode), String.valueOf(tagValue) };
				c = db.query("user_detail_tags", columns, selection, selectionArgs, null, null, null);
				// Only the first matching tag is returned; no match gives 157.
				if (c != null && c.moveToFirst()) {
					final CustomTag tag = new CustomTag();
					// Indices follow the columns array above, with user_id read last at index 6.
					int i = 0;
					tag.tagId = c.getInt(i++);
					tag.tagName = c.getString(i++);
					tag.tagValue = c.getString(i++);
					tag.is_edit = c.getInt(i++);
					tag.value_length = c.getInt(i++);
					tag.tag_code = c.getString(i++);
					tag.userId = c.getInt(i++);
					rm.errorCode = 0;
					rm.body = tag;
				} else {
					LogUtil.d(TAG, "queryTagByTagValue->cursor access error");
					rm.errorCode = 157;
				} 
			} else {
				LogUtil.w(TAG, "queryTagByTagValue->db is null");
				rm.errorCode = 157;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryTagByTagValue IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.d(TAG, "queryTagByTagValue->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}

	/**
	 * 查询联系人的自定义标签
	 * <p>提供默认的排序逻辑（tag_order asc）
	 * @param userId 用户id
	 * @return ReturnMessage
	 */
	public ReturnMessage queryUserTags(int userId) {
		// Selects one user's tags, ordered by tag_order ascending as saveTags stored them.
		String selection = String.format("%s = %d", "user_id", userId);
		String orderby = String.format("%s asc", "tag_order");
		final ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				final String []columns = new String[]{"tag_id", "tag_name", "tag_value", "is_edit", "tag_value_length", "tag_code", "tag_order"};
				c = db.query("user_detail_tags", columns, selection, null, null, null, orderby);
				if (c != null && c.moveToFirst()) {
					final List<CustomTag> tagList = new ArrayList<CustomTag>(c.getCount());
					do {
						CustomTag tag = new CustomTag();
						int i = 0;
						tag.tagId =c.getInt(i++);
						tag.tagName = c.getString(i++);
						tag.tagValue = c.getString(i++);
						tag.is_edit = c.getInt(i++);					
						tag.value_length = c.getInt(i++);
						tag.tag_code = c.getString(i++);
						tag.tag_order = c.getInt(i++);
						// user_id is not among the selected columns, so the parameter is copied
						// into each tag.
						tag.userId = userId;
						tagList.add(tag);
					} while (c.moveToNext());
					rm.errorCode = 0;
					rm.body = tagList;
				} else {
					LogUtil.d(TAG, "queryUserTags->cursor access error");
					rm.errorCode = 157;
				} 
			} else {
				// A null database reports 157 here, the same code as an empty result.
				LogUtil.w(TAG, "queryUserTags->db is null");
				rm.errorCode = 157;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryUserTags IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.d(TAG, "queryUserTags->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/*-- 联系人自定义标签相关操作 end--*/
	
	/**
	 * 查询不在本地存储的联系人列表
	 * @param userIds：联系人userid列表
	 * @return 本地不存在的userid列表，查询失败时为null
	 */
	public int[] queryLocalNotExistsIds(int[] userIds) {
		// Returns the ids with no row in the contacter table; for example {3, 5, 7} with rows for
		// 5 and 7 yields {3}.
		if (userIds != null && userIds.length > 0) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				final String selection = "userid" + " in (" + StringUtil.parseIntArrayToStr(userIds) + ")";
				db = dbHelper.getReadableDatabase();
				if (db != null && dbHelper.isDBNotLock(db)) {
					c = db.query("contacter", new String[] { "userid" }, selection, null, null, null, null);
					if (c != null) {
						// When none of the ids is stored, moveToFirst fails and the input array
						// comes back unchanged.
						if (c.moveToFirst()) {
							do {
								// ArrayUtils.removeElement returns a new array without the first
								// occurrence of the value, so the local reference is reassigned on
								// each row.
								userIds = ArrayUtils.removeElement(userIds, c.getInt(0));
							} while (c.moveToNext());
						} else
							LogUtil.w(TAG, "queryLocalNotExistsIds->cursor move to first fail");
					} else {
						LogUtil.w(TAG, "queryLocalNotExistsIds->cursor is null");
						// Null marks a failed lookup (no cursor, no usable database or an
						// exception), which callers can tell apart from an empty array meaning
						// every id is stored.
						userIds = null;
					}
				} else {
					LogUtil.w(TAG, "queryLocalNotExistsIds->db is null");
					userIds = null;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "queryLocalNotExistsIds->exception: %s", e.getMessage());
				userIds = null;
			} finally {
				if (c != null)
					c.close();

				if (db != null)
					dbHelper.close(db);
			}
		} else
			LogUtil.w(TAG, "queryLocalNotExistsIds->invalid param of userids null");

		// Null or empty input is returned as given, after a warning.
		return userIds;
	}
	
	/**
	 * Reads by index in CONTACTER_QUERY_COLUMNS order; used for the basic lookups that leave
	 * detail unset.
	 */
	private Contacter createContacterFromCursor(Cursor c) {
		int i = 0;
		Contacter contacter = new Contacter();
		contacter.userID = c.getInt(i++);
		contacter.userAccount = c.getString(i++);
		contacter.realName = c.getString(i++);
		contacter.realNameEn = c.getString(i++);
		// The index letter is the upper-cased first character of real_name_en when it is A to Z:
		// "zhang" gives "Z", while "123", an empty string or null give "#".
		if (contacter.realNameEn != null && !"".equals(contacter.realNameEn) && contacter.realNameEn.substring(0, 1).toUpperCase().matches("[A-Z]")) {
			contacter.realPinyin = contacter.realNameEn.substring(0, 1).toUpperCase();
		} else {
			contacter.realPinyin = "#";
		}
		
		contacter.deptID = c.getInt(i++);
		contacter.deptName = c.getString(i++);

		contacter.position = c.getString(i++);
		contacter.cardVersion = c.getLong(i++);
		contacter.description = c.getString(i++);
		contacter.personal_sign = c.getString(i++);
		// Only a stored 1 counts as a saved contact; 0, NULL (read as 0) or any other value give
		// false.
		contacter.isMyContacter = c.getInt(i++) == 1;
		contacter.avatarLocalPath = c.getString(i++);
		contacter.avatarUrl = c.getString(i++);
		contacter.siteID = c.getInt(i++);
		return contacter;
	}

	/**
	 * Reads by index in CONTACTER_DETAIL_QUERY_COLUMNS order; user_tags is left for queryUserInfo
	 * to fill.
	 */
	private ContacterDetail createContacterDetailFromCursor(Cursor c) {
		int i = 0;
		ContacterDetail cDetail = new ContacterDetail();
		cDetail.workPhone = c.getString(i++);
		cDetail.mobile = c.getString(i++);
		cDetail.email = c.getString(i++);
		cDetail.superiorID = c.getInt(i++);
		cDetail.superiorName = c.getString(i++);
		cDetail.fellowNum = c.getInt(i++);
		cDetail.birthday = c.getLong(i++);
		cDetail.employedDate = c.getLong(i++);
		cDetail.sex = c.getInt(i++);
		cDetail.pbxNumber = c.getString(i++);
		cDetail.pbxStatus = c.getInt(i++);
		cDetail.todoTaskStatus = c.getInt(i++);
		cDetail.namePinyinFull = c.getString(i++);
		return cDetail;
	}

	/**
	 * Combines both readers for CONTACTER_QUERY_ALL_COLUMNS: indices 0 to 13 fill the Contacter,
	 * 14 to 26 the attached detail.
	 */
	private static Contacter createContacterFullFromCursor(Cursor c) {
		int i = 0;
		Contacter contacter = new Contacter();
		contacter.userID = c.getInt(i++);
		contacter.userAccount = c.getString(i++);
		contacter.realName = c.getString(i++);
		contacter.realNameEn = c.getString(i++);
		if (contacter.realNameEn != null && !"".equals(contacter.realNameEn) && contacter.realNameEn.substring(0, 1).toUpperCase().matches("[A-Z]")) {
			contacter.realPinyin = contacter.realNameEn.substring(0, 1).toUpperCase();
		} else {
			contacter.realPinyin = "#";
		}
		contacter.deptID = c.getInt(i++);
		contacter.deptName = c.getString(i++);

		contacter.position = c.getString(i++);
		contacter.cardVersion = c.getLong(i++);
		contacter.description = c.getString(i++);
		contacter.personal_sign = c.getString(i++);
		contacter.isMyContacter = c.getInt(i++) == 1;
		contacter.avatarLocalPath = c.getString(i++);
		contacter.avatarUrl = c.getString(i++);
		contacter.siteID = c.getInt(i++);
		
		// The detail reads continue from index 14 because the counter is not reset.
		ContacterDetail cDetail = new ContacterDetail();
		cDetail.workPhone = c.getString(i++);
		cDetail.mobile = c.getString(i++);
		cDetail.email = c.getString(i++);
		cDetail.superiorID = c.getInt(i++);
		cDetail.superiorName = c.getString(i++);
		cDetail.fellowNum = c.getInt(i++);
		cDetail.birthday = c.getLong(i++);
		cDetail.employedDate = c.getLong(i++);
		cDetail.sex = c.getInt(i++);
		cDetail.pbxNumber = c.getString(i++);
		cDetail.pbxStatus = c.getInt(i++);
		cDetail.todoTaskStatus = c.getInt(i++);
		cDetail.namePinyinFull = c.getString(i++);
		contacter.detail = cDetail;
		
		return contacter;
	}
	
	/**
	 * Returns null for a null contact or an id of zero or below; otherwise only fields with a
	 * meaningful value are added, so an update leaves the other stored columns as they are.
	 */
	private ContentValues getContentValues(Contacter contacter) {
		ContentValues values;
		if (contacter != null && contacter.userID > 0) {
			values = new ContentValues();
			values.put("userid", contacter.userID);
			values.put("user_account", contacter.userAccount);
			// A site id of 0 or less is left out, so an update keeps the stored site_id instead of
			// writing 0.
			if(contacter.siteID > 0)
				values.put("site_id", contacter.siteID);
			
			// 不允许null赋值
			if(contacter.realName != null)
				values.put("real_name", contacter.realName);
			if(contacter.realNameEn != null)
				values.put("real_name_en", contacter.realNameEn);
			
			// Same rule for dept_id: values of 0 or below are not written.
			if(contacter.deptID > 0)
				values.put("dept_id", contacter.deptID);

			if(contacter.deptName != null)
				values.put("dept_name", contacter.deptName);
			if(contacter.position != null)
				values.put("position", contacter.position);
			
			// cardVersion默认0
			if(contacter.cardVersion > 0)
				values.put("card_version", contacter.cardVersion);
			if(contacter.description != null)
				values.put("description", contacter.description);
			if(contacter.personal_sign != null)
				values.put("personal_sign", contacter.personal_sign);
			if(contacter.avatarLocalPath != null)
				values.put("avatar_local_path", contacter.avatarLocalPath);
			if(contacter.avatarUrl != null)
				values.put("avatar_url", contacter.avatarUrl);
			
			// Without a detail object no detail column is written, so an update keeps all stored
			// detail fields.
			if(contacter.detail != null) {
				if(contacter.detail.workPhone != null)
					values.put("workphone", contacter.detail.workPhone);
				if(contacter.detail.mobile != null)
					values.put("mobilephone", contacter.detail.mobile);
				if(contacter.detail.email != null)
					values.put("email", contacter.detail.email);	
				
				// superior_id and fellow_num are written even when 0, so an update with a detail
				// object resets them to 0 if the caller left them unset.
				values.put("superior_id", contacter.detail.superiorID);
				if(contacter.detail.superiorName != null)
					values.put("superior_name", contacter.detail.superiorName);
				
				values.put("fellow_num", contacter.detail.fellowNum);
				// 默认为0
				if(contacter.detail.birthday > 0)
					values.put("birthday", contacter.detail.birthday);
				if(contacter.detail.employedDate > 0)
					values.put("employed_date", contacter.detail.employedDate);
				
				// An empty PBX number is skipped, so it cannot clear a stored one.
				if(!TextUtils.isEmpty(contacter.detail.pbxNumber))
					values.put("pbx_number", contacter.detail.pbxNumber);
				
				values.put("pbx_status", contacter.detail.pbxStatus);
				
				values.put("role", contacter.detail.role);
				values.put("sex", contacter.detail.sex);

				values.put("todo_task_status", contacter.detail.todoTaskStatus);
				if(!TextUtils.isEmpty(contacter.detail.namePinyinFull))
					values.put("real_name_en_full", contacter.detail.namePinyinFull);
			}
		} else {
			LogUtil.e(TAG, "contacter is null or userID equal or less than 0");
			values = null;
		}
		return values;
	}	
	
	/**
	 * Replaces the stored children of one parent department with the given list, inside one
	 * transaction.
	 */
	public ReturnMessage saveOrUpdateDeptList(List<Department> deplist) {
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int count = 0;
				db.beginTransaction();
				// The last element's parentID selects which rows are deleted; for a list under
				// parent 12 every row with parent_id 12 is removed first, so the list must not be
				// empty and should share one parent.
				int deptId = deplist.get(deplist.size()-1).parentID;
				String selection = "parent_id" + "=" + deptId;
				db.delete("department", selection, null);
				for (Department dept : deplist) {
					ContentValues values = new ContentValues();
					values.put("dept_id", dept.deptID);
                    values.put("dept_name", dept.deptName);
                    values.put("parent_id", dept.parentID);
                    values.put("staff_number", dept.totalNum);
                    values.put("cache_time", dept.cacheTime);
                    // CONFLICT_IGNORE makes insertWithOnConflict return -1 when a row with this
                    // key already exists; that case falls through to the update below.
                    long id = db.insertWithOnConflict("department", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if(id <= 0) {
                    	// 先移除 ，更新其它字段
                    	values.remove("cache_time");
                    	// cache_time is removed before the update so a department that already
                    	// existed keeps its stored cache time.
                    	int rows = db.update("department", values, "dept_id" + "=" + dept.deptID, null);
                        if (rows > 0)
                            ++count;
                    }
				}
				db.setTransactionSuccessful();
				rm.errorCode = 0;
				// The logged count only reflects rows taken by the update path; freshly inserted
				// departments are not counted.
				LogUtil.d(TAG, "saveOrUpdateDeptList -> insert rows = %d", count);
			} else {
				LogUtil.d(TAG, "saveOrUpdateDeptList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (SQLiteConstraintException sqlConEx) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveOrUpdateDeptList-> constraint exception:", sqlConEx);
		} catch (SQLiteFullException fullEx) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveOrUpdateDeptList-> sqlite full exception: %s", fullEx.getMessage());
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "saveOrUpdateDeptList->IllegalStateException=>", e);
		} catch (Exception e) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveOrUpdateDeptList-> exception", e);
		} finally {
			if (db != null) {
				try {
					if (db.inTransaction())
						db.endTransaction();
					
					dbHelper.close(db);
				} catch (Exception e) {
				}
			}
		}
		return rm;
	}
	
	public ReturnMessage updateDeptCacheTime(int depId, long cacheTime) {
		ReturnMessage rm = new ReturnMessage();
		String whereClause = String.format("%s = %d", "dept_id", depId);
		ContentValues values = new ContentValues();
		values.put("cache_time", cacheTime);
		SQLiteDatabase db = null;
		// Only SQLException is caught; any other runtime exception reaches the caller after the
		// finally block has cleared the values and closed the database. Code -1 when no department
		// has that id.
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				int result = db.update("department", values, whereClause, null);
				if(result > 0) {
					rm.errorCode = 0;
					LogUtil.i(TAG, "updateDeptCacheTime->update depid = %d success, cacheTime = %d", depId, cacheTime);
				}
				else {
					LogUtil.w(TAG, "updateDeptCacheTime->Error result = %d", result);
					rm.errorCode = -1;
				}
			} else {
				LogUtil.e(TAG, "updateDeptCacheTime->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (SQLException e) {
			LogUtil.e(TAG, "updateDeptCacheTime-> sql exception", e);
			rm.errorCode = 156;
		} finally {
			values.clear();
			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * Lists the direct children of a department by parent_id; no child gives 157.
	 */
	public ReturnMessage querySonDepartmentList(int depID) {
		String selection = String.format("%s = %d", "parent_id", depID);
		// Order must match createDepartmentFromCursor: dept_id, dept_name, parent_id,
		// staff_number, cache_time.
		String [] queryColumns = { "dept_id", "dept_name", "parent_id", "staff_number", "cache_time" };
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				c = db.query("department", queryColumns, selection, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					List<Department> depList = new ArrayList<Department>(c.getCount());
					do {
						Department dep = createDepartmentFromCursor(c);
						depList.add(dep);
					} while (c.moveToNext());

					rm.errorCode = 0;
					rm.body = depList;
				} else {
					LogUtil.w(TAG, "querySonDepartmentList->cursor is null or move to first fail");
					rm.errorCode = 157;
				}
			} else {
				LogUtil.w(TAG, "querySonDepartmentList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "querySonDepartmentList->IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "querySonDepartmentList->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * Reads one department by its own id with the same column order; only the first row is used.
	 */
	public ReturnMessage queryDepartmentInfo(int depID) {
		String selection = String.format("%s = %d", "dept_id", depID);
		String [] queryColumns = { "dept_id", "dept_name", "parent_id", "staff_number", "cache_time" };
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				c = db.query("department", queryColumns, selection, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					Department dep = createDepartmentFromCursor(c);
					rm.errorCode = 0;
					rm.body = dep;
				} else {
					LogUtil.w(TAG, "queryDepartmentInfo->cursor is null or move to first fail");
					rm.errorCode = 157;
				}
			} else {
				LogUtil.w(TAG, "queryDepartmentInfo->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "queryDepartmentInfo->IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "queryDepartmentInfo->exception", e);
			rm.errorCode = 156;
		} finally {
			if (c != null)
				c.close();

			if (db != null)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * Reads staff from organization_staff by org_id, the rows saveOrUpdateStaffList writes, not
	 * the dept_staff_relation table.
	 */
	public ReturnMessage querySonStaffList(int depID) {
		String selection = String.format("%s = %d", "org_id", depID);
		String [] queryColumns = { "user_id", "user_account", "display_name", "position", 
				"mobile", "is_admin", "card_version", "avatar", "site_id",
				"email", "org_id" };
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				c = db.query("organization_staff", queryColumns, selection, null, null, null, null);
				if (null != c && c.moveToFirst()) {
					List<Contacter> staffList = new ArrayList<Contacter>(c.getCount());
					do {
						Contacter con = createStaffFromCursor(c);
						staffList.add(con);
					} while (c.moveToNext());

					rm.errorCode = 0;
					rm.body = staffList;
				} else {
					LogUtil.w(TAG, "querySonStaffList->cursor is null or move to first fail");
					rm.errorCode = 157;
				}
			} else {
				LogUtil.w(TAG, "querySonStaffList->db is null or locked");
				rm.errorCode = 155;
			}
		} catch (IllegalStateException e) {
			rm.errorCode = 150;
			LogUtil.e(TAG, "querySonStaffList->IllegalStateException=>", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "querySonStaffList->exception", e);
			rm.errorCode = 156;
		} finally {
			if (null != c)
				c.close();

			if (null != db)
				dbHelper.close(db);
		}
		return rm;
	}
	
	/**
	 * Reads by index in the order of the department column arrays; staff_number fills totalNum.
	 */
	private Department createDepartmentFromCursor(Cursor c) {
		int i = 0;
		Department dep = new Department();
		dep.deptID = c.getInt(i++);
		dep.deptName = c.getString(i++);
		dep.parentID = c.getInt(i++);
		dep.totalNum = c.getInt(i++);
		dep.cacheTime = c.getLong(i++);
		return dep;
	}
	
	/**
	 * Maps an organization_staff row into a Contacter whose detail holds only mobile and email;
	 * column order must match the staff query arrays.
	 */
	private Contacter createStaffFromCursor(Cursor c) {
		int i = 0;
		Contacter contacter = new Contacter();
		ContacterDetail detail = new ContacterDetail();
		contacter.userID = c.getInt(i++);
		contacter.userAccount = c.getString(i++);
		contacter.realName = c.getString(i++);
		contacter.position = c.getString(i++);
		detail.mobile = c.getString(i++);
		contacter.isAdmin = c.getInt(i++);
		contacter.cardVersion = c.getLong(i++);
		contacter.avatarUrl = c.getString(i++);
		contacter.siteID = c.getInt(i++);
		detail.email = c.getString(i++);
		contacter.deptID = c.getInt(i++);
		contacter.detail = detail;
		return contacter;
	}

	/**
	 * Rewrites one department's member list in one transaction: the delete and every insert commit
	 * together or roll back together. An empty staffIds array only clears the department.
	 */
	public ReturnMessage saveDeptStaffRelation(int deptId, int[] staffIds) {
		ReturnMessage rm = new ReturnMessage();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null && dbHelper.isDBNotLock(db)) {
				db.beginTransaction();
				// 先清除该部门原有的人员关系
				db.execSQL(DELETE_DEPT_STAFF_RELATION_SQL, new Object[] { deptId });
				// Duplicate ids in staffIds are absorbed by "insert or ignore" rather than
				// aborting the batch.
				for (int userId : staffIds) {
					db.execSQL(INSERT_DEPT_STAFF_RELATION_SQL, new Object[] { deptId, userId });
				}
				db.setTransactionSuccessful();
			} else {
				rm.errorCode = 155;
			}
		} catch (SQLiteConstraintException ex) {
			rm.errorCode = 154;
			LogUtil.e(TAG, "saveDeptStaffRelation-> constraint exception:", ex);
		} catch (SQLiteFullException ex) {
			rm.errorCode = 151;
			LogUtil.e(TAG, "saveDeptStaffRelation-> sqlite full exception: %s", ex.getMessage());
		} catch (Exception ex) {
			rm.errorCode = 156;
			LogUtil.e(TAG, "saveDeptStaffRelation-> db exception: %s", ex.getMessage());
		} finally {
			if (db != null) {
				try {
					if (db.inTransaction())
						db.endTransaction();
					dbHelper.close(db);
				} catch (Exception e) {
				}
			}
		}
		return rm;
	}
}
