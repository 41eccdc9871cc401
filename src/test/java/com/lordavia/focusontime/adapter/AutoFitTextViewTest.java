/*
 * Checks, under Robolectric with native graphics, that an AutoFitTextView starting at 28px shrinks
 * a long text in a 200 by 60 box and limits it to two lines, while a short text keeps 28px and no
 * line limit.
 */
package com.lordavia.focusontime.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFitTextViewTest {
    private static TextView sized(String text) {
        TextView view = new AutoFitTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "28px").build());
        view.layout(0, 0, 200, 60);
        view.setText(text);
        return view;
    }

    @Test
    public void aLongTextShrinksOntoMoreLinesAndAShortOneKeepsItsSize() {
        TextView longText = sized("专注时光让每一段专注都看得见");
        assertTrue(longText.getTextSize() < 28);
        assertEquals(2, longText.getMaxLines());
        TextView shortText = sized("专注");
        // A delta of 0 means the short text must keep exactly 28px.
        assertEquals(28, shortText.getTextSize(), 0);
        // Integer.MAX_VALUE is TextView's max-lines value when no line limit is set.
        assertEquals(Integer.MAX_VALUE, shortText.getMaxLines());
    }
}
