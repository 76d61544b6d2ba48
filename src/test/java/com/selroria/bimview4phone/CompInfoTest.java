package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.view.View;
import android.widget.AdapterView;

import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** Component information for the components picked by name in a project's component tree. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompInfoTest extends StandInTest {

    /** The project's component tree, opened down to a sub-class's component names. */
    static CompSearchActivity openTree(String floor, String cls, String sub) {
        MainActivity main = Taps.tile(logIn(server), "工程", MainActivity.class);
        BimTabsTest.click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        BimTabsTest.click(waitForText(page, "构件"));
        CompSearchActivity search = open(CompSearchActivity.class);
        Taps.row(search, floor);
        Taps.row(search, cls);
        Taps.row(search, sub);
        return search;
    }

    /** Ticks the tree row that shows the name. */
    static void check(CompSearchActivity search, String name) {
        View row = waitForText(search, name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.iv_check).performClick();
        pause();
    }

    @Test
    public void aComponentNamePickedShowsItsAttributes() {
        CompSearchActivity search = openTree("1F", "柱", "框架柱");
        check(search, "KZ-1");
        search.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "C35");
        waitForText(info, "600x600");
    }
}
