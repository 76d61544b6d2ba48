/*
 * Logs a toolbar action for a project. Only type 2 sets a function and a group: the LOOK_MODEL
 * action under the project group joined with the model chat type. Any other type still sends a
 * record carrying just the project id.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

@Aspect//切面类
public class ToolbarGroup {

    private static final ToolbarGroup INSTANCE = new ToolbarGroup();

    public static ToolbarGroup getInstance() {
        return INSTANCE;
    }

    public void logToolbar(JoinPoint joinPoint, long projId, int type) {
        sendToolbarLog(projId, type);
    }

    private void sendToolbarLog(long projId, int type) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        // For any other type, function and functionGroup stay unset.
        if (type == 2) {
            bvUserOperLog.function = ChatConstants.ApproveAction.LOOK_MODEL.getValue();
            bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL
                    .getValue());
        }
        // The long id is narrowed to int and always added, even -1.
        ppids.add((int) projId);
        bvUserOperLog.ppids = ppids;
        LogService.getInstance().addLog(bvUserOperLog);
    }

}
