/*
 * Checks that centring the title of a toolbar that has no title yet does not get in the way: a
 * title set after the call reads back unchanged.
 */
package com.pelvinia.sportpartner.util;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ToolbarUtilsTest extends AppTest {

    @Test
    public void aToolbarWithoutATitleYetIsLeftAsItIs() {
        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ToolbarUtils.centerToolbarTitle(toolbar);
        toolbar.setTitle("标题");
        assertEquals("标题", toolbar.getTitle());
    }
}
