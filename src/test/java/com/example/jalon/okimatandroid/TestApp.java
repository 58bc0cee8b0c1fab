package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.jalon.okimatandroid.activity.SelectDriverActivity;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Starts the app as the launcher does and stands in for the bed with Robolectric's Bluetooth LE
 * shadows: a device whose GATT holds the bed's send service and characteristic.
 */
public final class TestApp {
    static final String BED = "11:22:33:44:55:66";
    /** Every frame the app wrote to the bed, oldest first. */
    static final List<byte[]> written = new ArrayList<>();
    /** The bed that startConnected connected. */
    static BluetoothDevice bed;
    /** The main screen that start opened. */
    static ActivityController<MainActivity> screen;

    /** Starts the launcher, taps the driver button and opens the main screen it asks for. */
    public static MainActivity start(int driverButton) {
        // The manager is a process-wide singleton; each test starts a new app.
        try {
            // A renamed field fails here as an AssertionError rather than leaking state between
            // tests.
            Field manager = LHBlueManager.class.getDeclaredField("manager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Frames from a previous test would otherwise show up in codes().
        written.clear();
        SelectDriverActivity select = Robolectric.setupActivity(SelectDriverActivity.class);
        select.findViewById(driverButton).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the launcher's own intent so its extras reach the main screen,
        // as on a device.
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        return screen.get();
    }

    /** Bluetooth on and the bed saved: the app starts, finds the bed and connects to it. */
    public static MainActivity startConnected(int driverButton) {
        // Both are set before start, since the app reads the saved device and the adapter state
        // while starting.
        LHSharePreferenceTool.setConnectDeviceId(BED, RuntimeEnvironment.getApplication());
        bluetoothOn();
        MainActivity main = start(driverButton);
        // The bed is reported after start, once the app's scan callback is registered; before that
        // there is no callback to reach.
        bed = report(BED, "bed", -40);
        connect(bed);
        return main;
    }

    static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    static void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
    }

    /** The device is seen by every running LE scan. */
    static BluetoothDevice report(String address, String name, int rssi) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
        // Idling lets work the app posts from its scan callback run before this returns.
        idle();
        return device;
    }

    /** The bed answers the app's connectGatt: connected, with its services discovered. */
    static BluetoothGatt connect(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // This takes the latest connectGatt call, in case the app connected more than once.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is added before the connection change, so discovery started from the app's
        // callback finds it.
        shadowOf(gatt).addDiscoverableService(service);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // Only these three callbacks reach the app; any other callback the app overrides is
        // dropped by this wrapper.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // A copy, so a later setValue on the same characteristic cannot change a recorded
                // frame.
                written.add(c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
        idle();
        return gatt;
    }

    /** The 4-byte command code of each frame written since the last call. */
    static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (byte[] frame : written) {
            // Bytes 3 to 6 are read big-endian: getData(0x21000001, 0) gives the code 0x21000001
            // back.
            codes.add(ByteBuffer.wrap(frame, 3, 4).getInt());
        }
        written.clear();
        return codes;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
