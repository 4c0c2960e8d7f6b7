/*
 * Runs a bound Android service that connects as a GATT client to one Bluetooth LE watch, discovers
 * its services, turns read results and notifications into hex-text broadcasts and writes commands
 * back. Callers bind through LocalBinder, call initialize, then connect with an address. Two
 * seconds after the link comes up, discovery starts, and a fifteen second watchdog broadcasts a
 * disconnect and closes the client unless onServicesDiscovered cancels it first.
 * InitBluetoothServer adds a local GATT server: a remote descriptor write there makes the service
 * reconnect as client, and a remote connection makes writeANCSCharacteristic notify through the
 * server instead of writing. Firmware updates go through otaManager, with a polling thread and a
 * Handler reporting progress or failure as broadcasts.
 */
package com.solviria.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quintic.libota.BluetoothLeInterface;
import com.quintic.libota.bleGlobalVariables;
import com.quintic.libota.otaManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * This Service manages connection and data communication with GATT server hosted on a
 * given Bluetooth LE device.
 */
public class BluetoothLEService_AnalogWatch extends Service{
    /**
     * Bluetooth service name , basic action for events which we need
     */
    public final static String ACTION_GATT_CONNECTED = "com.stayfit.bluetooth.le.WristBand."+ "ACTION_GATT_CONNECTED.stayfit";
    /**
     * Sent from the client callback and from the update error path with no extras; receivers
     * should treat it as the link being gone, whether from the radio, the discovery watchdog or a
     * failed firmware update.
     */
    public final static String ACTION_GATT_DISCONNECTED = "com.stayfit.bluetooth.le.WristBand."+ "ACTION_GATT_DISCONNECTED.stayfit";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.stayfit.bluetooth.le.WristBand."+ "ACTION_GATT_SERVICES_DISCOVERED.stayfit";
    /**
     * Sent only by onCharacteristicRead on a successful read, with the value as space-separated
     * hex text under DATA_RECEIVED; an empty or null value sends nothing.
     */
    public final static String ACTION_DATA_AVAILABLE = "com.stayfit.bluetooth.le.WristBand."+ "ACTION_DATA_AVAILABLE.stayfit";
    public final static String ACTION_BATTERY_AVAILABLE = "com.stayfit.bluetooth.le.WristBand."+ "ACTION_BATTERY_AVAILABLE.stayfit";
    public final static String ACTION_MODEL_AVAILABLE = "com.stayfit.bluetooth.le.WristBand."+ "model_data.stayfit";
    /**
     * Special Signal
     */
    public final static String ACTION_CURRENT_DATA_NEW_MODEL_WATCH = "com.stayfit.bluetooth.le.WristBand."+ "Current.New_Watch_DATA.stayfit";//new Watch
    /**
     * Used for every notification that is neither the firmware-update notify UUID nor
     * ANALOG_WATCH_16008_STATUS_CURRENT, with the same DATA_RECEIVED hex extra.
     */
    public final static String ACTION_DATA_WATCH = "com.stayfit.bluetooth.le.WristBand."+ "Watch_DATA.stayfit";//old Watch
    public final static String ACTION_DATA_EXTRA = "com.stayfit.bluetooth.le.WristBand."+ "EXTRA_DATA.stayfit";

    //quntic signal
    public final static String ACTION_QUNTIC_PROCESS = "com.stayfit.bluetooth.le.Quntic."+ "process.stayfit";

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The one client connection in use; connect and the server's descriptor-write handler close
     * the old object before replacing it, and close sets it to null so later calls become no-ops.
     */
    private BluetoothGatt mBluetoothGatt;
    //Server
    private BluetoothGattServer mBluetoothGattServer;
    /**
     * This is set by connect and used for server notifications and the client reconnect.
     */
    private BluetoothDevice TargetDevice;
    private BluetoothGattService mServerService;
    /**
     * Kept so writeANCSCharacteristic can set a value and notify the connected remote through
     * mBluetoothGattServer; both are only set once InitBluetoothServer has run.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;//Notify
    private BluetoothGattCharacteristic mDataCharacteristic;//Data

    //Timer
    private Timer OldWatch = null;//Timer for old watch
    /**
     * Created afresh on each client connection: CheckDiscovered is the 15 s watchdog cancelled by
     * onServicesDiscovered or a disconnect, ServiceDiscovered fires discoverServices after 2 s.
     */
    private Timer CheckDiscovered;
    private Timer ServiceDiscovered;

    /**
     * isOldWatch is reset to false by connect; when true, onServicesDiscovered cancels the
     * OldWatch timer. NeedServer chooses the path in writeANCSCharacteristic: connect clears it,
     * and a remote connecting to the local server sets it.
     */
    private boolean isOldWatch = false;
    private boolean NeedServer = false;//if Server is necessary?(for ANCS)

//server Callback
    private final BluetoothGattServerCallback mServerGattCallback = new BluetoothGattServerCallback() {

        // A remote connecting to the local server switches notification events to the server path;
        // on a disconnect the server cancels its connection to TargetDevice, which is the device
        // from connect rather than the device argument, and re-reads the adapter from the manager.
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState ){
            if(newState == BluetoothAdapter.STATE_CONNECTED){
                Log.d("DebugMessage","Server Connected");
                NeedServer=true;
            }else if(newState==BluetoothAdapter.STATE_DISCONNECTED){
                Log.d("DebugMessage","Server DisConnected");
                mBluetoothGattServer.cancelConnection(TargetDevice);
                mBluetoothAdapter=mBluetoothManager.getAdapter();
            }
            super.onConnectionStateChange(device, status, newState);
        }

        // Only descriptor writes and connection changes drive behaviour on the server side; the
        // remaining overrides have empty bodies.
        @Override
        public void onServiceAdded(int status,BluetoothGattService service){

        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic){

        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value){

        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor){

        }

        @Override
        public void onDescriptorWriteRequest(final BluetoothDevice device,int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value){
                // A descriptor write, such as a remote subscribing to the notify or data source,
                // is taken as the cue to reopen the client connection to TargetDevice, so connect
                // must have run first.
                boolean ServerResponse = false;
                // The response is sent to the device that wrote the descriptor, only when one is
                // needed, and it echoes the written value back with GATT_SUCCESS.
                if (responseNeeded) {
                    ServerResponse=mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
                Log.d("DebugMessage","Send Server Scanning Response: "+ServerResponse);
                // Posting to the main looper makes the reconnect run on the main thread, 5500/2 =
                // 2750 ms after the write, giving the response time to go out before the old
                // client is closed.
                Handler Delay = new Handler(getMainLooper());
                Delay.postDelayed(new Runnable() {
                    public void run() {
                        // Connect again as client
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                        }
                        // autoConnect true lets the stack wait for the watch to become reachable
                        // instead of failing fast, unlike connect, which passes false.
                        mBluetoothGatt=TargetDevice.connectGatt(BluetoothLEService_AnalogWatch.this, true, mGattCallback);
                    }
                }, 5500/2);

            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute){

        }

    };

    // Implements callback methods for GATT events that the app cares about.  For example,connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Connected and disconnected are the only states handled; connecting and disconnecting
        // states produce no broadcast.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                broadcastUpdate(intentAction);
                // Report a disconnect if services are not discovered in time
                CheckDiscovered = new Timer();
                // 15 * 1000 = 15000 ms; if discovery has not finished by then, listeners get
                // ACTION_GATT_DISCONNECTED and close() drops mBluetoothGatt even though the radio
                // link may still be up.
                CheckDiscovered.schedule(new TimerTask() {
                    public void run() {
                        String intentAction = ACTION_GATT_DISCONNECTED;
                        broadcastUpdate(intentAction);
                        BluetoothLEService_AnalogWatch.this.close();
                    }
                }, 15*1000);
                // Start service discovery after a short delay
                ServiceDiscovered = new Timer();
                // Runs 2000 ms after connecting; the exception is swallowed so a client already
                // closed and nulled by then just skips discovery.
                ServiceDiscovered.schedule(new TimerTask() {
                    public void run() {
                        try {
                            mBluetoothGatt.discoverServices();
                        }catch (Exception e){
                        }
                    }
                },2*1000);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                Log.d("DebugMessage","Disconnected");

                // Clearing this stops writeCharacteristic, setCharacteristicNotification and
                // writeANCSCharacteristic from touching the link until the next discovery
                // completes.
                DeviceConnected = false;
                try {
                    // OldWatch is null unless an old-watch timer was created, so the catch also
                    // covers the null case and leaves the field null either way.
                    OldWatch.cancel();
                    OldWatch.purge();
                    OldWatch = null;
                }catch (Exception e){
                    OldWatch = null;
                }
                //取消扫描定时器
                try {
                    // Both timers are cancelled so a pending watchdog cannot broadcast a second
                    // disconnect or close a later connection, and a pending discovery does not run
                    // on a dead link.
                    CheckDiscovered.cancel();
                    CheckDiscovered.purge();
                } catch (Exception e) {
                }
                try {
                    ServiceDiscovered.cancel();
                    ServiceDiscovered.purge();
                } catch (Exception e) {
                }
                // Broadcast last, after the flags and timers are reset, so a receiver that
                // reconnects at once starts from a clean state.
                broadcastUpdate(intentAction);

            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not checked; reaching this callback alone marks the device
            // usable for the write and notification helpers.
            DeviceConnected = true;
            if(isOldWatch) {
                // cancel the timer for old device
                OldWatch.cancel();
                OldWatch.purge();
                OldWatch = null;
            }

            try {
                // Cancelling the watchdog here is what keeps a slow but successful discovery from
                // being reported as a disconnect.
                CheckDiscovered.cancel();
            } catch (Exception e) {
            }
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
            // Writes to this UUID are the update packets sent through the OTA library; writes to
            // any other characteristic need no follow-up here.
            if(characteristic.getUuid().toString().equals("013784cf-f7e3-55b4-6c4c-9fd140100a16")) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The OTA write has completed
                    updateManager.notifyWriteDataCompleted();
                } else {
                    String errCode = "Gatt write fail,errCode:" + String.valueOf(status);
                    // On failure the text goes to mHandler as ERROR_CODE, listeners are told the
                    // link is gone, and mStopUpdate ends the polling loop after its current pass.
                    SendUpdateMsg(ERROR_CODE, "ERROR_CODE", errCode);
                    // ota update fail, we need to close gatt.
                    String intentAction = ACTION_GATT_DISCONNECTED;
                    broadcastUpdate(intentAction);
                    mStopUpdate = true;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            // Notifications from the update notify UUID go as raw bytes to otaGetResult; all other
            // notifications become hex-text broadcasts, with the current-status UUID getting its
            // own action.
            if(characteristic.getUuid().toString().equals("003784cf-f7e3-55b4-6c4c-9fd140100a16")) {
                final byte[] notifyData = characteristic.getValue();
                updateManager.otaGetResult(notifyData);
            }
            else {
                if(characteristic.getUuid().toString().equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT)){
                    DecodeDataFromWatch(ACTION_CURRENT_DATA_NEW_MODEL_WATCH, characteristic);
                }else{
                    DecodeDataFromWatch(ACTION_DATA_WATCH, characteristic);
                }

            }
            super.onCharacteristicChanged(gatt, characteristic);
        }



    };

    /**
     * Looks up a public no-argument method named refresh on the runtime BluetoothGatt object by
     * reflection and returns what it returns; if the method is absent or invoking it throws, the
     * result is false.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Refreshing the cache first makes discovery read the device's services again rather than
     * reuse stored ones; servicediscover_S0 discovers without refreshing. Both throw
     * NullPointerException if no client exists.
     */
    public void servicediscover(){
        refreshDeviceCache(mBluetoothGatt);
        mBluetoothGatt.discoverServices();
    }
    public void servicediscover_S0(){
        mBluetoothGatt.discoverServices();
    }

    /**
     * Carries only the action; used for connection-state events and discovery completion.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Each byte becomes two upper-case hex digits and a space, with negative bytes printed
     * unsigned: {0x0A, (byte) 0xFF} gives "0A FF " including the trailing space.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // for all other profile, writes the data formatted in HEX.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            intent.putExtra("DATA_RECEIVED", stringBuilder.toString());
            sendBroadcast(intent);
        }
    }

    /**
     * Same hex format as broadcastUpdate, with the action picked by onCharacteristicChanged to
     * tell status notifications from the rest.
     */
    private void DecodeDataFromWatch(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            intent.putExtra("DATA_RECEIVED", stringBuilder.toString());
            sendBroadcast(intent);
        }
    }

    /**
     * Returns the service object itself, so clients in the same process call its public methods
     * directly instead of through IPC.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService_AnalogWatch getService() {
            return BluetoothLEService_AnalogWatch.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Unbinding closes the client connection; the local GATT server stays open until onDestroy.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * @return Return true if the initialization is successful.
     */
    public boolean initialize()
    {
        // Returns false only when the manager or adapter is missing; any exception is swallowed
        // and the method still reports true.
        try {
            if (mBluetoothManager == null) {
                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (mBluetoothManager == null) {
                    return false;
                }
            }

            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                return false;
            }
             {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.bluetooth.device.action.FOUND");
                filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * True only from onServicesDiscovered until the next disconnect or connect call; the write and
     * notification helpers check it before touching the link.
     */
    private boolean DeviceConnected = false;

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result is reported asynchronously through the  BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)  callback.
     */
    public boolean connect(final String address) {

        // getRemoteDevice throws IllegalArgumentException for a malformed address, which is not
        // caught here.
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        TargetDevice = device;
        NeedServer = false;
        // Both flags are reset at once, before the delayed connect, so no ANCS event or write can
        // go out to the previous device during the 1 s wait.
        DeviceConnected = false;

        // Returns true as soon as the attempt is scheduled; the connection itself starts 1000 ms
        // later on the main thread and its outcome arrives through mGattCallback.
        Handler Delay = new Handler(getMainLooper());
        Delay.postDelayed(new Runnable() {
            public void run() {
                isOldWatch = false;
                // autoConnect is false:quickly connect
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                }
                mBluetoothGatt = device.connectGatt(BluetoothLEService_AnalogWatch.this, false, mGattCallback);
            }
        }, 1000);

        return true;
    }

    // Server Read/Write Setup
    public void InitBluetoothServer(){
        // Needs initialize to have set mBluetoothManager. The server is opened once, but each call
        // builds and adds a new service object.
        if (mBluetoothGattServer == null) {
            mBluetoothGattServer = mBluetoothManager.openGattServer(this, mServerGattCallback);
        }
        mServerService= new BluetoothGattService(UUID.fromString(SampleGattAttributes.ANCS_NOTIFICATION_SERVIVE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Layout: a write-only control point, then notify and data sources that each carry a
        // writable client configuration descriptor, so a remote can subscribe and thereby trigger
        // onDescriptorWriteRequest.
        BluetoothGattCharacteristic ControlPoint = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_CONTROL_POINT),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mServerService.addCharacteristic(ControlPoint);
        BluetoothGattCharacteristic NotifySource = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_NOTIFICATION_SOURCE),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor NotifySourceDes = new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        NotifySource.addDescriptor(NotifySourceDes);
        mServerService.addCharacteristic(NotifySource);
        mNotifyCharacteristic=NotifySource;
        BluetoothGattCharacteristic DataSource = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_DATA_SOURCE),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor DataSourceDes = new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        DataSource.addDescriptor(DataSourceDes);
        mServerService.addCharacteristic(DataSource);
        mDataCharacteristic=DataSource;
        mBluetoothGattServer.addService(mServerService);
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)} callback.
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Returns quietly when no client exists; the value comes back through onCharacteristicRead
        // as ACTION_DATA_AVAILABLE.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Enables notification on a give characteristic.
     * @param characteristic Characteristic to act on.
     * @param enabled If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null)) {
            return;
        }
        // Enabling locally only routes notifications in the stack; writing the configuration
        // descriptor tells the device to send them. The characteristic must carry that descriptor,
        // otherwise getDescriptor returns null and the setValue call throws.
        if (DeviceConnected) {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {

        // Silently drops the write when any precondition fails; the write is sent without
        // response, so the device sends no acknowledgement.
        if ((mBluetoothAdapter != null) && (mBluetoothGatt != null) && (characteristic != null) && DeviceConnected) {
            characteristic.setValue(value);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    public boolean writeANCSCharacteristic(int EventID,int EventFlag,int CategoryID,int Count) {
        // Each argument is cut to its low 8 bits: (1, 0, 4, 2) gives 01 00 04 02 00 00 00 00 for
        // the server path, and 300 would be sent as 0x2C.
        byte[] data = new byte[] {(byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count, 0, 0, 0, 0};
        // The client path prepends 0xA0, giving nine bytes: A0 01 00 04 02 00 00 00 00 for the
        // same arguments.
        byte[] ANCS_data = new byte[] {(byte) 0xA0, (byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count, 0, 0, 0, 0};
        try {
        if (DeviceConnected) {
            // Looked up on both paths, so a device without this service makes the chain throw and
            // the method return false even when the server route would be used.
            BluetoothGattCharacteristic writecharacteristic = mBluetoothGatt.getService(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE)).getCharacteristic(UUID.fromString(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE));
            writecharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            if(NeedServer){
                Log.d("DebugMessage","Server ANCS");
                mNotifyCharacteristic.setValue(data);
                // false requests a notification rather than an indication, so the remote sends no
                // confirmation.
                mBluetoothGattServer.notifyCharacteristicChanged(TargetDevice, mNotifyCharacteristic, false);
            }else{
                Log.d("DebugMessage","Non Server ANCS");
                writecharacteristic.setValue(ANCS_data);
                mBluetoothGatt.writeCharacteristic(writecharacteristic);
            }
            // True means the write or notification was issued, not that the watch received it.
            return  true;

        }
            return  false;
        }
        catch (Exception e) {
           return false;
        }
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public void disconnect() {
        // The result arrives asynchronously in onConnectionStateChange, which resets
        // DeviceConnected and cancels the timers.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are released properly.
     */
    public void close() {
        // Clears the service cache before closing so the next connection rediscovers fresh
        // services; the GATT server and any scheduled timers are left as they are.
        if (mBluetoothGatt != null) {
            refreshDeviceCache(mBluetoothGatt);

            try{
                mBluetoothGatt.close();
            }catch(Exception e){

            }
            mBluetoothGatt = null;
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be invoked only after  {@code BluetoothGatt#discoverServices()} completes successfully.
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportGattServices() {
        // Null before the first connection or after close; empty until discovery has completed.
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    // Quantic - OTA Support
    private otaManager updateManager;
    /**
     * Needs a live client, since the library interface is bound to the current mBluetoothGatt; the
     * polling thread is started whatever otaStart returns.
     */
    public void initQuinticManager(String FilePath) {
        this.updateManager = new otaManager();
        updateInstance bleInterface = new updateInstance();
        bleInterface.bleInterfaceInit(mBluetoothGatt);
        new File(FilePath);
        if (updateManager.otaStart(FilePath, bleInterface) == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
            Log.d("DebugMessage", generateDisplayMsg("Updating...", 0, 0));
        } else
            Log.d("DebugMessage", "onListItemClick:Faild to otaStart");

        // Cleared before the thread starts so the loop runs until the handler sees 100 percent, a
        // packet write fails or otaGetProcess reports an error.
        mStopUpdate = false;
        Thread updteThread = new Thread(update);
        updteThread.start();
    }

    /**
     * These ids match the literal cases 1 and 2 in mHandler's switch; changing one requires
     * changing the other.
     */
    public static final int ERROR_CODE = 2;
    public static final int UPDATE_DATA = 1;
    /**
     * volatile because it is written from the GATT callback, the handler and the polling thread
     * and read by the polling loop.
     */
    private volatile boolean mStopUpdate = false;
    Runnable update = new Runnable() {
        @Override
        public void run() {
            bleGlobalVariables.otaResult ret;
            int[] extra = new int[8];
            // Every 100 ms, otaGetProcess fills extra; success posts it as UPDATE_DATA, and
            // anything else stops the manager and posts the error text, ending the loop.
            while (mStopUpdate == false) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!Thread.currentThread().isInterrupted()) {
                    ret = updateManager.otaGetProcess(extra);
                    if (ret == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
                        SendUpdateMsg(UPDATE_DATA, "UPDATE_DATA", extra);
                    } else {
                        updateManager.otaStop();
                        mStopUpdate = true;
                        SendUpdateMsg(ERROR_CODE, "ERROR_CODE", otaError2String(ret));
                    }
                }
            }
        }
    };
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the service, and messages from the polling thread are handled there.
     */
    private Handler mHandler = new Handler() {
        int percent = 0;
        int byteRate = 0;
        int elapsedTime = 0;

        @Override
        public void handleMessage(Message msg) {
            String errStr;
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        // Slots 0 to 2 are read as percent, byte rate and elapsed time; only the
                        // percent is broadcast.
                        int[] data = msg.getData().getIntArray("UPDATE_DATA");
                        percent = data[0];
                        byteRate = data[1];
                        elapsedTime = data[2];
                        broadcastUpdate_UpdateProcess(percent);
                        // At 100 percent the polling loop is told to stop; it exits after
                        // finishing its current pass.
                        if (percent == 100) {
                            // Stop update.
                            mStopUpdate = true;
                            Log.d("DebugMessage", "Update Finish");
                        }
                        break;
                    case 2:
                        // Failures from both the polling loop and onCharacteristicWrite arrive
                        // here and end in a disconnect broadcast.
                        errStr = msg.getData().getString("ERROR_CODE");
                        errStr = "Update Fail: " + errStr;
                        Log.d("DebugMessage", "Update Fail: " + errStr);
                        // Send broadcast to disconnect after a failed update
                        String intentAction = ACTION_GATT_DISCONNECTED;
                        broadcastUpdate(intentAction);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * For ("Updating...", 0, 0) the result is "Updating...\n0 s\n0 Bps".
     */
    private static String generateDisplayMsg(String title, int elapsedTime,int byteRate) {
        StringBuilder msg = new StringBuilder();
        msg.append(title).append("\n");
        msg.append(elapsedTime).append(" s");
        msg.append("\n").append(byteRate).append(" Bps");
        return new String(msg);
    }

    /**
     * The bundle key is msgStr, so callers must pass "UPDATE_DATA" or "ERROR_CODE" to match what
     * handleMessage reads.
     */
    private void SendUpdateMsg(int msgID, String msgStr, int[] value) {
        Message msg = new Message();
        msg.what = msgID;
        msg.getData().putIntArray(msgStr, value);
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    private void SendUpdateMsg(int msgID, String msgStr, String value) {
        Message msg = new Message();
        msg.what = msgID;
        msg.getData().putString(msgStr, value);
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the update percentage as an int extra under UPDATED_PROCESS for progress displays.
     */
    private void broadcastUpdate_UpdateProcess(int Value) {
        final Intent SendQunticProcess = new Intent(ACTION_QUNTIC_PROCESS);
        SendQunticProcess.putExtra("UPDATED_PROCESS",Value);
        sendBroadcast(SendQunticProcess);
    }

    /**
     * Passes the client straight to the library's BluetoothLeInterface and returns its result
     * unchanged.
     */
    private class updateInstance extends BluetoothLeInterface {
        @Override
        public boolean bleInterfaceInit(BluetoothGatt bluetoothGatt) {
            boolean ret = super.bleInterfaceInit(bluetoothGatt);
            return ret;
        }
    }


    /**
     * Maps each otaResult to display text for the ERROR_CODE message; values without a case fall
     * to "Unknown error".
     */
    private static String otaError2String(bleGlobalVariables.otaResult ret) {
        String message = null;

        switch (ret) {
            case OTA_RESULT_DEVICE_NOT_SUPPORT_OTA:
                message = "The OTA function is disabled by the server";
                break;
            case OTA_RESULT_SEND_META_ERROR:
                message = "Send meta data error";
                break;
            case OTA_RESULT_META_RESPONSE_TIMEOUT:
                message = "Wait meta packet response timeout";
                break;
            case OTA_RESULT_DATA_RESPONSE_TIMEOUT:
                message = "Wait data packet response timeout";
                break;
            case OTA_RESULT_OPEN_FIRMWAREFILE_ERROR:
                message = "Open firmware file failed";
                break;
            case OTA_RESULT_RECEIVED_INVALID_PACKET:
                message = "Transmission is failed,received invalid packet";
                break;
            case OTA_RESULT_PKT_LEN_ERROR:
                message = "Transmission is failed,packet length error";
                break;
            case OTA_RESULT_PKT_CHECKSUM_ERROR:
                message = "Transmission is failed,firmware checksum error";
                break;
            case OTA_RESULT_FW_SIZE_ERROR:
                message = "Transmission is failed,firmware file size error";
                break;
            case OTA_RESULT_FW_VERIFY_ERROR:
                message = "Transmission is failed,verify failed";
                break;
            case OTA_RESULT_SUCCESS:
                message = "SUCCESS";
                break;
            default:
                message = "Unknown error";
                break;
        }
        return message;
    }

    private void WriteDownBLELog(String Input){

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the server is closed here; the client connection is released by close, which
        // onUnbind calls.
        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.close();
            mBluetoothGattServer = null;
        }

    }



}
