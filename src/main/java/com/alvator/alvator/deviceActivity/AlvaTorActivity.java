/*
 * Device screen, opened from the main list with the nine extras of the tapped battery. It connects
 * through the shared BleMessage and drives it with a 50 ms SafeHandler loop: each tick sends the
 * next queued packet and shows the response (device information, cell voltages, temperature,
 * currents, abnormal statistics, user settings). Writes that need the battery at hand (save,
 * clear data, erase calibration) first ask the user to shake it and wait for that in a scan; the
 * other writes (plug-in initialisation, voltage calibration) go straight out. The firmware upgrade
 * checks the server, downloads, and hands over to UpgradeBleOTADialog. The helper classes in this
 * package reach the package-private fields below by name.
 */
package com.alvator.alvator.deviceActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.alvator.alvator.adapter.CalibrationListViewAdapter;
import com.alvator.alvator.adapter.CellsVoltageRecyclerViewAdapter;
import com.alvator.alvator.adapter.ExceptionListViewAdapter;
import com.alvator.alvator.adapter.NewGridViewAdapter;
import com.alvator.alvator.adapter.SettingValueListViewAdapter;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.AbnormalStatisticsQuery;
import com.alvator.alvator.ble.packet.AbnormalStatisticsResponse;
import com.alvator.alvator.ble.packet.BindRequest;
import com.alvator.alvator.ble.packet.BindingRequestResponse;
import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.ble.packet.OEMNameQuery;
import com.alvator.alvator.ble.packet.OEMNameResponse;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.ble.packet.RealTimeParameter0Query;
import com.alvator.alvator.ble.packet.RealTimeParameter0Response;
import com.alvator.alvator.ble.packet.RealTimeParameter1Query;
import com.alvator.alvator.ble.packet.RealTimeParameter1Response;
import com.alvator.alvator.ble.packet.TransportationQuery;
import com.alvator.alvator.ble.packet.TransportationResponse;
import com.alvator.alvator.ble.packet.UserFilterQuery;
import com.alvator.alvator.ble.packet.UserFilterResponse;
import com.alvator.alvator.ble.packet.UserGSensorQuery;
import com.alvator.alvator.ble.packet.UserGSensorResponse;
import com.alvator.alvator.ble.packet.UserParameterQuery;
import com.alvator.alvator.ble.packet.UserParameterResponse;
import com.alvator.alvator.ble.packet.UserSetFilterRequest;
import com.alvator.alvator.ble.packet.UserSetFilterResponse;
import com.alvator.alvator.ble.packet.UserSetGSensorRequest;
import com.alvator.alvator.ble.packet.UserSetGSensorResponse;
import com.alvator.alvator.ble.packet.UserSetParameterRequest;
import com.alvator.alvator.ble.packet.UserSetParameterResponse;
import com.alvator.alvator.ble.packet.UserSetTransportationRequest;
import com.alvator.alvator.ble.packet.UserSetTransportationResponse;
import com.alvator.alvator.ble.packet.VoltageCalibrationRequest;
import com.alvator.alvator.ble.packet.VoltageCalibrationResponse;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingResp;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoReq;
import com.alvator.alvator.ble.packet.plugin.EraseStorageInfoResp;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeReq;
import com.alvator.alvator.ble.packet.plugin.L2SecurityPrivilegeResp;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingResp;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingReq;
import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingResp;
import com.alvator.alvator.customizeView.NewBaseScrollerView;
import com.alvator.alvator.customizeView.NewDynLoadView;
import com.alvator.alvator.databinding.ActivityAlvaTorBinding;
import com.alvator.alvator.databinding.CalibrationSettingBinding;
import com.alvator.alvator.databinding.PluginInitDialogBinding;
import com.alvator.alvator.deviceActivity.model.ParameterInitModel;
import com.alvator.alvator.dialog.OTADialogCallback;
import com.alvator.alvator.dialog.SettingValueDialog;
import com.alvator.alvator.dialog.UniversalBuilder;
import com.alvator.alvator.dialog.UniversalDialog;
import com.alvator.alvator.dialog.WaitingDialog;
import com.alvator.alvator.item.CalibrationListViewItem;
import com.alvator.alvator.item.CellsVoltageViewItem;
import com.alvator.alvator.item.NewGridViewItem;
import com.alvator.alvator.item.SettingValueListViewItem;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.MathUtil;
import com.alvator.alvator.util.SafeHandler;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlvaTorActivity extends AppCompatActivity implements OTADialogCallback {

    /** Chemistry labels of the plug-in sheet; they must equal the cases of ParameterInitModel. */
    private static final String[] CHEMISTRY = {"LiHv 4.35V", "LiPo 4.20V", "LiUHv 4.45V", "Lilon 4.10V", "LiFe 3.65V"};
    /** Battery type names by the type code of HardwareInformationResponse. */
    private static final String[] BATTERY_TYPE = {"LiHv", "LiPo", "LiIon", "LiFe", "Pb", "NiMh/Cd", "LiUhv"};
    /**
     * Numeric setting rows: the five user parameters (one UserSetParameterRequest), transport mode
     * and G-sensor sensitivity. Each range is {min, max, step}, as documented in the packet classes.
     */
    private static final int[] SETTING_TITLES = {R.string.recharging_current, R.string.storage_voltage,
            R.string.full_charge_voltage, R.string.self_discharge_days, R.string.led_mode,
            R.string.transport_mode, R.string.g_sensor_sensitivity};
    private static final int[][] SETTING_RANGES = {{1, 50, 1}, {800, 1900, 10}, {800, 10500, 10}, {0, 20, 1},
            {0, 2, 1}, {0, 1, 1}, {0, 255, 1}};
    /** Row of the keyword (filter) setting, right after the numeric rows; the calibration row follows. */
    private static final int FILTER_ROW = SETTING_TITLES.length;

    private static final int UPGRADE_CHECKING = 0;
    private static final int UPGRADE_DOWNLOADING = 1;
    private static final int UPGRADE_NO_INFO = 2;
    private static final int UPGRADE_LATEST = 3;

    private ActivityAlvaTorBinding binding;

    BleMessage mBleMessage = BleMessage.getInstance();
    String deviceMac;
    private String deviceName;
    MyBluetoothDevice myBluetoothDeviceTmp;
    /** mAh from CAPACITY; 0 means the battery is not activated (boot mode). */
    int capacity;
    private int carrierID;
    private String filterValue;
    private int electricity;
    int initStatus;
    private int assemblyProperties;
    /** Series cell count: CELL first, then the count the battery reports. */
    private int cell;
    String ratedCapacity;
    /** Text shown while the user is asked to shake the battery. */
    String hint;

    /** The running countdown (shake wait or plug-in init); the timers cancel and clear it. */
    CountDownTimer countDownTimer;
    /** The open wheel sheet; its confirm listener reads it, closes it and clears it. */
    SettingValueDialog settingValueDialog;
    /** Set when the battery's data changed, so the loop reads everything again once the link is down. */
    boolean dataUpdateBoolean;
    /** True while a plug-in initialisation is being sent, so a second tap on save sends nothing. */
    boolean initInProgress;
    /** Chemistry chosen in the plug-in sheet; InitCountDownTimer saves it on success. */
    String chemistry;
    HardwareInformationResponse hardwareInformation;

    /** The 50 ms BLE loop; FirmwareUpgradeConfirmListener stops and clears it before the upgrade. */
    SafeHandler mHandler;
    // SafeHandler keeps its interface weakly, so the interfaces are held here.
    private SafeHandler.HandleMessageInterface mHandlerInterface;
    /** The firmware check and download loop; it stays set while the confirm dialog is shown. */
    SafeHandler mUpgradeBleHandler;
    private SafeHandler.HandleMessageInterface mUpgradeBleHandlerInterface;
    private volatile int upgradeState;
    private int upgradeTimes;
    private String firmwareInformation;

    private final List<PacketBase> packetBaseList = new ArrayList<>();
    private final RealTimeParameter0Query realTimeParameter0Query = new RealTimeParameter0Query();
    private final List<Integer> cellsVoltageList = new ArrayList<>();
    /** Last temperature and currents; null until the first reading. */
    private RealTimeParameter1Response realTimeParameter1;

    private final List<NewGridViewItem> informationItems = new ArrayList<>();
    private NewGridViewAdapter informationAdapter;
    private final List<CellsVoltageViewItem> cellsItems = new ArrayList<>();
    private CellsVoltageRecyclerViewAdapter cellsAdapter;
    private final List<String> exceptionItems = new ArrayList<>();
    private ExceptionListViewAdapter exceptionAdapter;
    private final List<SettingValueListViewItem> settingItems = new ArrayList<>();
    private SettingValueListViewAdapter settingAdapter;
    /** Values of the numeric rows and the keyword row as shown; null until the battery reports them. */
    private final String[] settingValues = new String[FILTER_ROW + 1];
    private final boolean[] settingChanged = new boolean[FILTER_ROW + 1];

    /**
     * Restores the screen after an upgrade; see otaDialogCallback. The dialog's disconnect is still
     * pending in BleMessage, whose state reads COMMUNICATION, so the connection is asked for here.
     */
    private final Runnable otaRestore = () -> {
        connection();
        mBleMessage.startCommConn();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAlvaTorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        deviceMac = bundle.getString("BLE_MAC");
        deviceName = bundle.getString("BLE_NAME");
        capacity = bundle.getInt("CAPACITY");
        carrierID = bundle.getInt("CARRIER_ID");
        filterValue = bundle.getString("FILTER_VALUE");
        electricity = bundle.getInt("ELECTRICITY");
        initStatus = bundle.getInt("INIT_STATUS");
        assemblyProperties = bundle.getInt("ASSEMBLY_PROPERTIES");
        cell = bundle.getInt("CELL");
        ratedCapacity = capacity + "mAh";
        hint = getResources().getString(R.string.shake_the_battery);
        settingValues[FILTER_ROW] = filterValue == null ? null : filterValue.trim();

        myBluetoothDeviceTmp = new MyBluetoothDevice(deviceName, deviceMac);
        if (mBleMessage.mPackCmdOnceOnlyMap == null) {
            mBleMessage.init(this);
        }

        initializeUI();

        // One tick of the BLE loop: send the next packet, show what came back, then mark the
        // response as read so that it is not delivered again on the next tick.
        mHandlerInterface = (activity, msg) -> {
            try {
                if (dataUpdateBoolean && BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
                    connection();
                }
                PacketBase packetBase = mBleMessage.getNextPack();
                packetBaseList.clear();
                mBleMessage.bleDo(packetBase, packetBaseList);
                if (!packetBaseList.isEmpty()) {
                    mBleMessage.clearPackBaseRead();
                    updateUI(packetBaseList.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mHandler != null) {
                mHandler.sendMessageDelayed(Message.obtain(mHandler), BleMessage.BLE_DO_SLEEP_TIME);
            }
        };
        connection();

        if (initStatus == 1) {
            initPlugin();
        }
    }

    /**
     * Builds the cards in scroll_view_linear (information, cells, abnormal statistics, settings)
     * and wires the header and bottom buttons.
     */
    private void initializeUI() {
        GridView informationGrid = new GridView(this);
        informationGrid.setNumColumns(2);
        informationAdapter = new NewGridViewAdapter(this, informationGrid, informationItems);
        informationGrid.setAdapter(informationAdapter);
        updateInformation();
        addCard(deviceName == null ? "" : deviceName.trim(), ratedCapacity, informationGrid);
        fitHeight(informationGrid, 2);

        RecyclerView cellsView = new RecyclerView(this);
        cellsView.setLayoutManager(new GridLayoutManager(this, 4));
        cellsView.setNestedScrollingEnabled(false);
        cellsAdapter = new CellsVoltageRecyclerViewAdapter(this, cellsItems);
        cellsView.setAdapter(cellsAdapter);
        addCard(getResources().getString(R.string.cells), cell + "S", cellsView);

        ListView exceptionListView = new ListView(this);
        exceptionAdapter = new ExceptionListViewAdapter(this, exceptionItems);
        exceptionListView.setAdapter(exceptionAdapter);
        updateAbnormal(null);
        addCard(getResources().getString(R.string.abnormal_statistics), "", exceptionListView);
        fitHeight(exceptionListView, 1);

        ListView settingListView = new ListView(this);
        settingAdapter = new SettingValueListViewAdapter(this, R.layout.setting_dialog_list_item, settingItems);
        settingListView.setAdapter(settingAdapter);
        settingListView.setOnItemClickListener((adapterView, view, position, l) -> settingClick(position));
        updateSettings();
        addCard(getResources().getString(R.string.settings), "", settingListView);
        fitHeight(settingListView, 1);

        binding.back.setOnClickListener(v -> back());
        binding.navBack.setOnClickListener(v -> back());
        binding.navRefresh.setOnClickListener(v -> connection());
        binding.navSave.setOnClickListener(v -> {
            for (boolean changed : settingChanged) {
                if (changed) {
                    countDownTimer = new DeviceConnectCountDownTimer(this, 30000, 1000, shake()).start();
                    break;
                }
            }
        });
        binding.clearDataB.setOnClickListener(v ->
                countDownTimer = new SecurityPrivilegeCountDownTimer(this, 30000, 1000, shake()).start());
        binding.navUpgrade.setOnClickListener(v -> upgrade());
    }

    /**
     * Adds a NewDynLoadView card header and, under it, the view holding the card's rows.
     */
    private void addCard(String title, String subtitle, View content) {
        LinearLayout parent = binding.scrollViewLinear;
        parent.addView(NewDynLoadView.loadLinearLayout(this, parent, R.layout.dyn_load_view,
                new NewBaseScrollerView(title, subtitle, null)));
        parent.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A list inside the scroll view would show a single row, so it gets the height of all its rows.
     */
    private void fitHeight(AbsListView listView, int columns) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
            if (listView instanceof ListView) {
                height += ((ListView) listView).getDividerHeight();
            }
        }
        listView.getLayoutParams().height = height;
        listView.requestLayout();
    }

    /**
     * (Re)starts reading: the once-only queries for what the screen shows (keyed by their response
     * words), the rotating real-time queries, a connection if there is none, and the loop.
     */
    void connection() {
        mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
        mBleMessage.initOnceOnlyCmdMap();
        mBleMessage.putOnceOnlyCmdMap(OEMNameResponse.CMD_WORD, new OEMNameQuery());
        mBleMessage.putOnceOnlyCmdMap(AbnormalStatisticsResponse.CMD_WORD, new AbnormalStatisticsQuery());
        mBleMessage.putOnceOnlyCmdMap(UserParameterResponse.CMD_WORD, new UserParameterQuery());
        mBleMessage.putOnceOnlyCmdMap(TransportationResponse.CMD_WORD, new TransportationQuery());
        mBleMessage.putOnceOnlyCmdMap(UserGSensorResponse.CMD_WORD, new UserGSensorQuery());
        mBleMessage.putOnceOnlyCmdMap(UserFilterResponse.CMD_WORD, new UserFilterQuery());
        // Eight cells per group; closeBle() empties the list it is given, so a new one each time.
        realTimeParameter0Query.setCellGroupNumber((cell - 1) / 8);
        List<PacketBase> realTimeList = new ArrayList<>();
        realTimeList.add(realTimeParameter0Query);
        realTimeList.add(new RealTimeParameter1Query());
        mBleMessage.setPackCmdList(realTimeList);
        if (BleMessage.BleState.COMMUNICATION != mBleMessage.mBleState) {
            mBleMessage.startCommConn();
        }
        dataUpdateBoolean = false;
        binding.waitProgress.setVisibility(View.VISIBLE);
        if (mHandler == null) {
            mHandler = new SafeHandler(this);
            mHandler.setHandlerInterface(mHandlerInterface);
            mHandler.sendMessage(Message.obtain(mHandler));
        }
    }

    private void updateUI(PacketBase packetBase) {
        binding.waitProgress.setVisibility(View.GONE);
        if (packetBase instanceof HardwareInformationResponse) {
            hardwareInformation = (HardwareInformationResponse) packetBase;
            if (hardwareInformation.getCells() > 0) {
                cell = hardwareInformation.getCells();
                realTimeParameter0Query.setCellGroupNumber((cell - 1) / 8);
            }
            updateInformation();
        } else if (packetBase instanceof BindingRequestResponse && !((BindingRequestResponse) packetBase).getStatus()) {
            // The battery let go of the phone (DisconnectRequest), so the phone drops the link.
            mBleMessage.clearPackCmdUserList();
            mBleMessage.disConnectDevice();
        } else if (packetBase instanceof OEMNameResponse) {
            binding.manufacturerTitle.setText(((OEMNameResponse) packetBase).getOEMString().trim());
        } else if (packetBase instanceof RealTimeParameter0Response) {
            List<Integer> list = ((RealTimeParameter0Response) packetBase).getCellsVoltageList();
            int cells = cell > 0 ? Math.min(cell, list.size()) : list.size();
            cellsVoltageList.clear();
            cellsItems.clear();
            for (int i = 0; i < cells; i++) {
                cellsVoltageList.add(list.get(i));
                cellsItems.add(new CellsVoltageViewItem(MathUtil.cell.format(i + 1),
                        MathUtil.voltage3.format(list.get(i) / 1000.0) + "V", R.color.upgrade_color_r));
            }
            cellsAdapter.notifyDataSetChanged();
        } else if (packetBase instanceof RealTimeParameter1Response) {
            realTimeParameter1 = (RealTimeParameter1Response) packetBase;
            updateInformation();
        } else if (packetBase instanceof AbnormalStatisticsResponse) {
            updateAbnormal((AbnormalStatisticsResponse) packetBase);
        } else if (packetBase instanceof UserParameterResponse) {
            UserParameterResponse response = (UserParameterResponse) packetBase;
            int[] values = {response.getUserRechargingCurrent(), response.getUserStorageVoltage(),
                    response.getUserFullChargeCutOffVoltage(), response.getUserSelfDischargeTiming(), response.getLEDEnable()};
            for (int i = 0; i < values.length; i++) {
                setSetting(i, String.valueOf(values[i]));
            }
        } else if (packetBase instanceof TransportationResponse) {
            setSetting(5, String.valueOf(((TransportationResponse) packetBase).getTransportation()));
        } else if (packetBase instanceof UserGSensorResponse) {
            setSetting(6, String.valueOf(((UserGSensorResponse) packetBase).getGSensorSensitivity()));
        } else if (packetBase instanceof UserFilterResponse) {
            setSetting(FILTER_ROW, ((UserFilterResponse) packetBase).getFilterValue().trim());
        }
    }

    /**
     * Shows a value the battery reported; it replaces any unsaved edit of that row.
     */
    private void setSetting(int row, String value) {
        settingValues[row] = value;
        settingChanged[row] = false;
        updateSettings();
    }

    /**
     * Abnormal statistics rows; the counts stay blank until the battery reports them.
     */
    private void updateAbnormal(AbnormalStatisticsResponse response) {
        int[] titles = {R.string.cycles, R.string.error_log, R.string.outages, R.string.abnormal_temperature,
                R.string.overvoltage, R.string.over_discharge};
        int[] values = response == null ? null : new int[]{response.getBatteryCycles(), response.getErrorLogRecord(),
                response.getOutagesRecord(), response.getAbnormalTemperatureRecord(), response.getOverpressureRecord(),
                response.getOverDischargeRecord()};
        exceptionItems.clear();
        for (int i = 0; i < titles.length; i++) {
            exceptionItems.add(getResources().getString(titles[i]) + ": " + (values == null ? "" : values[i]));
        }
        exceptionAdapter.notifyDataSetChanged();
    }

    private void updateInformation() {
        informationItems.clear();
        HardwareInformationResponse hw = hardwareInformation;
        RealTimeParameter1Response realTime = realTimeParameter1;
        String type = "";
        if (hw != null && hw.getBatteryType() < BATTERY_TYPE.length) {
            type = BATTERY_TYPE[hw.getBatteryType()] + " " + hw.getCells() + "S";
        }
        addInformation(R.string.hardware_version, hw == null ? "" : hw.getMainHardwareVersion() + "." + hw.getSubHardwareVersion());
        addInformation(R.string.software_version, hw == null ? "" : hw.getMainSoftwareVersion() + "." + hw.getSubSoftwareVersion());
        addInformation(R.string.production_date, hw == null ? "" : hw.getProductionDate());
        addInformation(R.string.type, type);
        addInformation(R.string.capacity, ratedCapacity);
        addInformation(R.string.electricity, electricity + "%");
        // The packet documents the temperature byte as 0-255 read with an offset of 20, and the
        // currents are taken as mA.
        addInformation(R.string.temperature, realTime == null ? "" : ((realTime.getTemperature() & 0xff) - 20) + "°C");
        addInformation(R.string.discharge_current, realTime == null ? "" : MathUtil.current.format(realTime.getDischargingCurrent() / 1000.0));
        addInformation(R.string.charge_current, realTime == null ? "" : MathUtil.current.format(realTime.getChargingCurrent() / 1000.0));
        informationAdapter.notifyDataSetChanged();
    }

    private void addInformation(int title, String value) {
        informationItems.add(new NewGridViewItem(0, value, getResources().getString(title), false));
    }

    private void updateSettings() {
        settingItems.clear();
        for (int i = 0; i < SETTING_TITLES.length; i++) {
            settingItems.add(new SettingValueListViewItem(R.drawable.ic_set, getResources().getString(SETTING_TITLES[i]),
                    settingValues[i] == null ? "" : settingValues[i]));
        }
        settingItems.add(new SettingValueListViewItem(R.drawable.ic_set, getResources().getString(R.string.keyword_filtering),
                settingValues[FILTER_ROW] == null ? "" : settingValues[FILTER_ROW]));
        settingItems.add(new SettingValueListViewItem(R.drawable.ic_set, getResources().getString(R.string.voltage_calibration), ""));
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * A setting row opens its wheel (once the battery has reported the value); the last row opens
     * the voltage calibration.
     */
    private void settingClick(int position) {
        if (position > FILTER_ROW) {
            calibration();
            return;
        }
        if (settingValues[position] == null) {
            return;
        }
        View.OnClickListener confirmListener = v -> {
            settingValues[position] = takeWheelValue();
            settingChanged[position] = true;
            updateSettings();
        };
        if (position == FILTER_ROW) {
            // The battery's keyword or the keyword chosen on the main screen.
            List<String> keywords = new ArrayList<>();
            keywords.add(settingValues[FILTER_ROW]);
            String keyword = getSharedPreferences("filter", MODE_PRIVATE).getString("filterName", "");
            if (!keyword.isEmpty() && !keywords.contains(keyword)) {
                keywords.add(keyword);
            }
            settingValueDialog = new SettingValueDialog(this, getResources().getString(R.string.keyword_filtering),
                    keywords, 0, "", confirmListener);
        } else {
            int[] range = SETTING_RANGES[position];
            int index = Math.max(0, (MathUtil.getInt(settingValues[position]) - range[0]) / range[2]);
            settingValueDialog = new SettingValueDialog(this, getResources().getString(SETTING_TITLES[position]),
                    (double) range[0], (double) range[1], (double) range[2], 0, index, "", confirmListener);
        }
    }

    /**
     * Returns the value chosen on the open wheel and closes it, as CellsValueClickListener does.
     */
    private String takeWheelValue() {
        WheelPicker wheelPicker = settingValueDialog.getWheelPicker();
        String value = (String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition());
        settingValueDialog.dismiss();
        settingValueDialog = null;
        return value;
    }

    /**
     * Starts the wait for a shake: the link is dropped (so the timers reconnect once the battery
     * shows up, or when the wait runs out), the old scan results are cleared and a new scan is
     * started. scan(false) comes first because scanStop() leaves the scanning flag set and
     * scan(true) would then do nothing. Returns the progress dialog the timer updates.
     */
    private ProgressDialog shake() {
        mBleMessage.disConnectDevice();
        mBleMessage.bleScanListViewItemListNew.clear();
        new Thread(() -> {
            mBleMessage.scan(false);
            mBleMessage.scan(true);
        }).start();
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(hint);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Called by DeviceConnectCountDownTimer once the shaken battery is found: sends the changed
     * settings.
     */
    void save() {
        // The timer stopped the scan with scanStop(), which leaves the scanning flag set.
        mBleMessage.scan(false);
        mBleMessage.setBleSettingBooleanOk(false);
        List<Integer> keys = new ArrayList<>();
        if (settingChanged[0] || settingChanged[1] || settingChanged[2] || settingChanged[3] || settingChanged[4]) {
            UserSetParameterRequest request = new UserSetParameterRequest();
            request.setRechargingCurrent(MathUtil.getInt(settingValues[0]));
            request.setSelfDischargeCutOffVoltage(MathUtil.getInt(settingValues[1]));
            request.setFullChargeCutOffVoltage(MathUtil.getInt(settingValues[2]));
            request.setSelfDischargeTiming(MathUtil.getInt(settingValues[3]));
            request.setLEDEnable(MathUtil.getInt(settingValues[4]));
            mBleMessage.putOnceOnlyCmdMap(UserSetParameterResponse.CMD_WORD, request);
            keys.add(UserSetParameterResponse.CMD_WORD);
        }
        if (settingChanged[5]) {
            UserSetTransportationRequest request = new UserSetTransportationRequest();
            request.setTransportation(MathUtil.getInt(settingValues[5]));
            mBleMessage.putOnceOnlyCmdMap(UserSetTransportationResponse.CMD_WORD, request);
            keys.add(UserSetTransportationResponse.CMD_WORD);
        }
        if (settingChanged[6]) {
            UserSetGSensorRequest request = new UserSetGSensorRequest();
            request.setSensitivity(MathUtil.getInt(settingValues[6]));
            mBleMessage.putOnceOnlyCmdMap(UserSetGSensorResponse.CMD_WORD, request);
            keys.add(UserSetGSensorResponse.CMD_WORD);
        }
        if (settingChanged[FILTER_ROW]) {
            UserSetFilterRequest request = new UserSetFilterRequest();
            request.setFilterValue(settingValues[FILTER_ROW]);
            mBleMessage.putOnceOnlyCmdMap(UserSetFilterResponse.CMD_WORD, request);
            keys.add(UserSetFilterResponse.CMD_WORD);
        }
        waitForAnswers(keys);
    }

    /**
     * Called by SecurityPrivilegeCountDownTimer right after it queued the L1 privilege: erases the
     * battery's stored information with the plug-in password, after the privilege.
     */
    void reset() {
        mBleMessage.scan(false);
        mBleMessage.setBleSettingBooleanOk(false);
        EraseStorageInfoReq request = new EraseStorageInfoReq();
        request.setPassword(getSharedPreferences("PluginSet", MODE_PRIVATE).getString("password", ""));
        mBleMessage.putOnceOnlyCmdMap(EraseStorageInfoResp.CMD_WORD, request);
        waitForAnswers(Arrays.asList(EraseStorageInfoResp.CMD_WORD));
    }

    /**
     * Writes queued as once-only entries are re-sent until their response words arrive. The
     * WaitingDialog ends when all have arrived, reports the last result and then reads again.
     */
    private void waitForAnswers(List<Integer> keys) {
        new WaitingDialog().show(getSupportFragmentManager(), 0, () -> {
            for (int key : keys) {
                if (mBleMessage.mPackCmdOnceOnlyMap.containsKey(key)) {
                    return false;
                }
            }
            return true;
        }, () -> Toast.makeText(getApplicationContext(), getResources().getString(mBleMessage.isBleSettingBooleanOk()
                ? R.string.sent_successfully : R.string.failed_to_send), Toast.LENGTH_LONG).show(), this::connection);
    }

    /**
     * "Phone disconnects": asks the battery to unbind, as UpdateDataUtil does.
     */
    void DisconnectRequest() {
        BindRequest request = new BindRequest();
        request.setBleMAC(deviceMac);
        request.setBindingStatus(0);
        mBleMessage.putPackBaseUser(request);
    }

    /**
     * Voltage calibration sheet: one row per cell, filled with the live voltages in mV.
     */
    private void calibration() {
        CalibrationSettingBinding calibrationBinding = CalibrationSettingBinding.inflate(getLayoutInflater());
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(calibrationBinding.getRoot());
        List<CalibrationListViewItem> items = new ArrayList<>();
        for (int i = 0; i < cellsVoltageList.size(); i++) {
            items.add(new CalibrationListViewItem(MathUtil.cell.format(i + 1), (double) cellsVoltageList.get(i), "mV"));
        }
        calibrationBinding.calibrationSettingLv.setAdapter(new CalibrationListViewAdapter(this, R.layout.calibration_list_item, items));
        calibrationBinding.cancel.setOnClickListener(v -> dialog.dismiss());
        calibrationBinding.confirm.setOnClickListener(v -> {
            List<Integer> voltages = new ArrayList<>();
            for (CalibrationListViewItem item : items) {
                if (item.getSettingValue() < 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_fill_in_all_fields), Toast.LENGTH_LONG).show();
                    return;
                }
                voltages.add((int) Math.round(item.getSettingValue()));
            }
            if (voltages.isEmpty()) {
                return;
            }
            dialog.dismiss();
            // Group 0 in the low bits, the number of cells in the high four bits.
            VoltageCalibrationRequest request = new VoltageCalibrationRequest();
            request.setCellGroupNumber(voltages.size() << 4);
            request.setCells(voltages.size());
            request.setActualCellVoltageList(voltages);
            mBleMessage.setBleSettingBooleanOk(false);
            mBleMessage.putOnceOnlyCmdMap(VoltageCalibrationResponse.CMD_WORD, request);
            waitForAnswers(Arrays.asList(VoltageCalibrationResponse.CMD_WORD));
        });
        calibrationBinding.id3Restore2Default.setOnClickListener(v -> {
            dialog.dismiss();
            // Its WaitingDialog ends on the write feedback flag, which an earlier write left set.
            mBleMessage.setBleSettingBoolean(false);
            mBleMessage.setBleSettingBooleanOk(false);
            countDownTimer = new EraseCalibrationCountDownTimer(this, 30000, 1000, shake()).start();
        });
        dialog.show();
    }

    /**
     * Plug-in initialisation sheet, filled from the "PluginSet" preferences.
     */
    void initPlugin() {
        initInProgress = false;
        PluginInitDialogBinding pluginBinding = PluginInitDialogBinding.inflate(getLayoutInflater());
        BottomSheetDialog initDialog = new BottomSheetDialog(this);
        initDialog.setContentView(pluginBinding.getRoot());
        SharedPreferences sharedPreferences = getSharedPreferences("PluginSet", MODE_PRIVATE);
        pluginBinding.manufacturerET.setText(sharedPreferences.getString("manufacturer", ""));
        pluginBinding.chemistryValue.setText(sharedPreferences.getString("chemistry", ""));
        pluginBinding.cellsValue.setText(sharedPreferences.getString("cells", ""));
        pluginBinding.capacityET.setText(sharedPreferences.getString("capacity", ""));
        pluginBinding.chargeET.setText(sharedPreferences.getString("chargeRate", ""));
        pluginBinding.dischargeET.setText(sharedPreferences.getString("dischargeRate", ""));
        pluginBinding.passwordET.setText(sharedPreferences.getString("password", ""));
        pluginBinding.chemistryV.setOnClickListener(v -> settingValueDialog = new SettingValueDialog(this,
                getResources().getString(R.string.chemistry), CHEMISTRY,
                Math.max(0, Arrays.asList(CHEMISTRY).indexOf(pluginBinding.chemistryValue.getText().toString())), "",
                view -> pluginBinding.chemistryValue.setText(takeWheelValue())));
        pluginBinding.cellsV.setOnClickListener(v -> {
            List<String> cells = new ArrayList<>();
            for (int i = 1; i <= 16; i++) {
                cells.add(i + "S");
            }
            settingValueDialog = new SettingValueDialog(this, getResources().getString(R.string.cells), cells,
                    Math.max(0, cells.indexOf(pluginBinding.cellsValue.getText().toString())), "",
                    new CellsValueClickListener(this, pluginBinding.cellsValue));
        });
        pluginBinding.cancelButton.setOnClickListener(v -> initDialog.dismiss());
        pluginBinding.saveButton.setOnClickListener(new InitPluginClickListener(this, pluginBinding.capacityET, pluginBinding.chargeET,
                pluginBinding.dischargeET, pluginBinding.manufacturerET, pluginBinding.passwordET, pluginBinding.chemistryValue,
                pluginBinding.cellsValue, initDialog, sharedPreferences));
        initDialog.show();
    }

    /**
     * Save button of the plug-in sheet: every field must be filled. Queues the L2 privilege and
     * the initialisation writes as once-only entries; InitCountDownTimer ends when all are answered.
     */
    void savePluginInit(EditText capacityEditText, EditText chargeEditText, EditText dischargeEditText,
                        EditText manufacturerEditText, EditText passwordEditText, TextView chemistryValue,
                        TextView cellsValue, BottomSheetDialog initDialog, SharedPreferences sharedPreferences, View view) {
        for (TextView textView : new TextView[]{capacityEditText, chargeEditText, dischargeEditText, manufacturerEditText,
                passwordEditText, chemistryValue, cellsValue}) {
            if (textView.getText().toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_fill_in_all_fields), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (initInProgress) {
            return;
        }
        initInProgress = true;
        chemistry = chemistryValue.getText().toString();
        mBleMessage.putOnceOnlyCmdMap(L2SecurityPrivilegeResp.CMD_WORD, new L2SecurityPrivilegeReq());
        mBleMessage.putOnceOnlyCmdMap(BattOEMWritingResp.CMD_WORD, ParameterInitModel.type(chemistry,
                MathUtil.getInt(cellsValue.getText().toString()), MathUtil.getInt(chargeEditText.getText().toString()),
                MathUtil.getInt(dischargeEditText.getText().toString()), MathUtil.getInt(capacityEditText.getText().toString())));
        mBleMessage.putOnceOnlyCmdMap(OEMInfoWritingResp.CMD_WORD, ParameterInitModel.oEMInfo(manufacturerEditText.getText().toString()));
        mBleMessage.putOnceOnlyCmdMap(UserSetParameterResponse.CMD_WORD, ParameterInitModel.userInit(chemistry));
        UserPasswordWritingReq userPasswordWritingReq = new UserPasswordWritingReq();
        userPasswordWritingReq.setPassword(passwordEditText.getText().toString());
        mBleMessage.putOnceOnlyCmdMap(UserPasswordWritingResp.CMD_WORD, userPasswordWritingReq);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.sending_parameters));
        progressDialog.setCancelable(false);
        progressDialog.show();
        countDownTimer = new InitCountDownTimer(this, 30000, 1000, progressDialog, initDialog, capacityEditText,
                sharedPreferences, manufacturerEditText, cellsValue, dischargeEditText, chargeEditText, passwordEditText).start();
    }

    /**
     * Firmware upgrade: a thread asks the firmware list for this battery's application id and
     * downloads a newer firmware; the loop waits for the download and then offers the upgrade.
     */
    private void upgrade() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        Downloader.language = locale.getLanguage() + "-" + locale.getCountry();
        Downloader.getInstance().setStorePath(getExternalFilesDir(null).getPath());
        HardwareInformationResponse hw = hardwareInformation;
        if (hw == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_firmware_info), Toast.LENGTH_LONG).show();
            return;
        }
        if (mUpgradeBleHandler != null) {
            mUpgradeBleHandler.removeCallbacksAndMessages(null);
        }
        upgradeState = UPGRADE_CHECKING;
        upgradeTimes = 0;
        new Thread(() -> {
            DeviceUpdateDataAnalysis info = Downloader.getInstance().downloadInfoForUpdates(Downloader.OTA_LIST, String.valueOf(hw.getAppID()));
            if (info == null || info.url.isEmpty()) {
                upgradeState = UPGRADE_NO_INFO;
            } else if (!isNewer(info.version, hw)) {
                upgradeState = UPGRADE_LATEST;
            } else {
                firmwareInformation = info.information;
                Downloader.getInstance().download(info.url);
                upgradeState = UPGRADE_DOWNLOADING;
            }
        }).start();
        mUpgradeBleHandler = new SafeHandler(this);
        mUpgradeBleHandlerInterface = (activity, msg) -> {
            if (upgradeState == UPGRADE_DOWNLOADING && Downloader.getInstance().isDonwloadOk()) {
                UniversalDialog universalDialog = new UniversalDialog(this, new UniversalBuilder()
                        .setUniversalContent(firmwareInformation)
                        .setLeftTextView(getResources().getString(R.string.cancel))
                        .setRightTextView(getResources().getString(R.string.confirm)));
                universalDialog.setOnConfirmSelectListener(new FirmwareUpgradeConfirmListener(this, universalDialog,
                        Downloader.getInstance(), hw.getMainHardwareVersion(), hw.getSubHardwareVersion(),
                        hw.getMainSoftwareVersion(), hw.getSubSoftwareVersion()));
                universalDialog.show();
                return;
            }
            // 60 s for the list and the download.
            if ((upgradeState != UPGRADE_CHECKING && upgradeState != UPGRADE_DOWNLOADING) || upgradeTimes++ > 120) {
                int text = upgradeState == UPGRADE_LATEST ? R.string.latest_version
                        : upgradeState == UPGRADE_DOWNLOADING ? R.string.download_failed : R.string.no_firmware_info;
                Toast.makeText(getApplicationContext(), getResources().getString(text), Toast.LENGTH_LONG).show();
                mUpgradeBleHandler = null;
                return;
            }
            mUpgradeBleHandler.sendMessageDelayed(Message.obtain(mUpgradeBleHandler), 500);
        };
        mUpgradeBleHandler.setHandlerInterface(mUpgradeBleHandlerInterface);
        mUpgradeBleHandler.sendMessage(Message.obtain(mUpgradeBleHandler));
    }

    /**
     * Compares a list version "a.b.c.d" with the battery's hardware and software versions.
     */
    private static boolean isNewer(String version, HardwareInformationResponse hw) {
        String[] parts = version.split("\\.");
        int[] current = {hw.getMainHardwareVersion(), hw.getSubHardwareVersion(), hw.getMainSoftwareVersion(), hw.getSubSoftwareVersion()};
        for (int i = 0; i < current.length && i < parts.length; i++) {
            int part = MathUtil.getInt(parts[i]);
            if (part != current[i]) {
                return part > current[i];
            }
        }
        return false;
    }

    /**
     * End of UpgradeBleOTADialog. The dialog repeats its end state, with a disconnect, on every
     * tick until it is gone, so reading restarts only once the calls have stopped.
     */
    @Override
    public void otaDialogCallback(int result) {
        binding.getRoot().removeCallbacks(otaRestore);
        binding.getRoot().postDelayed(otaRestore, 2000);
    }

    private void stopLoops() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mUpgradeBleHandler != null) {
            mUpgradeBleHandler.removeCallbacksAndMessages(null);
            mUpgradeBleHandler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        binding.getRoot().removeCallbacks(otaRestore);
    }

    /**
     * Leaves BleMessage idle and not scanning, so the main screen's scan starts again.
     */
    private void back() {
        stopLoops();
        mBleMessage.disConnectDevice();
        mBleMessage.scan(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoops();
    }
}
