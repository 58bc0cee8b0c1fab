/*
 * Drives MainActivity under Robolectric to check alarm scheduling, ring choice and firing. Tests
 * pin the local clock by swapping the default time zone with clock(), press buttons through
 * click(), and read the shadow AlarmManager as a map from intent action to trigger minute. That
 * map is compared with minute(), which computes in the same zone. Firing goes from the scheduled
 * PendingIntent to AlarmService to the started AlarmTipActivity, whose media player and dialog are
 * then checked. Time zone and locale are JVM-wide, so each test's changes are undone afterwards.
 */
package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cncoderx.wheelview.WheelView;
import com.example.jalon.okimatandroid.activity.AlarmTipActivity;
import com.example.jalon.okimatandroid.activity.ChooseRingActivity;
import com.example.jalon.okimatandroid.adapter.AlarmService;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Setting the alarm, choosing its ring, and the alarm firing. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Captured once when the class loads, before any test changes them, so restoreZone can put
     * them back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static final Locale LOCALE = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Runs after every test because clock() and Locale.setDefault change process-wide defaults
     * that would otherwise leak into the next test's calendar arithmetic.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
        Locale.setDefault(LOCALE);
    }

    @Test
    public void switchOnSchedulesTheChosenDaysAndSendsTheClock() {
        // With the local clock at Wednesday 10:00, a Wednesday alarm at 9:30 is already past for
        // today.
        clock(Calendar.WEDNESDAY, 10, 0);
        main = TestApp.startConnected(R.id.driver2);
        // Sleep mode alone picks 30; 20 then takes its place.
        click(R.id.wedBtn, R.id.friBtn, R.id.sleepBtn, R.id.twentyBtn, R.id.modeBtn);
        assertFalse(main.findViewById(R.id.thrityBtn).isSelected());
        time(9, 30);
        click(R.id.alarmSwitchBtn);
        // The chosen weekdays and the switch state persist in shared preferences, read back here
        // through the app's preference helper.
        assertEquals(new HashSet<>(Arrays.asList("wed", "fri")), LHSharePreferenceTool.getAlarmWeeks(app));
        assertTrue(LHSharePreferenceTool.getAlarmSwitchState(app));
        // Wednesday 9:30 has passed today, so next week; Friday is this week.
        Map<String, Long> expected = new HashMap<>();
        // Action names carry Calendar's weekday number, Wednesday 4 and Friday 6; from Wednesday,
        // 7 days on is next Wednesday and 2 days on is Friday.
        expected.put("alarm4", minute(7, 9, 30));
        expected.put("alarm6", minute(2, 9, 30));
        assertEquals(expected, alarms());
        // Switching on writes two frames carrying minute 30 and hour 9 from the pickers; time()
        // cleared earlier writes, so only these are counted.
        assertClockFrames(30, 9, 0x31, 0x04);

        // A second tap turns the switch off, and every scheduled alarm is cancelled.
        click(R.id.alarmSwitchBtn);
        assertEquals(Collections.emptyMap(), alarms());
        assertFalse(LHSharePreferenceTool.getAlarmSwitchState(app));
        // When off, the frames carry 0xff in each of the four checked positions.
        assertClockFrames(0xff, 0xff, 0xff, 0xff);
    }

    @Test
    public void nextTriggerRules() {
        clock(Calendar.WEDNESDAY, 10, 0);
        main = TestApp.startConnected(R.id.driver2);
        click(R.id.wedBtn);
        time(10, 30);
        click(R.id.alarmSwitchBtn);
        // Wednesday 10:30 is still ahead of 10:00, so the Wednesday alarm is today, zero days on.
        assertEquals(Collections.singletonMap("alarm4", minute(0, 10, 30)), alarms());
        // No weekday: one alarm, today while the time is ahead, else tomorrow (Saturday to Sunday).
        clock(Calendar.SATURDAY, 23, 30);
        // Switches off and deselects Wednesday, leaving no weekday chosen.
        click(R.id.alarmSwitchBtn, R.id.wedBtn);
        time(23, 45);
        click(R.id.alarmSwitchBtn);
        assertEquals(Collections.singletonMap("justonce", minute(0, 23, 45)), alarms());
        time(7, 0);
        // Off, then on again, so the alarm is rescheduled for 7:00, which at 23:30 is already past
        // for today.
        click(R.id.alarmSwitchBtn, R.id.alarmSwitchBtn);
        assertEquals(Collections.singletonMap("justonce", minute(1, 7, 0)), alarms());
        Calendar sunday = Calendar.getInstance();
        // minute() returns epoch minutes; multiplying by 60000 turns it back into milliseconds so
        // the weekday can be read in the same zone.
        sunday.setTimeInMillis(minute(1, 7, 0) * 60000);
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
        // Where weeks start on Monday, a Sunday alarm set midweek is still the coming Sunday.
        Locale.setDefault(Locale.GERMANY);
        clock(Calendar.WEDNESDAY, 10, 0);
        click(R.id.alarmSwitchBtn, R.id.sunBtn);
        click(R.id.alarmSwitchBtn);
        // Wednesday plus 4 days is Sunday, and the 7:00 picker value from before is kept.
        assertEquals(Collections.singletonMap("alarm1", minute(4, 7, 0)), alarms());
    }

    @Test
    public void chosenRingIsStoredAndShown() {
        main = TestApp.startConnected(R.id.driver2);
        main.findViewById(R.id.ringTxV).performClick();
        // The ring label starts ChooseRingActivity for a result; its intent is reused both to
        // build that activity and to route the result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ChooseRingActivity> ring = Robolectric.buildActivity(ChooseRingActivity.class, request).setup();
        RecyclerView list = ring.get().findViewById(R.id.rcyView);
        // An explicit measure and layout at 400 by 800 pixels makes the RecyclerView create and
        // bind its rows so they can be counted and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // Six rings fit in the 800-pixel height, and row index 2 is jazz.
        assertEquals(6, list.getChildCount());
        assertEquals("jazz", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();
        assertTrue(ring.get().isFinishing());
        assertEquals(R.raw.jazz, LHSharePreferenceTool.getAlarmRing(app));
        // The result is cancelled with no data, so the label showing jazz comes from the stored
        // choice and not from result extras.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("jazz", ((TextView) main.findViewById(R.id.ringTxV)).getText().toString());
    }

    @Test
    public void ringNames() {
        // Before any ring is set, the stored ring reads as NONE.
        assertEquals("NONE", LHSharePreferenceTool.getRingString(app));
        LHSharePreferenceTool.setAlarmRing(app, R.raw.training);
        assertEquals("training", LHSharePreferenceTool.getRingString(app));
    }

    @Test
    public void weeklyAlarmFiresRingsAndOpensTheApp() {
        LHSharePreferenceTool.setAlarmRing(app, R.raw.jazz);
        inFront(false);
        main = TestApp.startConnected(R.id.driver2);
        click(R.id.monBtn, R.id.alarmSwitchBtn);
        Intent tip = fire("alarm2");
        // After firing, the weekly alarm is set again a week later: 7 × 24 × 60 = 10080 minutes
        // after the current minute.
        long weekLater = System.currentTimeMillis() / 60000 + 7 * 24 * 60;
        assertEquals(Collections.singletonMap("alarm2", weekLater), alarms());
        assertEquals(AlarmTipActivity.class.getName(), tip.getComponent().getClassName());
        // The default of true makes a missing extra fail; the app is not in front here, so the
        // flag must be false.
        assertFalse(tip.getBooleanExtra("fromhead", true));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ActivityController<AlarmTipActivity> screen = ring(tip, R.raw.jazz, players);
        // The ring's player is playing while the tip screen is up.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ok(screen);
        assertTrue(opensMain(screen.get()));
        screen.pause().stop();
        // Stopping the screen takes the player to END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void oneShotAlarmWithTheAppInFrontOnlyRings() {
        inFront(true);
        main = TestApp.startConnected(R.id.driver2);
        click(R.id.alarmSwitchBtn);
        Intent tip = fire("justonce");
        // A one-shot alarm is not set again, so nothing is left scheduled after it fires.
        assertEquals(Collections.emptyMap(), alarms());
        // The default of false makes a missing extra fail; with the app in front the flag must be
        // true.
        assertTrue(tip.getBooleanExtra("fromhead", false));
        ActivityController<AlarmTipActivity> screen = ring(tip, R.raw.none, new ArrayList<ShadowMediaPlayer>());
        ok(screen);
        // With the app already in front, confirming does not start MainActivity.
        assertFalse(opensMain(screen.get()));
    }

    private void inFront(boolean front) {
        // Pid 1 and no package list; the foreground check reads only the process name and
        // importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole reported process list with this one entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Whether the last activity started is the main screen. */
    private static boolean opensMain(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A started intent with no component does not count as opening the main screen.
        return next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** AlarmManager fires the alarm: its PendingIntent starts AlarmService, which opens a screen. */
    private Intent fire(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the first scheduled alarm as the one under test and checks its action before
        // firing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
        alarms.fireAlarm(alarm);
        // The fired PendingIntent is recorded as a started service, so the service is built from
        // that intent and run by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AlarmService running = Robolectric.buildService(AlarmService.class, service).create().get();
        // Not sticky: never started again with a null intent after the process is killed.
        assertEquals(Service.START_NOT_STICKY, running.onStartCommand(service, 0, 1));
        // The activity the service started is the alarm screen's intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the alarm screen with the ring's sound known to the media player. */
    private ActivityController<AlarmTipActivity> ring(Intent tip, int ring, final List<ShadowMediaPlayer> players) {
        // An android.resource URI made of the package and the numeric resource id of the ring.
        DataSource source = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + ring);
        // Registers a 1000 ms duration with no preparation delay; ShadowMediaPlayer rejects data
        // sources it has no media info for.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects every player the screen creates so its state can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<AlarmTipActivity> screen = Robolectric.buildActivity(AlarmTipActivity.class, tip).setup();
        // The first player created must be reading the chosen ring.
        assertEquals(source, players.get(0).getDataSource());
        return screen;
    }

    private static void ok(ActivityController<AlarmTipActivity> screen) {
        // The latest dialog is the alarm screen's confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alarm Clock!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button run before checking that the screen closes.
        TestApp.idle();
        assertTrue(screen.get().isFinishing());
    }

    private void assertClockFrames(int minute, int hour, int runMode, int memory) {
        // Each switch change must write exactly two frames, each with a fixed three-byte start and
        // the checked fields at bytes 6 to 11, where 0x11 and 0x22 sit fixed between hour and run
        // mode.
        assertEquals(2, TestApp.written.size());
        for (byte[] frame : TestApp.written) {
            assertArrayEquals(new byte[]{(byte) 0xea, (byte) 0xfe, 0x16}, Arrays.copyOfRange(frame, 0, 3));
            assertArrayEquals(new byte[]{(byte) minute, (byte) hour, 0x11, 0x22, (byte) runMode, (byte) memory},
                    Arrays.copyOfRange(frame, 6, 12));
        }
        // Cleared so the next check sees only frames written after this one.
        TestApp.written.clear();
    }

    private void click(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
        // Idles once after all clicks so the work they posted runs before any assertion.
        TestApp.idle();
    }

    private void time(int hour, int minute) {
        ((WheelView) main.findViewById(R.id.hourPicker)).setValue(hour);
        ((WheelView) main.findViewById(R.id.minutePicker)).setValue(minute);
        // Clears written frames so the next assertClockFrames counts only what the switch writes.
        TestApp.written.clear();
    }

    /** Each alarm set: its action and the minute (since the epoch) it goes off. */
    private Map<String, Long> alarms() {
        Map<String, Long> set = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Every alarm must be an RTC_WAKEUP one.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The trigger time is floored to whole minutes, matching minute(); two alarms with the
            // same action would keep only the later one in the map.
            set.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getTriggerAtMs() / 60000);
        }
        return set;
    }

    /** The minute that is the given local time, the given number of days from today. */
    private static long minute(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default zone set by clock(), so days and hours are counted on the same local
        // clock the app sees, and adding days rolls across month ends.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Seconds and milliseconds are zeroed first, so the division is exact.
        return calendar.getTimeInMillis() / 60000;
    }

    /** A default time zone in which the local clock now reads that weekday, hour and minute. */
    private static void clock(int weekday, int hour, int minute) {
        long now = System.currentTimeMillis();
        // The target is built in UTC from the real current instant, keeping its week while
        // changing weekday, hour and minute.
        Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        wanted.setTimeInMillis(now);
        // DAY_OF_WEEK moves within the current week as the default locale defines it, so the
        // target may lie up to six days before or after now.
        wanted.set(Calendar.DAY_OF_WEEK, weekday);
        wanted.set(Calendar.HOUR_OF_DAY, hour);
        wanted.set(Calendar.MINUTE, minute);
        // The offset is target minus now: with UTC now at Thursday 08:00 and a Wednesday 10:00
        // target, the offset is -22 hours and local time reads Wednesday 10:00. Seconds stay as
        // they are, and an offset of at most a week fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now), "bed"));
    }
}
