/*
 * Extends the graph surface view with native graph setup, background loading of a graph file and a
 * callback once the drawing surface is bound. initGraph must run before the surface is created,
 * because surfaceCreated throws if the load listener is still null. It copies font and background
 * assets, then passes them with the alias nodes to the native graph behind graph_ptr. loadGraph
 * stores the load info, reports the start and runs LoadGraphTask, whose completion resets the
 * loading flags and reports result -2 to the listener.
 */
package com.selroria.mylubancommon.graph;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class BIMGraphSurfaceView extends GraphSurfaceView {
    /**
     * Optional; surfaceCreated calls it after the bind attempt, whether or not binding succeeded.
     */
    protected SurfaceViewInitListener surfaceInitListener;

    public interface SurfaceViewInitListener {
        void onInitCompleted();
    }

    public BIMGraphSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSurfaceViewInitCompletedListener(SurfaceViewInitListener listener) {
        surfaceInitListener = listener;
    }

    public void initGraph(GraphLoadListener notify, String graphResRootDir, ArrayList<GraphDefine.AliasNode> aliasNodes) {
        this.notify = notify;

        GraphFileHelper.initRootDir(graphResRootDir);

        AssetManager am = notify.getFrameActivity().getAssets();
        GraphDefine.GraphInitArg initArg = new GraphDefine.GraphInitArg();
        initArg.fontDir = GraphFileHelper.copyFontFiles(am);
        initArg.bgPicture = GraphFileHelper.copyBackgroundPicture(am);
        initArg.showAxis = true;
        initArg.pAliasNodes = aliasNodes;

        GraphSurfaceView.graph_set_initArg(graph_ptr, initArg);
    }

    protected class LoadGraphTask extends AsyncTask<Object, Void[], GraphDefine.LoadResult> {
        @Override
        protected GraphDefine.LoadResult doInBackground(Object... params) {
            // Reads the field that loadGraph assigns just before execute, so that assignment has
            // to come first.
            return graph_LoadLbgV2(BIMGraphSurfaceView.this.loadInfo);
        }

        @Override
        protected void onPostExecute(GraphDefine.LoadResult loadResult) {
            // AsyncTask runs onPostExecute on the main thread; the flags are reset before the
            // listener is told, so the listener already sees the load as finished.
            isModelFileLoadFinished = true;
            isLoadingGraph = false;
            notify.OnLoadGraphFileCompleted(-2, loadResult);
        }
    }

    protected GraphDefine.LoadInfoV2 loadInfo;

    public void loadGraph(GraphDefine.LoadInfoV2 loadInfoV2) {
        this.loadInfo = loadInfoV2;

        // Cleared here and set again only in LoadGraphTask.onPostExecute.
        isModelFileLoadFinished = false;
        notify.OnLoadGraphFileBegin();
        new LoadGraphTask().execute();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards the required order: initGraph sets notify and must be called before the surface
        // exists.
        if (notify == null) {
            throw new AssertionError();
        }

        boolean success = GraphSurfaceView.graph_bind(graph_ptr, getContext(), getHolder().getSurface());
        // The view is only redrawn after a successful bind, but the init listener below is
        // notified either way.
        if (success) {
            GraphSurfaceView.graph_update_view(graph_ptr);
        }

        if (surfaceInitListener != null) {
            surfaceInitListener.onInitCompleted();
        }
    }
}
