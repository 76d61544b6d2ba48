/*
 * Exposes the collaboration module's service operations, and each one opens an activity on top of
 * the app's current top activity. `syncCo` also writes an audit entry, by wrapping `collectAddLog`
 * in an AspectJ join point and passing it to `CoLogAspect`. The static part of that join point is
 * built once, when the class loads, so it exists before any logging call. `init` and
 * `setFilterCallback` do nothing, and `isModuleSupported` reports no module as supported.
 */
package com.selroria.libco.include;

import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Context;

import core.AppContext;

import app.useraudit.CoLogAspect;

import com.selroria.libco.ui.activity.ChooseProcessElementActivity;
import com.selroria.libco.ui.activity.ProcessDetailActivity;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.mylubancommon.events.AddDwgCoEvent;

import app.permission.ChatConstants;

import org.aspectj.lang.JoinPoint;

import org.ServiceLocator;

import moduleentry.BimModuleEntry;
import moduleentry.FilterCallback;

import app.module.ModuleType;

public class ICoServiceImpl implements ICoService, BimModuleEntry {

    /**
     * Callers get the instance from `ServiceLocator` instead of constructing this class.
     */
    public static ICoService getInstance() {
        return ServiceLocator.getService();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isModuleSupported(ModuleType sType) {
        return false;
    }

    @Override
    public void setFilterCallback(ModuleType sType, FilterCallback callback) {

    }

    @Override
    public void syncCo() {
        Activity activity = AppContext.getInstance().getTopActivity();
        // With no top activity, nothing is launched and no audit entry is written.
        if (null == activity) {
            return;
        }
        ChooseProcessElementActivity.start(activity);

        // The approval-add audit entry is written only after the picker has been started.
        collectAddLog(ChatConstants.ApproveAction.APPROVE_ADD.getValue());
    }

    @Override
    public void sendToOtherCo(AddDwgCoEvent.DrawingToOtherParam param) {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Opens the element picker in drawing mode with the given parameters; this path writes no
        // audit entry.
        ChooseProcessElementActivity.startForDrawing(activity, param);
    }

    @Override
    public void updateCoInfo(String sProcessId, String sFileName) {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Note the argument order: the file name comes before the process id, the reverse of this
        // method's parameters.
        ProcessDetailActivity.launch(activity, sFileName, sProcessId, true);
    }

    @Override
    public void saveCoSetting(String sProcessId, String sFileName) {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Same screen as `updateCoInfo`, but opened for a result.
        ProcessDetailActivity.launchForResult(activity, sFileName, sProcessId);
    }

    @Override
    public void clearCache() {
        cache.CoCacheManager.INSTANCE.clear();
    }

    // Static join point describing collectAddLog, handed to the logging aspect
    private static JoinPoint.StaticPart joinPointSignature = null;

    static {
        // Runs at class load, so `joinPointSignature` is set before `collectAddLog` can use it.
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory ppf = new Factory("ICoServiceImpl.java",
                ICoServiceImpl.class);
        // Describes a method-execution join point for a private (modifier 2) void method
        // `collectAddLog`, which takes one String parameter named function and declares no
        // exceptions.
        joinPointSignature = ppf.makeSJP(
                "method-execution",
                ppf.makeMethodSig("2",
                        "collectAddLog",
                        "com.selroria.libco.include.ICoServiceImpl",
                        "java.lang.String",
                        "function",
                        "",
                        "void"), 79);
    }

    private void collectAddLog(String function) {
        // The instance is both the this-object and the target, and `function` is the only argument
        // recorded for the aspect.
        JoinPoint tjp = Factory.makeJP(joinPointSignature, this, this, function);
        CoLogAspect.getInstance().logApprovalFirst(tjp, function);
    }
}
