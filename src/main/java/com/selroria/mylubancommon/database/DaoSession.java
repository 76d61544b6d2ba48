/*
 * Bundles one DAO per entity table over a single SQLiteDatabase for a unit of work. The
 * constructor copies each DaoConfig from the map built in DaoMaster, gives the copy the chosen
 * identity scope, builds the DAO on it, and registers it under its entity class. Configs, DAOs and
 * registrations follow the same class order, and every config must be created before the DAO that
 * receives it. Callers then use the getters for typed access or the inherited generic methods that
 * find a DAO by entity class. clear drops each DAO's cached entities without touching the
 * database.
 */
package com.selroria.mylubancommon.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	/**
	 * Session-owned copies of the master configs; each holds this session's identity scope, which
	 * clear empties.
	 */
	private final DaoConfig userInfoDaoConfig;
	private final DaoConfig companyDaoConfig;
	private final DaoConfig fileInfoDaoConfig;
	private final DaoConfig dBInfoDaoConfig;
	private final DaoConfig recentlyOpenedProjectDaoConfig;
	private final DaoConfig keywordSearchDaoConfig;
	private final DaoConfig projTagDaoConfig;
	private final DaoConfig projDocTagDaoConfig;
	private final DaoConfig projDocDownloadDaoConfig;
	private final DaoConfig modelCfgDaoConfig;
	private final DaoConfig docUploadRecordDaoConfig;
	private final DaoConfig consumptionHistoryDaoConfig;
	private final DaoConfig patrolOfflinePointTaskDaoConfig;
	private final DaoConfig patrolOfflinePointDaoConfig;
	private final DaoConfig moduleDaoConfig;
	private final DaoConfig deptOrgInfoDaoConfig;
	private final DaoConfig offlineModelProjectDaoConfig;
	private final DaoConfig iMGroupInfoDaoConfig;
	private final DaoConfig iMConversationUnreadNumInfoDaoConfig;
	private final DaoConfig noticeInfoDaoConfig;
	private final DaoConfig offlineBusinessDataDaoConfig;
	private final DaoConfig offlineResourceDataDaoConfig;

	/**
	 * Built once in the constructor and returned as-is by the getters, so every caller in a
	 * session shares one DAO per table.
	 */
	private final UserInfoDao userInfoDao;
	private final CompanyDao companyDao;
	private final FileInfoDao fileInfoDao;
	private final DBInfoDao dBInfoDao;
	private final RecentlyOpenedProjectDao recentlyOpenedProjectDao;
	private final KeywordSearchDao keywordSearchDao;
	private final ProjTagDao projTagDao;
	private final ProjDocTagDao projDocTagDao;
	private final ProjDocDownloadDao projDocDownloadDao;
	private final ModelCfgDao modelCfgDao;
	private final DocUploadRecordDao docUploadRecordDao;
	private final ConsumptionHistoryDao consumptionHistoryDao;
	private final PatrolOfflinePointTaskDao patrolOfflinePointTaskDao;
	private final PatrolOfflinePointDao patrolOfflinePointDao;
	private final ModuleDao moduleDao;
	private final DeptOrgInfoDao deptOrgInfoDao;
	private final OfflineModelProjectDao offlineModelProjectDao;
	private final IMGroupInfoDao iMGroupInfoDao;
	private final IMConversationUnreadNumInfoDao iMConversationUnreadNumInfoDao;
	private final NoticeInfoDao noticeInfoDao;
	private final OfflineBusinessDataDao offlineBusinessDataDao;
	private final OfflineResourceDataDao offlineResourceDataDao;

	/**
	 * The map must hold a config for every DAO class looked up below; DaoMaster's constructor
	 * registers them, and a missing entry makes the get return null and the clone call fail.
	 */
	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps the master's config unchanged, so each session gets its own identity scope
		// instead of sharing or replacing another session's cache.
		userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
		// Runs before the DAO is built, because the DAO reads its identity scope from this config.
		userInfoDaoConfig.initIdentityScope(type);

		companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
		companyDaoConfig.initIdentityScope(type);

		fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
		fileInfoDaoConfig.initIdentityScope(type);

		dBInfoDaoConfig = daoConfigMap.get(DBInfoDao.class).clone();
		dBInfoDaoConfig.initIdentityScope(type);

		recentlyOpenedProjectDaoConfig = daoConfigMap.get(RecentlyOpenedProjectDao.class).clone();
		recentlyOpenedProjectDaoConfig.initIdentityScope(type);

		keywordSearchDaoConfig = daoConfigMap.get(KeywordSearchDao.class).clone();
		keywordSearchDaoConfig.initIdentityScope(type);

		projTagDaoConfig = daoConfigMap.get(ProjTagDao.class).clone();
		projTagDaoConfig.initIdentityScope(type);

		projDocTagDaoConfig = daoConfigMap.get(ProjDocTagDao.class).clone();
		projDocTagDaoConfig.initIdentityScope(type);

		projDocDownloadDaoConfig = daoConfigMap.get(ProjDocDownloadDao.class).clone();
		projDocDownloadDaoConfig.initIdentityScope(type);

		modelCfgDaoConfig = daoConfigMap.get(ModelCfgDao.class).clone();
		modelCfgDaoConfig.initIdentityScope(type);

		docUploadRecordDaoConfig = daoConfigMap.get(DocUploadRecordDao.class).clone();
		docUploadRecordDaoConfig.initIdentityScope(type);

		consumptionHistoryDaoConfig = daoConfigMap.get(ConsumptionHistoryDao.class).clone();
		consumptionHistoryDaoConfig.initIdentityScope(type);

		patrolOfflinePointTaskDaoConfig = daoConfigMap.get(PatrolOfflinePointTaskDao.class).clone();
		patrolOfflinePointTaskDaoConfig.initIdentityScope(type);

		patrolOfflinePointDaoConfig = daoConfigMap.get(PatrolOfflinePointDao.class).clone();
		patrolOfflinePointDaoConfig.initIdentityScope(type);

		moduleDaoConfig = daoConfigMap.get(ModuleDao.class).clone();
		moduleDaoConfig.initIdentityScope(type);

		deptOrgInfoDaoConfig = daoConfigMap.get(DeptOrgInfoDao.class).clone();
		deptOrgInfoDaoConfig.initIdentityScope(type);

		offlineModelProjectDaoConfig = daoConfigMap.get(OfflineModelProjectDao.class).clone();
		offlineModelProjectDaoConfig.initIdentityScope(type);

		iMGroupInfoDaoConfig = daoConfigMap.get(IMGroupInfoDao.class).clone();
		iMGroupInfoDaoConfig.initIdentityScope(type);

		iMConversationUnreadNumInfoDaoConfig = daoConfigMap.get(IMConversationUnreadNumInfoDao.class).clone();
		iMConversationUnreadNumInfoDaoConfig.initIdentityScope(type);

		noticeInfoDaoConfig = daoConfigMap.get(NoticeInfoDao.class).clone();
		noticeInfoDaoConfig.initIdentityScope(type);

		offlineBusinessDataDaoConfig = daoConfigMap.get(OfflineBusinessDataDao.class).clone();
		offlineBusinessDataDaoConfig.initIdentityScope(type);

		offlineResourceDataDaoConfig = daoConfigMap.get(OfflineResourceDataDao.class).clone();
		offlineResourceDataDaoConfig.initIdentityScope(type);

		// Each DAO takes its cloned config and this session; every config above is already
		// initialised by this point, which is why construction follows the cloning block.
		userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
		companyDao = new CompanyDao(companyDaoConfig, this);
		fileInfoDao = new FileInfoDao(fileInfoDaoConfig, this);
		dBInfoDao = new DBInfoDao(dBInfoDaoConfig, this);
		recentlyOpenedProjectDao = new RecentlyOpenedProjectDao(recentlyOpenedProjectDaoConfig, this);
		keywordSearchDao = new KeywordSearchDao(keywordSearchDaoConfig, this);
		projTagDao = new ProjTagDao(projTagDaoConfig, this);
		projDocTagDao = new ProjDocTagDao(projDocTagDaoConfig, this);
		projDocDownloadDao = new ProjDocDownloadDao(projDocDownloadDaoConfig, this);
		modelCfgDao = new ModelCfgDao(modelCfgDaoConfig, this);
		docUploadRecordDao = new DocUploadRecordDao(docUploadRecordDaoConfig, this);
		consumptionHistoryDao = new ConsumptionHistoryDao(consumptionHistoryDaoConfig, this);
		patrolOfflinePointTaskDao = new PatrolOfflinePointTaskDao(patrolOfflinePointTaskDaoConfig, this);
		patrolOfflinePointDao = new PatrolOfflinePointDao(patrolOfflinePointDaoConfig, this);
		moduleDao = new ModuleDao(moduleDaoConfig, this);
		deptOrgInfoDao = new DeptOrgInfoDao(deptOrgInfoDaoConfig, this);
		offlineModelProjectDao = new OfflineModelProjectDao(offlineModelProjectDaoConfig, this);
		iMGroupInfoDao = new IMGroupInfoDao(iMGroupInfoDaoConfig, this);
		iMConversationUnreadNumInfoDao = new IMConversationUnreadNumInfoDao(iMConversationUnreadNumInfoDaoConfig, this);
		noticeInfoDao = new NoticeInfoDao(noticeInfoDaoConfig, this);
		offlineBusinessDataDao = new OfflineBusinessDataDao(offlineBusinessDataDaoConfig, this);
		offlineResourceDataDao = new OfflineResourceDataDao(offlineResourceDataDaoConfig, this);

		// Maps each entity class to its DAO so the session's generic calls, which look up the DAO
		// by the entity's class, reach the right table; an entity class left out here cannot use
		// those calls.
		registerDao(UserInfo.class, userInfoDao);
		registerDao(Company.class, companyDao);
		registerDao(FileInfo.class, fileInfoDao);
		registerDao(DBInfo.class, dBInfoDao);
		registerDao(RecentlyOpenedProject.class, recentlyOpenedProjectDao);
		registerDao(KeywordSearch.class, keywordSearchDao);
		registerDao(ProjTag.class, projTagDao);
		registerDao(ProjDocTag.class, projDocTagDao);
		registerDao(ProjDocDownload.class, projDocDownloadDao);
		registerDao(ModelCfg.class, modelCfgDao);
		registerDao(DocUploadRecord.class, docUploadRecordDao);
		registerDao(ConsumptionHistory.class, consumptionHistoryDao);
		registerDao(PatrolOfflinePointTask.class, patrolOfflinePointTaskDao);
		registerDao(PatrolOfflinePoint.class, patrolOfflinePointDao);
		registerDao(Module.class, moduleDao);
		registerDao(DeptOrgInfo.class, deptOrgInfoDao);
		registerDao(OfflineModelProject.class, offlineModelProjectDao);
		registerDao(IMGroupInfo.class, iMGroupInfoDao);
		registerDao(IMConversationUnreadNumInfo.class, iMConversationUnreadNumInfoDao);
		registerDao(NoticeInfo.class, noticeInfoDao);
		registerDao(OfflineBusinessData.class, offlineBusinessDataDao);
		registerDao(OfflineResourceData.class, offlineResourceDataDao);
	}
	
	/**
	 * Empties every DAO's identity scope in turn, so later loads read fresh objects from the
	 * database instead of cached instances; stored rows are not changed.
	 */
	public void clear() {
		userInfoDaoConfig.getIdentityScope().clear();
		companyDaoConfig.getIdentityScope().clear();
		fileInfoDaoConfig.getIdentityScope().clear();
		dBInfoDaoConfig.getIdentityScope().clear();
		recentlyOpenedProjectDaoConfig.getIdentityScope().clear();
		keywordSearchDaoConfig.getIdentityScope().clear();
		projTagDaoConfig.getIdentityScope().clear();
		projDocTagDaoConfig.getIdentityScope().clear();
		projDocDownloadDaoConfig.getIdentityScope().clear();
		modelCfgDaoConfig.getIdentityScope().clear();
		docUploadRecordDaoConfig.getIdentityScope().clear();
		consumptionHistoryDaoConfig.getIdentityScope().clear();
		patrolOfflinePointTaskDaoConfig.getIdentityScope().clear();
		patrolOfflinePointDaoConfig.getIdentityScope().clear();
		moduleDaoConfig.getIdentityScope().clear();
		deptOrgInfoDaoConfig.getIdentityScope().clear();
		offlineModelProjectDaoConfig.getIdentityScope().clear();
		iMGroupInfoDaoConfig.getIdentityScope().clear();
		iMConversationUnreadNumInfoDaoConfig.getIdentityScope().clear();
		noticeInfoDaoConfig.getIdentityScope().clear();
		offlineBusinessDataDaoConfig.getIdentityScope().clear();
		offlineResourceDataDaoConfig.getIdentityScope().clear();
	}

	/**
	 * These getters return the instance made in the constructor and never create a new DAO, so
	 * state held by a DAO is shared across calls within one session.
	 */
	public UserInfoDao getUserInfoDao() {
		return userInfoDao;
	}

	public CompanyDao getCompanyDao() {
		return companyDao;
	}

	public FileInfoDao getFileInfoDao() {
		return fileInfoDao;
	}

	public DBInfoDao getDBInfoDao() {
		return dBInfoDao;
	}

	public RecentlyOpenedProjectDao getRecentlyOpenedProjectDao() {
		return recentlyOpenedProjectDao;
	}

	public KeywordSearchDao getKeywordSearchDao() {
		return keywordSearchDao;
	}

	public ProjTagDao getProjTagDao() {
		return projTagDao;
	}

	public ProjDocTagDao getProjDocTagDao() {
		return projDocTagDao;
	}

	public ProjDocDownloadDao getProjDocDownloadDao() {
		return projDocDownloadDao;
	}

	public ModelCfgDao getModelCfgDao() {
		return modelCfgDao;
	}

	public DocUploadRecordDao getDocUploadRecordDao() {
		return docUploadRecordDao;
	}

	public ConsumptionHistoryDao getConsumptionHistoryDao() {
		return consumptionHistoryDao;
	}

	public PatrolOfflinePointTaskDao getPatrolOfflinePointTaskDao() {
		return patrolOfflinePointTaskDao;
	}

	public PatrolOfflinePointDao getPatrolOfflinePointDao() {
		return patrolOfflinePointDao;
	}

	public ModuleDao getModuleDao() {
		return moduleDao;
	}

	public DeptOrgInfoDao getDeptOrgInfoDao() {
		return deptOrgInfoDao;
	}

	public OfflineModelProjectDao getOfflineModelProjectDao() {
		return offlineModelProjectDao;
	}

	public IMGroupInfoDao getIMGroupInfoDao() {
		return iMGroupInfoDao;
	}

	public IMConversationUnreadNumInfoDao getIMConversationUnreadNumInfoDao() {
		return iMConversationUnreadNumInfoDao;
	}

	public NoticeInfoDao getNoticeInfoDao() {
		return noticeInfoDao;
	}

	public OfflineBusinessDataDao getOfflineBusinessDataDao() {
		return offlineBusinessDataDao;
	}

	/**
	 * Like the other getters, this returns the DAO registered for its entity class in this
	 * session.
	 */
	public OfflineResourceDataDao getOfflineResourceDataDao() {
		return offlineResourceDataDao;
	}

}
