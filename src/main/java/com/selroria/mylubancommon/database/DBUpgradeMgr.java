/*
 * Applies database schema and data changes step by step when the stored version is older than the
 * new one. doUpgrade builds one handler per target version, 2 through 11 in ascending order, and
 * runs them in sequence. Each handler acts only when its version lies above the old version and at
 * or below the new one, doing its structure change first and its data change second. The first
 * handler that returns false stops the chain, and doUpgrade then throws a RuntimeException.
 */
package com.selroria.mylubancommon.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.storage.StorageHelper;

import app.util.AppConfig;
import app.util.AppPrefs;

import app.util2.FileUtils;

/**
 * 数据库升级管理类
 **/
public class DBUpgradeMgr {

    private static final String LOG_TAG = DBUpgradeMgr.class.getSimpleName();


    public static void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // List order is execution order; a new version step goes at the end so it runs after all
        // earlier ones.
        List<IUpgradeDBHandler> dbHandlers = new ArrayList<IUpgradeDBHandler>();
        dbHandlers.add(new UpgradeDVersion2(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion3(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion4(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion5(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion6(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion7(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion8(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion9(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion10(db, oldVersion, newVersion));
        dbHandlers.add(new UpgradeDVersion11(db, oldVersion, newVersion));

        boolean upgradeStatus = true;
        // Example: upgrading 3 to 6 runs versions 4, 5 and 6, while versions 2, 3 and 7 to 11 fall
        // outside the window and return true without doing anything.
        for (IUpgradeDBHandler upgradeDBHandler : dbHandlers) {
            if (!upgradeDBHandler.upgrade()) {
                upgradeStatus = false;
                break;
            }
        }

        // Android runs onUpgrade inside a transaction, so this throw rolls back the SQL and keeps
        // the stored version at oldVersion; file and preference changes made by earlier steps are
        // not undone.
        if (!upgradeStatus) throw new RuntimeException("upgrade database faild !");
    }





    /**
     * A handler returns false to stop the whole upgrade; exceptions thrown by execSQL are not
     * caught here and propagate as well.
     */
    public interface IUpgradeDBHandler {
        boolean upgrade();
    }

    public static abstract class UpgradeDBBase implements IUpgradeDBHandler {
        protected SQLiteDatabase db;
        /**
         * Target version of the step, set by each subclass constructor. Left at -1, the window
         * check fails for any non-negative old version and the step never runs.
         */
        protected int currentVersion = -1;
        protected int startVersion;
        protected int endVersion;

        public UpgradeDBBase(SQLiteDatabase db, int startVersion, int endVersion) {
            this.db = db;
            this.startVersion = startVersion;
            this.endVersion = endVersion;
        }

        @Override
        public boolean upgrade() {
            boolean bOK = true;

            // The window (startVersion, endVersion] makes each step run at most once per upgrade
            // and never on a database already at its version. The plain ALTER TABLE steps depend
            // on this, since adding an existing column fails.
            if (currentVersion > startVersion && currentVersion <= endVersion) {
                bOK = updateDbStruct();
                // The data change runs only after a successful structure change.
                if (bOK) bOK = updateDbData();
            }

            return bOK;
        }

        abstract public boolean updateDbData();

        abstract public boolean updateDbStruct();
    }


    public static class UpgradeDVersion2 extends UpgradeDBBase {

        public UpgradeDVersion2(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 2;
        }

        @Override
        public boolean updateDbStruct() {
            // Uses the IF NOT EXISTS form, so an existing table causes no error.
            IMGroupInfoDao.createTable(db, true);
            return true;
        }


        @Override
        public boolean updateDbData() {
            return true;
        }
    }



    public static class UpgradeDVersion3 extends UpgradeDBBase {

        public UpgradeDVersion3(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 3;
        }

        @Override
        public boolean updateDbStruct() {
            IMConversationUnreadNumInfoDao.createTable(db, true);
            NoticeInfoDao.createTable(db, true);
            return true;
        }


        @Override
        public boolean updateDbData() {
            return true;
        }
    }



    public static class UpgradeDVersion4 extends UpgradeDBBase {

        public UpgradeDVersion4(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 4;
        }

        @Override
        public boolean updateDbStruct() {
            // Columns are added without a declared type, and existing rows get NULL in them.
            db.execSQL("alter table MODULE add PARENT_NAME");
            db.execSQL("alter table MODULE add SERVER_ORDER");
            db.execSQL("alter table MODULE add PARENT_SERVER_ORDER");
            return true;
        }


        @Override
        public boolean updateDbData() {
            return true;
        }
    }


    public static class UpgradeDVersion5 extends UpgradeDBBase {

        public UpgradeDVersion5(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 5;
        }

        @Override
        public boolean updateDbStruct() {
            // Creates two new tables, then adds the same two columns to both project tables.
            OfflineBusinessDataDao.createTable(db, true);
            OfflineResourceDataDao.createTable(db, true);
            db.execSQL("alter table RECENTLY_OPENED_PROJECT add BUWEI_FILE_UUID");
            db.execSQL("alter table RECENTLY_OPENED_PROJECT add IS_EXTRACT_LOCATION_TREE");
            db.execSQL("alter table OFFLINE_MODEL_PROJECT add BUWEI_FILE_UUID");
            db.execSQL("alter table OFFLINE_MODEL_PROJECT add IS_EXTRACT_LOCATION_TREE");
            return true;
        }


        @Override
        public boolean updateDbData() {
            return true;
        }
    }


    public static class UpgradeDVersion6 extends UpgradeDBBase {

        public UpgradeDVersion6(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 6;
        }

        @Override
        public boolean updateDbStruct() {
            // Dropping and then creating discards every row of these four tables.
            ProjTagDao.dropTable(db, true);
            ProjTagDao.createTable(db, true);
            ProjDocTagDao.dropTable(db, true);
            ProjDocTagDao.createTable(db, true);
            ProjDocDownloadDao.dropTable(db, true);
            ProjDocDownloadDao.createTable(db, true);
            DocUploadRecordDao.dropTable(db, true);
            DocUploadRecordDao.createTable(db, true);
            // Only rows whose MODULE_ID equals the second literal are rewritten to the first; all
            // other rows stay unchanged.
            db.execSQL("update MODULE set MODULE_ID = 'd21d98a3eee4b75f907417b240b47d42' where MODULE_ID = '7c948114e1bcce1af0cffa6bf71b3ad1'");
            return true;
        }

        /**
         * Runs after the document tables are recreated and also removes cached project files on
         * storage, which a later rollback does not restore.
         */
        @Override
        public boolean updateDbData() {
            //删除项目资料缓存
            FileUtils.deleteDir(StorageHelper.getProjectDocsPath(), false);
            return true;
        }
    }


    public static class UpgradeDVersion7 extends UpgradeDBBase {

        public UpgradeDVersion7(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 7;
        }

        @Override
        public boolean updateDbStruct() {
            // Recreating the table discards every stored offline resource row.
            OfflineResourceDataDao.dropTable(db, true);
            OfflineResourceDataDao.createTable(db, true);
            return true;
        }

        @Override
        public boolean updateDbData() {
            return true;
        }
    }


    public static class UpgradeDVersion8 extends UpgradeDBBase {

        public UpgradeDVersion8(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 8;
        }

        /**
         * No schema change here; this step only clears a saved password, and only when
         * AppConfig.isSaas() is false.
         */
        @Override
        public boolean updateDbStruct() {
            if (!AppConfig.isSaas()) {
                AppPrefs.clearSavedPassword();
            }
            return true;
        }

        @Override
        public boolean updateDbData() {
            return true;
        }
    }


    public static class UpgradeDVersion9 extends UpgradeDBBase {

        public UpgradeDVersion9(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 9;
        }

        @Override
        public boolean updateDbStruct() {
            // Same untyped ALTER TABLE pattern as version 4.
            db.execSQL("alter table MODULE add LOGIN_API");
            return true;
        }

        @Override
        public boolean updateDbData() {
            return true;
        }
    }

    public static class UpgradeDVersion10 extends UpgradeDBBase {

        public UpgradeDVersion10(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 10;
        }

        @Override
        public boolean updateDbStruct() {
            db.execSQL("alter table MODULE add ERROR_CODE");
            db.execSQL("alter table MODULE add ERROR_DETAIL");
            return true;
        }

        @Override
        public boolean updateDbData() {
            return true;
        }
    }

    public static class UpgradeDVersion11 extends UpgradeDBBase {

        public UpgradeDVersion11(SQLiteDatabase db, int startVersion, int endVersion) {
            super(db, startVersion, endVersion);
            currentVersion = 11;
        }

        @Override
        public boolean updateDbStruct() {
            // All rows in these three tables are lost when they are dropped and recreated.
            DeptOrgInfoDao.dropTable(db,true);
            DeptOrgInfoDao.createTable(db,true);
            RecentlyOpenedProjectDao.dropTable(db,true);
            RecentlyOpenedProjectDao.createTable(db,true);
            OfflineModelProjectDao.dropTable(db,true);
            OfflineModelProjectDao.createTable(db,true);
            return true;
        }

        @Override
        public boolean updateDbData() {
            return true;
        }
    }

}
