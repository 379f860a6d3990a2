/*
 * Pins down three library types by their observable results: a list view over the groups of a
 * regex match, a call that rejects its argument, and a window-insets dispatch through a view.
 */
package com.jaldefen.zhixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.fu2;
import unnamed.fv0;
import unnamed.fv1;
import unnamed.t80;

/** The library pieces do what their bodies say. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void fv0ListsTheGroupsOfAMatch() {
        // In "owl@", group 1 matches owl and the optional group 2 takes no part, yet the list
        // holds an empty string at index 2. So indexOf("") is 2 and lastIndexOf(null) is -1.
        Matcher matcher = Pattern.compile("(\\w+)@(\\d+)?").matcher("owl@");
        assertTrue(matcher.find());
        List<Object> groups = new fv0(new t80(matcher, null));
        assertEquals(List.of("owl@", "owl", ""), groups);
        assertTrue(groups.contains("owl"));
        // Lookups with non-string values such as 3 or 0 are expected to give false and -1 rather
        // than throw.
        assertFalse(groups.contains(3));
        assertEquals(2, groups.indexOf(""));
        assertEquals(-1, groups.indexOf(0));
        assertEquals(1, groups.lastIndexOf("owl"));
        assertEquals(-1, groups.lastIndexOf(null));
    }

    @Test
    public void fu2RejectsEveryValue() {
        // The message is expected to name the argument's class, which for the boxed 42 is
        // java.lang.Integer.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> fu2.a.a(42, null));
        assertTrue(e.getMessage().contains("java.lang.Integer"));
    }

    @Test
    public void fv1ReturnsWhatTheViewDispatchGives() {
        // The override returns CONSUMED, so assertSame shows that the result is the one the view's
        // own onApplyWindowInsets returned.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public WindowInsets onApplyWindowInsets(WindowInsets insets) {
                return WindowInsets.CONSUMED;
            }
        };
        assertSame(WindowInsets.CONSUMED, fv1.a(view, new WindowInsets.Builder().build()));
    }
}
