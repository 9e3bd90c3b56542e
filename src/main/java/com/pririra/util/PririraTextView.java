/*
 * A text view that splits its text into pages sized to its height and draws one page at a time,
 * optionally rotating pages on a timer. layoutText rebuilds the page list when the text, width or
 * measurement changes, and onDraw renders the page at pageIndex. The static accessors expose that
 * list and index to outside code. setText returns to the first page and stops the timer.
 */
package com.pririra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import api.parse.Account;
import app.core.LabelPair;
import app.core.StringUtils;
import app.core.TextRotateTimer;

import java.util.ArrayList;
import java.util.List;

public class PririraTextView extends AppCompatTextView {

    private Paint paint;
    private float lineSpacingExtra = 0.0f;
    /**
     * Each entry is a whole page: its wrapped rows are joined by the label separator.
     */
    private final List<String> lines = new ArrayList<String>();
    private boolean autoScroll = false;
    private int pageIndex = 0;
    private CountDownTimer pageTimer = null;
    private long pageIntervalMs = 0;
    private static final String label = Account.xorDecode("");

    public PririraTextView(Context context) {
        super(context);
    }

    public PririraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int postIncrementPageIndex(PririraTextView view) {
        return view.pageIndex++;
    }

    public static int setPageIndex(PririraTextView view, int pageIndex) {
        view.pageIndex = pageIndex;
        return pageIndex;
    }

    // splits the text into pages that fit the view height and returns the height to use
    private int layoutText(String text, int width, int height) {
        paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextSize(getTextSize());

        // With no width yet nothing is wrapped, and the page list keeps its old contents.
        if(width <= 0) {
            return height + getPaddingTop() + getPaddingBottom();
        }
        int lineCount;
        int pos;

        String[] paragraphs = text.split(LabelPair.unscramble(""));

        lines.clear();
        int j = 0;
        StringBuilder line = new StringBuilder();
        width -= getPaddingLeft() + getPaddingRight();
        // Rows per page is one fewer than fit. Height 500, padding 10 and 10 and line height 40
        // give 480/40 - 1 = 11. At height 0, -20/40 is 0 in integer division, so the result is -1
        // and the floor of 1 applies.
        int max_lines = Math.max(1, (height - getPaddingTop() - getPaddingBottom())/getLineHeight() - 1);
        for (String paragraph : paragraphs) {
            do {
                // breakText counts the characters that fit in the row width. It returns 0 once the
                // paragraph is used up, which ends the loop.
                lineCount = paint.breakText(paragraph, true, width, null);
                if (lineCount > 0) {
                    line.append(paragraph, 0, lineCount).append(label);
                    j++;
                    paragraph = paragraph.substring(lineCount);
                    // j counts rows across all paragraphs, so a page can span paragraph
                    // boundaries; every max_lines-th row closes a page.
                    if (j % max_lines == 0) {
                        lines.add(line.toString());
                        line = new StringBuilder();
                    }
                }
            } while(lineCount > 0);

            // Any text left here is text whose first character breakText could not fit, such as a
            // glyph wider than the row. It becomes its own row, with no separator.
            if (paragraph.length() > 0) {
                j++;
                line.append(paragraph);
                if (j % max_lines == 0) {
                    lines.add(line.toString());
                    line = new StringBuilder();
                }
            }
            height += getPaddingTop() + getPaddingBottom();
        }
        if(!StringUtils.isBlank(line.toString())) {
            lines.add(line.toString());
        }
        if(pageIndex >= lines.size()) pageIndex = 0;
        return height;
    }

    public static List getLines(PririraTextView view) {
        return view.lines;
    }

    public static int getPageIndex(PririraTextView view) {
        return view.pageIndex;
    }

    @Override
    public void onDraw (Canvas canvas) {
        // The first baseline sits one line height below the top padding. Each further row moves
        // down by the line height plus the extra spacing stored by setLineSpacing.
        float y = getPaddingTop() + getLineHeight();
        float lineHeight = getLineHeight() + lineSpacingExtra;
        if(lines.size() <= 0) {
            canvas.drawText("", getPaddingLeft(), y , paint);
            return;
        }
        String[] paragraphs = lines.get(pageIndex).split(LabelPair.unscramble(""));
        for (String line : paragraphs) {
            canvas.drawText(line, getPaddingLeft(), y , paint);
            y += lineHeight;
        }
        if(lines.size() == 1)
            return;
        // Cancelling and then starting restarts the countdown, so the interval counts from the
        // latest draw. A single page returns above and never starts the timer.
        if(autoScroll) {
            pageTimer.cancel();
            pageTimer.start();
        }
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure (widthMeasureSpec,heightMeasureSpec);
        int width = MeasureSpec.getSize (widthMeasureSpec);
        int height = MeasureSpec.getSize (heightMeasureSpec);

        int useheight = layoutText(getText().toString(), width, height);
        if (height == 0) height = useheight;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        // Only a width change re-wraps the text; a change in height alone keeps the old page size.
        if(w != oldw) {
            layoutText(getText().toString(), w, h);
        }
    }

    @Override
    public void onTextChanged (CharSequence text, int start, int lengthBefore, int lengthAfter) {
        layoutText(text.toString(), getWidth (), getHeight ());
    }

    public void setAutoPageScroll(boolean enabled, int seconds) {
        autoScroll = enabled;
        if(!enabled)
            return;
        if(seconds <=0) {
            autoScroll = false;
            return;
        }
        // The long multiplication keeps large second counts from overflowing int. For example, 5
        // seconds gives 5000 ms, which is passed to the timer twice.
        pageIntervalMs = seconds*1000L;
        pageTimer = new TextRotateTimer(this, pageIntervalMs, pageIntervalMs, this);
    }

    @Override
    public void setLineSpacing (float add, float mult) {
        super.setLineSpacing (add, mult);
        this.lineSpacingExtra = add;
    }

    /**
     * This overloads rather than overrides setText(CharSequence). super.setText re-paginates
     * through onTextChanged, and then the index is reset to the first page.
     */
    public void setText (String text) {
        super.setText (text);
        pageIndex = 0;
        if(pageTimer != null) pageTimer.cancel();
    }
}
