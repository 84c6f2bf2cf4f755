/*
 * Checks that the test app is XLApplication and that MainActivity puts its WebView, id wv, first
 * in its content view.
 */
package com.xl.wuyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndMainActivityShowsItsWebView() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XLApplication);
        assertNotNull(XLApplication.getContext());

        // A null server means the config can't be fetched, and the WebView must still be in place.
        MainActivity activity = GameHarness.start(null);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WebView);
        assertSame(content.getChildAt(0), activity.findViewById(R.id.wv));
    }
}
