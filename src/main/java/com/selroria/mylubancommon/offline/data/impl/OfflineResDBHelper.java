/*
 * Reads and writes offline resource rows keyed by a string, storing objects as Gson JSON in the
 * text column. getJavaObj and saveJavaObj both go through getRawData, which first asks SQLite for
 * the lengths of the text and binary columns. Rows whose columns are both at most 1 MB are loaded
 * whole through the DAO query builder. Larger rows are rebuilt from their small columns plus
 * sliced reads of the large ones, so no single cursor row carries a whole large value.
 */
package com.selroria.mylubancommon.offline.data.impl;

import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.OfflineResourceData;
import com.selroria.mylubancommon.database.OfflineResourceDataDao;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;

import app.util2.Logger;
import app.util2.Utils;

public class OfflineResDBHelper {
    /**
     * Returns null when no row exists for rKey or its text column is null; otherwise parses the
     * JSON into classOfT, and a Gson parse failure propagates to the caller. The timing is logged
     * only on the parse path.
     */
    public static <T> T getJavaObj(String rKey, Class<T> classOfT) throws Exception {
        long dwStart = System.currentTimeMillis();

        T javaObj = null;
        OfflineResourceData po = getRawData(rKey);
        if(po != null && po.getText_data() != null) {
            Gson gson = new Gson();
            String json = po.getText_data();
            javaObj = gson.fromJson(json, classOfT);
            Logger.debug("OfflineRes","getJavaObj cost " + (System.currentTimeMillis() - dwStart) + "ms");
        }

        return javaObj;
    }

    /**
     * Serializes the whole object to JSON and upserts it under rKey, stamping the text version
     * with objVer. The lookup goes through getRawData, so a row with large columns is read in
     * slices before it is overwritten.
     */
    public static void saveJavaObj(String rKey, Object javaObj, int objVer) throws Exception {
        long dwStart = System.currentTimeMillis();

        OfflineResourceDataDao dao = BVPhoneDBHelper.getInstance().getOfflineResourceDataDao();
        OfflineResourceData po = getRawData(rKey);

        Gson gson = new Gson();
        String json = gson.toJson(javaObj);

        String nowTime = Utils.nowDateTime();
        //更新该业务类型新数据
        if(po == null){
            po = new OfflineResourceData();
            po.setRKey(rKey);
            po.setText_data(json);
            po.setText_data_ver(objVer);
            po.setCreateTime(nowTime);
            po.setUpdateTime(nowTime);
            dao.insert(po);
        }else {

            po.setText_data(json);
            po.setText_data_ver(objVer);
            po.setUpdateTime(nowTime);
            dao.update(po);
        }

        Logger.debug("OfflineRes","saveJavaObj cost " + (System.currentTimeMillis() - dwStart) + "ms");
    }

    /**
     * Returns null for a null or empty key and when no row matches, and uses only the first
     * matching row. On the large path the returned object holds the id, key, both versions, both
     * times, and whichever large columns had a positive length.
     */
    public static OfflineResourceData getRawData(String rKey) {
        if(rKey == null || rKey.isEmpty()) {
            return  null;
        }

        OfflineResourceData data = null;
        OfflineResourceDataDao  dao = BVPhoneDBHelper.getInstance().getOfflineResourceDataDao();
        //转义单引号，避免拼接SQL时被注入
        String sqlKey = rKey.replace("'", "''");

        // Filled from the length query below: SQLite's length() counts characters for text and
        // bytes for a blob, and the same units are passed on to the slice readers.
        int text_len = 0;
        int bin_len = 0;
        String rawSql = String.format("select length(%s) as text_len , length(%s) as bin_len " +
                        "from %s where %s = '%s';",
            OfflineResourceDataDao.Properties.Text_data.columnName,
            OfflineResourceDataDao.Properties.Bin_data.columnName,
            "OFFLINE_RESOURCE_DATA",
            OfflineResourceDataDao.Properties.RKey.columnName,
            sqlKey);
        Cursor cursor = null;
        try {
            cursor = dao.getDatabase().rawQuery(rawSql, null);
            // A missing row means the key is absent, so the method returns before any second
            // query; the finally block still closes the cursor.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            text_len = cursor.getInt(0);
            bin_len = cursor.getInt(1);
            cursor.close();
            cursor = null;
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }


        //当文本和二进制数据都不大于1M时，即refuseReadLen = 1MB时，当成简单情况处理，用业务类获得该数据
        int  refuseReadLen = 1024 * 1024;
        // Example: a 200 KB text with an empty blob takes this branch, while a 1,200,000-character
        // text (over 1,048,576) falls through to the sliced read.
        if(text_len <= refuseReadLen && bin_len <= refuseReadLen){
            List<OfflineResourceData> list = null;

            // The query builder binds rKey as a parameter, so the unescaped key is used here,
            // while the hand-built SQL strings use sqlKey.
            list = dao.queryBuilder().where(OfflineResourceDataDao.Properties.RKey.eq(rKey)).build().list();
            data = (list != null && list.size() > 0) ? list.get(0) : null;
            return data;
        }

        //走到这里，说明文本或二进制数据有一个大于1M，需分段读取
        String fromAndwhereCond = String.format("from %s where %s = '%s';",
            "OFFLINE_RESOURCE_DATA",
            OfflineResourceDataDao.Properties.RKey.columnName,
            sqlKey);

        // Selects every column except the two large ones, so this cursor row stays small; the
        // large columns are then fetched with the same from/where clause.
        String baseRawSql = String.format("select %s , %s , %s , %s , %s , %s %s",
            OfflineResourceDataDao.Properties.Id.columnName,
            OfflineResourceDataDao.Properties.RKey.columnName,
            OfflineResourceDataDao.Properties.Text_data_ver.columnName,
            OfflineResourceDataDao.Properties.Bin_data_ver.columnName,
            OfflineResourceDataDao.Properties.CreateTime.columnName,
            OfflineResourceDataDao.Properties.UpdateTime.columnName,
            fromAndwhereCond);

        try {
            cursor = dao.getDatabase().rawQuery(baseRawSql, null);
            if(cursor == null) {
                return null;
            }
            if(!cursor.moveToNext()) {
                return null;
            }

            data = new OfflineResourceData();
            data.setId(cursor.getLong(cursor.getColumnIndex(OfflineResourceDataDao.Properties.Id.columnName)));
            data.setRKey(cursor.getString(cursor.getColumnIndex(OfflineResourceDataDao.Properties.RKey.columnName)));
            data.setText_data_ver(cursor.getInt(cursor.getColumnIndex(OfflineResourceDataDao.Properties.Text_data_ver.columnName)));
            data.setBin_data_ver(cursor.getInt(cursor.getColumnIndex(OfflineResourceDataDao.Properties.Bin_data_ver.columnName)));
            data.setCreateTime(cursor.getString(cursor.getColumnIndex(OfflineResourceDataDao.Properties.CreateTime.columnName)));
            data.setUpdateTime(cursor.getString(cursor.getColumnIndex(OfflineResourceDataDao.Properties.UpdateTime.columnName)));

            if(text_len > 0) {
                String text_data = getBigTextData(dao.getDatabase(),
                        OfflineResourceDataDao.Properties.Text_data.columnName, fromAndwhereCond, text_len);
                if (text_data != null) {
                    data.setText_data(text_data);
                }
            }

            if(bin_len > 0) {
                byte[] bin_data = getBigBinData(dao.getDatabase(),
                        OfflineResourceDataDao.Properties.Bin_data.columnName, fromAndwhereCond, bin_len);
                if (bin_data != null) {
                    data.setBin_data(bin_data);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return data;
    }

    /**
     * Decodes the bytes with the named charset. Returns null for null or empty input, and also
     * when the charset name is unknown or decoding throws, after printing the stack trace.
     */
    public static String byteBuffer2String(byte[] buffer, String charsetName){
        try {
            if(buffer != null && buffer.length > 0){
                Charset cs = Charset.forName(charsetName);
                ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length);
                byteBuffer.put(buffer);
                ((Buffer) byteBuffer).flip();
                // The flip just above set the limit to the bytes written and the position to 0;
                // without it, decode would see no remaining bytes and return an empty string.
                CharBuffer charBuffer = cs.decode(byteBuffer);
                return charBuffer.toString();
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one text column of the row matched by fromAndwhereCond in slices and joins them. A
     * null or non-positive field_data_len makes it measure the column first. A length of 0 or a
     * missing row returns null.
     */
    protected static String getBigTextData(SQLiteDatabase db, String field_name, String fromAndwhereCond, Integer field_data_len){
        if( (db == null)||(field_name== null)||(fromAndwhereCond == null)    ) {
            return null;
        }

        int data_len = (field_data_len != null)?field_data_len : 0;
        String rawSql;
        StringBuilder field_data = null;
        Cursor cursor = null;
        try {
            if (data_len <=0) {
                rawSql = String.format("select length(%s) as bin_data_len %s", field_name, fromAndwhereCond);
                cursor = db.rawQuery(rawSql, null);
                if(cursor == null) {
                    return null;
                }
                if(!cursor.moveToNext()) {
                    cursor.close();
                    return null;
                }
                data_len = cursor.getInt(0);
                cursor.close();
                cursor = null;
            }
            if (data_len <= 0) {
                return null;
            }

            //分段读取，每段600KB
            int step = 600 * 1024;
            // Example: data_len 1,500,000 with a step of 614,400 gives three queries:
            // substr(col,1,614400), substr(col,614401,614400) and substr(col,1228801,271200). The
            // last slice is cut to data_len - nStart, and substr positions start at 1, hence
            // nStart + 1.
            for (int nStart = 0; nStart < data_len; nStart += step) {
                int nCurStep = step;
                if (nStart + nCurStep > data_len) {
                    nCurStep = data_len - nStart;
                }
                rawSql = String.format("select substr(%s,%d,%d) as bin_data %s", field_name, nStart + 1, nCurStep, fromAndwhereCond);

                cursor = db.rawQuery(rawSql, null);
                // If a slice has no row, the loop stops. Any text already read is still
                // returned, without the missing tail.
                if(cursor == null || !cursor.moveToNext() ) {
                    break;
                }

                // Created on the first slice that returns a row, so if the very first slice finds
                // none the method returns null.
                if (field_data == null) {
                    field_data = new StringBuilder(data_len);
                }

                // The append reads td.data and td.sizeCopied after the copy, so it uses whatever
                // array and length the copy left in the buffer.
                CharArrayBuffer td = new CharArrayBuffer(nCurStep);
                cursor.copyStringToBuffer(cursor.getColumnIndex("bin_data"), td);

                // A slice may hold more Java chars than nCurStep when it contains surrogate pairs.
                field_data.append(td.data, 0, td.sizeCopied);
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        if (field_data != null) {
            return String.valueOf(field_data);
        } else {
            return null;
        }
    }


    /**
     * Byte-array twin of getBigTextData: the same length lookup, 600 KB slices and substr offsets,
     * but each slice is a blob copied into one array at offset nStart.
     */
    protected static byte[] getBigBinData(SQLiteDatabase db, String field_name, String fromAndwhereCond, Integer field_data_len){
        if( (db == null)||(field_name== null)||(fromAndwhereCond == null)    ) {
            return null;
        }

        int data_len = (field_data_len != null)?field_data_len : 0;
        String rawSql;
        byte[] field_data = null;
        Cursor cursor = null;
        try {
            if (data_len <=0) {
                rawSql = String.format("select length(%s) as bin_data_len %s", field_name, fromAndwhereCond);
                cursor = db.rawQuery(rawSql, null);
                if(cursor == null) {
                    return null;
                }
                if(!cursor.moveToNext()) {
                    cursor.close();
                    return null;
                }
                data_len = cursor.getInt(0);
                cursor.close();
                cursor = null;
            }
            if (data_len <= 0) {
                return null;
            }

            //分段读取，每段600KB
            int step = 600 * 1024;
            for (int nStart = 0; nStart < data_len; nStart += step) {
                int nCurStep = step;
                if (nStart + nCurStep > data_len) {
                    nCurStep = data_len - nStart;
                }
                rawSql = String.format("select substr(%s,%d,%d) as bin_data %s", field_name, nStart + 1, nCurStep, fromAndwhereCond);

                cursor = db.rawQuery(rawSql, null);
                if(cursor == null || !cursor.moveToNext() ) {
                    break;
                }

                // Allocated once at the full measured length; in the 1,500,000-byte example the
                // third slice fills offsets 1,228,800 to 1,499,999.
                if (field_data == null) {
                    field_data = new byte[data_len];
                }

                byte[] tempSrc = cursor.getBlob(cursor.getColumnIndex("bin_data"));

                System.arraycopy(tempSrc, 0, field_data, nStart, nCurStep);
                cursor.close();
                cursor = null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        if (field_data != null) {
            return field_data;
        } else {
            return null;
        }
    }
}
