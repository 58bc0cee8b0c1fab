/*
 * Drives MainActivity's scan page and Bluetooth connection through Robolectric shadows, with
 * TestApp helpers that report scan results, complete connections and read the codes sent to the
 * bed. Rows are read after forcing a layout, pulls call the refresh listener directly, and taps
 * wait for the Connecting dialog. Outcomes are checked through toasts, the saved device id,
 * LHBlueManager's connected flag and the shadow adapter's active scan callbacks.
 */
package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The scan page, connecting to a bed, auto-connect and the guards. */
@RunWith(RobolectricTestRunner.class)
public class BedConnectionTest {

    @Test
    public void scanPageListsEachDeviceOnceAndRescansOnPull() {
        TestApp.bluetoothOn();
        MainActivity main = TestApp.start(R.id.driver2);
        RecyclerView list = main.findViewById(R.id.recycle_view);
        TestApp.report(TestApp.BED, "bed", -40);
        TestApp.report("AA:BB:CC:DD:EE:FF", null, -70);
        TestApp.report(TestApp.BED, "bed", -41);
        // A second report from the same address adds no row and keeps the first RSSI, -40; a
        // device without a name is listed as unname.
        assertEquals(Arrays.asList("bed", "-40", "unname", "-70"), rows(list));
        // Kept so it can be tapped after the list is cleared.
        View row = list.getChildAt(1);

        pull(main.<SwipeRefreshLayout>findViewById(R.id.refresh_view));
        // A pull empties the list before scanning again.
        assertEquals(0, list.getAdapter().getItemCount());
        // A row tapped after the list was cleared is no longer there.
        row.performClick();
        // No connect dialog appears for the stale row.
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestApp.report(TestApp.BED, "bed", -45);
        assertEquals(Arrays.asList("bed", "-45"), rows(list));
        // After ten seconds no scan callback remains registered, so the scan has stopped on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(TestApp.adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOffSaysSoAndStopsTheSpinner() {
        MainActivity main = TestApp.start(R.id.driver2);
        // Without bluetoothOn, startup shows this toast.
        assertEquals("bluetooth unable!", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_view);
        pull(refresh);
        // The pull turns the spinner straight back off and starts no scan.
        assertFalse(refresh.isRefreshing());
        assertTrue(shadowOf(TestApp.adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void tappedDeviceConnectsAndIsSaved() {
        TestApp.bluetoothOn();
        MainActivity main = TestApp.start(R.id.driver2);
        BluetoothDevice bed = TestApp.report(TestApp.BED, "bed", -40);
        Dialog dialog = tap(main, 0);
        // Completes the connection for the tapped device.
        TestApp.connect(bed);
        assertFalse(dialog.isShowing());
        assertEquals("connect sucess!", ShadowToast.getTextOfLatestToast());
        // The connected address is saved for later start-ups.
        assertEquals(TestApp.BED, LHSharePreferenceTool.getConnectDeviceId(main));
        assertTrue(LHBlueManager.sharedManager(null).isConnected());
        LHBlueOrder.headOut();
        // A command sent after connecting reaches the bed as code 0x01.
        assertEquals(Collections.singletonList(0x01), TestApp.codes());
    }

    @Test
    public void connectionThatEndsAfterTheScreenClosedIsStillSaved() {
        TestApp.bluetoothOn();
        MainActivity main = TestApp.start(R.id.driver2);
        BluetoothDevice bed = TestApp.report(TestApp.BED, "bed", -40);
        tap(main, 0);
        // The activity is torn down before the connection completes, yet the result is still
        // handled.
        TestApp.screen.pause().stop().destroy();
        TestApp.connect(bed);
        assertEquals("connect sucess!", ShadowToast.getTextOfLatestToast());
        assertEquals(TestApp.BED, LHSharePreferenceTool.getConnectDeviceId(main));
    }

    @Test
    public void aNewConnectionClosesTheOldOne() {
        MainActivity main = TestApp.startConnected(R.id.driver2);
        // Every gatt opened to the bed is recorded, and the last one is the live connection.
        List<BluetoothGatt> gatts = shadowOf(TestApp.bed).getBluetoothGatts();
        BluetoothGatt connected = gatts.get(gatts.size() - 1);
        // Tapping the row while connected closes that gatt and clears the connected state.
        tap(main, 0);
        assertTrue(shadowOf(connected).isClosed());
        assertFalse(LHBlueManager.sharedManager(null).isConnected());
        // Tapped again while still connecting: that attempt is closed as well.
        BluetoothGatt pending = gatts.get(gatts.size() - 1);
        tap(main, 0);
        assertTrue(shadowOf(pending).isClosed());
        // The third attempt is the one allowed to complete.
        TestApp.connect(TestApp.bed);
        assertTrue(LHBlueManager.sharedManager(null).isConnected());
        LHBlueOrder.headOut();
        assertEquals(Collections.singletonList(0x01), TestApp.codes());
    }

    @Test
    public void failedConnectionSaysDisconnect() {
        TestApp.bluetoothOn();
        MainActivity main = TestApp.start(R.id.driver2);
        BluetoothDevice bed = TestApp.report(TestApp.BED, "bed", -40);
        Dialog dialog = tap(main, 0);
        // The connection attempt fails straight into disconnected.
        shadowOf(bed).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothGatt.STATE_DISCONNECTED);
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertEquals("disconnect!!!", ShadowToast.getTextOfLatestToast());
        // No device id is saved for a failed connection.
        assertEquals("", LHSharePreferenceTool.getConnectDeviceId(main));
        assertFalse(LHBlueManager.sharedManager(null).isConnected());
    }

    @Test
    public void startUpConnectsToTheSavedBedWhileTheScanPageListsIt() {
        MainActivity main = TestApp.startConnected(R.id.driver2);
        // The startup connection has its own success text, separate from the tap path.
        assertEquals("connect success!", ShadowToast.getTextOfLatestToast());
        assertTrue(LHBlueManager.sharedManager(null).isConnected());
        // The saved bed also appears on the scan page with its reported RSSI.
        assertEquals(Arrays.asList("bed", "-40"), rows(main.<RecyclerView>findViewById(R.id.recycle_view)));
    }

    @Test
    public void everyControlSaysNotConnectedAndSendsNothing() {
        MainActivity main = TestApp.startConnected(R.id.driver3);
        // The link drops after startup, so every control below meets a disconnected bed.
        shadowOf(TestApp.bed).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_DISCONNECTED);
        int[] controls = {R.id.zgBtn, R.id.flatBtn, R.id.bookBtn, R.id.p1btn, R.id.p5btn, R.id.monBtn,
                R.id.alarmSwitchBtn, R.id.ringTxV, R.id.sleepBtn, R.id.vibrateBtn, R.id.wave2Btn,
                R.id.inten3Btn, R.id.masgTwentyBtn};
        for (int id : controls) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            // Controls show one of two texts, depending on the control.
            assertTrue(ShadowToast.showedToast("bluetooth unconnect") || ShadowToast.showedToast("unconnected!"));
        }
        // The light button is looked up inside the ViewPager.
        View light = ((View) main.findViewById(R.id.viewPager)).findViewById(R.id.lightBtn);
        light.performClick();
        assertEquals("bluetooth unconnect", ShadowToast.getTextOfLatestToast());
        // Long presses on move and preset buttons are guarded as well.
        for (int id : new int[]{R.id.headUpBtn, R.id.hfDownBtn, R.id.p2btn}) {
            ShadowToast.reset();
            main.findViewById(id).performLongClick();
            assertEquals("bluetooth unconnect", ShadowToast.getTextOfLatestToast());
        }
        // Half a second covers any repeat timers; no code has gone out and the light is still off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.emptyList(), TestApp.codes());
        assertFalse(light.isSelected());
    }

    /** The text of every row: name, RSSI, name, RSSI... */
    private static List<String> rows(RecyclerView list) {
        // Forces the RecyclerView to bind rows at 400 by 800 before reading them; only rows that
        // fit are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tx)).getText().toString());
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.rssi_tx)).getText().toString());
        }
        return rows;
    }

    /** A pull to refresh as the layout reports it: spinner on, then its listener. */
    private static void pull(SwipeRefreshLayout refresh) {
        try {
            // setRefreshing(true) does not call the listener, so the private mListener field is
            // read and called directly, as a user's drag would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of silently skipping the pull.
            throw new AssertionError(e);
        }
        // Runs the work the refresh posted.
        TestApp.idle();
    }

    /** Taps a row of the scan page; the "Connecting." dialog shows. */
    private static Dialog tap(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // Lays out the list so the row exists to be clicked.
        rows(list);
        ShadowChoreographer.setPaused(true);
        list.getChildAt(row).performClick();
        // 100 ms of main-looper time lets the dialog come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view belongs to the dmax spots dialog library.
        assertEquals("Connecting.", ((TextView) dialog.findViewById(dmax.dialog.R.id.dmax_spots_title)).getText().toString());
        return dialog;
    }
}
