package com.my.pupil_android_phone.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.pupil_android_phone.content.view.MyDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

import stub.backend.BackendServer;

/** Test plumbing: the backend stand-in on a free port, the signed-in user, waiting for replies. */
public class Harness {
    public static BackendServer backend;

    public static void startBackend() {
        backend = new BackendServer("stubs/backend/bank.json");
        int port = backend.start(0);
        System.setProperty("pupil.server", "http://127.0.0.1:" + port + "/ifdood_dev01/v2");
    }

    public static void stopBackend() {
        backend.stop();
    }

    /** What sign-in would have stored. usertype "1" is a full user, "2" a trial user. */
    public static void signIn(String userID, String usertype) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("userID", userID).putString("usertype", usertype).putString("xueduan", "1").commit();
    }

    /** Runs the main looper until the condition holds (replies arrive from the worker thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the pending requests finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest message dialog on screen (the progress dialog that each request shows is skipped). */
    public static MyDialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MyDialog && shown.get(i).isShowing()) {
                return (MyDialog) shown.get(i);
            }
        }
        return null;
    }

    public static String dialogMessage() {
        MyDialog d = latestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tvDialogMessage)).getText().toString();
    }

    public static void clickDialog(boolean positive) {
        latestDialog().findViewById(positive ? R.id.btnDialogPositive : R.id.btnDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and lets go of the Back key on a screen. */
    public static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The two screens the views are checked on: 480×800 and 320×470. */
    public static final int[][] SIZES = {{480, 800}, {320, 470}};

    public static void layOut(View root, int[] size) {
        root.measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
        root.layout(0, 0, size[0], size[1]);
    }

    /**
     * The question view that holds v (a view in the question, or the question itself), laid out at 480×800 and at
     * 320×470: its layout fills the width, and its last control, with the question area scrolled to the end, shows whole.
     */
    public static void fits(View v) {
        while (!(v.getParent().getParent() instanceof ScrollView)) {
            v = (View) v.getParent();
        }
        ScrollView area = (ScrollView) v.getParent().getParent();
        View layout = ((ViewGroup) v).getChildAt(0), last = lastControl(v, null);
        for (int[] size : SIZES) {
            layOut(v.getRootView(), size);
            assertEquals(size[0], layout.getWidth());
            area.scrollTo(0, Math.max(0, area.getChildAt(0).getHeight() - area.getHeight()));
            Rect shown = new Rect();
            last.getGlobalVisibleRect(shown);
            assertEquals(last.getWidth() + "x" + last.getHeight(), shown.width() + "x" + shown.height());
            area.scrollTo(0, 0);
        }
    }

    private static View lastControl(View v, View last) {
        if (v.getVisibility() != View.VISIBLE) {
            return last;
        }
        if (v instanceof TextView && v.isClickable()) {
            last = v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            last = lastControl(((ViewGroup) v).getChildAt(i), last);
        }
        return last;
    }

    /** All texts on screen, in order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
