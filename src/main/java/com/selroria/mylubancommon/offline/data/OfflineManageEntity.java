/*
 * Enums and a list-item class for offline management: record kinds with a numeric index and a
 * display label, feature kinds with a numeric index, and an item that ties a feature to an icon
 * resource and title text.
 */
package com.selroria.mylubancommon.offline.data;

/**
 * 离线管理相关的实体管理
 */
public class OfflineManageEntity {
    public enum OFFLINE_RECORD_TYPE {
        OFFLINE_SECURITY_INSPECT(0, "安全检查"), //离线安全检查
        OFFLINE_QUALITY_INSPECT(1, "质量检查"), //离线质量检查
        OFFLINE_PATROL(2, "巡检"); //离线巡检

        /**
         * The index is set explicitly instead of using the ordinal, so reordering the constants
         * does not change the number each kind maps to.
         */
        private int index;
        private String name;
        OFFLINE_RECORD_TYPE(int index, String name) {
            this.index = index;
            this.name = name;
        }
        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    //枚举具体的功能
    public enum OFFLINE_FUNCTION_TYPE {
        OFFLINE_DATA_PACKAGE(0),
        OFFLINE_FILE(1),
        OFFLINE_TASK(2),
        OFFLINE_BIM(3);

        private int index;
        OFFLINE_FUNCTION_TYPE(int index) {
            this.index = index;
        }
        public int getIndex() {
            return index;
        }
    }

    public static class OfflineManageListItem {
        /**
         * The title argument is stored in text; secondText and extraData stay null until the
         * caller sets them.
         */
        public OfflineManageListItem(OFFLINE_FUNCTION_TYPE functionType, int iconResId, String title) {
            this.functionType = functionType;
            this.iconResId = iconResId;
            this.text = title;
        }

        public OFFLINE_FUNCTION_TYPE functionType;
        public int iconResId;
        public String text;
        public String secondText;
        public String extraData;
    }
}
