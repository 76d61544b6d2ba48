/*
 * Checked exception types and a record for reporting drawing problems. MyLubanBugLogException is
 * the common checked base class. DwgMissFontException carries the missing font names as its
 * message. DwgMissFontBugRecord bundles those names with the user, epId, document id and file
 * name.
 */
package com.selroria.mylubancommon.commondata;

public class MyLubanBugLog {
    public static class MyLubanBugLogException extends Exception{
        public MyLubanBugLogException(String detailMessage){
            super(detailMessage);
        }
    }

    public static class DwgMissFontException extends MyLubanBugLogException{
        /**
         *
         * @param detailMessage 缺失字体名称
         */
        public DwgMissFontException(String detailMessage){
            super(detailMessage);
        }
    }

    public static class DwgMissFontBugRecord{
        public String userName;
        public int epId;
        public String docId;
        public String fileName;
        public String missFontNames;
        public DwgMissFontBugRecord(String userName, int epId, String docId, String fileName, String missFontNames) {
            this.userName = userName;
            this.epId = epId;
            this.docId = docId;
            this.fileName = fileName;
            this.missFontNames = missFontNames;
        }
    }
}
