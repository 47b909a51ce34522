/*
 * Drives a Bluetooth LE battery link through a tick-based state machine and feeds it outgoing
 * packets from three queues. The single shared instance scans advertisements, turns matching ones
 * into list items, and on each bleDo call lets the handler for the current BleState do one step
 * and report the next state. Outer commands set by startComm, startCommConn and startIdle are
 * applied at the top of the next bleDo call, before the state step runs. getNextPack chooses
 * packets: the user list first, then either the round-robin periodic list or the once-only map,
 * all guarded by one lock. Several waits end through flags set from outside, such as setConnected,
 * setBound and setCommunicated, and init must run before any of it.
 */
package com.alvator.alvator.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import com.alvator.alvator.ble.packet.BindRequest;
import com.alvator.alvator.ble.packet.HardwareInformationQuery;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.util.HexArrayUtil;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.SetModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Call init before use: the packet collections and the step handlers are created there, so queue
 * methods and bleDo fail on null before it.
 */
public class BleMessage {

  /**
   * Default scan length in milliseconds, used by scan(enable, period, mac) when the given period
   * is zero or negative.
   */
  public static final int SCAN_PERIOD = 15000;    //  15 SEC

  public static final String LOG_TAG = "BleMessage";

  public static final int BLE_DO_SLEEP_TIME = 50;

  /**
   * Outer commands read at the start of the next bleDo call, with 0 meaning none; SCAN and COMM
   * both restart at the scan step, COMM_CONN jumps straight to connecting, and IDLE tears the link
   * down.
   */
  public static final int BLE_DO_OUTER_SCAN = 1;
  public static final int BLE_DO_OUTER_COMM = 2;
  public static final int BLE_DO_OUTER_IDLE = 3;
  public static final int BLE_DO_OUTER_COMM_CONN = 4;

  private static BleMessage mBleMessage;
  /**
   * With a value of 2, calls to getNextPack that find the once-only map non-empty alternate
   * between the periodic list and the once-only map.
   */
  private final int priority = 2;
  public BootInfoModel mBootInfoModel = new BootInfoModel();
  public BluetoothManager mBluetoothManager;
  public MyBluetoothDevice currentDevice;
  /**
   * Taken by setCurrentDevice; the step handlers read currentDevice without it.
   */
  private final Lock currentDeviceLock = new ReentrantLock();
  /**
   * Cleared by closeBle; once the link is up, BleConnect skips the bind step if characteristicBAA1
   * is already set.
   */
  public BluetoothGattCharacteristic characteristicBAA1 = null, characteristicBA01 = null;
  public BluetoothGatt mBluetoothGatt = null;
  public boolean isConnected;
  public boolean mBleOTAUpgradeBool = false;
  /**
   * Keyed by the response command word, 0 to 255 for byte keys; being a LinkedHashMap, getNextPack
   * serves the earliest inserted entry still present.
   */
  public Map<Integer, PacketBase> mPackCmdOnceOnlyMap;
  /**
   * Periodic packets, served round-robin through mPackCmdIndex.
   */
  private List<PacketBase> mPackCmdList;
  /**
   * Highest priority: while non-empty, getNextPack returns its first element each time and never
   * removes it; clearPackCmdUserList and closeBle empty it.
   */
  public List<PacketBase> mPackCmdUserList;
  public boolean mScanning;
  public BleState mBleState;

  public String scanMac;


  public String uniqueID;

  public Boolean initPluginBool = false;

  public BluetoothAdapter mBluetoothAdapter;
  private BluetoothLeScanner scanner = null;

  /**
   * When true, the next advertisement from a device already in bleScanListViewItemListNew does not
   * replace its entry; any such match resets it to false.
   */
  public boolean itemListOldClearBoolean;

  public Boolean bleDIYConnect;

  public Boolean l1Bool, l2Bool, passwordBool;

  public SetModel setModel;
  private boolean bleSettingBooleanOk;
  private boolean mBootModeBool = false;
  /**
   * Pending outer command, one of the BLE_DO_OUTER_* values or 0; bleDo consumes it and
   * BleDisconnected reads it to choose between going idle and reconnecting.
   */
  private int mBleDoOuter;
  private boolean mConnectBool = false;
  private Handler bleHandler;
  private boolean bleSettingBoolean;
  //PackBaseUser Map Lock
  private Lock mPackCmdUserListLock = null;
  /**
   * Next index into mPackCmdList; wraps to 0 after the last element and is reset to 0 if
   * getNextPack throws.
   */
  private int mPackCmdIndex = 0;
  /**
   * Only advances on calls that find the once-only map non-empty, because the || in getNextPack
   * short-circuits before the increment otherwise.
   */
  private int priorityCounter = 0;
  private BleScanner mBleScanner;
  private BleConnect mBleConnect;
  public BleBinder mBleBinder;
  public BleCommunicate mBleCommunicate;
  private BleDisconnected mBleDisconnected;
  private BleIdler mBleIdler;
  private Context appContext = null;
  public List<BleScanListViewItem> bleScanListViewItemListNew;
  public List<BleScanListViewItem> bleScanListViewItemListOld;
  /**
   * Last byte of the MAC being connected, parsed in BleConnect and passed to PacketBase.setMacID.
   */
  private int macID;

  /**
   * Private so getInstance is the only way in; mBleDoOuter ends as 0 because the later assignment
   * wins, and the packet collections stay null until init.
   */
  private BleMessage() {
    mBleDoOuter = BLE_DO_OUTER_SCAN;
    isConnected = false;
    mScanning = false;
    mBleState = BleState.IDLE;

    mPackCmdOnceOnlyMap = null;

    scanMac = "";
    uniqueID = "";

    mBleDoOuter = 0;
    bleSettingBooleanOk = false;

    mBleOTAUpgradeBool = false;

    bleSettingBoolean = bleSettingBooleanOk = false;

    //PackCmdUserList lock
    mPackCmdUserList = null;
    mPackCmdUserListLock = new ReentrantLock();

    itemListOldClearBoolean = false;

    bleScanListViewItemListNew = new ArrayList<>();
    bleScanListViewItemListOld = new ArrayList<>();

    bleDIYConnect = false;
    l1Bool = false;
    l2Bool = false;
    passwordBool = false;
    setModel = new SetModel();
  }

  /**
   * Creates the shared instance on the first call and returns that same instance afterwards.
   */
  public static BleMessage getInstance() {
    if (mBleMessage == null) {
      mBleMessage = new BleMessage();
    }
    return mBleMessage;
  }

  /**
   * Picks the next packet and assembles it: the head of the user list if any; otherwise the next
   * periodic packet when the once-only map is empty or priorityCounter is even; otherwise the
   * oldest once-only entry. Example with both queues filled: counter 0 gives periodic, 1
   * once-only, 2 periodic again. Returns null when the chosen periodic list is empty.
   */
  public PacketBase getNextPack() {
    PacketBase packBase = null;

    try {
      mPackCmdUserListLock.lock();
      if (!mPackCmdUserList.isEmpty()) {
        packBase = mPackCmdUserList
            .get(0);
      } else {
        if (mPackCmdOnceOnlyMap.isEmpty() || (priorityCounter++) % priority == 0) {
          if (mPackCmdList.size() != 0) {
            packBase = mPackCmdList.get(mPackCmdIndex++);
            if (mPackCmdIndex >= mPackCmdList
                .size()) {
              mPackCmdIndex = 0;
            }
          }
        } else {
          packBase = mPackCmdOnceOnlyMap.entrySet()
              .iterator().next().getValue();
        }
      }
      // assemble runs while the lock is held, so the packet's bytes are built before it is handed
      // out.
      if (packBase != null) {
        packBase.assemble();
      }
    } catch (Exception e) {
      // Any failure, such as the collections being null before init, restarts the round-robin and
      // returns whatever was picked, possibly null.
      mPackCmdIndex = 0;
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
    return packBase;
  }

  // Queues a packet that is sent until its response command word arrives
  public void putOnceOnlyCmdMap(byte cmdWord,
      PacketBase packBase) {
    try {
      mPackCmdUserListLock.lock();
      // Masking turns a signed byte into its unsigned value, e.g. (byte) 0x90 becomes 144, so it
      // meets keys from the int overload; putting an existing key replaces the packet but keeps
      // its place in order.
      mPackCmdOnceOnlyMap.put(cmdWord & 0xff, packBase);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  // Queues a packet that is sent until its response command word arrives
  public void putOnceOnlyCmdMap(int cmdWord,
      PacketBase packBase) {
    try {
      mPackCmdUserListLock.lock();
      // The int is used as given, so callers must pass the unsigned 0 to 255 form to meet
      // byte-keyed entries.
      mPackCmdOnceOnlyMap.put(cmdWord, packBase);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  /**
   * Resets the once-only map to a single HardwareInformationQuery keyed by the
   * HardwareInformationResponse command word, so getNextPack keeps offering that query until
   * deleteOnceOnlyCmd removes that word.
   */
  public void initOnceOnlyCmdMap() {
    try {
      mPackCmdUserListLock.lock();
      mPackCmdOnceOnlyMap.clear();
      mPackCmdOnceOnlyMap
          .put(HardwareInformationResponse.CMD_WORD,
              new HardwareInformationQuery());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  /**
   * Empties only the periodic list; the user list and the once-only map are kept.
   */
  public void clearPackCmdList() {
    try {
      mPackCmdUserListLock.lock();
      mPackCmdList.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  /**
   * Masks like the byte overload of putOnceOnlyCmdMap so a signed byte finds its unsigned key;
   * removing an absent key does nothing.
   */
  public void deleteOnceOnlyCmd(byte cmdWord) {
    try {
      mPackCmdUserListLock.lock();
      mPackCmdOnceOnlyMap.remove(cmdWord & 0xff);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  // Removes the queued packet for the given response command word
  public void deleteOnceOnlyCmd(int cmdWord) {
    try {
      mPackCmdUserListLock.lock();
      // Logs only when an entry was actually removed.
      if (mPackCmdOnceOnlyMap.containsKey(cmdWord)) {
        mPackCmdOnceOnlyMap.remove(cmdWord);
        LogUtil.d(LOG_TAG, "mPackCmdOnceOnlyMap delete: "
            + cmdWord);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  /**
   * Returns false only when the device lacks the Bluetooth LE feature; any other failure is
   * printed and true is still returned, which can leave the adapter, scanner or queues null. Must
   * run before scanning, queuing packets or calling bleDo.
   */
  public boolean init(Context context) {

    // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
    // BluetoothAdapter through BluetoothManager.
    try {
      // The application context is kept, which outlives any activity that calls init.
      appContext = context.getApplicationContext();
      if (!appContext.getPackageManager()
          .hasSystemFeature(
              PackageManager.FEATURE_BLUETOOTH_LE)) {
        return false;
      }

      mBluetoothManager = (BluetoothManager) appContext
          .getSystemService(Context.BLUETOOTH_SERVICE);
      mBluetoothAdapter = mBluetoothManager.getAdapter();
      scanner = mBluetoothAdapter.getBluetoothLeScanner();

      mPackCmdList = new ArrayList<>();
      mPackCmdList.clear();

      //Once only
      mPackCmdOnceOnlyMap = new LinkedHashMap<>();
      mPackCmdOnceOnlyMap.clear();

      //User
      mPackCmdUserList = new ArrayList<>();
      mPackCmdUserList.clear();

      mBleScanner = new BleScanner();
      mBleConnect = new BleConnect();
      mBleBinder = new BleBinder();
      mBleCommunicate = new BleCommunicate();
      mBleDisconnected = new BleDisconnected();
      mBleIdler = new BleIdler();
      // The machine starts with the idler as current handler, so clear and teardown have a target
      // before the first bleDo.
      mDoInterface = mBleIdler;

    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  /**
   * False before init, or when the adapter is missing or switched off.
   */
  public boolean isEnabled() {
    return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
  }

  public boolean isScanning() {
    return mScanning;
  }

  /**
   * Created for each timed scan to post the stop runnable; disConnectDevice removes its pending
   * work and drops it.
   */
  private Handler scanHandler = null;

  /**
   * Receives every scan result; marks the scanner as found when the address equals scanMac, and
   * turns advertisements from devices whose names start with BATAIR or OTAOTA into list items.
   */
  private final ScanCallback leScanCallback =
      new ScanCallback() {
        @Override
        public void onScanResult(int callbackType,
            final ScanResult result) {
          super.onScanResult(callbackType, result);

          final BluetoothDevice device = result.getDevice();
          LogUtil.d(LOG_TAG,
              "SCAN: " + device.getAddress());

          // An empty scanMac, as after disConnectDevice, turns off target matching while list
          // building goes on.
          if (!scanMac.isEmpty()) {
            if (device.getAddress() != null) {
              LogUtil.d(LOG_TAG, "SCAN: " + device.getAddress());
            }
            if (device.getAddress() != null) {
              if (device.getAddress().equals(scanMac)) {
                mBleScanner.setFound(true);
                LogUtil.d(LOG_TAG, "SCAN: " + "Got: ");
              }
            }
          }

          if (device.getName() != null) {
            // Names must be longer than six characters; the first six, trimmed, are compared, so a
            // name of exactly six characters is skipped.
            if (device.getName().length() > 6) {

              if (device.getName().substring(0, 6).trim()
                  .equals("BATAIR") || device.getName()
                  .substring(0, 6).trim()
                  .equals("OTAOTA")) {
                BroadcastPacketAnalysis broadcastPacketAnalysis = new BroadcastPacketAnalysis();
                boolean parsed = broadcastPacketAnalysis.parse(result.getScanRecord().getBytes());


                // Only complete advertisements whose assembly properties are 0 are listed.
                if (parsed && broadcastPacketAnalysis.getAssemblyProperties() == 0) {
                  String batteryTypeName;
                  // Maps the advertised battery type code to a display name; codes above 0x06 give
                  // an empty string.
                  switch (broadcastPacketAnalysis.getBatteryType()) {
                    case 0x00:
                      batteryTypeName = "LiHv";
                      break;
                    case 0x01:
                      batteryTypeName = "LiPo";
                      break;
                    case 0x02:
                      batteryTypeName = "LiIon";
                      break;
                    case 0x03:
                      batteryTypeName = "LiFe";
                      break;
                    case 0x04:
                      batteryTypeName = "Pb";
                      break;
                    case 0x05:
                      batteryTypeName = "NiMh/Cd";
                      break;
                    case 0x06:
                      batteryTypeName = "LiUHv";
                      break;
                    default:
                      batteryTypeName = "";
                      break;
                  }

                  BleScanListViewItem bleScanListViewItem = new BleScanListViewItem(device
                      .getAddress(), broadcastPacketAnalysis.getBleName(),
                      broadcastPacketAnalysis.getPercentage(), batteryTypeName,
                      broadcastPacketAnalysis.getCells(),
                      broadcastPacketAnalysis.getCapacity(),
                      broadcastPacketAnalysis.getVoltage(),
                      broadcastPacketAnalysis.getTemperature(),
                      broadcastPacketAnalysis.getCycles(),
                      broadcastPacketAnalysis.getWorkingStatus(),
                      broadcastPacketAnalysis.getExceptionRecord(),
                      broadcastPacketAnalysis.getTransportationStatus(),
                      broadcastPacketAnalysis.getShakeDetection(),
                      broadcastPacketAnalysis.getConnectStatus(),
                      result.getRssi(),
                      broadcastPacketAnalysis.getCarrierID(),
                      broadcastPacketAnalysis.getFilterValue(),
                      broadcastPacketAnalysis.getInitStatus(),
                      broadcastPacketAnalysis.getAssemblyProperties());

                  // The old list keeps the first item seen for each MAC and never replaces it.
                  if (bleScanListViewItemListOld.size() != 0) {
                    boolean alone = true;
                    for (BleScanListViewItem s : bleScanListViewItemListOld) {
                      if (s.getBleMAC().equals(device
                          .getAddress())) {
                        alone = false;
                        break;
                      }
                    }
                    if (alone) {
                      bleScanListViewItemListOld.add
                          (bleScanListViewItem);
                    }
                  } else {
                    bleScanListViewItemListOld.add
                        (bleScanListViewItem);
                  }

                  // An existing entry for this MAC is overwritten in place unless
                  // itemListOldClearBoolean is set, and the callback returns so no duplicate is
                  // appended.
                  if (bleScanListViewItemListNew.size() != 0) {
                    for (BleScanListViewItem s
                        : bleScanListViewItemListNew) {
                      if (s.getBleMAC().equals(device
                          .getAddress())) {
                        if (!itemListOldClearBoolean) {
                          int i =
                              bleScanListViewItemListNew
                                  .indexOf(s);
                          bleScanListViewItemListNew
                              .set(i,
                                  bleScanListViewItem);
                        }
                        itemListOldClearBoolean = false;
                        return;
                      }
                    }
                  }
                  // Reached only for a MAC not yet in the new list.
                  bleScanListViewItemListNew.add(bleScanListViewItem);
                }
              }
            }
          }
        }

        // Failures are ignored, so mScanning stays true until a stop call resets it.
        @Override
        public void onScanFailed(int errorCode) {
          super.onScanFailed(errorCode);
        }
      };

  /**
   * getBluetoothLeScanner gives null while Bluetooth is off, so the scanner is fetched again on
   * demand; mBluetoothAdapter must already be set.
   */
  public BluetoothLeScanner getScanner() {
    if (scanner == null) {
      scanner = mBluetoothAdapter
          .getBluetoothLeScanner();
    }
    return scanner;
  }

  /**
   * Stops the callback without touching mScanning; scan(false) also clears that flag.
   */
  public void scanStop() {
    getScanner().stopScan(leScanCallback);
  }

  /**
   * Starts or stops an untimed scan limited to advertisements carrying either of two service
   * UUIDs. Any open GATT connection is disconnected and dropped first, even when stopping, and a
   * start while mScanning is true is ignored.
   */
  public void scan(boolean enable) {
    try {
      if (mBluetoothGatt != null) {
        mBluetoothGatt.disconnect();
        mBluetoothGatt = null;
      }

      if (enable) {
        if (mScanning) {
          return;
        }
        mScanning = true;

        ScanSettings scanSettings
            = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

        List<ScanFilter> filters
            = new ArrayList<>();

        ScanFilter scanFilter = new ScanFilter.Builder()
            .setServiceUuid(
                ParcelUuid.fromString(
                    "0000ba00-0000-1000-8000-00805f9b34fb"))
            .build();
        filters.add(scanFilter);

        scanFilter = new ScanFilter.Builder()
            .setServiceUuid(
                ParcelUuid.fromString(
                    "0000baa0-0000-1000-8000-00805f9b34fb"))
            .build();

        filters.add(scanFilter);

        getScanner().startScan(filters,
            scanSettings,
            leScanCallback);
      } else {
        mScanning = false;
        getScanner().stopScan(leScanCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Timed scan with no filter, so every advertisement reaches leScanCallback. mac becomes scanMac
   * for found detection; a period of 0 or less uses SCAN_PERIOD, e.g. BleScanner passes 0 and gets
   * 15000 ms. The posted runnable stops the scan when the period ends if it is still running.
   */
  public void scan(boolean enable, int scanPeriod, String mac) {
    try {
      if (mBluetoothGatt != null) {
        mBluetoothGatt.disconnect();
        mBluetoothGatt = null;
      }

      if (enable) {
        // Stops scanning after a pre-defined scan period.
        if (mScanning) {
          return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        scanHandler = new Handler();

        scanMac = mac;

        int period = scanPeriod;
        if (scanPeriod <= 0) {
          period = SCAN_PERIOD;
        }
        scanHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (mScanning) {
              try {
                mScanning = false;
                getScanner()
                    .stopScan(leScanCallback);
              } catch (Exception e) {
                LogUtil.e(LOG_TAG, e.getMessage());
              }
            }
          }
        }, period);

        mScanning = true;

        ScanSettings scanSettings
            = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();
        List<ScanFilter> filters
            = new ArrayList<>();

        getScanner().startScan(filters,
            scanSettings,
            leScanCallback);
      } else {
        mScanning = false;
        getScanner().stopScan(leScanCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the device whose MAC the scan, connect and bind steps use; it must be set before bleDo
   * leaves idle.
   */
  public void setCurrentDevice(MyBluetoothDevice bt) {
    try {
      currentDeviceLock.lock();
      currentDevice = bt;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      currentDeviceLock.unlock();
    }
  }

  /**
   * Handler for the step in progress; teardown takes its GATT and calls its clear, and
   * BleDisconnected closes its GATT.
   */
  private DoInterface mDoInterface;

  /**
   * Runs one tick of the state machine and returns the resulting state; callers call it
   * repeatedly. A pending outer command is applied first and overrides the stored state. Each
   * state case calls one handler's mDo and, when the state changes, clears that handler and points
   * mDoInterface at the next. Example for startIdle: IDLE sets DISCONNECTED, then the DISCONNECTED
   * case runs BleDisconnected, which sees the command, clears it and returns IDLE in this same
   * call.
   */
  public BleState bleDo(PacketBase packBaseWrite,
      List<PacketBase> packBaseReadList) {
    switch (mBleDoOuter) {
      case BLE_DO_OUTER_SCAN:
        LogUtil.d(LOG_TAG, "BLE_DO_OUTER_SCAN");
        mBleState = BleState.SCAN;
        mBleDoOuter = 0;
        break;
      case BLE_DO_OUTER_COMM:
        LogUtil.d(LOG_TAG, "BLE_DO_OUTER_COMM");
        mBleState = BleState.SCAN;
        mBleDoOuter = 0;
        break;
      // mBleDoOuter is not cleared here; BleDisconnected reads it below and clears it. The GATT is
      // handed over before clear, since several handlers' clear nulls it.
      case BLE_DO_OUTER_IDLE:
        LogUtil.d(LOG_TAG, "BLE_DO_OUTER_IDLE");
        mBleState = BleState.DISCONNECTED;
        if (mDoInterface != null) {
          mBleDisconnected.setGatt(mDoInterface.getGatt());
          mDoInterface.clear();
        }
        break;
      case BLE_DO_OUTER_COMM_CONN:
        LogUtil.d(LOG_TAG, "BLE_DO_OUTER_COMM_CONN");
        mBleState = BleState.CONNECT;
        // Needs currentDevice set; this path skips scanning and connects to its MAC directly.
        mBleConnect.setMac(currentDevice.getBleMAC());
        mBleDoOuter = 0;
        break;
    }

    switch (mBleState) {
      // BleIdler always returns IDLE, so leaving idle only happens through an outer command
      // applied at the top of bleDo.
      case IDLE:
        mDoInterface = mBleIdler;
        mBleState = mBleIdler.mDo();
        if (mBleState != BleState.IDLE) {
          mBleIdler.clear();
          mDoInterface = mBleScanner;
        }
        break;

      case SCAN:
        mDoInterface = mBleScanner;
        mBleState = mBleScanner.mDo();
        if (mBleState != BleState.SCAN) {
          mBleScanner.clear();
          mDoInterface = mBleConnect;
        }
        break;

      case CONNECT:
        mDoInterface = mBleConnect;
        mBleState = mBleConnect.mDo();
        if (mBleState != BleState.CONNECT) {
          mBleConnect.clear();
          mDoInterface = mBleBinder;
        }
        break;

      // BIND_INFO_CHANGED tears the link down in this call, running BleDisconnected once and
      // ignoring its result; the returned BIND_INFO_CHANGED later falls to the default case unless
      // an outer command, such as the COMM that BleDisconnected queues through startComm, replaces
      // it first.
      case BIND:
        mDoInterface = mBleBinder;
        mBleState = mBleBinder.mDo();
        if (mBleState != BleState.BIND) {
          if (BleState.BIND_INFO_CHANGED == mBleState) {
            mBleDisconnected.setGatt(mBleBinder.getGatt());
            mBleBinder.clear();
            mBleDisconnected.mDo();
            mBleDisconnected.clear();
            mDoInterface = mBleIdler;
          } else {
            mBleBinder.clear();
            mDoInterface = mBleCommunicate;
          }
        }
        break;

      // The caller's packet is taken only when none is pending, so one write stays until answered.
      // A stored response replaces the caller's list contents and clears the write; it stays
      // stored until clearPackBaseRead, so callers must call that after using it or each tick
      // copies it again.
      case COMMUNICATION:
        mDoInterface = mBleCommunicate;
        if (mBleCommunicate.getPackBaseWrite() == null) {
          mBleCommunicate.setPackBaseWrite(packBaseWrite);
        }
        mBleState = mBleCommunicate.mDo();
        if (packBaseReadList != null) {
          if (mBleCommunicate
              .getPackBaseRead() != null) {
            packBaseReadList.clear();
            packBaseReadList
                .add(mBleCommunicate
                    .getPackBaseRead());
            mBleCommunicate.setPackBaseWrite(null);
          }
        }
        // Only DISCONNECTED leaves this state; counters and packets are reset before the next tick
        // runs the DISCONNECTED case.
        if (mBleState != BleState.COMMUNICATION) {
          mBleCommunicate.clear();
          mDoInterface = mBleCommunicate;
        }
        break;

      // Stays DISCONNECTED unless an idle command is pending; the COMM command that
      // BleDisconnected queues moves the next call to SCAN.
      case DISCONNECTED:
        mDoInterface = mBleDisconnected;
        mBleState = mBleDisconnected.mDo();
        if (mBleState != BleState.DISCONNECTED) {
          mBleDisconnected.clear();
          mDoInterface = mBleScanner;
        }
        break;

      // Reached for BIND_INFO_CHANGED: the current handler is handed over and cleared, then
      // BleDisconnected runs as in the DISCONNECTED case.
      default:
        if (mDoInterface != null) {
          mBleDisconnected.setGatt(mDoInterface.getGatt());
          mDoInterface.clear();
        }
        mBleState = mBleDisconnected.mDo();
        if (mBleState != BleState.DISCONNECTED) {
          mBleDisconnected.clear();
          mDoInterface = mBleScanner;
        }
        break;
    }
    return mBleState;
  }

  /**
   * Resets the current step handler and forgets it; bleDo sets one again in its next state case.
   */
  public void clear() {
    if (mDoInterface != null) {
      mDoInterface.clear();
      mDoInterface = null;
    }
  }

  /**
   * Asks the next bleDo to restart at the scan step; isConnected is cleared so the connect step
   * waits for a fresh connection.
   */
  public void startComm() {
    LogUtil.d(LOG_TAG, "startComm");
    isConnected = false;
    mBleDoOuter = BLE_DO_OUTER_COMM;
  }

  /**
   * Asks the next bleDo to connect to currentDevice without scanning, after resetting the binder's
   * bound-info flag for the new session.
   */
  public void startCommConn() {
    LogUtil.d(LOG_TAG, "startCommConn");
    isConnected = false;
    mBleBinder.setBoundInfoChanged(false);
    mBleDoOuter = BLE_DO_OUTER_COMM_CONN;
  }

  /**
   * Takes effect on the next bleDo call, which tears the link down and ends in IDLE.
   */
  public void startIdle() {
    mBleDoOuter = BLE_DO_OUTER_IDLE;
  }

  public Handler getMainHandler() {
    return bleHandler;
  }

  public void setBleHandler(Handler bleHandler) {
    this.bleHandler = bleHandler;
  }

  /**
   * Lets outside code choose which handler teardown and clear act on.
   */
  public void setLastDoInterface(DoInterface doInterface) {
    mDoInterface = doInterface;
  }

  /**
   * Null packets are ignored; a new packet is only served once every earlier one has been cleared,
   * since getNextPack keeps returning the head.
   */
  public void putPackBaseUser(PacketBase packBaseUser) {
    if (packBaseUser != null) {
      try {
        mPackCmdUserListLock.lock();
        mPackCmdUserList.add(packBaseUser);
      } finally {
        mPackCmdUserListLock.unlock();
      }
    }
  }

  public boolean isBleSettingBoolean() {
    return bleSettingBoolean;
  }

  public void setBleSettingBoolean(boolean bleSettingBoolean) {
    this.bleSettingBoolean = bleSettingBoolean;
  }

  public boolean isBleSettingBooleanOk() {
    return bleSettingBooleanOk;
  }

  public void setBleSettingBooleanOk(
      boolean bleSettingBooleanOk) {
    this.bleSettingBooleanOk = bleSettingBooleanOk;
  }

  /**
   * Call after each response taken from bleDo, or the stored response keeps being copied out and
   * keeps clearing the write.
   */
  public void clearPackBaseRead() {
    mBleCommunicate.setPackBaseRead(null);
  }

  public void clearPackCmdUserList() {
    try {
      mPackCmdUserListLock.lock();
      mPackCmdUserList.clear();
    } finally {
      mPackCmdUserListLock.unlock();
    }
  }

  /**
   * Returns the list itself, not a copy.
   */
  public List<PacketBase> getPackCmdList() {
    return mPackCmdList;
  }

  /**
   * Replaces the periodic list; mPackCmdIndex keeps its value, and a failed lookup in getNextPack
   * resets it to 0.
   */
  public void setPackCmdList(
      List<PacketBase> packCmdList) {
    mPackCmdList = packCmdList;
  }

  public Map<Integer, PacketBase> gePackCmdOnceOnlyMap() {
    return mPackCmdOnceOnlyMap;
  }

  public List<BleScanListViewItem> getBleScanListViewItemListNew() {
    return bleScanListViewItemListNew;
  }

  /**
   * Sets the communicator's own flag, which stops BleCommunicate from sending and treats every
   * tick as answered; mBleOTAUpgradeBool is a separate field.
   */
  public void setOTAUpgradeBool(boolean bool) {
    mBleCommunicate.setOTAUpgradeBool(bool);
  }

  public boolean isBleOTAUpgradeBool() {
    return mBleOTAUpgradeBool;
  }

  public void setBleOTAUpgradeBool(
      boolean bleOTAUpgradeBool) {
    this.mBleOTAUpgradeBool = bleOTAUpgradeBool;
  }

  /**
   * false lets BleCommunicate send the next pending packet; true holds sending until a timeout or
   * an answer resets it.
   */
  public void setCommunicating(boolean bool) {
    mBleCommunicate.setCommunicating(bool);
  }

  public boolean isBootModeBool() {
    return mBootModeBool;
  }

  public void setBootModeBool(boolean bootModeBool) {
    this.mBootModeBool = bootModeBool;
  }

  /**
   * Queues the idle command and, when a GATT is open, disconnects and closes it at once, which
   * also resets the queues and characteristics through closeBle.
   */
  public void onceDisconnect() {
    startIdle();
    if (mBluetoothGatt != null) {
      mBluetoothGatt.disconnect();
      close();
    }
  }

  /**
   * Full teardown: runs one more bleDo tick, queues the idle command, clears boot info and
   * scanMac, and removes every pending message and runnable from both handlers, including the
   * scan-stop runnable.
   */
  public void disConnectDevice() {
    bleDo(null, null);
    startIdle();
    mBootInfoModel.clear();

    scanMac = "";
    // Only a connected link is disconnected here; closeBle resets state but the GATT object itself
    // is not closed.
    if (isConnected) {
      if (mBluetoothGatt != null) {
        mBluetoothGatt.disconnect();
        closeBle();
      }
    }

    if (bleHandler != null) {
      bleHandler.removeCallbacksAndMessages(null);
      bleHandler = null;
    }

    if (scanHandler != null) {
      scanHandler.removeCallbacksAndMessages(null);
      scanHandler = null;
    }
  }

  /**
   * Closes the GATT client and resets link state and every packet queue; nothing happens when no
   * GATT is open.
   */
  public void close() {
    if (mBluetoothGatt != null) {
      mBluetoothGatt.close();
      mBluetoothGatt = null;
      closeBle();
    }
  }

  /**
   * Forgets both characteristics and empties all three packet collections; needs init to have run,
   * since they are created there.
   */
  public void closeBle() {
    characteristicBAA1 = null;
    characteristicBA01 = null;
    isConnected = false;
    mPackCmdList.clear();
    mPackCmdOnceOnlyMap.clear();
    mPackCmdUserList.clear();
  }

  /**
   * Requests the 2M PHY for both directions on Android 8.0 (API 26) and later, returning true
   * there even with no GATT open, and false on older versions that lack the call.
   */
  public boolean setPHY() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (mBluetoothGatt != null) {
        mBluetoothGatt.setPreferredPhy(
            BluetoothDevice.PHY_LE_2M_MASK,
            BluetoothDevice.PHY_LE_2M_MASK,
            BluetoothDevice.PHY_OPTION_NO_PREFERRED);
      }
      return true;
    }
    return false;
  }

  public boolean isConnected() {
    return isConnected;
  }

  //State machine
  public enum BleState {
    IDLE,
    SCAN,
    CONNECT,
    BIND,
    COMMUNICATION,
    DISCONNECTED,
    /**
     * Returned by BleBinder when its bound-info flag is set; bleDo tears the link down on it.
     */
    BIND_INFO_CHANGED
  }

  /**
   * One step handler per state: mDo does one tick and returns the state to move to, clear resets
   * it for the next entry, and the GATT accessors carry the connection handed to teardown.
   */
  interface DoInterface {

    BleState mDo();

    void clear();

    BluetoothGatt getGatt();

    void setGatt(BluetoothGatt gatt);
  }

  /**
   * Idle step: does nothing and keeps returning IDLE.
   */
  class BleIdler implements DoInterface {

    @Override
    public BleState mDo() {
      return BleState.IDLE;
    }

    @Override
    public void clear() {
    }

    @Override
    public BluetoothGatt getGatt() {
      return null;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
    }
  }

  /**
   * Scan step: starts a timed scan for currentDevice's MAC and waits for leScanCallback to flag it
   * found.
   */
  class BleScanner implements DoInterface {

    /**
     * Counted in bleDo ticks: the check fires when the count reaches 201 before incrementing, that
     * is on the 202nd tick without success.
     */
    private final int TIMEOUT_TIMES_LIMIT = 200;
    /**
     * With a limit of 0 the first timeout already ends the step.
     */
    private final int ERROR_TIMES_LIMIT = 0;
    private int timeoutTimes;
    private int errorTimes;
    private boolean scanBoolean;
    private String mac;
    private boolean found;
    /**
     * Survives clear: after each failed scan it alternates between trying a direct connect and
     * giving up, and finding the device sets it back to true.
     */
    private boolean connectDirect = true;

    /**
     * clear calls scan(false), so the scanner must be reachable when init creates this object.
     */
    public BleScanner() {
      clear();
    }

    @Override
    public BleState mDo() {
      BleState bleState = BleState.SCAN;

      try {
        // First tick of an attempt: drops any old GATT and starts a scan; a null currentDevice
        // lands in the catch and returns DISCONNECTED.
        if (!scanBoolean) {
          LogUtil.d(LOG_TAG, "mDo: BleScanner");
          if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
          }

          scanBoolean = true;

          mac = currentDevice.getBleMAC();

          // With Bluetooth off no scan starts and the step just runs into the timeout.
          if (isEnabled()) {
            scan(true, 0, mac);
          }
        }

        // found is set by leScanCallback when the scanned address equals scanMac.
        if (found) {
          mBleConnect.setMac(mac);
          setConnectDirect(true);
          bleState = BleState.CONNECT;
        }

        //timeout
        if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
          timeoutTimes = 0;
          //scan again
          scanBoolean = false;
          errorTimes++;
        }

        // Example: connectDirect is true, so the first timeout returns CONNECT and sets it false;
        // if that connect fails and a later scan also times out, DISCONNECTED is returned and it
        // flips back to true.
        if (errorTimes > ERROR_TIMES_LIMIT) {
          bleState = BleState.DISCONNECTED;

          if (isConnectDirect()) {
            mBleConnect.setMac(mac);
            bleState = BleState.CONNECT;
          }
          setConnectDirect(!isConnectDirect());
        }
      } catch (Exception e) {
        e.printStackTrace();
        bleState = BleState.DISCONNECTED;
      }
      return bleState;
    }

    /**
     * Stopping through scan(false) also clears mScanning and disconnects and drops mBluetoothGatt
     * if one is open.
     */
    @Override
    public void clear() {
      scan(false);

      timeoutTimes = 0;
      errorTimes = 0;
      scanBoolean = false;
      mac = "";
      found = false;
    }

    public boolean isFound() {
      return found;
    }

    public void setFound(boolean found) {
      this.found = found;
    }

    public boolean isConnectDirect() {
      return connectDirect;
    }

    public void setConnectDirect(
        boolean connectDirect) {
      this.connectDirect = connectDirect;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
    }

    @Override
    public BluetoothGatt getGatt() {
      return null;
    }
  }

  /**
   * Connect step: opens a GATT connection to currentDevice once, then waits until the connection
   * flag and the GATT are both present.
   */
  class BleConnect implements DoInterface {

    /**
     * Same counting as the scanner: the timeout fires on the 202nd tick, and with an error limit
     * of 0 that first timeout ends the step with DISCONNECTED.
     */
    private final int TIMEOUT_TIMES_LIMIT = 200;
    private final int ERROR_TIMES_LIMIT = 0;
    private int timeoutTimes;
    private int errorTimes;
    private boolean connecting;
    private String mac;
    private boolean connected;
    private int connectState;
    private BluetoothGatt gatt;

    public BleConnect() {
      clear();
    }

    @Override
    public BleState mDo() {
      BleState bleState = BleState.CONNECT;

      try {
        LogUtil.d(LOG_TAG, "mDo: BleConnect" + connecting);

        // An empty mac, as after clear, means no connection attempt; only the timeout can then end
        // the step.
        if (!connecting && !mac.equals("")) {
          connecting = true;
          LogUtil.d(LOG_TAG, "mDo: BleConnect11111");
          // Characters 15 and 16 of a colon-separated MAC are its last byte, read as hex:
          // AA:BB:CC:DD:EE:3F gives 0x3F = 63. A shorter string throws here after connecting is
          // set, so no attempt is made and the step waits for the timeout.
          macID = Integer.parseInt(mac.substring(15, 17), 16);
          PacketBase.setMacID(macID);

          BluetoothManager bluetoothManager = (BluetoothManager) appContext.getApplicationContext()
              .getSystemService(Context.BLUETOOTH_SERVICE);
          BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
          // The connection targets currentDevice's MAC rather than the mac field; the scanner and
          // bleDo both fill mac from currentDevice.
          BluetoothDevice device = bluetoothAdapter.getRemoteDevice(currentDevice.getBleMAC());

          // On Android 6.0 (API 23) and later the LE transport is forced; autoConnect is false in
          // both branches, so one direct attempt is made.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(appContext.getApplicationContext(), false,
                new BleGattCallback(), BluetoothDevice.TRANSPORT_LE);
          } else {
            mBluetoothGatt = device.connectGatt(appContext.getApplicationContext(), false,
                new BleGattCallback());
          }
        }

        // isConnected is set through setConnected from outside this step.
        if (isConnected && mBluetoothGatt != null) {
          LogUtil.d(LOG_TAG, "mDo: BleConnect11111BIND");
          bleState = BleState.BIND;
          if (characteristicBAA1 != null) {
            bleState = BleState.COMMUNICATION;
          }
          // On devices HexArrayUtil reports as Samsung the tick is delayed by 100 ms once the link
          // is up.
          if (HexArrayUtil.checkIsSamsung()) {
            try {
              Thread.sleep(100);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

        //timeout
        if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
          timeoutTimes = 0;
          errorTimes++;
          connecting = false;
        }

        if (errorTimes > ERROR_TIMES_LIMIT) {
          bleState = BleState.DISCONNECTED;
          // gatt is null unless setGatt was called, so BleDisconnected may receive null here.
          mBleDisconnected.setGatt(gatt);
          LogUtil.d(LOG_TAG, "mDo: connected error too much");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return bleState;
    }

    @Override
    public void clear() {
      LogUtil.d(LOG_TAG, "mDo: connected clear");
      timeoutTimes = 0;
      errorTimes = 0;
      connecting = false;
      mac = "";
      connected = false;
      connectState = -1;
      gatt = null;
    }

    public void setMac(String mac) {
      this.mac = mac;
    }

    public void setConnected(boolean connected) {
      this.connected = connected;
    }

    public void setConnectState(int connectState) {
      this.connectState = connectState;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
      this.gatt = gatt;
    }

    @Override
    public BluetoothGatt getGatt() {
      return gatt;
    }
  }

  /**
   * Bind step: sends a BindRequest for currentDevice and waits for setBound or setBoundInfoChanged
   * from outside.
   */
  class BleBinder implements DoInterface {

    /**
     * The timeout fires on the 32nd unanswered tick and lets the request be resent; after six
     * timeouts, about 192 ticks, errorTimes exceeds 5 and the step returns DISCONNECTED.
     */
    private final int TIMEOUT_TIMES_LIMIT = 30;
    private final int ERROR_TIMES_LIMIT = 5;
    private int timeoutTimes;
    private int errorTimes;
    private boolean binding;
    private boolean bound;
    private BluetoothGatt gatt;
    private boolean boundInfoChanged;

    /**
     * Fields start at the language defaults of false, zero and null, the same values clear sets.
     */
    BleBinder() {
    }

    @Override
    public BleState mDo() {
      BleState bleState = BleState.BIND;
      LogUtil.d(LOG_TAG, "mDo: BleBinder");

      try {
        //bind
        if (!binding) {
          // One request per attempt: binding stays true until a timeout clears it or setBinding
          // resets it.
          binding = true;
          BindRequest packBase = new BindRequest();
          packBase.setBleMAC(
              currentDevice.getBleMAC());

          packBase
              .setBindingStatus(1);
          packBase.setUnsolicited(
              0);
          packBase.assemble();
          PacketBase.PackSend packSend
              = PacketBase.assemblePackSend(packBase);
          // A send failure is only printed; the step keeps waiting and resends after the timeout.
          try {
            currentDevice.doPackSend(packSend);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        LogUtil.d(LOG_TAG, "mDo: BleBinder111");

        // bound wins when both flags are set.
        if (bound) {
          LogUtil.d(LOG_TAG, "mDo: BleBinder2222");
          bleState = BleState.COMMUNICATION;
        } else if (boundInfoChanged) {
          bleState = BleState.BIND_INFO_CHANGED;
        }

        //timeout
        if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
          timeoutTimes = 0;
          errorTimes++;
          binding = false;
        }

        if (errorTimes > ERROR_TIMES_LIMIT) {
          bleState = BleState.DISCONNECTED;
          mBleDisconnected.setGatt(gatt);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return bleState;
    }

    @Override
    public void clear() {
      timeoutTimes = 0;
      errorTimes = 0;
      binding = false;
      bound = false;
      gatt = null;
      boundInfoChanged = false;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
      this.gatt = gatt;
    }

    @Override
    public BluetoothGatt getGatt() {
      return gatt;
    }

    public void setBound(boolean bound) {
      this.bound = bound;
    }

    public boolean isBoundInfoChanged() {
      return boundInfoChanged;
    }

    public void setBoundInfoChanged(
        boolean boundInfoChanged) {
      this.boundInfoChanged = boundInfoChanged;
    }

    public void setBinding(boolean binding) {
      this.binding = binding;
    }
  }

  /**
   * Communication step: sends one pending write at a time and waits until setCommunicated marks it
   * answered before the next can go out.
   */
  class BleCommunicate implements DoInterface {

    /**
     * The timeout fires on the 42nd unanswered tick and allows a resend; after five timeouts
     * errorTimes exceeds 4 and the step returns DISCONNECTED.
     */
    private final int TIMEOUT_TIMES_LIMIT = 40;
    private final int ERROR_TIMES_LIMIT = 4;
    public boolean communicating;
    private int timeoutTimes;
    private int errorTimes;
    private boolean communicated;
    private PacketBase mPackBaseRead;
    private PacketBase mPackBaseWrite;
    private BluetoothGatt gatt;
    public boolean mOTAUpgradeBool = false;

    BleCommunicate() {
    }

    @Override
    public BleState mDo() {
      BleState bleState = BleState.COMMUNICATION;

      try {
        LogUtil.d("App数据", "BleCommunicate" + communicating + mOTAUpgradeBool);
        // Nothing is sent while a write is in flight, during an upgrade, or when bleDo had no
        // packet to give.
        if (!communicating) {
          if (!mOTAUpgradeBool) {
            if (mPackBaseWrite != null) {
              communicating = true;
              LogUtil.d("App数据", "BleCommunicate");
              PacketBase.PackSend packSend =
                  PacketBase.assemblePackSend(mPackBaseWrite);
              currentDevice.doPackSend(packSend);
            }
          }
        }

        // During an upgrade and in bleDIYConnect mode every tick counts as answered, so this step
        // never times out.
        if (mOTAUpgradeBool) {
          communicated = true;
        }

        if (mBleMessage.bleDIYConnect) {
          communicated = true;
        }

        // An answer resets both counters and frees the step to send the next packet.
        if (communicated) {
          timeoutTimes = 0;
          errorTimes = 0;
          communicating = false;
          communicated = false;
        }

        //timeout
        if (timeoutTimes++ > TIMEOUT_TIMES_LIMIT) {
          timeoutTimes = 0;
          errorTimes++;
          communicating = false;
        }

        if (errorTimes > ERROR_TIMES_LIMIT) {
          bleState = BleState.DISCONNECTED;
          mBleDisconnected.setGatt(gatt);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return bleState;
    }

    /**
     * Drops the pending write and the stored response; mOTAUpgradeBool is kept.
     */
    @Override
    public void clear() {
      timeoutTimes = 0;
      errorTimes = 0;
      communicating = false;
      communicated = false;
      gatt = null;
      mPackBaseRead = null;
      mPackBaseWrite = null;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
      this.gatt = gatt;
    }

    @Override
    public BluetoothGatt getGatt() {
      return gatt;
    }

    public void setCommunicated(
        boolean communicated) {
      this.communicated = communicated;
    }

    public PacketBase getPackBaseRead() {
      return mPackBaseRead;
    }

    /**
     * Holds the response that bleDo copies into the caller's list; set from outside this step.
     */
    public void setPackBaseRead(
        PacketBase isdtPackBaseRead) {
      this.mPackBaseRead = isdtPackBaseRead;
    }

    public PacketBase getPackBaseWrite() {
      return mPackBaseWrite;
    }

    public void setPackBaseWrite(
        PacketBase isdtPackBaseWrite) {
      this.mPackBaseWrite = isdtPackBaseWrite;
    }

    public void setCommunicating(boolean communicating) {
      this.communicating = communicating;
    }

    public void setOTAUpgradeBool(boolean bool) {
      this.mOTAUpgradeBool = bool;
    }
  }

  /**
   * Sets the flag the connect step waits for.
   */
  public void setConnected(boolean connected) {
    isConnected = connected;
  }

  /**
   * Disconnect step: closes the link and decides whether the machine goes idle or reconnects.
   */
  class BleDisconnected implements DoInterface {

    private BluetoothGatt gatt;

    public BleDisconnected() {
      clear();
    }

    @Override
    public BleState mDo() {
      BleState ret = BleState.DISCONNECTED;

      LogUtil.d(LOG_TAG, "mDo: BleDisconnected");
      try {
        // The shared GATT is disconnected and dropped, then the current handler's own GATT, if
        // any, is closed.
        if (mBluetoothGatt != null) {
          mBluetoothGatt.disconnect();
          mBluetoothGatt = null;
        }
        try {
          if (mDoInterface != null) {
            if (mDoInterface.getGatt() != null) {
              mDoInterface.getGatt().close();
              LogUtil.d(LOG_TAG, "gatt.close()");
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A pending idle command ends in IDLE and is consumed; anything else calls startComm, so
        // the next bleDo moves to SCAN and reconnects.
        if (BLE_DO_OUTER_IDLE == mBleDoOuter) {
          ret = BleState.IDLE;
          mBleDoOuter = 0;
          LogUtil.d(LOG_TAG, "disconn->idle");
        } else {
          startComm();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return ret;
    }

    @Override
    public void clear() {
      gatt = null;
    }

    @Override
    public void setGatt(BluetoothGatt gatt) {
      this.gatt = gatt;
    }

    @Override
    public BluetoothGatt getGatt() {
      return gatt;
    }
  }
}
