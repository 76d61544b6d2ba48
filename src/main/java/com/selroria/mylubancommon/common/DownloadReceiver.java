/*
 * Handles a download broadcast and records it through SaveFlowGroup. onReceive reads the cancel
 * flag and file size from the intent. For operType 1, 2 or 3, it calls collectLog with that type
 * as a string and the ppid given to the constructor. collectLog wraps its arguments in a JoinPoint
 * built from the static part prepared once in the static initializer. It hands both the join point
 * and the raw values to logSaveFlow.
 */
package com.selroria.mylubancommon.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.userlog.SaveFlowGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 文件下载广播接收类
 */

public class DownloadReceiver extends BroadcastReceiver {
    private int operType;
    private int ppid;

    public DownloadReceiver(){
    }

    public DownloadReceiver(int operType, int ppid){
        this.operType = operType;
        this.ppid = ppid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "cancel" extra counts as canceled, and a missing "filesize" gives -1.
        boolean isCanceled = intent.getBooleanExtra("cancel", true);
        long fileSize = intent.getLongExtra("filesize", -1L);

        // The no-argument constructor leaves operType at 0, which matches no case, so such a
        // receiver logs nothing.
        switch (operType){
            case 1:
                collectLog("1", isCanceled, fileSize, ppid);
                break;
            case 2:
                collectLog("2", isCanceled, fileSize, ppid);
                break;
            case 3:
                collectLog("3", isCanceled, fileSize, ppid);
                break;
        }
    }

    // AspectJ 织入的连接点
    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory ajc = new Factory("DownloadReceiver.java", DownloadReceiver.class);
        joinPoint = ajc.makeSJP("method-execution", ajc.makeMethodSig("2", "collectLog", "com.selroria.mylubancommon.common.DownloadReceiver", "java.lang.String:boolean:long:int", "operttype:cancel:filesize:ppid", "", "void"), 36);
    }

    private void collectLog(String operttype, boolean cancel, long filesize, int ppid){
        // Arguments are boxed in the same order as the parameter list declared in initJoinPoints:
        // type, cancel, filesize, ppid.
        JoinPoint logPoint = Factory.makeJP(joinPoint, this, this, new Object[]{operttype, Conversions.booleanObject(cancel), Conversions.longObject(filesize), Conversions.intObject(ppid)});
        SaveFlowGroup.getInstance().logSaveFlow(logPoint, operttype, cancel, filesize, ppid);
    }
}
