/*
 * Text view that shrinks its text one pixel at a time, allowing more lines when the height
 * permits, until the text fits inside its padding. It refits whenever the text or the view size
 * changes. Every fit starts again from the size captured at construction, not from the last fitted
 * size.
 */
package com.lordavia.focusontime.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    /**
     * Floor for fitting, in pixels. A starting size at or below it is replaced by defaultTextSize.
     */
    private static float minTextSize = 15;
    private static float defaultTextSize = 50;
    private TextPaint textPaint;
    private float minFitSize;
    private float textSize;
    public AutoFitTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        textPaint = new TextPaint();
        textPaint.set(getPaint());
        textSize = getTextSize();
        if(textSize<=minTextSize)
            textSize = defaultTextSize;
        this.minFitSize = minTextSize;
    }


    //Attempt to fit text within given height and width
    private void fitText(String text, int textWidth, int textHeight){
        // Before layout the size is 0, so text set early is fitted only once onSizeChanged reports
        // a real size.
        if (textWidth<=0 || textHeight<=0)
            return;
        int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Spacing Multiplier + Spacing Addition
        float multiplier = 1;
        float addition = 0;
        // On older versions the defaults of 1 and 0 stand in for the line-spacing settings.
        if(Build.VERSION.SDK_INT>16){
            multiplier = this.getLineSpacingMultiplier();
            addition = this.getLineSpacingExtra();
        }
        //Current text size
        float textSize = this.textSize;
        int newLines = 1;
        textPaint.setTextSize(textSize);
        // Width available to the text when spread over lastLines lines
        int availableWidth = targetWidth;
        int lastLines = 1;
        // Each pass does one of three things: stops because the text fits, allows more lines, or
        // shrinks the size by 1 px. Example: an inner area of 200 x 120 with 50 px lines and text
        // 350 px wide gives 120 / 50 = 2 lines. The width budget becomes 400, and the next pass
        // stops at full size with two lines.
        while(textSize > minFitSize){
            //Measure Text Width
            int currentTextWidth = (int) textPaint.measureText(text);
            // Next lets check if we need to add lines
            int height = roundToInt(textPaint.getFontMetricsInt(null) * multiplier + addition);
            if(currentTextWidth<availableWidth)
                break;
            newLines = targetHeight / height;
            if(newLines> lastLines){
                availableWidth = targetWidth * newLines;
                lastLines = newLines;
                continue;
            }
            // The size never goes below minFitSize. Reaching it ends the loop even if the text
            // still overflows.
            textSize -= 1;
            if (textSize <= minFitSize)
            {
                textSize = minFitSize;
                break;
            } else {
                textPaint.setTextSize(textSize);
            }
        }
        // A single fitted line leaves the single-line and max-lines settings as they were.
        if(newLines>=2) {
            this.setSingleLine(false);
            this.setMaxLines(newLines);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), this.getWidth(), this.getHeight());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        if (w!= oldw || h!=oldh){
            fitText(this.getText().toString(),w,h);
        }
    }
    /**
     * Rounds to the nearest integer using 24-bit fixed point, where 0x800000 is one half: 2.5
     * becomes 3 and 2.4 becomes 2. Because + binds tighter than >>, the half is added before the
     * shift.
     */
    public static int roundToInt(float value){
        return (int)((long)(value * 16777216f) + 0x800000L >> 24);
    }
}
