/*
 * Builds a `LineShowText` inside a bare `Activity` from an attribute set, running on the plain
 * Android `Application` rather than the app's own. It checks that the left label takes the
 * leftText attribute. It also checks that a later `setRightText` call replaces the rightText value
 * given in the attributes.
 */
package com.selroria.build;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.selroria.mine.R;
import com.selroria.mine.ui.view.LineShowText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LineShowTextTest {

    @Test
    public void inflatesItsLayoutAndShowsTheTextsGivenInXml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "项目名称")
                .addAttribute(R.attr.rightText, "null")
                .build();

        LineShowText view = new LineShowText(activity, attrs);
        // Called after construction, so the assertion on `getEdit()` shows that this value
        // overrides the attribute's "null".
        view.setRightText("一号楼");

        assertEquals("项目名称", ((android.widget.TextView) view.findViewById(R.id.leftTextView)).getText().toString());
        assertEquals("一号楼", view.getEdit().getText().toString());
    }
}
