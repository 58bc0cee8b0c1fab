/*
 * Checks the codes MainActivity sends to a connected bed from its control pages, read through
 * TestApp.codes(), which each call drains. Holds use raw touch events and taps use performClick,
 * with the main looper advanced by hand so repeat timers run. Selected states and background
 * drawable names show what the pages display.
 */
package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The frames that the remote, position, massage and light pages send to the bed. */
@RunWith(RobolectricTestRunner.class)
public class BedControlsTest {
    private MainActivity main;

    @Test
    public void holdingAMoveButtonRepeatsItsCodeUntilRelease() {
        main = TestApp.startConnected(R.id.driver3);
        // Each row holds the button id, the tip image selected while it is held, and the code
        // expected while held.
        int[][] moves = {{R.id.headUpBtn, R.id.headTipImg, 0x01}, {R.id.headDownBtn, R.id.headTipImg, 0x02},
                {R.id.footUpBtn, R.id.footTipImg, 0x04}, {R.id.footDownBtn, R.id.footTipImg, 0x08},
                {R.id.hfUpBtn, R.id.backTipImg, 0x05}, {R.id.hfDownBtn, R.id.backTipImg, 0x0a}};
        for (int[] move : moves) {
            hold(move[0], move[1], move[2]);
        }
    }

    @Test
    public void twoMotorRemoteHasNoBackGroupAndStillWorks() {
        main = TestApp.startConnected(R.id.driver2);
        hold(R.id.footDownBtn, R.id.footTipImg, 0x08);
        // After mSwitchBtn, the foot-down button shows the down_night drawable.
        main.mSwitchBtn.performClick();
        assertEquals("down_night", background(R.id.footDownBtn));
    }

    @Test
    public void twoMovesHeldAtOnceBothStopOnRelease() {
        main = TestApp.startConnected(R.id.driver2);
        View head = main.findViewById(R.id.headUpBtn);
        View foot = main.findViewById(R.id.footUpBtn);
        // Head is pressed, then foot a second later while head is still held, and both are
        // released together.
        touch(head, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(foot, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(head, MotionEvent.ACTION_UP);
        touch(foot, MotionEvent.ACTION_UP);
        // Discards the codes sent while held, so only what follows release is checked.
        TestApp.codes();
        idle(500);
        // Half a second after release nothing repeats, so neither hold's timer survives.
        assertEquals(Collections.emptyList(), TestApp.codes());
    }

    /** Press, keep the finger down, let go: the code every 100 ms while held, then two stops. */
    private void hold(int buttonId, int tipId, int code) {
        View button = main.findViewById(buttonId);
        touch(button, MotionEvent.ACTION_DOWN);
        // A second of holding, during which the code repeats as the looper advances.
        idle(1000);
        assertTrue(main.findViewById(tipId).isSelected());
        // Only this move's code has been sent so far, however many times.
        assertEquals(Collections.singleton(code), new HashSet<>(TestApp.codes()));
        idle(500);
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(main.findViewById(tipId).isSelected());
        List<Integer> codes = TestApp.codes();
        // The half second after the first read yields at least five more copies 100 ms apart, and
        // release ends with two zero codes.
        assertEquals(Collections.nCopies(5, code), codes.subList(0, 5));
        assertEquals(Arrays.asList(0, 0), codes.subList(codes.size() - 2, codes.size()));
        idle(500);
        // Nothing is sent after the stops.
        assertEquals(Collections.emptyList(), TestApp.codes());
    }

    @Test
    public void remotePresetsStartThenStop() {
        main = TestApp.startConnected(R.id.driver3);
        // A second tap on the same preset sends the stop code 0x21000000; flat and book then start
        // their own moves.
        click(R.id.zgBtn, R.id.zgBtn, R.id.flatBtn, R.id.bookBtn);
        assertEquals(Arrays.asList(0x21000001, 0x21000000, 0x21000002, 0x21000003), TestApp.codes());
        // Only the last preset tapped stays selected.
        assertFalse(main.findViewById(R.id.flatBtn).isSelected());
        assertTrue(main.findViewById(R.id.bookBtn).isSelected());
    }

    @Test
    public void positionPresetsMoveThenStopAndLongPressStores() {
        main = TestApp.startConnected(R.id.driver2);
        // One flag for all five: the tap after a move stops, whichever preset it is.
        click(R.id.p1btn, R.id.p1btn, R.id.p2btn, R.id.p3btn, R.id.p3btn, R.id.p4btn, R.id.p4btn, R.id.p5btn, R.id.p5btn);
        // p1 moves and p1 stops; p2 moves, so the first p3 tap stops and the second moves; p4 and
        // p5 follow the same stop-then-move pattern.
        assertEquals(Arrays.asList(0x21000004, 0x21000000, 0x21000006, 0x21000000, 0x21000001, 0x21000000,
                0x21000003, 0x21000000, 0x21000002), TestApp.codes());
        for (int id : new int[]{R.id.p1btn, R.id.p2btn, R.id.p3btn, R.id.p4btn, R.id.p5btn}) {
            // Reset for each button so every save toast is checked on its own.
            ShadowToast.reset();
            main.findViewById(id).performLongClick();
            assertEquals("save success!", ShadowToast.getTextOfLatestToast());
        }
        // Each long press sends its own store code, in button order.
        assertEquals(Arrays.asList(0x21000014, 0x21000016, 0x21000011, 0x21000013, 0x21000012), TestApp.codes());
    }

    @Test
    public void massageVibrationLevelsAndTimer() {
        main = TestApp.startConnected(R.id.driver2);
        click(R.id.vibrateBtn);
        // Turning vibration on sends three codes and selects the 10-minute timer by default.
        assertEquals(Arrays.asList(0x10000021, 0x10000011, 0x10000030), TestApp.codes());
        assertTrue(main.findViewById(R.id.masgTenBtn).isSelected());
        assertEquals("level1_day", background(R.id.waveLevelLayout));

        click(R.id.vibrateBtn);
        // Turning it off sends two codes and clears the timer selection.
        assertEquals(Arrays.asList(0x10000020, 0x10000010), TestApp.codes());
        assertFalse(main.findViewById(R.id.masgTenBtn).isSelected());
        assertEquals("panel_day", background(R.id.intensityLevelLayout));

        // A wave alone leaves vibration off; an intensity turns it on. Both levels go each time.
        click(R.id.wave2Btn);
        assertEquals(Arrays.asList(0x10000010, 0x10000022), TestApp.codes());
        assertFalse(main.findViewById(R.id.vibrateBtn).isSelected());
        click(R.id.inten3Btn);
        assertEquals(Arrays.asList(0x10000013, 0x10000022), TestApp.codes());
        assertTrue(main.findViewById(R.id.vibrateBtn).isSelected());
        assertEquals("level2_day", background(R.id.waveLevelLayout));
        assertEquals("level3_day", background(R.id.intensityLevelLayout));

        // Each timer tap sends its code, even for the one already chosen, and only one timer stays
        // selected.
        click(R.id.masgTwentyBtn, R.id.masgThrityBtn, R.id.masgTenBtn, R.id.masgTenBtn);
        assertEquals(Arrays.asList(0x10000031, 0x10000032, 0x10000030, 0x10000030), TestApp.codes());
        assertTrue(main.findViewById(R.id.masgTenBtn).isSelected());
        assertFalse(main.findViewById(R.id.masgTwentyBtn).isSelected());
        assertFalse(main.findViewById(R.id.masgThrityBtn).isSelected());

        // A timer chosen while vibration is off is the one sent when it turns on.
        click(R.id.vibrateBtn, R.id.masgTwentyBtn);
        // Discards the codes from the off toggle and the timer tap.
        TestApp.codes();
        click(R.id.vibrateBtn);
        // Turning on sends the remembered twenty-minute code, not the ten-minute default.
        assertEquals(Arrays.asList(0x10000021, 0x10000011, 0x10000031), TestApp.codes());
        assertTrue(main.findViewById(R.id.masgTwentyBtn).isSelected());
    }

    @Test
    public void lightToggles() {
        main = TestApp.startConnected(R.id.driver2);
        // The light button lives in one of the pager's pages.
        View light = main.mViewPager.findViewById(R.id.lightBtn);
        light.performClick();
        assertTrue(light.isSelected());
        light.performClick();
        assertFalse(light.isSelected());
        // One code for on, then one for off.
        assertEquals(Arrays.asList(0x30000001, 0x30000000), TestApp.codes());
    }

    private void click(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
    }

    private String background(int id) {
        View view = main.findViewById(id);
        // Resolves the resource id the background was created from to its entry name, so drawables
        // are compared by name.
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (10, 10) inside the view, with no
        // modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every delayed message due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
