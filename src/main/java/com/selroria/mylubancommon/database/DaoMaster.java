/*
 * Sets up the SQLite schema for a fixed list of greenDAO entity tables and opens per-caller
 * sessions on it. The static createAllTables and dropAllTables walk the same table list, and
 * OpenHelper and DevOpenHelper call them from the SQLiteOpenHelper lifecycle. The constructor
 * registers the same DAO classes, and newSession hands the resulting config map to DaoSession.
 * These three lists and DaoSession's lookups must name the same DAO classes, or a table is missing
 * or a session lookup fails.
 */
package com.selroria.mylubancommon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 11):呈现SQLite hub及调用数据库的hub
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it, e.g. from 11 to 12,
	 * makes a database stored at 11 go through DevOpenHelper.onUpgrade and lose its data.
	 */
	public static final int SCHEMA_VERSION = 11;

	/** 创建数据库 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// The flag is passed through unchanged to each DAO's createTable, so one call either
		// creates every table or relies on all of them already being absent.
		UserInfoDao.createTable(db, ifNotExists);
		CompanyDao.createTable(db, ifNotExists);
		FileInfoDao.createTable(db, ifNotExists);
		DBInfoDao.createTable(db, ifNotExists);
		RecentlyOpenedProjectDao.createTable(db, ifNotExists);
		KeywordSearchDao.createTable(db, ifNotExists);
		ProjTagDao.createTable(db, ifNotExists);
		ProjDocTagDao.createTable(db, ifNotExists);
		ProjDocDownloadDao.createTable(db, ifNotExists);
		ModelCfgDao.createTable(db, ifNotExists);
		DocUploadRecordDao.createTable(db, ifNotExists);
		ConsumptionHistoryDao.createTable(db, ifNotExists);
		PatrolOfflinePointTaskDao.createTable(db, ifNotExists);
		PatrolOfflinePointDao.createTable(db, ifNotExists);
		ModuleDao.createTable(db, ifNotExists);
		DeptOrgInfoDao.createTable(db, ifNotExists);
		OfflineModelProjectDao.createTable(db, ifNotExists);
		IMGroupInfoDao.createTable(db, ifNotExists);
		IMConversationUnreadNumInfoDao.createTable(db, ifNotExists);
		NoticeInfoDao.createTable(db, ifNotExists);
		OfflineBusinessDataDao.createTable(db, ifNotExists);
		OfflineResourceDataDao.createTable(db, ifNotExists);
	}

	/** 删除数据库 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Mirrors createAllTables table for table, so an upgrade can rebuild everything that was
		// created.
		UserInfoDao.dropTable(db, ifExists);
		CompanyDao.dropTable(db, ifExists);
		FileInfoDao.dropTable(db, ifExists);
		DBInfoDao.dropTable(db, ifExists);
		RecentlyOpenedProjectDao.dropTable(db, ifExists);
		KeywordSearchDao.dropTable(db, ifExists);
		ProjTagDao.dropTable(db, ifExists);
		ProjDocTagDao.dropTable(db, ifExists);
		ProjDocDownloadDao.dropTable(db, ifExists);
		ModelCfgDao.dropTable(db, ifExists);
		DocUploadRecordDao.dropTable(db, ifExists);
		ConsumptionHistoryDao.dropTable(db, ifExists);
		PatrolOfflinePointTaskDao.dropTable(db, ifExists);
		PatrolOfflinePointDao.dropTable(db, ifExists);
		ModuleDao.dropTable(db, ifExists);
		DeptOrgInfoDao.dropTable(db, ifExists);
		OfflineModelProjectDao.dropTable(db, ifExists);
		IMGroupInfoDao.dropTable(db, ifExists);
		IMConversationUnreadNumInfoDao.dropTable(db, ifExists);
		NoticeInfoDao.dropTable(db, ifExists);
		OfflineBusinessDataDao.dropTable(db, ifExists);
		OfflineResourceDataDao.dropTable(db, ifExists);
	}

	/**
	 * 继承自{@link SQLiteOpenHelper},create greenDAO managed tables
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		/**
		 * Pins the database version to SCHEMA_VERSION; SQLiteOpenHelper calls onCreate for a new
		 * file and onUpgrade when the stored version is lower. Subclasses must provide onUpgrade.
		 */
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Uses false because onCreate only runs on an empty database, where no table can exist
			// yet.
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}

	}

	/**
	 * Drops all tables on upgrade and creates them again.
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}
		
		//版本号变更的监听
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// For example, a database stored at version 10 opened with version 11 drops every
			// table with ifExists true, so absent tables are skipped, then recreates them through
			// onCreate; all stored rows are lost.
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			//删除原版本的数据库以及其中的数据表
			DaoMaster.dropAllTables(db, true);
			//再创建
			onCreate(db);
		}
	}

	/**
	 * Each registerDaoClass builds a DaoConfig for that class into the inherited daoConfigMap that
	 * DaoSession later reads. A class left out here makes DaoSession's map lookup return null.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(UserInfoDao.class);
		registerDaoClass(CompanyDao.class);
		registerDaoClass(FileInfoDao.class);
		registerDaoClass(DBInfoDao.class);
		registerDaoClass(RecentlyOpenedProjectDao.class);
		registerDaoClass(KeywordSearchDao.class);
		registerDaoClass(ProjTagDao.class);
		registerDaoClass(ProjDocTagDao.class);
		registerDaoClass(ProjDocDownloadDao.class);
		registerDaoClass(ModelCfgDao.class);
		registerDaoClass(DocUploadRecordDao.class);
		registerDaoClass(ConsumptionHistoryDao.class);
		registerDaoClass(PatrolOfflinePointTaskDao.class);
		registerDaoClass(PatrolOfflinePointDao.class);
		registerDaoClass(ModuleDao.class);
		registerDaoClass(DeptOrgInfoDao.class);
		registerDaoClass(OfflineModelProjectDao.class);
		registerDaoClass(IMGroupInfoDao.class);
		registerDaoClass(IMConversationUnreadNumInfoDao.class);
		registerDaoClass(NoticeInfoDao.class);
		registerDaoClass(OfflineBusinessDataDao.class);
		registerDaoClass(OfflineResourceDataDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The session scope caches loaded entities, so two loads of one key in this session return
		// the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		// Lets the caller pick the identity scope, for instance none, to skip entity caching.
		return new DaoSession(db, type, daoConfigMap);
	}

}
