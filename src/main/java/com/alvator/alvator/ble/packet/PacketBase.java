/*
 * Base class and static codec for the BLE packets: subclasses build outgoing bytes in assemble and
 * decode replies in parse. Outgoing packets go through assemblePackSend, which XORs each byte with
 * macID and wraps the result in a PackSend. Incoming bytes go through parsePack, which reverses
 * the XOR and lets createInstance pick a response class from byte 0. Both directions read the same
 * static macID, so setMacID changes encoding and decoding at once. The lists and locks are static
 * and shared by every instance.
 */
package com.alvator.alvator.ble.packet;

import com.alvator.alvator.ble.packet.plugin.BattOEMWritingResp;
import com.alvator.alvator.ble.packet.plugin.EraseCalibrationDataResp;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoResp;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoReadsResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingResp;
import com.alvator.alvator.ble.packet.plugin.SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingResp;
import com.alvator.alvator.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PacketBase {
    public static String LOG_TAG = "PackBase";
    /**
     * Its lock also serializes calls to parsePack.
     */
    private static final List<PacketBase> mPackList = new ArrayList<>();
    /**
     * Holds at most one PackSend after each assemblePackSend call, which clears it before adding
     * the new packet.
     */
    private static final List<PackSend> mPackSendList = new ArrayList<>();
    /**
     * When both locks are needed, clearPacks takes this lock first and the send-list lock second.
     */
    private static final Lock mPackListLock = new ReentrantLock();
    private static final Lock mPackSendListLock = new ReentrantLock();
    private static final int DEFAULT_SEND_TIMEOUT = 500;
    private static int sendTimeout = DEFAULT_SEND_TIMEOUT;
    /**
     * MTU value returned by getBleMtu; it is 20 until setBleMtu changes it.
     */
    private static int bleMtu = 20;
    private static PARSE_STATE parseState = PARSE_STATE.PARSE_STATE_WAIT_SYNC;
    /**
     * XOR key used in both directions; only its low 8 bits affect the data, because each result is
     * cast back to byte.
     */
    private static int macID;
    private byte cmdWord;
    private boolean readFlag;
    /**
     * createInstance sets this to the current time in milliseconds just before parse runs.
     */
    private long timeStamp;

    /**
     * The field starts at PARSE_STATE_WAIT_SYNC, and clearPacks moves it to
     * PARSE_STATE_WAIT_ADDRESS.
     */
    enum PARSE_STATE {
        PARSE_STATE_WAIT_SYNC,
        PARSE_STATE_WAIT_ADDRESS,

    }

    /**
     * 解析Android接收到的数据
     *
     * @param cmd
     */
    public abstract void parse(byte[] cmd);

    /**
     * 把需要发送的数据放入byte列表
     *
     * @return list list
     */
    public List<Byte> assemble() {
        // Default for packets that are only received; assemblePackSend treats null as nothing to
        // send and returns null.
        return null;
    }

    /**
     * 把一个字节追加到列表末尾
     *
     * @param cmd
     * @param data
     * @return list list
     */
    public List<Byte> assembleByte(List<Byte> cmd, byte data) {
        // A null list is returned as null without adding anything, so later chained calls also get
        // null.
        if (cmd == null) {
            return null;
        }
        cmd.add(data);
        return cmd;
    }

    /**
     * Gets cmd word.
     */
    public byte getCmdWord() {
        return cmdWord;
    }

    /**
     * Sets cmd word.
     */
    public void setCmdWord(byte cmdWord) {
        this.cmdWord = cmdWord;
    }

    /**
     * Picks the response class from byte 0 read as 0-255 and parses it; an unknown command word
     * returns null without parsing, and an empty array throws.
     */
    public static PacketBase createInstance(byte[] cmd) {
        PacketBase ret = null;
        // The mask turns a negative byte into 0-255, so a first byte of 0xe1 matches
        // BootModeResponse.CMD_WORD (225) rather than -31.
        switch (cmd[0] & 0xff) {
            case BindingRequestResponse.CMD_WORD:
                ret = new BindingRequestResponse();
                break;
            case HardwareInformationResponse.CMD_WORD:
                ret = new HardwareInformationResponse();
                break;
            case AbnormalStatisticsResponse.CMD_WORD:
                ret = new AbnormalStatisticsResponse();
                break;
            case LoopRecordResponse.CMD_WORD:
                ret = new LoopRecordResponse();
                break;
            case BleNameSettingResponse.CMD_WORD:
                ret = new BleNameSettingResponse();
                break;
            case BleNameResponse.CMD_WORD:
                ret = new BleNameResponse();
                break;
            case UserSetParameterResponse.CMD_WORD:
                ret = new UserSetParameterResponse();
                break;
            case UserParameterResponse.CMD_WORD:
                ret = new UserParameterResponse();
                break;
            case RealTimeParameter0Response.CMD_WORD:
                ret = new RealTimeParameter0Response();
                break;
            case RealTimeParameter1Response.CMD_WORD:
                ret = new RealTimeParameter1Response();
                break;
            case BatteryOEMParametersResponse.CMD_WORD:
                ret = new BatteryOEMParametersResponse();
                break;
            case OEMNameResponse.CMD_WORD:
                ret = new OEMNameResponse();
                break;
            case UserSetGSensorResponse.CMD_WORD:
                ret = new UserSetGSensorResponse();
                break;
            case UserGSensorResponse.CMD_WORD:
                ret = new UserGSensorResponse();
                break;
            case UserSetFilterResponse.CMD_WORD:
                ret = new UserSetFilterResponse();
                break;
            case UserFilterResponse.CMD_WORD:
                ret = new UserFilterResponse();
                break;
            case UserSetTransportationResponse.CMD_WORD:
                ret = new UserSetTransportationResponse();
                break;
            case TransportationResponse.CMD_WORD:
                ret = new TransportationResponse();
                break;
            case ActivationDaysResponse.CMD_WORD:
                ret = new ActivationDaysResponse();
                break;
            case EraseDataResponse.CMD_WORD:
                ret = new EraseDataResponse();
                break;
            case VoltageCalibrationResponse.CMD_WORD:
                ret = new VoltageCalibrationResponse();
                break;
            case SecurityPrivilegeResp.CMD_WORD:
                ret = new SecurityPrivilegeResp();
                break;
            case L2SecurityPrivilegeResp.CMD_WORD:
                ret = new L2SecurityPrivilegeResp();
                break;
            case OEMInfoWritingResp.CMD_WORD:
                ret = new OEMInfoWritingResp();
                break;
            case BattOEMWritingResp.CMD_WORD:
                ret = new BattOEMWritingResp();
                break;
            case OEMInfoReadsResp.CMD_WORD:
                ret = new OEMInfoReadsResp();
                break;
            case UserPasswordWritingResp.CMD_WORD:
                ret = new UserPasswordWritingResp();
                break;
            case EraseCalibrationDataResp.CMD_WORD:
                ret = new EraseCalibrationDataResp();
                break;
            case EraseStorageInfoResp.CMD_WORD:
                ret = new EraseStorageInfoResp();
                break;
            case BootModeResponse.CMD_WORD:
                ret = new BootModeResponse();
                break;
            default:
                break;
        }
        if (ret != null) {
            ret.setTimeStamp(new Date().getTime());
            ret.parse(cmd);
        }

        return ret;
    }

    /**
     * Takes both locks so that parsePack and assemblePackSend cannot touch the lists while they
     * are cleared, then empties both lists and resets the parse state.
     */
    public static void clearPacks() {
        try {
            mPackListLock.lock();
            mPackSendListLock.lock();
            mPackList.clear();
            mPackSendList.clear();
            parseState = PARSE_STATE.PARSE_STATE_WAIT_ADDRESS;
        } finally {
            mPackListLock.unlock();
            mPackSendListLock.unlock();
        }
    }

    /**
     * 装填Android收到的数据（与macID异或还原），并进行解析
     *
     * @param cmd
     */
    public static PacketBase parsePack(byte[] cmd) {
        PacketBase ret = null;
        try {
            mPackListLock.lock();
            // Decodes into a new array and leaves the caller's bytes untouched. With a key of
            // 0x5A, a received 0x59 becomes 0x03, which createInstance maps to
            // HardwareInformationResponse.
            byte[] data = new byte[cmd.length];
            for (int i = 0; i < cmd.length; i++) {
                data[i] = (byte) (cmd[i] ^ macID);
            }
            // The hex dump logs the decoded bytes, not the received ones.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                stringBuilder.append(String.format(" %02x", data[i]));
            }
            LogUtil.d(LOG_TAG, "App数据收: " + stringBuilder + ":");
            // Returns null for an unknown command word. An empty array throws from createInstance,
            // and the finally still releases the lock.
            ret = createInstance(data);
        } finally {
            mPackListLock.unlock();
        }
        return ret;
    }

    /**
     * Decodes the same way as parsePack, but without the lock and without building a packet, for
     * callers that need only the decoded bytes.
     */
    public static byte[] parseByte(byte[] cmd) {
        byte[] data = new byte[cmd.length];
        for (int i = 0; i < cmd.length; i++) {
            data[i] = (byte) (cmd[i] ^ macID);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            stringBuilder.append(String.format(" %02x", data[i]));
        }
        LogUtil.d(LOG_TAG, "App数据收: " + stringBuilder + ":");
        LogUtil.d("App数据", "收到数据1");
        return data;
    }

    /**
     * Asks the packet for its bytes, logs them before encoding, XORs each with macID and stores
     * the result as the only entry of the send list, which is then returned.
     */
    public static PackSend assemblePackSend(PacketBase packet) {
        PackSend ret = null;
        try {
            mPackSendListLock.lock();
            mPackSendList.clear();
            List<Byte> cmd = packet.assemble();
            // The early return still runs the finally, so the lock is released; the send list has
            // already been cleared by this point.
            if (cmd == null) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (Byte b : cmd) {
                stringBuilder.append(String.format(" %02x", b));
            }
            LogUtil.d(LOG_TAG, "App数据发: " + stringBuilder + ":");

            // 发送前与macID异或
            byte[] encoded = new byte[cmd.size()];
            // Each Byte is unboxed, XORed and cast back to its low 8 bits, the same step parsePack
            // uses, so encoding and then decoding with the same macID returns the original bytes.
            for (int i = 0; i < cmd.size(); i++) {
                encoded[i] = (byte) (cmd.get(i) ^ macID);
            }
            mPackSendList.add(new PackSend(encoded));
            // This check is always true after the add above, so ret is the packet just added.
            if (mPackSendList.size() > 0) {
                ret = mPackSendList.get(0);
            }
        } finally {
            mPackSendListLock.unlock();
        }
        return ret;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static int getBleMtu() {
        return bleMtu;
    }

    public static void setBleMtu(int mtu) {
        bleMtu = mtu;
    }

    public static void setMacID(int macID) {
        PacketBase.macID = macID;
    }

    /**
     * The type Pack send.
     */
    public static class PackSend {
        private final byte[] sendContent;
        private final long timestamp;
        private boolean sent;

        public PackSend(byte[] content) {
            sendContent = content;
            sent = false;
            timestamp = new Date().getTime();
        }

        public boolean isSent() {
            return sent;
        }

        public void setSent(boolean sent) {
            this.sent = sent;
        }

        public byte[] getSendContent() {
            return sendContent;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
