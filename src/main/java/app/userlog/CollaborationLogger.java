/*
 * Builds collaboration user-operation logs and hands each one to LogService. Every entry uses the
 * same function group, joined from the collaboration group and the CO chat type. The methods
 * differ only in the function name and in the extend key/value pairs they attach. One shared
 * instance serves both direct callers and AspectJ, which asks for it through aspectOf. The
 * joinPoint argument plays no part in any entry.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

/**
 * 协作日志（由推送打开协作时记录）
 */
@Aspect//切面类
public class CollaborationLogger {

    /**
     * A single instance, so getInstance and aspectOf always hand out the same object.
     */
    private static final CollaborationLogger INSTANCE = new CollaborationLogger();

    public static CollaborationLogger getInstance() {
        return INSTANCE;
    }

    /** The same instance, under the name AspectJ gives it. */
    public static CollaborationLogger aspectOf() {
        // AspectJ calls this static accessor to get the aspect object when advice runs.
        return INSTANCE;
    }

    /**
     * 以"C-"开头的协作推送被点开时记录一条查看协作日志
     */
    public void record(JoinPoint joinPoint) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        // A view entry carries only the view function and the group, with no extend info.
        bvUserOperLog.function = ChatConstants.ApproveAction.CO_LOOK.getValue();
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                ChatConstants.ChatType.CO.getValue());
        LogService.getInstance().addLog(bvUserOperLog);
    }

    /**
     * Logs what was put on a collaboration's PDF: type 1 text (签章批注), 2 a signature image
     * (添加签章), 3 both; 0 logs nothing.
     */
    public void logOperation(JoinPoint joinPoint, int type) {
        // Type 3 matches both checks, so it sends two separate entries, the comment first and the
        // add second; types other than 1, 2 and 3 send nothing.
        if (type == 1 || type == 3) {
            sendCoLog(ChatConstants.ApproveAction.SIGNATURE_COMMENT.getValue());
        }
        // Runs independently of the check above, not as an else branch, which is what lets type 3
        // log both actions.
        if (type == 2 || type == 3) {
            sendCoLog(ChatConstants.ApproveAction.SIGNATURE_ADD.getValue());
        }
    }

    /** Logs a collaboration function, with whether the submission carried attachments. */
    public void onCollectLog(JoinPoint joinPoint, String function, boolean hasPic) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                ChatConstants.ChatType.CO.getValue());
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
        logBean.key = ChatConstants.LogExtendKey.PICTYPE.getValue();
        // The attachment flag is sent as the text "true" or "false" under the PICTYPE key.
        logBean.value = String.valueOf(hasPic);
        extendInfos.add(logBean);
        bvUserOperLog.extendInfos = extendInfos;
        LogService.getInstance().addLog(bvUserOperLog);
    }

    /** Logs a collaboration function. */
    public void collectLog(JoinPoint joinPoint, String function) {
        // collectLog and collectPhotoLog send identical entries; the name of the method that was
        // called is not recorded.
        sendCoLog(function);
    }

    /** Logs a photo action taken while writing a collaboration. */
    public void collectPhotoLog(JoinPoint joinPoint, String function) {
        sendCoLog(function);
    }

    /** Logs a created trouble (hidden danger) collaboration. */
    public void collectTroubleLog(JoinPoint joinPoint) {
        // Uses the same ADD_CO function as collectCreateLog but attaches none of its extend info.
        sendCoLog(ChatConstants.ApproveAction.ADD_CO.getValue());
    }

    /** Logs a created collaboration with its type, signature, deadline and attachment kinds. */
    public void collectCreateLog(JoinPoint joinPoint, String cotype, boolean hasSign, boolean hasDeadLine,
            String attachType) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = ChatConstants.ApproveAction.ADD_CO.getValue();
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                ChatConstants.ChatType.CO.getValue());
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        // Each row is a key and its value, sent in this order: type, signature, deadline and
        // attachment kind. Booleans are sent as "true" or "false"; cotype and attachType are
        // copied as given, null included.
        String[][] pairs = {{ChatConstants.LogExtendKey.OPERTYPE.getValue(), cotype},
                {ChatConstants.LogExtendKey.SELECTTYPE.getValue(), String.valueOf(hasSign)},
                {ChatConstants.LogExtendKey.USAGETIME.getValue(), String.valueOf(hasDeadLine)},
                {ChatConstants.LogExtendKey.RELTYPE.getValue(), attachType}};
        for (String[] pair : pairs) {
            SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
            logBean.key = pair[0];
            logBean.value = pair[1];
            extendInfos.add(logBean);
        }
        bvUserOperLog.extendInfos = extendInfos;
        LogService.getInstance().addLog(bvUserOperLog);
    }

    private void sendCoLog(String function) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        // Builds the same group string as the other methods, so every entry in this class falls
        // under the collaboration/CO group.
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                ChatConstants.ChatType.CO.getValue());
        LogService.getInstance().addLog(bvUserOperLog);
    }
}
