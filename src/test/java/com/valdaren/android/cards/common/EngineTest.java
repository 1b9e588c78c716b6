/*
 * Robolectric tests of MainActivity as the bridge between Android's GL surface, touch, keys, soft
 * keyboard, timers and window flags and the native game code. Each test calls the renderer, input,
 * editor and timer entry points directly or through dispatched events, then reads the "native" log
 * through TestHost.calls. awaitGl is needed wherever the activity forwards to native code on the
 * GL thread, and idle wherever it posts to the UI thread. NativeAnswers fixes a native method's
 * return value for one step and is reset in finally so other tests see the default 0.
 */
package com.valdaren.android.cards.common;

import static com.valdaren.android.cards.common.TestHost.awaitGl;
import static com.valdaren.android.cards.common.TestHost.idle;
import static com.valdaren.android.cards.common.TestHost.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The renderer, touch, keyboard, back and menu keys, timers, full screen. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the same activity.
     */
    private final ActivityController<MainActivity> controller;
    private final MainActivity activity;

    public EngineTest() throws Exception {
        controller = TestHost.launch();
        activity = controller.get();
    }

    @Test
    public void rendererPassesLongerSideResumesOnFirstChangeAndDrawsAgainOnlyOnOne() throws Exception {
        activity.onSurfaceCreated(null, null);
        // Robolectric's default screen is 320 by 470, so nativeGlInit receiving 470 then 320 shows
        // the longer side passed first; the trailing space requires further arguments to follow.
        assertEquals(1, calls("nativeGlInit 470 320 ").size());

        // Every size change, including one after a pause and resume, reaches nativeReshape
        // unchanged.
        activity.onSurfaceChanged(null, 470, 320);
        activity.onSurfaceChanged(null, 480, 320);
        controller.pause().resume();
        activity.onSurfaceChanged(null, 470, 320);
        assertEquals(List.of("nativeReshape 470 320", "nativeReshape 480 320", "nativeReshape 470 320"),
                calls("nativeReshape"));
        // nativeResume is logged only twice: on the first size change after launch and on the
        // first after the resume, not on the second change in between.
        assertEquals(2, calls("nativeResume").size());

        // From here the GL view is a counting view, so requestRender calls are tallied rather than
        // executed.
        int[] requests = TestHost.countRenderRequests(activity);
        activity.onDrawFrame(null);
        // With nativeDraw answering the default 0 a frame requests no further render; an answer of
        // 1 must trigger exactly one requestRender.
        assertEquals(0, requests[0]);
        NativeAnswers.set("nativeDraw", 1);
        try {
            activity.onDrawFrame(null);
        } finally {
            NativeAnswers.set("nativeDraw", 0);
        }
        assertEquals(1, requests[0]);
    }

    private void touch(int action, float x, float y) {
        // Single-pointer event at (x, y); the final 0 is the meta state.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchSendsFirstPointerDownMoveUp() throws Exception {
        // A move before any down is dropped: the log starts with the down.
        touch(MotionEvent.ACTION_MOVE, 1, 1);
        // Coordinates are truncated toward zero, so 10.2 and 20.7 log as 10 and 20; action codes
        // 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP.
        touch(MotionEvent.ACTION_DOWN, 10.2f, 20.7f);
        touch(MotionEvent.ACTION_MOVE, 15, 25);
        // This move truncates to the same 15 25 as the previous one, and only one move appears in
        // the log, so a move onto the same whole-number point is not forwarded.
        touch(MotionEvent.ACTION_MOVE, 15.4f, 25.4f);
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // A second finger going down, pointer index 1 in the action's index bits, must not reach
        // native code: only the first pointer is tracked.
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(MotionEvent.ACTION_UP, 16, 26);
        // Motion is forwarded on the GL thread, so the log is read only after awaitGl.
        awaitGl(activity);
        assertEquals(List.of("nativeMotion 0 10 20", "nativeMotion 2 15 25", "nativeMotion 1 16 26"), calls("nativeMotion"));
    }

    @Test
    public void keyboardOpensTakesTextSendsKeysAndCloses() throws Exception {
        InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.nativeOpenKeyboard();
        activity.nativeSetKeyboard("abc");
        // Opening and setting the text are posted to the UI thread; after idle the editor is
        // visible, the soft keyboard shown and the cursor placed after the 3 characters.
        idle();
        assertEquals(View.VISIBLE, activity.editor.getVisibility());
        assertTrue(shadowOf(ime).isSoftInputVisible());
        assertEquals("abc", activity.editor.getText().toString());
        assertEquals(3, activity.editor.getSelectionStart());

        // Typing "d" logs its character code 100, deleting it logs 8, and the Done action logs 27.
        activity.editor.append("d");
        activity.editor.getText().delete(3, 4);
        activity.editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitGl(activity);
        List<String> keys = List.of("nativeKeyboardKey 100", "nativeKeyboardKey 8", "nativeKeyboardKey 27");
        assertEquals(keys, calls("nativeKeyboardKey"));

        // Emptying visibleFrame forces a difference, so the first global layout recomputes the
        // frame and reports its bottom and then its top.
        activity.visibleFrame.setEmpty();
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // The second layout finds the same frame and reports nothing, which leaves exactly one
        // nativeKeyboardDisplay call.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        awaitGl(activity);
        assertEquals(List.of("nativeKeyboardDisplay " + activity.visibleFrame.bottom + " " + activity.visibleFrame.top),
                calls("nativeKeyboardDisplay"));

        activity.nativeCloseKeyboard();
        idle();
        // After closing, text appended to the editor sends no key: the key list below is
        // unchanged.
        activity.editor.append("e");
        awaitGl(activity);
        assertEquals(View.GONE, activity.editor.getVisibility());
        assertFalse(shadowOf(ime).isSoftInputVisible());
        assertEquals(keys, calls("nativeKeyboardKey"));
    }

    private void pressKey(int keyCode) {
        // A down then an up, as a physical press; the menu check below shows the game is called
        // once per press, not once per event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void backGoesToGameFirstThenToActivity() throws Exception {
        NativeAnswers.set("nativeGoBack", 1);
        try {
            // With nativeGoBack answering 1 the game handles Back itself and the activity keeps
            // running; awaitGl then idle lets the GL-thread call post its outcome back to the UI
            // thread.
            pressKey(KeyEvent.KEYCODE_BACK);
            awaitGl(activity);
            idle();
        } finally {
            NativeAnswers.set("nativeGoBack", 0);
        }
        assertFalse(activity.isFinishing());

        // With the default answer 0 the second Back still asks the game first, then finishes the
        // activity.
        pressKey(KeyEvent.KEYCODE_BACK);
        awaitGl(activity);
        idle();
        assertEquals(2, calls("nativeGoBack").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyTogglesGameMenuAndOtherKeysKeepDefault() throws Exception {
        pressKey(KeyEvent.KEYCODE_MENU);
        // Keys other than Menu fall through to the default handling, which returns false for A.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        awaitGl(activity);
        assertEquals(1, calls("nativeToggleMenu").size());
    }

    @Test
    public void timerFiresOnGlThreadAfterDelayUnlessUnscheduled() throws Exception {
        activity.nativeSchedule(500, 3, 4);
        // nativeSchedule returns a handle; passing it to nativeUnschedule cancels this second 500
        // ms timer.
        Object cancelled = activity.nativeSchedule(500, 5, 6);
        activity.nativeUnschedule(0, cancelled);
        // At 499 ms neither timer has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        awaitGl(activity);
        assertEquals(List.of(), calls("nativeHandleTimer"));
        // At 500 ms only the first timer fires, on the GL thread, with its arguments 3 and 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        awaitGl(activity);
        assertEquals(List.of("nativeHandleTimer 3 4"), calls("nativeHandleTimer"));
    }

    @Test
    public void fullScreenSetsAndClearsImmersiveFlags() throws Exception {
        View decor = activity.getWindow().getDecorView();
        activity.nativeSetFullscreen(true);
        idle();
        // Full screen sets the immersive flags value 4098 on the decor view; leaving it clears all
        // flags back to 0.
        assertEquals(4098, decor.getSystemUiVisibility());
        activity.nativeSetFullscreen(false);
        idle();
        assertEquals(0, decor.getSystemUiVisibility());

        NativeAnswers.set("nativeGetFullscreen", 1);
        try {
            // A resume re-applies full screen when nativeGetFullscreen answers 1, restoring the
            // flags cleared above.
            controller.pause().resume();
        } finally {
            NativeAnswers.set("nativeGetFullscreen", 0);
        }
        assertEquals(4098, decor.getSystemUiVisibility());
    }
}
