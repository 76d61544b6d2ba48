/*
 * Keeps one process-wide helper that opens a per-user SQLite database and hands out its session
 * and table objects. init(context, userId) must run before getInstance, which returns null until
 * then. init builds a new helper only when none exists or the user id differs, and closes the
 * previous database only after the new one is open. The constructor opens the database file named
 * by the user id, which runs creation or the DBUpgradeMgr steps, then takes every table object
 * from one shared session, so all getters return objects bound to the same open database.
 */
package com.selroria.mylubancommon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BVPhoneDBHelper {

    
	/**
	 * Writable handle opened in the constructor; init closes it once a helper for another user has
	 * replaced this one.
	 */
	private SQLiteDatabase mDB;
    private DaoSession daoSession;
    private UserInfoDao mUserInfoDao;
    private CompanyDao mCompanyDao;
    private FileInfoDao mFileInfoDao;
    private DBInfoDao mDBInfoDao;
    private RecentlyOpenedProjectDao mRecentlyOpenedProjectDao;
    private KeywordSearchDao mKeywordSearchDao;
    private ModelCfgDao mmodelCfgDao;
    private ProjDocDownloadDao mProjDocDownloadDao;
    private ProjDocTagDao mProjDocTagDao;
    private ProjTagDao mProjTagDao;
    private DocUploadRecordDao mDocUploadRecordDao;
    private ConsumptionHistoryDao mConsumptionHistoryDao;
    private PatrolOfflinePointDao mPatrolOfflinePointDao;
    private PatrolOfflinePointTaskDao mPatrolOfflinePointTaskDao;
    private ModuleDao mModuleDao;
    private DeptOrgInfoDao mDeptOrgInfoDao;
    private OfflineModelProjectDao mOfflineModelProjectDao;
    private IMGroupInfoDao mIMGroupInfoDao;
    private IMConversationUnreadNumInfoDao mImConversationUnreadNumInfoDao;
    private NoticeInfoDao mNoticeInfoDao;
    private OfflineBusinessDataDao offlineBusinessDataDao;
    private OfflineResourceDataDao offlineResourceDataDao;


	/**
	 * User id of the database the current instance opened; init compares the new id against it to
	 * decide whether to reopen.
	 */
	private static String oldFileName = null;

	/**
	 * Calling again with the same user id does nothing and keeps the open database. A null userId
	 * throws NullPointerException once an instance exists, because equals is then called on it.
	 */
	public static void init(Context context, String userId) {
		if (instanceRef==null || !userId.equals(oldFileName)) {
			// The new helper is built before the old one is closed, so if opening or upgrading
			// throws, instanceRef and oldFileName still point at the previous helper, which stays
			// open.
			BVPhoneDBHelper previous = instanceRef;
			instanceRef = new BVPhoneDBHelper(context, userId);
            oldFileName = userId;
			// Example: init(ctx, "a") then init(ctx, "b") opens b's file, makes it current, then
			// closes a's database; further calls with "b" change nothing.
			if (previous != null && previous.mDB != null) {
				previous.mDB.close();
			}
		}
	}

	private static BVPhoneDBHelper instanceRef = null;




	
	private BVPhoneDBHelper(Context context, String userId) {
		// userId is passed as the database name, so each user gets a separate database file; no
		// cursor factory is given.
		final BimViewerOpenHelper helper = new BimViewerOpenHelper(context, userId, null);
        // Opening here runs onCreate for a new file or onUpgrade when the stored version is older,
        // so a failed upgrade throws out of the constructor and out of init.
        mDB = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(mDB);
        // All table objects below come from this one session and use the database opened above.
        daoSession = master.newSession();
        mUserInfoDao = daoSession.getUserInfoDao();
        mCompanyDao = daoSession.getCompanyDao();
        mFileInfoDao = daoSession.getFileInfoDao();
        mDBInfoDao = daoSession.getDBInfoDao();
        mRecentlyOpenedProjectDao = daoSession.getRecentlyOpenedProjectDao();
        mKeywordSearchDao = daoSession.getKeywordSearchDao();
        mmodelCfgDao = daoSession.getModelCfgDao();
        mProjDocDownloadDao = daoSession.getProjDocDownloadDao();
        mProjDocTagDao = daoSession.getProjDocTagDao();
        mProjTagDao = daoSession.getProjTagDao();
        mDocUploadRecordDao = daoSession.getDocUploadRecordDao();
        mConsumptionHistoryDao = daoSession.getConsumptionHistoryDao();
        mPatrolOfflinePointDao = daoSession.getPatrolOfflinePointDao();
        mPatrolOfflinePointTaskDao = daoSession.getPatrolOfflinePointTaskDao();
        mModuleDao = daoSession.getModuleDao();
        mDeptOrgInfoDao = daoSession.getDeptOrgInfoDao();
        mOfflineModelProjectDao = daoSession.getOfflineModelProjectDao();
        mIMGroupInfoDao = daoSession.getIMGroupInfoDao();
        mImConversationUnreadNumInfoDao = daoSession.getIMConversationUnreadNumInfoDao();
        mNoticeInfoDao = daoSession.getNoticeInfoDao();
        offlineBusinessDataDao = daoSession.getOfflineBusinessDataDao();
        offlineResourceDataDao = daoSession.getOfflineResourceDataDao();

	}

	
	/**
	 * Returns the helper set by the latest init that opened a database, or null if init has never
	 * run.
	 */
	public static BVPhoneDBHelper getInstance() {
		
		return instanceRef;
	}

	/**
	 * Sends version changes to DBUpgradeMgr; both callbacks run on the thread that calls
	 * getWritableDatabase.
	 */
	private class BimViewerOpenHelper extends DaoMaster.OpenHelper
	{

		public BimViewerOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) 
		{
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		    // oldVersion is the version stored in the file and newVersion the schema version from
		    // the base class; DBUpgradeMgr runs each step in between.
		    DBUpgradeMgr.doUpgrade(db, oldVersion, newVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// A new file gets only the base class's creation; no upgrade step runs for it.
			super.onCreate(db);
		}

	}

	
	/**
	 * Raw handle, which init closes when a different user is initialised later.
	 */
	public  SQLiteDatabase getDataBase()
	{
		return mDB;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
    public UserInfoDao getUserInfoDao() {return mUserInfoDao;}
    public CompanyDao getCompanyDao() {return mCompanyDao;}
    public FileInfoDao getFileInfoDao() {return mFileInfoDao;}
    public DBInfoDao getDBInfoDao() {return mDBInfoDao;}
    public RecentlyOpenedProjectDao getRecentlyOpenedProjectDao() {return mRecentlyOpenedProjectDao;}
    public KeywordSearchDao getKeywordSearchDaoDao() {return mKeywordSearchDao;}
    public ModelCfgDao getModelCfgDao() {return mmodelCfgDao;}

    public ProjTagDao getProjTagDao() {return mProjTagDao;}
    public ProjDocTagDao getProjDocTagDao() {return mProjDocTagDao;}

    public ProjDocDownloadDao getProjDocDownloadDao() {return mProjDocDownloadDao;}

    public DocUploadRecordDao getDocUploadRecordDao() {return mDocUploadRecordDao;}

    public ConsumptionHistoryDao getConsumptionHistoryDao() {return mConsumptionHistoryDao;}
    public PatrolOfflinePointDao getPatrolOfflinePointDao() {return mPatrolOfflinePointDao;}

    public PatrolOfflinePointTaskDao getPatrolOfflinePointTaskDao() {return mPatrolOfflinePointTaskDao;}

    public ModuleDao getModuleDao() {return mModuleDao;}

    public DeptOrgInfoDao getDeptOrgInfoDao() {return mDeptOrgInfoDao;}

    public OfflineModelProjectDao getOfflineModelProjectDao() {return mOfflineModelProjectDao;}

    public IMGroupInfoDao getIMGroupInfoDao() {return mIMGroupInfoDao;}

    public IMConversationUnreadNumInfoDao getIMConversationUnreadNumInfoDao() {return mImConversationUnreadNumInfoDao;}

    public NoticeInfoDao getNoticeInfoDao() {return mNoticeInfoDao;}

    public OfflineBusinessDataDao getOfflineBusinessDataDao() {return offlineBusinessDataDao;}

    public OfflineResourceDataDao getOfflineResourceDataDao() {return offlineResourceDataDao;}

}
