/*
 * Background job that takes a file path and, when the path ends in "txt" in any letter case, reads
 * the file as HTML through TextDocReader. The result has isSucc set and htmlStr filled only when
 * that HTML is non-empty.
 */
package com.selroria.mylubancommon.jobs;

import android.text.TextUtils;

import app.doc.TextDocReader;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.AnalyzeDocEvent;

public class AnalyzeDocJob extends ParamJob<AnalyzeDocEvent.AnalyzeDocResult> {

    public AnalyzeDocJob(Object param) {
        super(param);
    }

    @Override
    protected AnalyzeDocEvent.AnalyzeDocResult doExecute(Object param) throws Throwable {
        AnalyzeDocEvent.AnalyzeDocResult result = new AnalyzeDocEvent.AnalyzeDocResult();
        String filePath = (String)param;
        if(TextUtils.isEmpty(filePath)){
            return result;
        }

        String htmlStr = "";
        // Any other ending leaves htmlStr empty, so the next check returns a failed result; for
        // example "a.TXT" is read but "a.doc" is not.
        if(filePath.toLowerCase().endsWith("txt")){
            htmlStr = TextDocReader.readAsHtml(filePath);
        }
        if(TextUtils.isEmpty(htmlStr)){
            return result;
        }
        result.isSucc = true;
        result.htmlStr = htmlStr;

        return result;
    }
}
