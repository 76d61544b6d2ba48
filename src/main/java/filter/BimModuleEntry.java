package filter;

import app.module.ModuleType;

/**
 * 项目主页各模块页签的筛选入口，由提供该模块页面的服务实现。
 */
public interface BimModuleEntry {

    /** 该模块当前是否有筛选条件。 */
    boolean hasFilterCondition(ModuleType type);

    /** 打开该模块的筛选界面，结果经 callback 返回。 */
    void openFilter(ModuleType type, FilterCallback callback);
}
