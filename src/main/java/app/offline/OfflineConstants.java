package app.offline;

import com.selroria.mine.R;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;

import java.util.EnumMap;
import java.util.Map;

/**
 * 离线服务的 常量
 */
public class OfflineConstants {
    /**
     * 离线类型的名字
     */
    public static final String[] OFFLINE_TYPE_NAMES = {"离线数据包", "离线文件",
            "离线记录", "离线模型"};
    /**
     * 离线类型的图片 按顺序排列
     */
    public static final int[] OFFLINE_TYPE_ICONS = {R.drawable.setting_file_manager_ic,
            R.drawable.setting_file_manager_ic, R.drawable.setting_offline_task_ic,
            R.drawable.setting_offline_bim_ic};
    /**
     * 离线功能的描述
     */
    public static final Map<OfflineManageEntity.OFFLINE_FUNCTION_TYPE, String> OFFLINE_FUNCTION_DESCRIPTIONS = new EnumMap<>(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.class);

     static {
        // 离线包功能
        OFFLINE_FUNCTION_DESCRIPTIONS.put(OfflineManageEntity.OFFLINE_FUNCTION_TYPE.OFFLINE_DATA_PACKAGE, "（使用离线功能必选）");
    }

}
