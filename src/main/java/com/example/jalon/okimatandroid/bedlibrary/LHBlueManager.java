/*
 * Process-wide manager that scans for BLE devices, keeps a single GATT connection to a control box
 * and writes commands to it. Scan results go through mLeScanBack, which reports each address once
 * per scan to the scan listener. connectDevice opens a GATT, and when the connection comes up
 * mGattCallBack starts service discovery. Discovery then caches the send and notify
 * characteristics that writeData and writeClockData use. The first sharedManager call must pass a
 * non-null context. Writes do nothing until services have been discovered.
 */
package com.example.jalon.okimatandroid.bedlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LHBlueManager {
    public final static String MASSAGE_TIME_DOWN_BRODCAST = "get massage time count down";

    /**
     * The service and characteristic ids are 16-bit values placed in the Bluetooth base UUID:
     * commands go to characteristic ffe9 of service ffe5, and notifications come from ffe4 of
     * service ffe0.
     */
    private static final String  UUID_SEND_SRVICE= "0000ffe5-0000-1000-8000-00805f9b34fb";
    private final  static String UUID_SEND_CHARACTERSITC = "0000ffe9-0000-1000-8000-00805f9b34fb" ;

    private final static  String UUID_NOTIFYDATA_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private final static String UUID_NOTIFYDATA_CHARATERSITIC = "0000ffe4-0000-1000-8000-00805f9b34fb";

    private final static String UUID_INFO_SERVICE = "0000ff90-0000-1000-8000-00805f9b34fb";
    private final static String UUID_DEVICENAME_CHATATERSITIC = "0000ff91-0000-1000-8000-00805f9b34fb" ;

    private BluetoothManager mBlueToothManager;
    private BluetoothAdapter mBlueAdapter;
    private boolean connected = false;
    private boolean mScanning = false;
    private static final int DELAY_STOP_SCANP = 10*1000;
    private  Context mContext;
    private BluetoothDevice mCurrentDevice;
    private LHBlueInterface.OnScanDeviceListener mScanListener;
    private LHBlueInterface.OnConnectStateListener mConnectedStateListener;
    private BluetoothGatt mCurrentGatt;
    private BluetoothGattCharacteristic  mNotifyCharateristic;
    private BluetoothGattCharacteristic mSendataCharateristic;
    private Handler mHandle;
    /**
     * volatile makes the double-checked locking in sharedManager publish a fully built instance to
     * other threads.
     */
    private static volatile LHBlueManager manager = null;
    /**
     * Keyed by device address and cleared at the start of each scan, so each device is reported
     * once per scan.
     */
    private Map<String,LHBlueDevice> mDeviceMap = new HashMap<>();
    /**
     * 控制盒的协议类型
     */
    private int contrlModel ;

    /**
     * The context is read only when the instance is first built. Later calls, such as
     * LHBlueOrder's calls with null, get the existing instance.
     */
    public static LHBlueManager sharedManager(Context context){
        if (manager==null){
            synchronized (LHBlueManager.class){
                if (manager==null){
                    manager = new LHBlueManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * mCurrentGatt is set as soon as connectDevice runs, so a non-null device here does not mean
     * the link is up; use isConnected for that.
     */
    public BluetoothDevice getCurrentDevice() {
        return mCurrentGatt == null ? null : mCurrentGatt.getDevice();
    }

    /**
     * The model is passed to LHDataParse.getData on every writeData call. Until this is called the
     * field is 0.
     */
    public void setContrlModel(int contrlModel) {
        this.contrlModel = contrlModel;
    }

    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity.
     */
    private LHBlueManager(Context context){
        if (context == null){
            Log.d(toString(),"LHBlueManager: 第一次初始化的时候一定要传一个context 可以在进入应用的时候就调用sharedManager确保context不为空");
        }else {
            mBlueToothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBlueAdapter = mBlueToothManager.getAdapter();
            mContext = context.getApplicationContext();
        }

    }

    public boolean isConnected(){
        return connected;
    }
    /**
     * Returns false when there is no adapter, for example because the first call had no context,
     * and also when Bluetooth is switched off.
     */
    public boolean blueEnabled(){
        return mBlueAdapter != null && mBlueAdapter.isEnabled();
    }

    /**扫描蓝牙设备，10秒后自动停止
     *
     * @param listener 回调
     */
    public void scan(final LHBlueInterface.OnScanDeviceListener listener){
        // A scan still running keeps its listener, so the start-up reconnect and the scan page
        // both hear the devices.
        final LHBlueInterface.OnScanDeviceListener running = mScanning ? mScanListener : null;
        // The running scan is stopped before the restart so the same callback is not registered
        // twice.
        if (mScanning){
            stopScan();
        }
        // Clearing the map means devices seen in an earlier scan are reported again.
        mDeviceMap.clear();
        // Trace: if scan(A) is still running when scan(B) is called, each new device goes to A and
        // then to B. A third call while that scan still runs wraps the combined listener again.
        mScanListener = running == null ? listener : new LHBlueInterface.OnScanDeviceListener() {
            @Override
            public void deviceFounded(LHBlueDevice device) {
                running.deviceFounded(device);
                listener.deviceFounded(device);
            }
        };
        // The Handler binds to the calling thread's looper, so scan must be called from a looper
        // thread. The scan stops after DELAY_STOP_SCANP, which is 10 s; an earlier scan's stop is
        // dropped.
        if (mHandle != null){
            mHandle.removeCallbacksAndMessages(null);
        }
        mHandle = new Handler();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that called scan, 10 s after the scan started.
                mScanning = false;
                mBlueAdapter.stopLeScan(mLeScanBack);

            }
        },DELAY_STOP_SCANP);
        // The flag is set before startLeScan, so a scan call made at once sees this scan as
        // running.
        mScanning = true;
        mBlueAdapter.startLeScan(mLeScanBack);
    }

    /**
     * The delayed stop posted by scan stays queued and calls stopLeScan again later, unless a new
     * scan call removes it.
     */
    public void stopScan(){
        mScanning = false;
        mBlueAdapter.stopLeScan(mLeScanBack);
    }

    /**
     * A null device only closes the old GATT and stores the listener. With autoConnect true,
     * connectGatt waits for the device to become available instead of trying once.
     */
    public void connectDevice(LHBlueDevice device, boolean autoConnect, LHBlueInterface.OnConnectStateListener listener) {
           // Closes the previous GATT, connected or not, before opening a new one.
           disConnect();
        if (device!=null){
            Log.d("device",""+"connectDevice: device=="+device.getDevice().getName());
            // Kept at once, so a later connect or disConnect closes it even before it connects.
            mCurrentGatt = device.getDevice().connectGatt(mContext,autoConnect,mGattCallBack);
        }
        // The listener receives every later connection-state change from the callback.
        mConnectedStateListener = listener;
    }

    /**
     * After close, the GATT delivers no more callbacks, so the state listener is not told
     * DISCONNECTED by this call. Writes stop because mCurrentGatt becomes null.
     */
    public void disConnect(){
        if (mCurrentGatt!=null){
            mCurrentGatt.close();
            mCurrentGatt = null;
        }
        connected = false;
    }

    /**
     * Needs an open GATT and a notify characteristic found in onServicesDiscovered.
     */
    public void notifyRemoteData(boolean enable){
            mCurrentGatt.setCharacteristicNotification(mNotifyCharateristic,enable);
    }

    /**
     * The key code is turned into bytes according to the current contrlModel. Nothing is sent
     * until the send characteristic has been found and while no GATT is open.
     */
    public void  writeData(int keyCode){
        byte[] bytes = LHDataParse.getData(keyCode,contrlModel);
        if (mSendataCharateristic!=null && mCurrentGatt!=null){
            mSendataCharateristic.setValue(bytes);
            mCurrentGatt.writeCharacteristic(mSendataCharateristic);
        }
    }


    /**
     * Sends the bytes unchanged, with the same guard as writeData; setClock passes bytes from
     * LHDataParse.getClockData.
     */
    public  void writeClockData(byte[] bytes) {
        if (mSendataCharateristic!=null && mCurrentGatt!=null){
            mSendataCharateristic.setValue(bytes);
            mCurrentGatt.writeCharacteristic(mSendataCharateristic);
        }
    }




    /**
     * The int argument is the RSSI and the byte array is the advertisement record, which is
     * ignored here.
     */
    private BluetoothAdapter.LeScanCallback mLeScanBack = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            LHBlueDevice device = new LHBlueDevice(bluetoothDevice,i);
            if (bluetoothDevice.getAddress()==null){
                return;
            }
            // Only the first sighting of an address is reported, so the RSSI kept is from that
            // first advertisement until the next scan.
            if (!mDeviceMap.containsKey(bluetoothDevice.getAddress())) {
                mScanListener.deviceFounded(device);
                mDeviceMap.put(bluetoothDevice.getAddress(), device);
            }

        }
    };

    private BluetoothGattCallback mGattCallBack = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // The listener hears CONNECTED before discovery finishes, so writes made right away
            // can still be dropped by writeData's guard.
            if (newState== BluetoothGatt.STATE_CONNECTED){
                connected = true;
                mCurrentGatt = gatt;
                gatt.discoverServices();
                mConnectedStateListener.connectStateChanged(LHBlueInterface.CONNECTED);

            }else {
                // Every other new state is reported as DISCONNECTED, and the status code is not
                // examined.
                mConnectedStateListener.connectStateChanged(LHBlueInterface.DISCONNECTED);
                connected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Each characteristic is looked up only if its service exists, and a lookup returns
            // null when the characteristic is missing.
            BluetoothGattService sendService = gatt.getService(UUID.fromString(UUID_SEND_SRVICE));
            if (sendService!=null){

                mSendataCharateristic = sendService.getCharacteristic(UUID.fromString(UUID_SEND_CHARACTERSITC));

            }
            BluetoothGattService notifyService = gatt.getService(UUID.fromString(UUID_NOTIFYDATA_SERVICE));
            if (notifyService!=null){

                mNotifyCharateristic = notifyService.getCharacteristic(UUID.fromString(UUID_NOTIFYDATA_CHARATERSITIC));

                if (mNotifyCharateristic!=null ){
                    // Turns on local notification delivery for characteristic ffe4 as soon as it
                    // is found.
                    mCurrentGatt.setCharacteristicNotification(mNotifyCharateristic,true);
                }
            }
        }


        byte[] relaData ;
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
       }

        // Returns a new array with array1 followed by array2; for example [1,2] and [3] give
        // [1,2,3]. A null argument throws NullPointerException.
        private byte[] combineTwoByteArray(byte[] array1,byte[] array2){
            int size =  array1.length + array2.length;
            byte [] newByteArray = new byte[size];
            for (int i = 0;i<array1.length;i++){
                newByteArray[i] = array1[i];
            }
            for (int j = 0 ; j<array2.length;j++){
                newByteArray[array1.length+j] = array2[j];
            }
            return newByteArray;
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }
    };


}
