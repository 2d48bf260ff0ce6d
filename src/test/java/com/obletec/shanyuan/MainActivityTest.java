/*
 * Checks that MainActivity makes both system bars transparent, asks for dark bar icons, lays
 * content under the status bar but not under the navigation bar, and names "shanyuan" as the React
 * component. The test clears the light flags itself before each focus change, so passing asserts
 * prove that the focus callbacks set them again.
 */
package com.obletec.shanyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsUpBothBarsAndHandsTheComponentToReact() {
        // setup() runs the activity through create, start, resume and visible in one call.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Something clears the light flags between focus changes; focus re-applies them.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
        controller.windowFocusChanged(true);

        int flags = decor.getSystemUiVisibility();
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        assertTrue("dark status icons", (flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue("dark navigation icons", (flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0);
        assertTrue("content under the status bar", (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertFalse("navigation bar keeps its space", (flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0);
        assertEquals("shanyuan", activity.getReactActivityDelegate().getMainComponentName());

        // Only the status-icon flag is cleared, starting from the flags read after focus was
        // gained, so the asserts below show that focus loss sets it again and leaves the
        // fullscreen layout flag in place.
        decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        controller.windowFocusChanged(false);
        assertTrue("re-applied on focus loss too", (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue("layout kept", (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }
}
