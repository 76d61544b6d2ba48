/*
 * Stores and updates upload records in the phone database, one row per file queued for upload to a
 * document, and every query is limited to the current session's enterprise id. Rows are written in
 * bulk, then found by different keys as the upload moves on: raw path and type at first, then the
 * MD5 values, then the UUIDs, while the status is stored as a DOC_UPLOAD_STATUS ordinal. Every
 * query except the UUID update also filters by status, so changes and deletes skip rows already
 * SUCCESS or only touch FAIL rows. Every static method catches any exception and only logs it, so
 * callers never learn whether the write happened; the one reader returns null instead.
 */
package com.selroria.bimview4phone.network.projdoc.upload;

import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.DocUploadRecord;
import com.selroria.mylubancommon.database.DocUploadRecordDao;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_UPLOAD_STATUS;

import java.util.List;

import app.session.UserSession;

import app.util2.Logger;

/**
 * Holds only static methods; each one fetches the DAO from the BVPhoneDBHelper singleton on every
 * call rather than keeping it.
 */
public class DocUploadDBHelper {
    /**
     * Private so the helper cannot be instantiated.
     */
    private DocUploadDBHelper() {}

    /**
     * Writes the whole batch in one transaction; a record whose key already exists in the table is
     * replaced rather than duplicated.
     */
    public static void insertUploadRecord2DB(List<DocUploadRecord> records) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            docUploadRecordDao.insertOrReplaceInTx(records);
        } catch (Exception e) {
            // The exception is logged and dropped, as in every method below, so a failed insert
            // leaves the caller's records unsaved with no signal.
            Logger.error("zt", Logger.stackTraceToString(e));
        }

    }

    /**
     * rawFilePath must be the path the record was stored with, because the record's raw path is
     * overwritten below with the item's path and so cannot be used as the lookup key.
     */
    public static void updateMD5FilePath2DB(String rawFilePath, DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            // All matching unfinished rows are updated, so if the same file was queued twice for
            // the same doc, both rows receive the same paths and hashes.
            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(DocUploadRecordDao.Properties.RawFilePath.eq(rawFilePath),
                    DocUploadRecordDao.Properties.RawFileType.eq(uploadItem.getRawFileType()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()),
                    DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                    DocUploadRecordDao.Properties.UploadStatus.notEq(DocUploadEntity.DOC_UPLOAD_STATUS.SUCCESS.ordinal())).list();

            // An empty result leaves the table unchanged.
            if(records != null) {
                for (DocUploadRecord record : records) {
                    // After this write, lookups by path, such as the waiting and delete methods,
                    // only match the item's path, not the one passed in.
                    record.setRawFilePath(uploadItem.getRawFilePath());
                    record.setThumbFilePath(uploadItem.getThumbFilePath());
                    record.setRawFileMD5(uploadItem.getRawFileMD5());
                    record.setThumbFileMD5(uploadItem.getThumbFileMD5());
                    record.setUploadStatus(uploadItem.getUploadStatus());
                    // UpdateTime becomes part of the key used by updateDocUploadRecordWaiting,
                    // which matches it exactly.
                    record.setUpdateTime(DocUploadEntity.formatTime());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Finds rows by the MD5 values stored in updateMD5FilePath2DB and records the server UUIDs;
     * unlike the other updates it does not filter by status, so a SUCCESS row with the same hashes
     * and doc is rewritten too.
     */
    public static void updateUUID2DB(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            List<DocUploadRecord> records;
            // With a thumbnail hash both hashes must match; an item with no thumbnail hash, such
            // as one without a thumbnail, is matched on the raw hash alone.
            if(uploadItem.getThumbFileMD5() != null) {
                records = docUploadRecordDao.queryBuilder().where(
                        DocUploadRecordDao.Properties.RawFileMD5.eq(uploadItem.getRawFileMD5()),
                        DocUploadRecordDao.Properties.ThumbFileMD5.eq(uploadItem.getThumbFileMD5()),
                        DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                        DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
            }else{
                records = docUploadRecordDao.queryBuilder().where(
                        DocUploadRecordDao.Properties.RawFileMD5.eq(uploadItem.getRawFileMD5()),
                        DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                        DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
            }

            if(records != null) {
                for (DocUploadRecord record : records) {
                    record.setRawFileUUID(uploadItem.getRawFileUUID());
                    // A null thumbnail UUID leaves any stored one in place instead of clearing it.
                    if(uploadItem.getThumbFileUUID() != null) {
                        record.setThumbFileUUID(uploadItem.getThumbFileUUID());
                    }
                    record.setUploadStatus(uploadItem.getUploadStatus());
                    record.setUpdateTime(DocUploadEntity.formatTime());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Marks the matching unfinished rows with the item's status and stamps both the update and
     * completion times; rows are found by UUID, so updateUUID2DB must have stored them first.
     */
    public static void updateCompleteTime2DB(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            List<DocUploadRecord> records;

            // When the item has a thumbnail MD5 the stored thumbnail UUID must also equal the
            // item's; otherwise only the raw UUID is compared.
            if(uploadItem.getThumbFileMD5() != null) {
                records = docUploadRecordDao.queryBuilder().where(
                        DocUploadRecordDao.Properties.RawFileUUID.eq(uploadItem.getRawFileUUID()),
                        DocUploadRecordDao.Properties.ThumbFileUUID.eq(uploadItem.getThumbFileUUID()),
                        DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                        DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()),
                        DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal())).list();
            }else{
                records = docUploadRecordDao.queryBuilder().where(
                        DocUploadRecordDao.Properties.RawFileUUID.eq(uploadItem.getRawFileUUID()),
                        DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                        DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()),
                        DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal())).list();
            }

            if(records != null) {
                for (DocUploadRecord record : records) {
                    record.setUploadStatus(uploadItem.getUploadStatus());
                    record.setUpdateTime(DocUploadEntity.formatTime());
                    // Calls formatTime again, so the two stamps come from separate calls.
                    record.setCompleteTime(DocUploadEntity.formatTime());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Returns FAIL rows for the current enterprise, or null if the query throws, so callers must
     * handle null.
     */
    public static List<DocUploadRecord> queryFailedUploadRecords() {
        List<DocUploadRecord> records = null;

        try{
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.UploadStatus.eq(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
        return records;
    }

    /**
     * Turns every non-SUCCESS row of the enterprise into FAIL, so none is left waiting or in
     * progress and all of them show up in queryFailedUploadRecords.
     */
    public static void updateUnDoneUploadRecords() {
        try{
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
            if(records != null) {
                for (DocUploadRecord record : records) {
                    // UpdateTime is left as it was, so updateDocUploadRecordWaiting can still
                    // match these rows by their last stored time.
                    record.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Marks unfinished rows as FAIL, choosing the lookup key by how far the item got: no raw MD5
     * means it is still known only by path and type; both UUIDs present means it is matched by
     * UUID; otherwise it is matched by MD5.
     */
    public static void updateDocUploadRecordFail(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            List<DocUploadRecord> records = null;

            // This branch does not compare the doc data id, so the same file path and type queued
            // for several docs are all marked failed.
            if(uploadItem.getRawFileMD5() == null) {
                records = docUploadRecordDao.queryBuilder().where(
                        DocUploadRecordDao.Properties.RawFilePath.eq(uploadItem.getRawFilePath()),
                        DocUploadRecordDao.Properties.RawFileType.eq(uploadItem.getRawFileType()),
                        DocUploadRecordDao.Properties.UploadStatus.notEq(DocUploadEntity.DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                        DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
            }else {
                // Both UUIDs are required for the UUID branch; for example an item with a raw MD5
                // and raw UUID but no thumbnail UUID falls through to the MD5 queries.
                if (uploadItem.getRawFileUUID() != null && uploadItem.getThumbFileUUID() != null) {
                    if (uploadItem.getThumbFileMD5() != null) {
                        records = docUploadRecordDao.queryBuilder().where(
                                DocUploadRecordDao.Properties.RawFileUUID.eq(uploadItem.getRawFileUUID()),
                                DocUploadRecordDao.Properties.ThumbFileUUID.eq(uploadItem.getThumbFileUUID()),
                                DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                                DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                                DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
                    } else {
                        records = docUploadRecordDao.queryBuilder().where(
                                DocUploadRecordDao.Properties.RawFileUUID.eq(uploadItem.getRawFileUUID()),
                                DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                                DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                                DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
                    }
                } else {
                    if (uploadItem.getThumbFileMD5() != null) {
                        records = docUploadRecordDao.queryBuilder().where(
                                DocUploadRecordDao.Properties.RawFileMD5.eq(uploadItem.getRawFileMD5()),
                                DocUploadRecordDao.Properties.ThumbFileMD5.eq(uploadItem.getThumbFileMD5()),
                                DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                                DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                                DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
                    } else {
                        records = docUploadRecordDao.queryBuilder().where(
                                DocUploadRecordDao.Properties.RawFileMD5.eq(uploadItem.getRawFileMD5()),
                                DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                                DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                                DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
                    }
                }
            }
            if(records != null) {
                for (DocUploadRecord record : records) {
                    // Only the status changes; paths, hashes and times are kept so the row can be
                    // found again on retry.
                    record.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Puts a failed row back to WAITING; the exact UpdateTime match picks one attempt among
     * several rows for the same path and doc, and if the item's time differs from the stored one
     * nothing changes.
     */
    public static void updateDocUploadRecordWaiting(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();
            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.RawFilePath.eq(uploadItem.getRawFilePath()),
                    DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                    DocUploadRecordDao.Properties.UpdateTime.eq(uploadItem.getUpdateTime()),
                    DocUploadRecordDao.Properties.UploadStatus.eq(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();

            if(records != null) {
                for (DocUploadRecord record : records) {
                    record.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.WAITING.ordinal());
                    docUploadRecordDao.update(record);
                }
            }
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Deletes the unfinished rows for this path and doc in one transaction, while SUCCESS rows for
     * the same file remain.
     */
    public static void deleteDocUploadRecord(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();

            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.RawFilePath.eq(uploadItem.getRawFilePath()),
                    DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()),
                    DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal())).list();
            docUploadRecordDao.deleteInTx(records);
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Same lookup as deleteDocUploadRecord but limited to FAIL rows, so waiting or running rows
     * survive.
     */
    public static void deleteFailedDocUploadRecord(DocUploadEntity.DocUploadItem uploadItem) {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();

            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.RawFilePath.eq(uploadItem.getRawFilePath()),
                    DocUploadRecordDao.Properties.DocDataId.eq(uploadItem.getDocDataId()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()),
                    DocUploadRecordDao.Properties.UploadStatus.eq(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal())).list();
            docUploadRecordDao.deleteInTx(records);
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Deletes every non-SUCCESS row of the enterprise in one transaction, unlike
     * updateUnDoneUploadRecords, which keeps them as FAIL.
     */
    public static void deleteUnDoneUploadRecords() {
        try {
            DocUploadRecordDao docUploadRecordDao = BVPhoneDBHelper.getInstance().getDocUploadRecordDao();

            List<DocUploadRecord> records = docUploadRecordDao.queryBuilder().where(
                    DocUploadRecordDao.Properties.UploadStatus.notEq(DOC_UPLOAD_STATUS.SUCCESS.ordinal()),
                    DocUploadRecordDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
            docUploadRecordDao.deleteInTx(records);
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }
}
