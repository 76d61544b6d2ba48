/*
 * Builds the row list for a PDF drawing list screen, mixing header rows with drawing rows.
 * doExecute casts its argument to GetPdfDrawingArg. On a first, unfiltered page it may prepend
 * recently opened drawings fetched through GetRecentlyPdfDrawingJob. It then posts arg.param to
 * the listPdfDrawing endpoint and appends those results. fetchPdfDrawingResult makes the same
 * request but returns the raw entities in pdfList, with no header rows.
 */
package com.selroria.drawings.job;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import app.drawing2.DrawingTool;
import app.drawings.list.DrawingListAdapter.MenuEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetPdfDrawingListJob extends ParamJob<PdfDrawingEvent.GetPdfDrawingResult> {

  public GetPdfDrawingListJob(Object obj) {
    super(obj);
  }

  @Override
  protected PdfDrawingEvent.GetPdfDrawingResult doExecute(Object obj) throws Throwable {
    PdfDrawingEvent.GetPdfDrawingArg arg = (PdfDrawingEvent.GetPdfDrawingArg) obj;

    PdfDrawingEvent.GetPdfDrawingResult result = new PdfDrawingEvent.GetPdfDrawingResult();

    List<MultiItemEntity> dwgEntities = new ArrayList<>();

    //最近打开
    if (!arg.isFiltered && !arg.isLoadMore
        && ((arg.ppid != null && arg.ppid != 0)
        || (arg.param.nodeType != null && arg.param.nodeType == 2))) {
      // The recent section is built only when the request is neither filtered nor a load-more
      // page, and either ppid is non-null and nonzero or nodeType is 2; for example, ppid 0 with
      // nodeType 1 skips it.
      PdfDrawingEvent.GetRecentlyPdfDrawingParam param =
          new PdfDrawingEvent.GetRecentlyPdfDrawingParam(arg.isInit, arg.param.deptId, arg.ppid);
      param.nodeType = arg.param.nodeType;
      param.nodeId = arg.param.nodeId;

      PdfDrawingEvent.GetRecentlyPdfDrawingResult res = GetRecentlyPdfDrawingJob.queryRecentlyPdfDrawings(param);

      // The header is added only alongside at least one recent drawing, so an empty or failed
      // recent query adds no rows at all.
      if (res != null && res.dwgEntityList != null && !res.dwgEntityList.isEmpty()) {
        //加入头部菜单
        MenuEntity menuEntity = new MenuEntity();
        // menuType 0 marks the recent header and 1 the all-drawings header; toPdfEntities receives
        // the matching 0 or 1 tag for the rows under each header.
        menuEntity.menuType = 0;
        menuEntity.menuName = "最近打开";
        ((List) dwgEntities).add(menuEntity);

        dwgEntities.addAll(
            (Collection<? extends MultiItemEntity>) (Collection) DrawingTool.toPdfEntities(res.dwgEntityList, 0));
      }
    }

    RestMethod.RestResult restResult =
        LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getPdfDrawingList", arg.param),
            arg.param);
    // fill sets isSucc from the REST result; on failure the returned list holds only the recent
    // rows, if there were any.
    result.fill(restResult);

    if (result.isSucc) {
      List<PdfDrawingEvent.PdfDrawingEntity> entityList = (List) restResult.result;

      //加入中间菜单
      if (!arg.isLoadMore && entityList != null && !entityList.isEmpty()) {
        // The middle header is skipped on load-more pages so appended pages do not repeat it.
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.menuType = 1;
        menuEntity.menuName = "全部图纸";
        ((List) dwgEntities).add(menuEntity);
      }

      dwgEntities.addAll(
          (Collection<? extends MultiItemEntity>) (Collection) DrawingTool.toPdfEntities(entityList, 1));
    }

    result.pdfDrawingList = (List<com.chad.library2.adapter.base.entity.MultiItemEntity>) (List) dwgEntities;
    return result;
  }

  public static PdfDrawingEvent.GetPdfDrawingResult fetchPdfDrawingResult(PdfDrawingEvent.GetPdfDrawingParam param) {
    PdfDrawingEvent.GetPdfDrawingResult result = new PdfDrawingEvent.GetPdfDrawingResult();
    RestMethod.RestResult restResult =
        LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getPdfDrawingList", param),
            param);
    result.fill(restResult);

    if (result.isSucc) {
      result.pdfList = (List) restResult.result;
    }
    return result;
  }

  /**
   * RestMethod.getMethod finds methods here by the string "getPdfDrawingList", so renaming the
   * method breaks both callers.
   */
  private interface Rest {

    @POST("rs/pds/docinfos/listPdfDrawing")
    Call<List<PdfDrawingEvent.PdfDrawingEntity>> getPdfDrawingList(@Body PdfDrawingEvent.GetPdfDrawingParam param)
        throws Exception;

  }
}
