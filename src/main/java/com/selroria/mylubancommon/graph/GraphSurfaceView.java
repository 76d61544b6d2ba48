/*
 * A SurfaceView that hosts the native graph engine through the handle graph_ptr, which each
 * instance creates when it is constructed. setInitData prepares and copies resources and passes
 * the init arguments. surfaceCreated binds the engine to the surface and surfaceDestroyed unbinds
 * it, while freeGraph or releaseGraph free the handle. Touch events become arrays of pointer
 * positions and ids passed to the native touch functions. Native callbacks are wrapped as Messages
 * with codes 1 to 8 and posted to a Handler. On that Handler's thread, GraphMessageHandler
 * forwards them to the GraphViewCallback set in setInitData. The public wrappers forward to the
 * static native functions, passing graph_ptr.
 */
package com.selroria.mylubancommon.graph;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import app.util2.Logger;
import app.util2.SystemMemory;

/**
 * 图形SurfaceView
 */
public class GraphSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected static final String LOG_TAG = "GraphSurfaceView";

    /**
     * Handle value meaning "no native object": it is set after release and tested before unbind or
     * release.
     */
    protected static final long NULL = 0;
    /**
     * Created in the field initializer, after the static block has loaded the libraries, so each
     * view owns exactly one native object.
     */
    protected long graph_ptr = graph_create();

    protected boolean graphInitOk; //获取初始化返回结果
    protected boolean isLoadingGraph; //是否正在加载模型文件
    protected boolean isModelFileLoadFinished; //模型文件是否加载完毕
    protected GraphViewCallback notify; //回调接口，加载文件进度等
    protected GestureDetector mGestureDetector;

    /**
     * Used only to count taps that follow each other within 800 ms.
     */
    protected long last_tap_timestamp = 0;  //记录上次tap的时间戳
    protected int tapcount = 1;  //连击次数，比如双击，三连击
    protected Handler handler;
    /**
     * Overwritten on every touch that the gesture detector does not consume. Selection messages
     * read it when they are handled, so callbacks get the latest recorded touch point.
     */
    protected Point mCurrentPoint;  //当前点击操作的点

    protected long ramBeforeLoadHsf = 0;  //loadhsf之前可用ram空间

    /**
     * Set only on ACTION_MOVE and reset at ACTION_UP, so it holds the pointer count of the last
     * move in the current gesture.
     */
    private int pointNum;// 手指的个数
    private DragListener listener;// 监听双指放开的事件
    static {
        GraphFileHelper.loadNativeLibraries();
    }

    public GraphSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this);
        // The Handler uses the Looper of the constructing thread, normally the UI thread, so
        // callback messages are delivered there.
        handler = new Handler(new GraphMessageHandler());
        mCurrentPoint = new Point();
    }

    /**
     * 绑定回调接口和图形资源目录
     * @param gvCallback 回调接口
     * @param graphResRootDir 图形初始化目录，存放字体等文件的目录
     */
    public void setInitData(GraphViewCallback gvCallback, String graphResRootDir) {
        notify = gvCallback;
        // Must come before the copies, because they build their paths from the root folder set
        // here. notify must also return a non-null activity at this point.
        GraphFileHelper.initRootDir(graphResRootDir);

        //拷贝初始化数据
        AssetManager am = notify.getFrameActivity().getAssets();
        GraphDefine.GraphInitArg initArg = new GraphDefine.GraphInitArg();
        initArg.fontDir = GraphFileHelper.copyFontFiles(am);
        initArg.bgPicture = GraphFileHelper.copyBackgroundPicture(am);
        initArg.showAxis = true;
        // Hands the font folder, background picture path and axis flag to the native object.
        graph_set_initArg(graph_ptr, initArg);
    }

    public void freeGraph(){
        // Releases only once. Setting the handle to NULL makes repeat calls, and a later
        // surfaceDestroyed, skip the native calls.
        if (graph_ptr != NULL) {
            graph_release(graph_ptr);
            graph_ptr = NULL;
        }
    }

    public boolean isModelFileLoadFinished(){
        return isModelFileLoadFinished;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("garin", "surfaceCreated,available ram:"+ SystemMemory.getAvailableMemory());

        // Attaches the native renderer to the new Surface. It redraws only when binding succeeds;
        // a failure is only logged.
        boolean result = graph_bind(graph_ptr, getContext(),getHolder().getSurface());
        if (!result) {
            Logger.error(LOG_TAG, "graph_bind faild");
        } else {
            //恢复观察视图
            graph_update_view(graph_ptr);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("garin", "surfaceDestroyed,available ram:"+SystemMemory.getAvailableMemory());

        if (graph_ptr != NULL) {
            // Detaches the renderer from the Surface that is going away; the native object itself
            // stays alive.
            graph_unbind(graph_ptr, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean retVal = true;

        //判断用户操作是否走手势触屏
        if (mGestureDetector != null)
            if(mGestureDetector.onTouchEvent(e))
                return retVal;

        // pointerCount stays 1 for every action except ACTION_MOVE, so the arrays for down, up and
        // pointer events hold a single entry.
        int index = 0, action = e.getActionMasked(), pointerCount = 1,i = 0;
        mCurrentPoint.x = (int) e.getX();
        mCurrentPoint.y = (int) e.getY();
        if(action == MotionEvent.ACTION_MOVE)// 触屏移动
        {
            pointerCount = e.getPointerCount();
            pointNum = e.getPointerCount();// 手指的个数
        }
        int[] xposArray = new int[pointerCount];//长期高频运行时候需要改进（优化），否则要Garbage Collector
        int[] yposArray = new int[pointerCount];//长期高频运行时候需要改进（优化），否则要Garbage Collector
        long[] idArray = new long[pointerCount];

        switch (action)
        {
            case MotionEvent.ACTION_DOWN://触屏按下
                long current_tap_timestamp =  System.currentTimeMillis();
                // For example, downs at 1000 ms and 1500 ms make tapcount 2, and a down at 2400 ms
                // (a 900 ms gap) resets it to 1.
                if(current_tap_timestamp - last_tap_timestamp < 800) {
                    tapcount++;
                }
                else tapcount = 1;

                last_tap_timestamp = current_tap_timestamp;

                xposArray[0] = (int)e.getX();
                yposArray[0] = (int)e.getY();
                idArray[0] = e.getPointerId(0);
                // Only the first finger's position and id are sent, with tapCount fixed at 1.
                graph_touchDown(graph_ptr, pointerCount,xposArray,yposArray, idArray, 1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN://触屏按下
                // For a second or later finger, getActionIndex picks the pointer that just went
                // down.
                index = e.getActionIndex();
                xposArray[0] = (int)e.getX(index);
                yposArray[0] = (int)e.getY(index);
                idArray[0] = e.getPointerId(index);
                graph_touchDown(graph_ptr, pointerCount,xposArray,yposArray, idArray, 1);
                break;

            case MotionEvent.ACTION_MOVE://触屏后拖动后移动
                // Sends every active pointer, pairing each position with its id so the engine can
                // follow each finger across moves.
                for(i = 0; i < pointerCount; i++) {
                    xposArray[i] = (int)e.getX(i);
                    yposArray[i] = (int)e.getY(i);
                    idArray[i] = e.getPointerId(i);
                }
                graph_touchMove(graph_ptr, pointerCount, xposArray, yposArray, idArray);
                break;
            case MotionEvent.ACTION_UP://触屏松开
                xposArray[0] = (int)e.getX();
                yposArray[0] = (int)e.getY();
                idArray[0] = e.getPointerId(0);
                graph_touchUp(graph_ptr, pointerCount, xposArray, yposArray, idArray);

                //判断手指离开时是否有两个手指，如果有的话就执行下面的代码
                if(pointNum == 2 && listener != null){
                    listener.onTwoFingerLift();
                }
                pointNum = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP://触屏松开
                index = e.getActionIndex();
                xposArray[0] = (int)e.getX(index);
                yposArray[0] = (int)e.getY(index);
                idArray[0] = e.getPointerId(index);
                graph_touchUp(graph_ptr, pointerCount, xposArray, yposArray, idArray);
                break;

            case MotionEvent.ACTION_CANCEL://触屏取消
                graph_touchesCancel(graph_ptr);
                break;
            default:
                // Other actions are left to the default SurfaceView handling, and its result is
                // returned.
                retVal = super.onTouchEvent(e);
        }
        // Runs for every event the gesture detector did not consume, so setInitData must have set
        // notify before any touch arrives.
        notify.OnSufaceViewTouchEvent(e);
        return retVal;
    }

    protected void releaseGraph() {
        if (graph_ptr != NULL) {
            graph_release(graph_ptr);
            graph_ptr = NULL;
        }
    }

    //region *******************成员函数*************************

    // 设置手势变换管理器
    public void setGestureDetector(GestureDetector gestureDetector)
    {
        mGestureDetector = gestureDetector;
    }

    //region *******************供上层用来将nodeKey转成guid的 *************************
    public String graphKeyToGUID(long nodeKey){
        String compIsId = null;
        GraphDefine.CompInfo info = graph_GetCompInfo(graph_ptr,nodeKey);
        if(info != null)
            compIsId = info.guid;
        return compIsId;
    }
    //endregion *******************供上层用来将nodeKey转成guid的 *************************

    // endregion *******************成员函数*************************

    //region *******************JNI回调函数*************************

    protected void JNINoticePercent(int nProgress) {
        Message msg= new Message();
        msg.what= 1;
        msg.arg1= nProgress;
        handler.sendMessage(msg);
    }

    protected void JNIGraphSelectedChangedBegin() {
        Message msg= new Message();
        msg.what= 5;
        handler.sendMessage(msg);
    }

    protected void JNIGraphSelectedChanged(long graphKey, boolean sel) {
        Message msg= new Message();
        msg.what= 2;
        // Both values go in one object because a Message has only two int arguments, and the
        // boolean needs its own field anyway.
        GraphDefine.GraphSelectedChangedArg selChangedArg = new GraphDefine.GraphSelectedChangedArg();
        selChangedArg.graphKey= graphKey;
        selChangedArg.sel= sel;
        msg.obj = selChangedArg;
        handler.sendMessage(msg);
    }

    protected void JNIGraphSelectedTooMany() {
        Message msg= new Message();
        msg.what= 6;
        handler.sendMessage(msg);
    }

    protected void JNIGraphSelectedChangedEnd() {
        Message msg= new Message();
        msg.what= 4;
        handler.sendMessage(msg);
    }

    protected void JNIGraphEvent(int eventType, int errorCode,String errMsg) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = eventType;
        msg.arg2 = errorCode;
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    protected void JNIGraphOutputLog(int categoryID, String msg) {
        Message msgObj= new Message();
        msgObj.what= 7;
        msgObj.arg1= categoryID;
        msgObj.obj = msg;
        handler.sendMessage(msgObj);
    }
    protected void JNIGraphOnClickMaker(String msg) {

        Message msgObj= new Message();
        msgObj.what= 8;
        msgObj.obj = msg;
        handler.sendMessage(msgObj);
    }


    //endregion *****************JNI回调函数*************************

    //region ****************消息处理器*********************************
    protected class GraphMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 通知进度百分比消息
                {
                    notify.OnLoadGraphFileProgress(msg.arg1);
                }
                break;
                case 2: // 节点选择变换完成
                {
                    GraphDefine.GraphSelectedChangedArg selChangedArg = (GraphDefine.GraphSelectedChangedArg)msg.obj;
                    // Pairs the selection with the most recent touch point rather than a point
                    // sent from native code.
                    notify.OnGraphSelectedChanged(mCurrentPoint,selChangedArg.graphKey, selChangedArg.sel);
                }
                break;
                case 3: // OnGraphEvent
                {
                    notify.OnGraphEvent(msg.arg1, msg.arg2, (String)msg.obj);
                }
                break;
                case 4: // 节点选择变化结束
                {
                    notify.OnGraphSelectedChangedEnd(mCurrentPoint);
                }
                break;
                case 5: // 节点选择变化开始
                {
                    notify.OnGraphSelectedChangedBegin();
                }
                break;
                case 6: // 选中的图元太多
                {
                    notify.OnGraphSelectedTooMany();
                }
                break;
                case 7:
                {
                    // Category 0 is logged as info and 1 as error; any other category is dropped.
                    if(msg.arg1 == 0) {
                        Logger.info("SmartGraph", (String)msg.obj);
                    }
                    else if(msg.arg1 == 1) {
                        Logger.error("SmartGraph", (String)msg.obj);
                    }
                }
                break;
                case 8:
                {
                    notify.OnClickMaker((String)msg.obj);
                }
                break;
            }
            return true;
        }
    }
    //endregion ****************消息处理器**********************************

    //region ****************本类对外提供的接口*********************************

    public GraphDefine.TreeItemRes WT_GetTreeItem(int nTreeType, long nSubitemIn, boolean expand) {
        // Each wrapper below passes graph_ptr to its native counterpart and does no other work.
        return graph_WT_GetTreeItems(graph_ptr, nTreeType, nSubitemIn, expand);
    }

    public void SetTreeNodeGraphVisable(long nodeKey, boolean bVisable, boolean bInnerUpdateView)
    {
        // This overload acts on one node by key; the two-argument overload acts on a whole tree
        // type.
        graph_SetTreeNodeGraphVisalbe(graph_ptr, nodeKey, bVisable,bInnerUpdateView);
    }

    public void UpdateGraphView(){
        graph_update_view(graph_ptr);
    }

    public void SetCameraViewType(int nViewType)
    {
        graph_SetCameraViewType(graph_ptr, nViewType);
    }

    public void SetTreeNodeGraphVisable(int ntype, boolean bVisable)
    {
        graph_SetTreeNodeGraphVisalbe2(graph_ptr, ntype, bVisable);
    }

    public GraphDefine.CompInfo getCompInfo(long graphkey){
        return graph_GetCompInfo(graph_ptr,graphkey);
    }

    public boolean treeHasInvisableNode(int nType){
        return graph_TreeHasInvisableNode(graph_ptr,nType);
    }

    public void setOperType(int nType){
        graph_SetOperType(graph_ptr,nType);
    }

    public int getOperType(){
        return graph_GetOperType(graph_ptr);
    }

    public long[] getCurSelGraph(){
        return graph_GetCurSelGraph(graph_ptr);
    }

    public List<GraphDefine.CompInfo> getCurSelGraphCompInfo(){
        return grpah_GetCurSelGraphCompInfo(graph_ptr);
    }

    public void clearSelGraph(){
        graph_ClearSelGraph(graph_ptr);
    }

    public void graph_CancleLoad() {
        // The extra long argument makes this call resolve to the static native overload, so it is
        // not recursion. The same holds for the other graph_* wrappers below.
        graph_CancleLoad(graph_ptr);
    }

    public void graph_UnSelGraph(long []graphKey, int size) {
        graph_UnSelGraph(graph_ptr, graphKey, size);
    }

    public long graph_HitTest(int x,int y) {
        return graph_HitTest(graph_ptr,x,y);
    }

    public GraphDefine.GetFloorResult graph_GetFoorNameList(String strfilepath) {
        return graph_GetFoorNameList(graph_ptr, strfilepath);
    }

    public GraphDefine.LoadResult graph_LoadLbgV2(GraphDefine.LoadInfoV2 loadData) {
        // Passing this view lets the native loader call back into the JNI* methods during the
        // load.
        return graph_LoadLbgV2(graph_ptr, loadData,this);
    }

    public GraphDefine.EnterSGDRegionShowModeResult graph_EnterSGDRegionShowMode(long graphKey) {
        return graph_EnterSGDRegionShowMode(graph_ptr, graphKey);
    }

    public void graph_ExitSGDRegionShowMode() {
        graph_ExitSGDRegionShowMode(graph_ptr);
    }

    public long graph_HitTestSGDRegion(int x,int y) {
        return graph_HitTestSGDRegion(graph_ptr,x,y);
    }

    public void graph_WaitTouchEventCompleted() {
         graph_WaitTouchEventCompleted(graph_ptr);
    }

    public void graph_SetNodeModelTransparency(int fTransparency) {
        graph_SetNodeModelTransparency(graph_ptr, fTransparency);
    }

    //设置坐标轴指向图标是否显示
    public void graph_EnableAxisVisable(boolean bVisable) {
        graph_EnableAxisVisable(graph_ptr, bVisable);
    }

    public boolean graph_IsAxisVisableEnable() {
        return graph_IsAxisVisableEnable(graph_ptr);
    }

    //获取模型加载或者渲染时出错的错误码
    public int graph_GetBIMViewerLastError() {
        return graph_GetBIMViewerLastError(graph_ptr);
    }

    public void graph_EnableGeoGraphSelMode(boolean bValid) {
        graph_EnableGeoGraphSelMode(graph_ptr, bValid);
    }

    public boolean graph_InsertCameraMaker(GraphDefine.CameraMakerAttr makerInfo,boolean bZoomMaker,boolean bUpdateView){
        return graph_InsertCameraMaker(graph_ptr,makerInfo,bZoomMaker,bUpdateView);
    }

    public void graph_SetViewPort(GraphDefine.ViewPortAttr portAttr) {
        graph_SetViewPort(graph_ptr,portAttr);
    }

    public GraphDefine.GetFloorResult graph_GetBuWeiNameList(String strfilepath) {
        return graph_getBuWeiNameList(graph_ptr, strfilepath);
    }

    // 监听双指抬起事件
    public void setDragListener(DragListener listener){
        this.listener = listener;
    }

    // endregion ****************本类对外提供的接口*********************************

    // 监听双指抬起回调事件
    public interface DragListener {
        void onTwoFingerLift();
    }

    //region JNI函数
    protected static native long graph_create();
    protected static native void  graph_release(long graphAddress);
    protected static native void  graph_set_initArg(long graphAddress, Object initArg);
    protected static native boolean graph_bind(long graphAddress, Object context, Object surface);
    protected static native void  graph_unbind(long graphAddress, int flags);
    protected static native void  graph_update_view(long graphAddress);
    protected static native void  graph_touchDown(long graphAddress, int pointerSize, int[] xArray, int[] yArray, long[] idArray, int tapCount);
    protected static native void  graph_touchMove(long graphAddress, int pointerSize, int[] xArray, int[] yArray, long[] idArray);
    protected static native void  graph_touchUp(long graphAddress, int pointerSize, int[] xArray, int[] yArray, long[] idArray);
    protected static native void  graph_touchesCancel(long graphAddress);
    protected static native GraphDefine.TreeItemRes graph_WT_GetTreeItems(long graphAddress, int nTreeType, long nSubitemIn, boolean expand);
    protected static native void graph_SetTreeNodeGraphVisalbe(long graphAddress, long nodeKey, boolean bVisable, boolean bInnerUpdateView);
    protected static native void  graph_SetCameraViewType(long graphAddress, int nViewType);
    protected static native void graph_SetTreeNodeGraphVisalbe2(long graphAddress, int nTreeType, boolean bVisable);
    protected static native GraphDefine.LoadResult graph_LoadLbgV2(long graphAddress, Object loadData,Object pCallback);
    protected static native GraphDefine.CompInfo graph_GetCompInfo(long graphAddress,long graphKey);
    protected static native boolean graph_TreeHasInvisableNode(long graphAddress, int nType);
    protected static native void graph_SetOperType(long graphAddress,int nType);
    protected static native int graph_GetOperType(long graphAddress);
    protected static native long[] graph_GetCurSelGraph(long graphAddress);
    protected static native void graph_ClearSelGraph(long graphAddress);
    protected static native void  graph_CancleLoad(long graphAddress);
    protected static native void graph_UnSelGraph(long graphAddress, long []graphKey, int size);
    protected static native long graph_HitTest(long graphAddress,int x,int y);
    protected static native GraphDefine.GetFloorResult graph_GetFoorNameList(long graphAddress,String strFilePath);
    protected static native long graph_GetCamera(long graphAddress);
    protected static native void graph_SetCamera(long graphAddress, long cameraAddress);
    protected static native ArrayList<GraphDefine.CompInfo> grpah_GetCurSelGraphCompInfo(long graphAddress);
    protected static native GraphDefine.EnterSGDRegionShowModeResult graph_EnterSGDRegionShowMode(long graphAddress, long graphKey);
    protected static native void graph_ExitSGDRegionShowMode(long graphAddress);
    protected static native long graph_HitTestSGDRegion(long graphAddress,int x,int y);
    protected static native void graph_WaitTouchEventCompleted(long graphAddress);
    protected static native void graph_SetNodeModelTransparency(long graphAddress,int fTransparency);
    protected static native void graph_EnableAxisVisable(long graphAddress, boolean bVisable);
    protected static native boolean graph_IsAxisVisableEnable(long graphAddress);
    protected static native int graph_GetBIMViewerLastError(long graphAddress);
    protected static native void graph_EnableGeoGraphSelMode(long graphAddress, boolean bValid);
    protected static native boolean graph_InsertCameraMaker(long graphAddress,Object makerInfo,boolean bZoomMaker,boolean bUpdateView);
    protected static native void graph_SetViewPort(long graphAddress,Object portAttr);
    protected static native GraphDefine.GetFloorResult graph_getBuWeiNameList(long graphAddress, String strFilePath);
    //endregion JNI函数

}
