package com.pririra.service.tappay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View.MeasureSpec;

import com.pririra.util.PririraTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both pay screens resolve from their intents; each start stops at its layout, looked up by a
 * hidden name.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    @Test
    public void payScreenStartsFromTheCallersIntentUpToItsHiddenLayout() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), TapPayActivity.class.getName());
        assertEquals(TapPayActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(TapPayActivity.class, intent).create());
    }

    @Test
    public void standAloneScreenStartsFromItsDeepLinkUpToItsHiddenLayout() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pay.example/start?x=1"))
                .setClassName(RuntimeEnvironment.getApplication(), TapPayStandAloneActivity.class.getName());
        assertEquals(TapPayStandAloneActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(TapPayStandAloneActivity.class, intent).create());
    }

    @Test
    public void pagedTextUnderTwoLinesHighStillLaysOut() {
        PririraTextView view = new PririraTextView(RuntimeEnvironment.getApplication());
        view.setText("카드를 대 주세요");
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getLineHeight() * 3 / 2, MeasureSpec.EXACTLY));
        assertEquals(400, view.getMeasuredWidth());
    }

    @Test
    public void aLaterPageDrawsAfterTheViewGrowsToFewerPages() {
        PririraTextView view = new PririraTextView(RuntimeEnvironment.getApplication());
        view.setText("abcdefghij");
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getLineHeight() * 3, MeasureSpec.EXACTLY));
        PririraTextView.setPageIndex(view, PririraTextView.getLines(view).size() - 1);
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getLineHeight() * 12, MeasureSpec.EXACTLY));
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(0, PririraTextView.getPageIndex(view));
    }
}
