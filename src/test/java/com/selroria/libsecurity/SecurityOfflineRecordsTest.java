/*
 * Drives the offline records screen in Robolectric, starting from the state
 * SecurityOfflineTest.recordOffline leaves behind: the package downloaded, one check kept on the
 * device, the network set to none and the safety list stopped. The list is brought back, its
 * no-network banner opens the records screen, and the record's row is long-pressed until the
 * delete menu dialog shows. The first menu entry is clicked, and the test then polls the static
 * offline store until it holds no record of the safety type.
 */
package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openList;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubshadows.ShadowNetworkUtils;

/** The offline records screen as the mine part shows the safety records (its own JVM: the offline stores are statics). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityOfflineRecordsTest extends StandInTest {

    /** Job 29: the offline records show the safety record's count; a long press deletes it from the device. */
    @Test
    public void longPressDeletesAnOfflineRecord() {
        // recordOffline switches the network off last, so the list comes back still offline and
        // its no-network banner is there to tap.
        ActivityController<SecurityListActivity> list = SecurityOfflineTest.recordOffline();
        list.restart().resume();
        pause();
        tap(list.get().findViewById(com.selroria.libsecurity.R.id.rlyt_nonetwork));
        OfflineRecordActivity records = open(OfflineRecordActivity.class);
        // The single kept record shows its count as （1）, and waiting for that text means the rows
        // have been bound before one is searched for.
        com.selroria.testsupport.Taps.waitForTextContaining(records, "（1）");
        android.widget.ListView menu = null;
        // There are at most 20 attempts, and each one looks up the row again because a rebinding
        // list can replace the view found on an earlier pass.
        for (int i = 0; i < 20 && menu == null; i++) {  // the list may still be rebinding its rows on a slow host
            // From the label, the loop below climbs to the direct child of the RecyclerView, which
            // is the row view that takes the long press.
            android.view.View row = waitForText(records, "立杆基础");
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
            row.performLongClick();
            pause();
            // Only a showing AlertDialog counts as the menu; an earlier or unshown dialog leaves
            // menu null, so the loop tries again.
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (latest instanceof android.app.AlertDialog && latest.isShowing()) menu = ((android.app.AlertDialog) latest).getListView();
        }
        // The delete action must be entry 0, because the click below picks it by position.
        assertEquals("删除记录", menu.getAdapter().getItem(0));
        shadowOf(menu).performItemClick(0);
        // The deletion can land after the click returns, so the store is polled for up to 50
        // pauses before the final assertion.
        for (int i = 0; i < 50 && !SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE).isEmpty(); i++) pause();
        assertTrue(SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE).isEmpty());
    }
}
