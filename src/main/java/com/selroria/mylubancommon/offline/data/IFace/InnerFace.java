/*
 * Groups the callback types used to fetch offline resources from the network: a factory for
 * per-type network handlers, a sync-progress callback that carries a float percent, and a Handler
 * bound to a Looper the caller supplies.
 */
package com.selroria.mylubancommon.offline.data.IFace;

import android.os.Handler;
import android.os.Looper;

public class InnerFace {

    public interface IOfflineResAssist {
        INetResDataHandle createNetDataHandle();
    }

    public static interface ISyncProgressNotify{
        public void onSubProgressNotify(int nResSubItemType, float percent);
    }

    public static interface INetResDataHandle {

        /**
         * 检测本地资源文件是否需要更新
         */
        public boolean checkUpgrade() throws Exception;

        /**
         * 同步资源数据文件到本地
         */
        public boolean syncData(ISyncProgressNotify syncProgressNotify) throws Exception;

        /**
         * 获得该类型的同步进度
         */
        public int getSyncSubPercent();
    }

    public static class NHandler extends Handler{

        /**
         * Message what-code reserved for resource sync progress.
         */
        public static final int MSG_TYPE_SYNC_RES_PROGRESS = 1;

        public NHandler(Looper looper){
            super(looper);
        }
    }
}
