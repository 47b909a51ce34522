/*
 * Stand-in for the battery board (a BLE device, not rebuilt here), played on Robolectric's
 * Bluetooth shadows. It advertises through ShadowBluetoothLeScanner and answers the app's GATT
 * traffic by wrapping the app's BluetoothGattCallback on every connectGatt to its address
 * (ShadowBluetoothDevice's connection interceptor), so no custom shadow has to be registered.
 * App mode: service BA00, characteristic BA01, frames XORed with the last MAC octet. Boot mode
 * (after a BootModeRequest): service BAA0, characteristic BAA1, raw bootloader frames whose reply
 * is read back. Every callback reaches the app posted on the main looper, as the stack would.
 */
package com.alvator.alvator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public class FakeBattery {
    private static final UUID BA00 = UUID.fromString("0000ba00-0000-1000-8000-00805f9b34fb");
    private static final UUID BA01 = UUID.fromString("0000ba01-0000-1000-8000-00805f9b34fb");
    private static final UUID BAA0 = UUID.fromString("0000baa0-0000-1000-8000-00805f9b34fb");
    private static final UUID BAA1 = UUID.fromString("0000baa1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final BluetoothDevice device;

    // Advertised values (voltage in 10 mV, capacity in 10 mAh, as the adverts carry them).
    public String name;
    public int soc = 80, voltage = 2520, temperature = 25, cycles = 12, cells = 6, capacity = 500;
    public int batteryType = 1, carrierId = 0, shake, connect, working, exception, transport, init;
    public String keyword = "BAir";
    public int rssi = -60;
    /** Bytes left off the end of the advert's manufacturer data (a short advert). */
    public int cut;

    // Values the queries report and the write requests change.
    public int hwMain = 1, hwSub = 0, swMain = 1, swSub = 0, versionFlag = 0, appId = 1;
    public int features = 0x3F, oemCustomer = 0;
    public int productionDate = (2024 - 2017) << 26 | 5 << 22 | 17 << 17;
    public int errorLogs, outages, overTemps, overVoltages, overDischarges;
    public int rechargeCurrent = 1000, storageMv = 3800, fullChargeMv = 4200, selfDischargeDays = 3, led = 1;
    public int[] cellMv = new int[16];
    public int dischargeCurrent, chargeCurrent;
    public int overDischargeMv = 3000, dischargeMv = 3300, oemFullChargeMv = 4200, oemStorageMv = 3800;
    public int chargeRate = 1, dischargeRate = 10, useLowT = 0, useHighT = 60, storeLowT = 0, storeHighT = 60;
    public int selfDischarge = 1;
    public String oemName = "AlvaTor";
    public int gSensor = 3, activationDays = 365;
    public byte[] password = new byte[8];
    public boolean bound;
    /** BA01's value, read by the app: 16 bytes, bytes 7..14 being the board's id. */
    public byte[] uniqueId;
    /** When true every write request is answered with a failure status and changes nothing. */
    public boolean refuseWrites;

    // Bootloader: boot info, and the flash as address -> byte (absent = neither erased nor written).
    public boolean bootMode;
    public int bootOffset = 0, blockSize = 4096, bootVersion = 1;
    public final TreeMap<Integer, Byte> flash = new TreeMap<>();
    public boolean checksumOk;

    /** Decoded command bytes received on BA01 and on BAA1, in order. */
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());
    public final List<Integer> bootCommands = Collections.synchronizedList(new ArrayList<>());

    private final int macId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean on = true;
    private BluetoothGatt link;
    private byte[] bootReply = new byte[0];
    private long period;
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            deliver();
            main.postDelayed(this, period);
        }
    };

    /**
     * @param mac upper-case "AA:BB:CC:DD:EE:01"; its last octet is the XOR key
     * @param name device name, "BATAIR..." for the app to list it
     */
    public FakeBattery(String mac, String name) {
        this.mac = mac;
        this.name = name;
        macId = Integer.parseInt(mac.substring(15, 17), 16);
        Arrays.fill(cellMv, 0, cells, voltage * 10 / cells);
        uniqueId = macDigits();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Posts one advert to the scans active when the main looper runs it. */
    public void advertise() {
        main.post(this::deliver);
    }

    /** Advertises now and then every periodMs until switchOff(). */
    public void startAdvertising(long periodMs) {
        period = periodMs;
        main.removeCallbacks(advertising);
        main.post(advertising);
    }

    /** Stops advertising, drops the link and refuses connections until switchOn(). */
    public void switchOff() {
        on = false;
        main.removeCallbacks(advertising);
        if (link != null) {
            drop(link);
        }
    }

    public void switchOn() {
        on = true;
    }

    /** Flash contents from addr, 0xFF where nothing is held. */
    public byte[] readFlash(int addr, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            Byte b = flash.get(addr + i);
            out[i] = b == null ? (byte) 0xFF : b;
        }
        return out;
    }

    private void deliver() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (!on || scanner == null) {
            return;
        }
        shadowOf(device).setName(name);
        byte[] key = Arrays.copyOf(keyword.getBytes(), 4);
        byte[] bytes = new Out().u8(2).u8(1).u8(6).u8(3).u8(3).u16(bootMode ? 0xBAA0 : 0xBA00)
                .u8(45 - cut).u8(0xFF).u16(0).u8(batteryType << 4).u8(carrierId).u8(0)
                .u8(shake | working << 1 | exception << 3 | (transport & 1) << 4 | connect << 5 | init << 6)
                .u16(voltage).u8(soc).u8(temperature).u16(cycles).u8(cells).u16(capacity).u8(0)
                .bytes(key).u16(0).bytes(new byte[6]).bytes(Arrays.copyOf(name.getBytes(), 16)).get();
        bytes = Arrays.copyOf(bytes, bytes.length - cut);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, bytes));
        ScanResult result = new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams p : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            List<ScanFilter> filters = p.scanFilters();
            if (p.scanCallback() != null && (filters == null || filters.isEmpty()
                    || filters.stream().anyMatch(f -> f.matches(result)))) {
                p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Called inside connectGatt: offers the services of the current mode and connects. */
    private void onNewGatt(BluetoothGatt gatt) {
        if (!on) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), bootMode));
        BluetoothGattService service;
        if (bootMode) {
            service = new BluetoothGattService(BAA0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(BAA1,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        } else {
            service = new BluetoothGattService(BA00, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic ba01 = new BluetoothGattCharacteristic(BA01,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            ba01.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            ba01.setValue(uniqueId);
            shadow.allowCharacteristicNotification(ba01);
            service.addCharacteristic(ba01);
        }
        shadow.addDiscoverableService(service);
        link = gatt;
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** The board drops the link (reset into or out of the bootloader, or switched off). */
    private void drop(BluetoothGatt gatt) {
        link = null;
        main.post(() -> shadowOf(gatt).notifyDisconnection(mac));
    }

    /** 16 bytes; bytes 7..14 are single digits (0..9) taken from the MAC. */
    private byte[] macDigits() {
        byte[] id = new byte[16];
        for (int i = 0; i < 8; i++) {
            id[7 + i] = (byte) (Integer.parseInt(mac.substring(i % 6 * 3, i % 6 * 3 + 2), 16) % 10);
        }
        return id;
    }

    private byte[] xor(byte[] frame) {
        byte[] out = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            out[i] = (byte) (frame[i] ^ macId);
        }
        return out;
    }

    /** Handles one decoded BA01 request; returns the plain reply, or null for unknown commands. */
    private byte[] command(byte[] d) {
        int cmd = d[0] & 0xFF;
        commands.add(cmd);
        boolean ok = !refuseWrites;
        int status = ok ? 0 : 1;
        Out r = new Out().u8(cmd + 1).u16(0);
        switch (cmd) {
            case 0x00:
                // Byte 9 is the binding status asked for; the reply is 0 while bound.
                bound = d[9] != 0;
                return r.u8(bound ? 0 : 1).get();
            case 0x02:
                return r.u8(hwMain).u8(hwSub).u8(swMain).u8(swSub).u8(versionFlag).u8(appId)
                        .u8(batteryType).u8(cells).u8(features).u16(oemCustomer).u32(productionDate).get();
            case 0x04:
                return r.u16(cycles).u16(errorLogs).u8(outages).u16(overTemps).u16(overVoltages)
                        .u16(overDischarges).get();
            case 0x08:
                if (ok) {
                    name = new String(d, 4, d[3] & 0xFF);
                }
                return r.u8(status).get();
            case 0x0A:
                return r.u8(name.getBytes().length).bytes(name.getBytes()).get();
            case 0x0C:
                if (ok) {
                    rechargeCurrent = u16(d, 3) | (d[5] & 0xFF) << 16;
                    storageMv = u16(d, 6);
                    fullChargeMv = u16(d, 8);
                    selfDischargeDays = d[10] & 0xFF;
                    led = d[11] & 0xFF;
                }
                return r.u8(status).get();
            case 0x0E:
                return r.u16(rechargeCurrent).u8(rechargeCurrent >> 16).u16(storageMv).u16(fullChargeMv)
                        .u8(selfDischargeDays).u8(led).get();
            case 0x10:
                int group = d[3] & 0xFF;
                r.u8(group);
                for (int i = 0; i < (group == 0x80 ? 0 : group) * 8 + 8; i++) {
                    r.u16(i < cellMv.length ? cellMv[i] : 0);
                }
                return r.get();
            case 0x12:
                return r.u8(temperature).u32(dischargeCurrent).u32(chargeCurrent).get();
            case 0x14:
                return r.u16(overDischargeMv).u16(dischargeMv).u16(oemFullChargeMv).u16(oemStorageMv)
                        .u16(chargeRate).u16(dischargeRate).u8(useLowT).u8(useHighT).u8(storeLowT)
                        .u8(storeHighT).u8(selfDischarge).get();
            case 0x16:
                return r.u8(oemName.getBytes().length).bytes(oemName.getBytes()).get();
            case 0x18:
                if (ok) {
                    gSensor = d[3] & 0xFF;
                }
                return r.u8(status).get();
            case 0x1A:
                return r.u8(gSensor).get();
            case 0x1C:
                if (ok) {
                    keyword = new String(d, 3, 4);
                }
                return r.u8(status).get();
            case 0x1E:
                return r.bytes(Arrays.copyOf(keyword.getBytes(), 4)).get();
            case 0x24:
                if (ok) {
                    transport = d[3] & 0xFF;
                }
                return r.u8(status).get();
            case 0x26:
                return r.u8(transport).get();
            case 0x28:
                return r.u32(activationDays).get();
            case 0x30:
                if (ok) {
                    password = Arrays.copyOfRange(d, 5, 13);
                }
                return r.u8(status).get();
            case 0x82:
                if (ok) {
                    oemCustomer = u16(d, 3);
                    productionDate = u16(d, 8) | u16(d, 10) << 16;
                    oemName = new String(d, 13, 16).trim();
                }
                return r.u8(status).get();
            case 0x86:
                if (ok) {
                    batteryType = d[3] & 0xFF;
                    overDischargeMv = u16(d, 4);
                    dischargeMv = u16(d, 6);
                    oemFullChargeMv = u16(d, 8);
                    oemStorageMv = u16(d, 10);
                    capacity = (u16(d, 12) | u16(d, 14) << 16) / 10;    // mAh written
                    chargeRate = u16(d, 16);
                    dischargeRate = u16(d, 18);
                    useLowT = d[20];
                    useHighT = d[21] & 0xFF;
                    storeLowT = d[22];
                    storeHighT = d[23] & 0xFF;
                    selfDischarge = d[24] & 0xFF;
                    cells = d[25] & 0xFF;
                }
                return r.u8(status).get();
            case 0xB6:
                if (ok) {
                    for (int i = 0; i < (d.length - 4) / 2 && i < cellMv.length; i++) {
                        cellMv[i] = u16(d, 4 + i * 2);
                    }
                }
                return r.u8(status).get();
            case 0xBA:
                if (ok) {
                    errorLogs = outages = overTemps = overVoltages = overDischarges = 0;
                }
                return r.u8(status).get();
            case 0xE0:
                bootMode = ok;
                return r.u8(status).get();
            case 0xE2:
                return r.u8(0).u8(status).get();
            case 0x80:
            case 0xB0:
            case 0xBC:
                return r.u8(status).get();
            default:
                return null;
        }
    }

    /** Handles one BAA1 frame (layout of util/ble/CommandUtil); returns what a read then gives. */
    private byte[] boot(byte[] d) {
        bootCommands.add(d[0] & 0xFF);
        int addr = d.length >= 6 ? u16(d, 2) | u16(d, 4) << 16 : 0;
        switch (d[0] & 0xFF) {
            case 0x84:
                return new Out().u8(1).u32(bootOffset).u16(blockSize).u8(bootVersion).get();
            case 0x81:
                for (int a = addr; a < addr + u16(d, 6) * blockSize; a++) {
                    flash.put(a, (byte) 0xFF);
                }
                return new byte[]{0};
            case 0x80:
                for (int i = 0; i < d[1]; i++) {
                    Byte b = flash.get(addr + i);
                    if (b == null || b != (byte) 0xFF) {
                        return new byte[]{1};    // not erased
                    }
                }
                for (int i = 0; i < d[1]; i++) {
                    flash.put(addr + i, d[6 + i]);
                }
                return new byte[]{0};
            case 0x85:
                byte[] image = readFlash(addr, u16(d, 6) | u16(d, 8) << 16);
                int sum = 0;
                for (int i = 0; i + 3 < image.length; i += 4) {
                    sum += u16(image, i) | u16(image, i + 2) << 16;
                }
                checksumOk = sum == (u16(d, 10) | u16(d, 12) << 16);
                return new byte[]{(byte) (checksumOk ? 0 : 1)};
            case 0x83:
                bootMode = false;
                return new byte[]{0};
            default:
                return new byte[]{1};
        }
    }

    private static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
    }

    /**
     * Sits between the shadow and the app's callback of one connection: sees what the app does,
     * plays the board's part and hands every callback on, posted to the main looper.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final boolean boot;

        Link(BluetoothGattCallback app, boolean boot) {
            this.app = app;
            this.boot = boot;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == link) {
                link = null;
            }
            main.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            main.post(() -> app.onMtuChanged(gatt, mtu, status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            byte[] answer = BA01.equals(c.getUuid()) ? uniqueId : bootReply;
            main.post(() -> {
                c.setValue(answer);
                app.onCharacteristicRead(gatt, c, answer, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            main.post(() -> app.onCharacteristicWrite(gatt, c, status));
            if (gatt != link || frame.length == 0) {
                return;
            }
            if (boot) {
                bootReply = boot(frame);
            } else {
                byte[] reply = command(xor(frame));
                if (reply != null) {
                    byte[] value = xor(reply);
                    main.post(() -> {
                        c.setValue(value);
                        app.onCharacteristicChanged(gatt, c, value);
                    });
                }
            }
            if (bootMode != boot) {
                drop(gatt);    // reset into the bootloader, or back into the application
            }
        }
    }

    /** Little-endian frame builder. */
    private static class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Out u8(int v) {
            buf.write(v);
            return this;
        }

        Out u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Out u32(int v) {
            return u16(v).u16(v >> 16);
        }

        Out bytes(byte[] v) {
            buf.write(v, 0, v.length);
            return this;
        }

        byte[] get() {
            return buf.toByteArray();
        }
    }
}
