/*
 * Keeps a per-user SQLite cache of a friend list, friend profile images and the app version that
 * created the store, behind one wrapper class with an inner SQLiteOpenHelper. The constructor
 * opens or creates "<userKey>Member.db", and the wrapper methods then forward to the helper, which
 * runs every query on the single writable handle it holds. A friend sync works through the
 * friend_status column: InitData sets every row to status 0, Insert_Member is called once per
 * friend between the two transaction calls, and RemoveUnregisterMember deletes rows still at 0.
 * Counts and paged key lists split rows by is_app_member and invite_date, and images are cached by
 * key and cover URL and expire after three days.
 */
package com.velvaTro.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SQLite_Kakao {
	/**
	 * Inner helper that owns the open database; it stays null only if construction fails before
	 * assignment, and AllClose sets it back to null.
	 */
	private SqlHelper_Member _DB_Member;
	
	/**
	 * Static, so every instance shares it; it must be set before the database is opened, because
	 * onCreate stores it in t_info during that call.
	 */
	private static int _AndroidVersionCode = 0;
	
	private static final int _DB_VERSION = 1;
	private static final String _FileName_Member = "Member.db";
	/**
	 * friend_status values kept in t_member: 0 marks a row not yet seen in the current sync, so
	 * RemoveUnregisterMember deletes it; 1 marks a friend newly added or newly an app member; 3
	 * marks a row seen in this sync.
	 */
	private static final int _FRIEND_STATUS_INIT = 0;
	private	static final int _FRIEND_STATUS_INSERT = 1;
	private	static final int _FRIEND_STATUS_DELETE = 2;
	private	static final int _FRIEND_STATUS_NO_CHANGE = 3;
	/**
	 * Becomes true only inside onCreate, that is when the database file had to be created; nothing
	 * in this class resets it to false, so it stays true for the rest of the process.
	 */
	private static boolean _IsMakeFriendList = false;
	
	
	/**
	 * Any exception while opening is only logged, so the object can end up with no usable
	 * connection and later calls fail inside the helper's own try blocks or throw from the methods
	 * that have none.
	 */
	public	SQLite_Kakao(Context inContext, String inUserKey, int inAndroidVersionCode)
	{
		ADBLogger.LogOut("[SQLite_Kakao] SQLite_Kakao() inUserKey:"+inUserKey);
		try {
			_AndroidVersionCode	= inAndroidVersionCode;
			ADBLogger.LogOut("[SQLite_Kakao] SQLite_Kakao() _AndroidVersionCode - "+_AndroidVersionCode);
		
			// The file name is the user key with "Member.db" appended, so each user key gets a
			// separate database; for example, key "42" opens "42Member.db".
			_DB_Member = new SqlHelper_Member(inContext, inUserKey+_FileName_Member, null, _DB_VERSION);
	        // getWritableDatabase runs onCreate the first time the file is created, and the handle
	        // it returns is passed to the helper so every helper method uses this one connection.
	        SQLiteDatabase db = _DB_Member.getWritableDatabase();
	        _DB_Member.SetSqliteConnect(db);
        } catch(Exception e){
			ADBLogger.LogOut("[SQLite_Kakao] SQLite_Kakao() Exception - "+e);
		}
	}

	
	/**
	 * Mutable holder for one t_member row; IsMemberInfo fills it and Insert_Member compares it
	 * with the incoming values, while the defaults of empty strings and zeros apply only when no
	 * row was found.
	 */
	public class GetUserData {
		String			_UserKey;
		String			_ImageUrl;
		int				_MessageBlocked;
		String			_Name;
		int				_IsAppMember;
		int				_FriendStatus;
		String			_FriendNickname;
		int				_SupportedDevice;
		
		public GetUserData() {
			_UserKey = "";
			_ImageUrl = "";
			_MessageBlocked = 0;
			_Name = "";
			_IsAppMember = 0;
			_FriendStatus = 0;
			_FriendNickname = "";
			_SupportedDevice = 0;
		}
	}
	
	/**
	 * Creates the schema and runs every read and write against the t_member, t_image and t_info
	 * tables through WriteDB.
	 */
	public	class SqlHelper_Member extends SQLiteOpenHelper
	{
		/**
		 * The single connection used by all helper methods; it is null until SetSqliteConnect runs
		 * and again after Close.
		 */
		SQLiteDatabase WriteDB = null;
		
		/**
		 * Results of IsSameImageData, used by InsertImage and RemoveImage to decide whether the
		 * cached image for a key is missing, current or stale.
		 */
		private	static final int SAME = 0;
		private	static final int	NOT_HAVE = 1;
		private	static final int	DIFF = 2;
		
		public SqlHelper_Member(Context  context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, null, version);
		}
		
		
		
		/*
		 * onCreate : sqlite 가 없으므로 create
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try {
				// user_key is the primary key, so a second plain insert for the same key fails;
				// Insert_Member therefore checks for an existing row first and updates it.
				String sql = "CREATE TABLE t_member ( user_key TEXT PRIMARY KEY, profile_image_url TEXT, message_blocked INTEGER,  name TEXT, friend_nickname TEXT, is_app_member INTEGER, friend_status INTEGER, invite_date INTEGER, supported_device INTEGER)";
				db.execSQL(sql);
				sql = "CREATE TABLE t_image (key TEXT PRIMARY KEY, cover_image_url TEXT, image BLOB, register_date DATETIME)";
				db.execSQL(sql);
				sql = "CREATE TABLE t_info (version INTEGER)";
				db.execSQL(sql);
				
				sql = "CREATE INDEX `fx_is_app_member_index` ON t_member (`is_app_member` ASC)";
				db.execSQL(sql);
				sql = "CREATE INDEX `fx_status_index` ON t_member (`friend_status` ASC)";
				db.execSQL(sql);
				sql = "CREATE INDEX `fx_invite_date_index` ON t_member (`invite_date` ASC)";
				db.execSQL(sql);
				
				sql = "CREATE INDEX `fx_image_url_index` ON t_image (`cover_image_url` ASC)";
				db.execSQL(sql);
				sql = "CREATE INDEX `fx_image_register_date` ON t_image (`register_date` ASC)";
				db.execSQL(sql);
				
				ADBLogger.LogOut("[SqlHelper_Member] onCreate end");
				
				// Exposed through IsMakeSqlite so a caller can tell a freshly created, empty store
				// from one that already holds a friend list.
				_IsMakeFriendList = true;
				
				// t_info gets exactly one row here, holding the version code of the instance that
				// created the file, which IsOldVersion later compares against.
				ContentValues Addrow = new ContentValues();
				Addrow.put("version", _AndroidVersionCode);
				db.insert("t_info", null, Addrow);
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] onCreate() Exception - "+e);
			}
		}
		
		// 데이터 업그레이드
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			ADBLogger.LogOut("[SqlHelper_Member] onUpgrade - oldVersion:"+oldVersion+",newVersion:"+newVersion);
		}
		
		
		/**
		 * Must be called before any query method; the outer constructor does this right after
		 * opening.
		 */
		public	void SetSqliteConnect(SQLiteDatabase inDB) {
			ADBLogger.LogOut("[SqlHelper_Member] public SetSqliteConnect");
			WriteDB = inDB;
		}
		
		
		// sqlite close
		public	void Close() {
			// The null check makes a second Close a no-op; the handle is closed first and then the
			// helper itself.
			if(WriteDB != null) {
				WriteDB.close();
				WriteDB = null;
				
				close();
			}
		}
		
		/**
		 * An empty where clause deletes every row in t_member and t_image; t_info is kept, so the
		 * stored version survives.
		 */
		public	void AllDelete()
		{
			try {
				WriteDB.delete("t_member", "", null);
				WriteDB.delete("t_image", "", null);
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] AllDelete() Exception - "+e);
			}
		}
			

		
		public int MemberCount()
		{
			ADBLogger.LogOut("[SqlHelper_Member] MemberCount() ");
			Cursor c_Member = null;
			try {
				// Counts app members; with a 0/1 is_app_member this count, NotMemberCount and
				// InviteCount together cover every row exactly once.
				String Query = "SELECT COUNT(*) FROM t_member WHERE is_app_member = 1";
				c_Member = WriteDB.rawQuery(Query, null);
				int count = 0;
				// COUNT(*) always yields a single row, so the count comes from moveToFirst; 0 is
				// returned when the query throws.
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						count = c_Member.getInt(0);
						ADBLogger.LogOut("[SqlHelper_Member] MemberCount() count:"+count);
					}
				}

				return count;
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] MemberCount() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
			return 0;
		}

		
		public int NotMemberCount()
		{
			ADBLogger.LogOut("[SqlHelper_Member] NotMemberCount() ");
			Cursor c_Member = null;
			try {
				// Non-members with invite_date 0, which means they have no recorded invite.
				String Query = "SELECT COUNT(*) FROM t_member WHERE is_app_member = 0 AND invite_date = 0";
				c_Member = WriteDB.rawQuery(Query, null);
				int count = 0;
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						count = c_Member.getInt(0);
					}
				}

				return count;
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] NotMemberCount() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
			return 0;
		}
		
		
		public int InviteCount()
		{
			ADBLogger.LogOut("[SqlHelper_Member] InviteCount() ");
			Cursor c_Member = null;
			try {
				// Non-members with a nonzero invite_date, that is those with a recorded invite;
				// becoming an app member moves a row out of this set.
				String Query = "SELECT COUNT(*) FROM t_member WHERE is_app_member=0 AND invite_date <> 0";
				c_Member = WriteDB.rawQuery(Query, null);
				int count = 0;
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						count = c_Member.getInt(0);
					}
				}

				return count;
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] InviteCount() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
			return 0;
		}


		/**
		 * Appends one page of app-member keys to the caller's list without clearing it, so
		 * repeated calls with a growing offset build the full list.
		 */
		public	void MemberList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList)
		{
			ADBLogger.LogOut("[SqlHelper_Member] MemberList() inMemberCount:"+inMemberCount+",inMemberOffSet:"+inMemberOffSet);
			Cursor c_Member = null;
			try {
				// Paging example: inMemberCount 20 and inMemberOffSet 40 return the 41st to 60th
				// members in name order, and fewer keys or none once the offset passes the end.
				String Query = "SELECT user_key FROM t_member WHERE is_app_member = 1 ORDER BY name ASC LIMIT "+inMemberCount+" OFFSET "+inMemberOffSet;
				c_Member = WriteDB.rawQuery(Query, null);
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						do {
							inUserList.add(c_Member.getString(0));
							ADBLogger.LogOut("[SqlHelper_Member] MemberList() UserKey:"+c_Member.getString(0));
						}while(c_Member.moveToNext());
					}
				}

			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] MemberList() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
		}
		
		
		/**
		 * Same paging as MemberList, but over non-members with no invite recorded, ordered by
		 * name.
		 */
		public	void NotMemberList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList)
		{
			ADBLogger.LogOut("[SqlHelper_Member] NotMemberList() inMemberCount:"+inMemberCount+",inMemberOffSet:"+inMemberOffSet);
			Cursor c_Member = null;
			try {
				String Query = "SELECT user_key FROM t_member WHERE is_app_member = 0 AND invite_date = 0 ORDER BY name LIMIT "+inMemberCount+" OFFSET "+inMemberOffSet;
				c_Member = WriteDB.rawQuery(Query, null);
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						do {
							inUserList.add(c_Member.getString(0));
							ADBLogger.LogOut("[SqlHelper_Member] NotMemberList() UserKey:"+c_Member.getString(0));
						}while(c_Member.moveToNext());
					}
				}

			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] NotMemberList() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
		}


		public	void InviteList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList)
		{
			ADBLogger.LogOut("[SqlHelper_Member] InviteList() inMemberCount:"+inMemberCount+",inMemberOffSet:"+inMemberOffSet);
			Cursor c_Member = null;
			try {
				// This query has no ORDER BY, so page boundaries rely on whatever row order SQLite
				// returns.
				String Query = "SELECT user_key FROM t_member WHERE is_app_member=0 AND invite_date <> 0 LIMIT "+inMemberCount+" OFFSET "+inMemberOffSet;
				c_Member = WriteDB.rawQuery(Query, null);
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						do {
							inUserList.add(c_Member.getString(0));
							ADBLogger.LogOut("[SqlHelper_Member] InviteList() UserKey:"+c_Member.getString(0));
						}while(c_Member.moveToNext());
					}
				}

			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] InviteList() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
		}

		
		/**
		 * Returns the row as one delimited string, or an empty string when the key is not stored
		 * or the query throws.
		 */
		public	String GetMemberInfo(String inUserKey)
		{
			String Info = "";
			
			Cursor c_Member = null;
			try {
				String Query = "SELECT user_key, name, friend_nickname,profile_image_url, message_blocked, is_app_member, supported_device FROM t_member WHERE user_key=?";
				c_Member = WriteDB.rawQuery(Query, new String[] { inUserKey + "" });
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						// Field order is user_key, name, friend_nickname, profile_image_url,
						// message_blocked, is_app_member, supported_device, joined by the "@&^*"
						// separator; a NULL text column appears as "null", so a parser must split
						// on the separator and read the fields in this order.
						Info = 	c_Member.getString(0)+ "@&^*" + c_Member.getString(1)+"@&^*"+c_Member.getString(2)+"@&^*"+c_Member.getString(3)+"@&^*"+c_Member.getInt(4)+"@&^*"+c_Member.getInt(5)+"@&^*"+c_Member.getInt(6);
						return Info;
					}
				}

			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] GetMemberInfo() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
			return Info;
		}

		
		/**
		 * Pages through keys whose friend_status equals inFriendStatus, so after a sync status 1
		 * lists new app members and status 0 lists rows about to be removed; no ORDER BY is
		 * applied.
		 */
		public	void ChangeMemberList(int inFriendStatus, int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList)
		{
			ADBLogger.LogOut("[SqlHelper_Member] ChangeMemberList() ");
			Cursor c_Member = null;
			try {
				String Query = "SELECT user_key FROM t_member WHERE friend_status="+inFriendStatus+" LIMIT "+inMemberCount+" OFFSET "+inMemberOffSet;
				c_Member = WriteDB.rawQuery(Query, null);
				if(c_Member.getCount() == 0) {	
				}else{
					if(c_Member.moveToFirst()) {
						do {
							inUserList.add(c_Member.getString(0));
							ADBLogger.LogOut("[SqlHelper_Member] ChangeMemberList() UserKey:"+c_Member.getString(0));
						}while(c_Member.moveToNext());
					}
				}

			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] GetMemberInfo() Exception - "+e);
			} finally {
				if (c_Member != null) {
					c_Member.close();
				}
			}
		}
		
		/**
		 * 유저의 정보를 업데이트 한다.
		 * 
		 * @param inUserKey
		 * @param inImageUrl
		 * @param inMessageBlocked
		 * @param inName
		 */
		public	void MyInfoUpdate(String inUserKey, String inImageUrl, int inMessageBlocked, String inName)
		{
			ADBLogger.LogOut("[SqlHelper_Member] MyInfoUpdate() ");
			// Only an existing row is updated; an unknown key is ignored rather than inserted, and
			// friend_status, nickname and membership stay as they were.
			GetUserData user_data = new GetUserData();
			if(true == IsMemberInfo(inUserKey, user_data)) {
				ContentValues Addrow = new ContentValues();
				
				Addrow.put("profile_image_url", inImageUrl);
				Addrow.put("message_blocked", inMessageBlocked);
				Addrow.put("name", inName);
				
				String args[] = new String[] { inUserKey + "" };
				WriteDB.update("t_member", Addrow, "user_key=?", args);	
			}
		}
		
		/**
		 * Must be paired with InsertMemberEndTransaction on the same connection; the Insert_Member
		 * calls made in between then commit together.
		 */
		public	void InsertMemberBeginTransaction()
		{
			WriteDB.beginTransaction();
		}
		
		public	void InsertMemberEndTransaction()
		{
			// The transaction is always marked successful, so every write made since the begin
			// call is committed; Insert_Member catches its own exceptions, so a failed row does
			// not cancel the others.
			WriteDB.setTransactionSuccessful();
			WriteDB.endTransaction();
		}
		
		/*
		 * Insert_Member : 친구정보 디비 집어넣기
		 */
		public void Insert_Member(String inUserKey, String inImageUrl, int inMessageBlocked,  String inName, String inFriendNickName, int inSupportedDevice, int inIsAppMember) 
 		{
			// Chooses between three paths: an unchanged existing row only moves from status 0 to
			// 3, a changed existing row is rewritten with a recomputed status, and an unknown key
			// is inserted with status 1 for app members or 3 otherwise.
			try{
				GetUserData user_data = new GetUserData();
				
				// 기존 유저 정보 체크
				if(true == IsMemberInfo(inUserKey, user_data)) {
					// Objects.equals treats a stored NULL and a null argument as equal, so null
					// texts do not count as a change.
					if(Objects.equals(user_data._ImageUrl, inImageUrl) && (user_data._MessageBlocked == inMessageBlocked) && Objects.equals(user_data._Name, inName) && Objects.equals(user_data._FriendNickname, inFriendNickName) && user_data._IsAppMember == inIsAppMember && user_data._SupportedDevice==inSupportedDevice) {
						ADBLogger.LogOut("[SqlHelper_Member] Insert() IsExistMemeber _FRIEND_STATUS_NO_CHANGE "+"user_key- "+inUserKey+", user_data._FriendStatus:"+user_data._FriendStatus+", user_data._MessageBlocked:"+user_data._MessageBlocked+",inSupportedDevice:"+inSupportedDevice);
						// An unchanged row that is already at 1 keeps that status, so a friend
						// added earlier in the same pass is still reported as new.
						if(user_data._FriendStatus == _FRIEND_STATUS_INIT) {
							Update_User_FriendStatus(inUserKey, _FRIEND_STATUS_NO_CHANGE);
						}
					} else {
						ADBLogger.LogOut("[SqlHelper_Member] Insert() IsExistMemeber data update "+"user_key- "+inUserKey+", user_data._FriendStatus:"+user_data._FriendStatus+", user_data._MessageBlocked:"+user_data._MessageBlocked+",inSupportedDevice:"+inSupportedDevice);
						// Status 1 is kept so a row inserted or promoted earlier in this sync
						// still shows as new; any other status becomes 3 because the row was seen.
						int FriendStatus = user_data._FriendStatus;
						if(user_data._FriendStatus == _FRIEND_STATUS_INSERT){
							// 원래 친구인경우에는 계속 insert
						} else {
							FriendStatus = _FRIEND_STATUS_NO_CHANGE;
						}
						
						// Example: stored is_app_member 0 and incoming 1 give status 1, while
						// stored 1 and incoming 0 give status 0, so a later RemoveUnregisterMember
						// deletes that row.
						if(user_data._IsAppMember != inIsAppMember){
							if(inIsAppMember ==0){// 친구목록에서 삭제됨.
								FriendStatus = _FRIEND_STATUS_INIT;
							} else if(inIsAppMember ==1 && user_data._IsAppMember==0){ // 친구목록에 새로 추가됨
								FriendStatus = _FRIEND_STATUS_INSERT;
							}else {
								FriendStatus = _FRIEND_STATUS_NO_CHANGE;
							}
						}

						ADBLogger.LogOut("[SqlHelper_Member] Insert()2 IsExistMemeber data update "+"user_key- "+inUserKey+", user_data._FriendStatus:"+user_data._FriendStatus+" friend_status:"+FriendStatus+", user_data._MessageBlocked:"+user_data._MessageBlocked+",user_data._SupportedDevice:"+inSupportedDevice);
						_UpdateMember(inUserKey, inImageUrl, inMessageBlocked, inName, inFriendNickName, inIsAppMember, FriendStatus, inSupportedDevice);
					}
				} else {
					// New rows start with invite_date 0, so a new non-member lands in the
					// NotMember list and a new app member in the Member list.
					int FriendStatus = _FRIEND_STATUS_NO_CHANGE;
					if(inIsAppMember ==0){
						FriendStatus = _FRIEND_STATUS_NO_CHANGE;
					} else {
						FriendStatus = _FRIEND_STATUS_INSERT;
					}
					
				    ContentValues Addrow = new ContentValues();
				    Addrow.put("user_key", inUserKey);
				    Addrow.put("profile_image_url", inImageUrl);
				    Addrow.put("message_blocked", inMessageBlocked);
				    Addrow.put("name", inName);
				    Addrow.put("friend_nickname", inFriendNickName);
				    Addrow.put("is_app_member", inIsAppMember);
				    Addrow.put("friend_status", FriendStatus);
				    Addrow.put("invite_date", 0);	
				    Addrow.put("supported_device", inSupportedDevice);
				    WriteDB.insert("t_member", null, Addrow);
				    
				    ADBLogger.LogOut("[SqlHelper_Member] Insert() insert "+"user_key - "+inUserKey+", friend_status:"+FriendStatus+",inIsAppMember:"+inIsAppMember+", inMessageBlocked:"+inMessageBlocked+",inSupportedDevice:"+inSupportedDevice);
				}
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] Insert_Member() Exception - "+e);
			}
 		}
		
		/**
		 * Returns true and fills outGetUserData only when a row exists; a missing key or any
		 * exception returns false and leaves the holder at its defaults.
		 */
		private boolean IsMemberInfo(String inUserKey, GetUserData outGetUserData)
		{
			Cursor c_Member_Info = null;
			try {
				String Query = "SELECT user_key, profile_image_url,  message_blocked, name, friend_nickname, is_app_member, friend_status, supported_device FROM t_member WHERE user_key = ?";
				
				c_Member_Info = WriteDB.rawQuery(Query, new String[] { inUserKey + "" });
				if(c_Member_Info.getCount() == 0) {	
					return false;
				}else{
					if(c_Member_Info.moveToFirst()) {
						outGetUserData._UserKey 			= c_Member_Info.getString(0);
						outGetUserData._ImageUrl 			= c_Member_Info.getString(1);
						outGetUserData._MessageBlocked	= c_Member_Info.getInt(2);
						outGetUserData._Name 				= c_Member_Info.getString(3);
						outGetUserData._FriendNickname	= c_Member_Info.getString(4);
						outGetUserData._IsAppMember 	= c_Member_Info.getInt(5);
						outGetUserData._FriendStatus	= c_Member_Info.getInt(6);
						outGetUserData._SupportedDevice	= c_Member_Info.getInt(7);

						return true;
					}
				}
				
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] IsMemberInfo() Exception - "+e);
				return false;
			} finally {
				if (c_Member_Info != null) {
					c_Member_Info.close();
				}
			}
			
			return false;
		}
		
		
		/*
		 * _UpdateMember : 기존유저 정보 Update
		 */
		private void _UpdateMember(String inUserKey, String inImageUrl, int inMessageBlocked,  String inName, String inFriendNickName, int inIsAppMember, int inFriendStatus, int inSupportedDevice) { 	    	
			
			// Every profile column and friend_status is overwritten, but user_key and, for
			// non-members, invite_date are left as they are.
			ContentValues Addrow = new ContentValues();
		    Addrow.put("profile_image_url", inImageUrl);
		    Addrow.put("message_blocked", inMessageBlocked);
		    Addrow.put("name", inName);
		    Addrow.put("friend_nickname", inFriendNickName);
		    Addrow.put("is_app_member", inIsAppMember);
		    Addrow.put("friend_status", inFriendStatus);
		    Addrow.put("supported_device", inSupportedDevice);
		    // When a row becomes an app member its invite date is cleared, so it no longer counts
		    // as invited if it later stops being a member.
		    if(1 == inIsAppMember) {
				Addrow.put("invite_date", 0);
		    }
			
			String args[] = new String[] { inUserKey + "" };
			WriteDB.update("t_member", Addrow, "user_key=?", args);	
			ADBLogger.LogOut("[SqlHelper_Member] _UpdateMember user_id = "+inUserKey);
		}	
		
		
		/*
		 * Update_User_FriendStatus : 회원 FriendStatus Update
		 */
		private void Update_User_FriendStatus(String inUserKey, int inFriendStatus) { 	    	
		    // Changes only friend_status; all other columns stay untouched.
		    ContentValues Addrow = new ContentValues();
		    Addrow.put("friend_status", inFriendStatus);
			String args[] = new String[] { inUserKey + "" };
			WriteDB.update("t_member", Addrow, "user_key=?", args);
			ADBLogger.LogOut("[SqlHelper_Member] Update_User_FriendStatus user_id = "+inUserKey+", inFriendStatus:"+inFriendStatus);
		}
		
		
		// db의 모든 유저 상태를 Init로 만들기
		public	void AllUser_Init_FriendStatus()
		{
			// Sets every row to 0, the state RemoveUnregisterMember deletes, so this has to run
			// before the per-friend Insert_Member calls of a sync.
			ContentValues Addrow = new ContentValues();
			Addrow.put("friend_status", _FRIEND_STATUS_INIT);
			WriteDB.update("t_member", Addrow, "", null);
			ADBLogger.LogOut("[SqlHelper_Member] AllUser_Init_FriendStatus() ");
		}
		
		/*
		 * FriendListCheck : 친구데이터 확인
		 */
		public boolean FriendListCheck(String inUserID) {
			// Returns true only for a stored app member whose status is not 0, and as a side
			// effect sets that row to status 3; unknown keys, non-members and rows at 0 return
			// false.
			ADBLogger.LogOut("[SqlHelper_Member] FriendListCheck() inUserID:"+inUserID);
			try{
				GetUserData user_data = new GetUserData();
				if(true == IsMemberInfo(inUserID, user_data) && user_data._IsAppMember==1) {
						if(user_data._FriendStatus != _FRIEND_STATUS_INIT){// 삭제된 경우는 db에 남아있으므로 check에서 제외한다.
							Update_User_FriendStatus(inUserID, _FRIEND_STATUS_NO_CHANGE);
							return true;
						} 
				}
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] FriendListCheck() Exception - "+e);
			}
			return false;
		}
		
		
		/*
		 * FriendListCheck_Start : 디비 친구데이터 비교 시작
		 * 앱 회원의 상태를 _FRIEND_STATUS_INSERT 로 설정
		 */
		public void FriendListCheck_Start() {
			ADBLogger.LogOut("[SqlHelper_Member] FriendListCheck_Start()");
			try{
				// Marks every app member with status 1 before a FriendListCheck pass; rows that
				// FriendListCheck later confirms move to 3.
				ContentValues Addrow = new ContentValues();
				Addrow.put("friend_status", _FRIEND_STATUS_INSERT);
				WriteDB.update("t_member", Addrow, "is_app_member=?", new String[]{String.valueOf(1)});			
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] FriendListCheck_Start() Exception - "+e);
			}
		}
		
		
		/*
		 * FriendListCheck_Finish : 디비 친구데이터 비교 끝 (로그만 남김)
		 */
		public void FriendListCheck_Finish() {
			ADBLogger.LogOut("[SqlHelper_Member] FriendListCheck_Finish()");
		}
		
		
		/*
		 *  RemoveUnregisterMember : friend_status 가 Init 인 회원 삭제
		 */
		public void RemoveUnregisterMember() {
			// Deletes every row still at status 0, which after InitData and a round of
			// Insert_Member means friends not reported in this sync or ones that stopped being app
			// members.
			ADBLogger.LogOut("[SqlHelper_Member] RemoveUnregisterMember()");
			
			try{
				WriteDB.beginTransaction();
				WriteDB.delete("t_member", "friend_status = ?", new String[]{String.valueOf(_FRIEND_STATUS_INIT)});
				WriteDB.setTransactionSuccessful();
				WriteDB.endTransaction();
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] RemoveUnregisterMember() Exception - "+e);
			}
		}
		
		
		/*
		 *  AddInvite : invite 추가 및 삭제
		 */
		public void AddInvite(String inUserKey, int inInviteDate) {
			// Stores inInviteDate as given; passing 0 clears the invite, moving a non-member from
			// the Invite list back to the NotMember list.
			ADBLogger.LogOut("[SqlHelper_Member] AddInvite() inUserKey:"+inUserKey+",inInviteDate:"+inInviteDate);
			try{
				ContentValues Addrow = new ContentValues();
				Addrow.put("invite_date", inInviteDate);
				WriteDB.update("t_member", Addrow, "user_key=?", new String[] { inUserKey + "" });
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] AddInvite() Exception - "+e);
			}
		}
		
		/**
		 * Clears the invite on rows whose invite_date is strictly greater than inDate; for
		 * example, with inDate 100 a row holding 150 becomes 0, while rows holding 100 or 50 keep
		 * their value.
		 */
		public void InviteDateCheck(int inDate) {
			ADBLogger.LogOut("[SqlHelper_Member] InviteDateCheck() inDate:"+inDate);
			try{
				ContentValues Addrow = new ContentValues();
				Addrow.put("invite_date", 0);
				
			    WriteDB.update("t_member", Addrow, "invite_date > ?", new String[]{String.valueOf(inDate)});
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] InviteDateCheck() Exception - "+e);
			}
		}
		
		
		/**
		 * Returns true only when the running version code is greater than the one stored in
		 * t_info; equal or lower codes, an empty t_info or a query error all give false.
		 */
		public boolean IsOldVersion()
		{	
			Cursor c_info = null;
			try {
				String Query = "SELECT version FROM t_info";
				c_info = WriteDB.rawQuery(Query, null);
				if(c_info.getCount() == 0) {	
				}else{
					if(c_info.moveToFirst()) {
						ADBLogger.LogOut("[SqlHelper_Member] IsOldVersion() SQLite_Kakao._AndroidVersionCode:"+SQLite_Kakao._AndroidVersionCode+",cursor.getInt(0):"+c_info.getInt(0));
						if(SQLite_Kakao._AndroidVersionCode > c_info.getInt(0)) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] IsOldVersion() Exception - "+e);
			} finally {
				if (c_info != null) {
					c_info.close();
				}
			}
			
			return false;
		}
		
		
		/**
		 * Updates every t_info row with no filter; onCreate inserts just one, so this records the
		 * current code and a later IsOldVersion returns false for the same code.
		 */
		public void UpdateVersion()
		{
			ContentValues Addrow = new ContentValues();
			Addrow.put("version", SQLite_Kakao._AndroidVersionCode);
		    WriteDB.update("t_info", Addrow, null, null);
		}
		
		
		/**
		 * Compares the stored cover URL with inCoverImageUrl; a null inCoverImageUrl throws inside
		 * the try and ends up as NOT_HAVE.
		 */
		public int IsSameImageData(String inKey, String inCoverImageUrl)
		{	
			Cursor c_Image_Info = null;
			try {
				String Query = "SELECT cover_image_url FROM t_image WHERE key = ?";
				c_Image_Info = WriteDB.rawQuery(Query, new String[] { inKey + "" });
				if(c_Image_Info.getCount() == 0) {	
					return NOT_HAVE;
				}else{
					if(c_Image_Info.moveToFirst()) {
						if(inCoverImageUrl.equals(c_Image_Info.getString(0))) {
							return SAME;
						} else {
							return DIFF;
						}
					} else {
						return NOT_HAVE;
					}
				}
				
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] IsSameImageData() Exception - "+e);
			} finally {
				if (c_Image_Info != null) {
					c_Image_Info.close();
				}
			}
			
			return NOT_HAVE;
		}
		
		
		// 3일 이상 지난 이미지 삭제
		public void Init_Image() {			
			// register_date is stored as "yyyy-MM-dd HH:mm:ss" text in local time, which SQLite
			// compares as strings in date order, so rows older than three days before the current
			// local time are deleted.
			WriteDB.delete("t_image", "register_date < DATETIME('NOW', 'LOCALTIME', '-3 days')", null);
		}
		
		
		/**
		 * Returns the cached bytes for the key, or null when no row exists or the query throws.
		 */
		public byte[] Image(String inKey)
		{	
			Cursor c_Image_Info = null;
			try {
				String Query = "SELECT image FROM t_image WHERE key = ?";
				c_Image_Info = WriteDB.rawQuery(Query, new String[] { inKey + "" });
				if(c_Image_Info.getCount() == 0) {	
				}else{
					if(c_Image_Info.moveToFirst()) {
						byte[] ImageData = c_Image_Info.getBlob(0);
						return ImageData;
					}
				}
				
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] _FindImage() Exception - "+e);
			} finally {
				if (c_Image_Info != null) {
					c_Image_Info.close();
				}
			}
			
			return null;
		}
		

		/**
		 * Inserts only when the key has no image; with SAME or DIFF nothing is written, so
		 * replacing a stale image needs RemoveImage first, which deletes on DIFF, and then this
		 * call sees NOT_HAVE.
		 */
		public void InsertImage(String inKey, String inCoverImageUrl, byte[] inImage) {
			try {
				switch(IsSameImageData(inKey, inCoverImageUrl))
				{
					case NOT_HAVE:
					{
					    ContentValues Addrow = new ContentValues();
					    Addrow.put("key", inKey);
					    Addrow.put("cover_image_url", inCoverImageUrl);
					    Addrow.put("image", inImage);
					    // DATETIME('NOW','LOCALTIME') 과 같은 형식의 현재 시각
					    Addrow.put("register_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
					    WriteDB.beginTransaction();
					    WriteDB.insert("t_image", null, Addrow);	
					    WriteDB.setTransactionSuccessful();
					    WriteDB.endTransaction();
					    ADBLogger.LogOut("[SqlHelper_Member] Insert() Insert inKey - "+inKey);
						break;
					}
					case DIFF:
					{
						break;
					}
				}
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] InsertImage() Exception - "+e);
			}
		}

		
		/**
		 * Deletes the cached image only when the stored cover URL differs from inCoverImageUrl; a
		 * matching or missing entry is kept as is.
		 */
		public void RemoveImage(String inKey, String inCoverImageUrl) {
			try {
				switch(IsSameImageData(inKey, inCoverImageUrl))
				{
					case NOT_HAVE:
					{
						break;
					}
					case DIFF:
					{
						WriteDB.delete("t_image", "key = ?",  new String[]{inKey});
						ADBLogger.LogOut("[SqlHelper_Member] RemoveImage() Remove inKey - "+inKey);
						break;
					}
				}
			} catch (Exception e) {
				ADBLogger.LogOut("[SqlHelper_Member] RemoveImage() Exception - "+e);
			}
		}


		
	}// SqlHelper_Member
	

	// sqlite close and null
	public void	AllClose() {
		
		// Setting the field to null means every other wrapper method throws NullPointerException
		// afterwards, so they may only be called before AllClose.
		if(_DB_Member != null) {
			_DB_Member.Close();
			_DB_Member = null;
		}
	}
	
	// sqlite all delete
	public	void	AllDelete() {
		// Clears the member and image tables while the connection stays open; the stored version
		// is kept.
		if(_DB_Member != null) {
			_DB_Member.AllDelete();
		}
	}
	
	// sqlite table 이 새로 생성되었는지 여부
	public	boolean IsMakeSqlite() {
		// Reports the static flag set by onCreate, so it is true when the database file was
		// created during this process.
		ADBLogger.LogOut("[SQLite_Kakao] IsMakeSqlite()");
		return _IsMakeFriendList;
	}
	
	/**
	 * App members only, matching the keys GetMemberList pages through.
	 */
	public	int	GetMemberCount() {
		return _DB_Member.MemberCount();
	}
	
	public	int	NotMemberCount() {
		ADBLogger.LogOut("[SQLite_Kakao] NotMemberCount() ");
		return _DB_Member.NotMemberCount();
	}
	
	
	public	int	InviteCount() {
		ADBLogger.LogOut("[SQLite_Kakao] InviteCount() ");
		return _DB_Member.InviteCount();
	}
	
	public	void	GetMemberList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList) {
		ADBLogger.LogOut("[SQLite_Kakao] GetMemberList() inMemberCount:"+inMemberCount+", inMemberOffSet:"+inMemberOffSet);
		_DB_Member.MemberList(inMemberCount, inMemberOffSet, inUserList);
	}
	
	
	public	void	GetNotMemberList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList) {
		ADBLogger.LogOut("[SQLite_Kakao] GetNotMemberList() inMemberCount:"+inMemberCount+", inMemberOffSet:"+inMemberOffSet);
		_DB_Member.NotMemberList(inMemberCount, inMemberOffSet, inUserList);
	}
	
	
	public	void	GetInviteList(int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList) {
		ADBLogger.LogOut("[SQLite_Kakao] GetInviteList() inMemberCount:"+inMemberCount+", inMemberOffSet:"+inMemberOffSet);
		_DB_Member.InviteList(inMemberCount, inMemberOffSet, inUserList);
	}
	
	
	/**
	 * Returns the delimited record built by the helper, or an empty string when the key is not
	 * stored.
	 */
	public	String	GetMemberInfo(String inUserKey) {
		return _DB_Member.GetMemberInfo(inUserKey);
	}
	
	
	/**
	 * Pass one of the friend_status values 0, 1 or 3 to page through rows in that state after a
	 * sync.
	 */
	public	void	GetChangeList(int inFriendStatus, int inMemberCount, int inMemberOffSet, ArrayList<String> inUserList) {
		ADBLogger.LogOut("[SQLite_Kakao] GetChangeList() ");
		_DB_Member.ChangeMemberList(inFriendStatus, inMemberCount, inMemberOffSet, inUserList);
	}
	
    
	public	void	MyInfoUpdate(String inUserKey, String inImageUrl, boolean inMessageBlocked,  String inName) {
		ADBLogger.LogOut("[SQLite_Kakao] MyInfoUpdate()");
		// The database stores flags as INTEGER, so true is written as 1 and false as 0.
		int MessageBlocked = 0;
		if(inMessageBlocked == true) {
			MessageBlocked = 1;
		}
		
		_DB_Member.MyInfoUpdate(inUserKey, inImageUrl, MessageBlocked, inName);	
	}

	
	public	byte[] GetImageData(String inKey) { 
		ADBLogger.LogOut("[SQLite_Kakao] GetImageData inKey:"+inKey);
		return _DB_Member.Image(inKey);		
	}
	
	
	public	void InsertImage(String inKey, String inCoverImageUrl, byte[] inImage) {
		ADBLogger.LogOut("[SQLite_Kakao] InsertImage inKey:"+inKey);
		_DB_Member.InsertImage(inKey, inCoverImageUrl, inImage);
	}
	
	
	/**
	 * Starts a sync by resetting every friend_status to 0 and also drops images registered more
	 * than three days ago.
	 */
	public	void InitData() {
		_DB_Member.AllUser_Init_FriendStatus();
		_DB_Member.Init_Image();
	}
	
	
	public	void InsertMemberBeginTransaction()
	{
		_DB_Member.InsertMemberBeginTransaction();
	}
	
	
	public	void InsertMemberEndTransaction()
	{
		_DB_Member.InsertMemberEndTransaction();
	}
	
	
	/**
	 * inIsAppMember becomes the is_app_member value, and inIsSupportedDevice becomes
	 * supported_device.
	 */
	public void Insert_Member(String inUserKey, String inImageUrl, boolean inMessageBlocked,  String inName, String inFriendNickName, boolean inIsSupportedDevice, boolean inIsAppMember) 
	{
		// Each boolean is mapped to 1 or 0 because the helper compares and stores these flags as
		// integers.
		int IsAppMember =0;
		if(inIsAppMember) {
			IsAppMember =1;
		}
		
		int MessageBlocked =0;
		if(inMessageBlocked) {
			MessageBlocked =1;
		}
		
		int SupportedDevice =0;
		if(inIsSupportedDevice) {
			SupportedDevice =1;
		}
		
		ADBLogger.LogOut("[SQLite_Kakao] Insert_Member() inName:"+inName+", name:"+inName+",inFriendNickName:"+inFriendNickName);
		// SupportedDevice comes before IsAppMember here to match the helper's parameter order (…,
		// inSupportedDevice, inIsAppMember).
		_DB_Member.Insert_Member(inUserKey, inImageUrl, MessageBlocked, inName, inFriendNickName, SupportedDevice, IsAppMember);	
	}
	
	
	/**
	 * Confirms one stored app member and marks it as seen with status 3; see the helper for which
	 * keys return false.
	 */
	public	boolean FriendListCheck(String inUserID) {
		ADBLogger.LogOut("[SQLite_Kakao] FriendListCheck() inUserID:"+inUserID);
		return _DB_Member.FriendListCheck(inUserID);
	}
	
	
	/**
	 * Sets all app members to status 1; call before the FriendListCheck calls of a pass.
	 */
	public void FriendListCheck_Start() {
		ADBLogger.LogOut("[SQLite_Kakao] FriendListCheck_Start()");
		_DB_Member.FriendListCheck_Start();
	}
	
	
	/**
	 * Only logs; it changes no rows.
	 */
	public void FriendListCheck_Finish() {
		ADBLogger.LogOut("[SQLite_Kakao] FriendListCheck_Finish()");
		_DB_Member.FriendListCheck_Finish();	
	}
	
	
	/**
	 * Run after the Insert_Member calls of a sync so that rows still at status 0 are removed.
	 */
	public void	RemoveUnregisterMember() {
		ADBLogger.LogOut("[SQLite_Kakao] RemoveUnregisterMember()");
		_DB_Member.RemoveUnregisterMember();
	}
	
	
	public void AddInvite(String inUserKey, int inInviteDate) {
		ADBLogger.LogOut("[SQLite_Kakao] AddInvite() inUserKey:"+inUserKey+",inInviteDate:"+inInviteDate);
		_DB_Member.AddInvite(inUserKey, inInviteDate);
	}
			
			
	/**
	 * Clears every invite_date greater than inDate back to 0, which moves those rows from the
	 * Invite list to the NotMember list.
	 */
	public void InviteDateCheck(int inDate) 
	{
		ADBLogger.LogOut("[SQLite_Kakao] InviteDateCheck() inDate:"+inDate);
		_DB_Member.InviteDateCheck(inDate);
	}
	
	

	/**
	 * Compares the version code given to the constructor with the one stored in t_info.
	 */
	public	boolean IsOldVersion()
	{
		ADBLogger.LogOut("[SQLite_Kakao] IsOldVersion()");
		return _DB_Member.IsOldVersion();
	}
	
	/**
	 * Writes the constructor's version code into t_info.
	 */
	public	void UpdateVersion()
	{
		ADBLogger.LogOut("[SQLite_Kakao] UpdateVersion()");
		_DB_Member.UpdateVersion();
	}
	
	/**
	 * Deletes the cached image only when its stored cover URL differs from inCoverImageUrl.
	 */
	public void RemoveImage(String inKey, String inCoverImageUrl)
	{
		_DB_Member.RemoveImage(inKey, inCoverImageUrl);
	}
	
}
