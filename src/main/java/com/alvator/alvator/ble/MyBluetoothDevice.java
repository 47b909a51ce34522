/*
 * Holds a device's name and MAC and writes raw bytes through the characteristics and GATT held by
 * the object from BleMessage.getInstance(). doPackSend writes a packet's content to BA01, and
 * writeBAA1 writes a command to BAA1. Each sets the value and issues the write under one lock on
 * that object, then logs the bytes as hex. A rejected write clears the communicating flag on its
 * BleCommunicate. A rejected BA01 write also sets the binder's binding state to false.
 */
package com.alvator.alvator.ble;

import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.util.LogUtil;

public class MyBluetoothDevice {
    private static final String LOG_TAG = "MyBluetoothDevice";
    public String bleName;
    public String bleMAC;
    public BleMessage mBleMessage;

    public MyBluetoothDevice(String bleName, String bleMAC) {
        // The BleMessage is fetched once here, but the characteristics and GATT are read from it
        // at each send. A send therefore uses whatever it holds at that moment.
        mBleMessage = BleMessage.getInstance();
        try {
            this.bleMAC = bleMAC;
            this.bleName = bleName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setValue and writeCharacteristic run synchronized on the shared BleMessage, so they are not
     * interleaved between threads, whichever device object each uses. A null packet or null
     * content is ignored, and nothing is sent while BA01 is unset.
     */
    public void doPackSend(PacketBase.PackSend packSend) {
        if (packSend == null || packSend.getSendContent() == null) {
            return;
        }
        if (mBleMessage.characteristicBA01 != null) {
            try {
                boolean writeRet;
                synchronized (mBleMessage) {
                    mBleMessage.characteristicBA01.setValue(packSend.getSendContent());
                    writeRet = mBleMessage.mBluetoothGatt.writeCharacteristic(mBleMessage.characteristicBA01);
                }
                if (!writeRet) {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < packSend.getSendContent().length; j++) {
                        sb.append(String.format(" %02x", packSend.getSendContent()[j]));
                    }
                    // Both branches log each byte with " %02x", which prints bytes as unsigned:
                    // {0x01, 0xAB} becomes " 01 ab". On failure, the communicating flag is cleared
                    // first and then the binding state.
                    mBleMessage.mBleCommunicate.communicating = false;
                    LogUtil.d(LOG_TAG, "start 发送失败BA01: " + sb + ":" + writeRet);
                    mBleMessage.mBleBinder.setBinding(false);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < packSend.getSendContent().length; j++) {
                        sb.append(String.format(" %02x", packSend.getSendContent()[j]));
                    }
                    LogUtil.d(LOG_TAG, "start 发送BA01: " + sb + ":" + writeRet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cmd must not be null, because its length is read before the try. An empty array returns
     * without writing, and nothing is written while BAA1 is unset.
     */
    public void writeBAA1(byte[] cmd) {
        if (cmd.length == 0) {
            return;
        }

        if (mBleMessage.characteristicBAA1 != null) {
            try {
                boolean writeRet;
                synchronized (mBleMessage) {
                    mBleMessage.characteristicBAA1.setValue(cmd);
                    writeRet = mBleMessage.mBluetoothGatt.writeCharacteristic(mBleMessage.characteristicBAA1);
                }
                // A rejected BAA1 write clears only the communicating flag. The binding state is
                // left as it is, unlike the BA01 path.
                if (!writeRet) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : cmd) {
                        sb.append(String.format(" %02x", b));
                    }
                    mBleMessage.mBleCommunicate.communicating = false;
                    LogUtil.d(LOG_TAG, "start 发送失败BAA1: " + sb + ":" + writeRet);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : cmd) {
                        sb.append(String.format(" %02x", b));
                    }
                    LogUtil.d(LOG_TAG, "start 发送BAA1: " + sb + ":" + writeRet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getBleMAC() {
        return bleMAC;
    }
}
