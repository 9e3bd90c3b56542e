package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pririra.service.visualars.textview.TVBottomLayout;
import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * The visual ARS overlay window: its top controls and its bottom text over other apps.
 */
public final class OverlayController {

    private static Context context;
    private static MessageHandler handler;
    private static LinearLayout rootView;
    private static TVTopLayout topLayout;
    private static TVBottomLayout bottomLayout;
    private static boolean topLaidOut = true;
    private static Boolean dismissible = Boolean.FALSE;

    private OverlayController() {
    }

    /** Shows the overlay of the request; fails when the app may not draw over other apps. */
    public static void handleEvent(RequestHolder request) {
        dismiss();
        context = request.context;
        if (!Settings.canDrawOverlays(context))
            throw new IllegalStateException("no overlay permission");
        if (handler == null)
            handler = new MessageHandler();
        topLayout = new TVTopLayout(context);
        topLayout.setHandler(handler);
        bottomLayout = new TVBottomLayout(context);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(topLayout);
        rootView.addView(bottomLayout);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(rootView, params);
        topLaidOut = true;
        dismissible = request.dismissible;
    }

    /** Removes the overlay. */
    public static void dismiss() {
        if (rootView != null && context != null)
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(rootView);
        if (topLayout != null)
            topLayout.releaseViews();
        if (bottomLayout != null)
            bottomLayout.clearViews();
        rootView = null;
        topLayout = null;
        bottomLayout = null;
    }

    /** Shows a text in the overlay's bottom and removes the overlay after the given seconds. */
    public static void showTimed(String text, int seconds) {
        if (bottomLayout == null || handler == null)
            return;
        bottomLayout.setText(text);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, seconds * 1000L);
    }

    public static boolean getDismissible() {
        return dismissible;
    }

    public static void setDismissible(Boolean value) {
        dismissible = value;
    }

    public static Context getContext() {
        return context;
    }

    public static TVTopLayout getTopLayout() {
        return topLayout;
    }

    public static TVBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    public static View getRootView() {
        return rootView;
    }

    public static boolean isTopLaidOut() {
        return topLaidOut;
    }

    public static void setTopLaidOut(boolean value) {
        topLaidOut = value;
    }

    /** Sets the overlay's opacity, 0 to 1. */
    public static void setAlpha(float alpha) {
        if (rootView != null)
            rootView.setAlpha(alpha);
    }
}
