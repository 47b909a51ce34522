/*
 * Runs the main device-list screen. On first launch it writes default settings to
 * SharedPreferences and seeds sort rows in the LitePal database; on later launches it loads them
 * into the shared BleMessage settings model. It then builds the drawer controls for display mode,
 * beep, vibration, keyword filter and sort order. In onResume it checks permissions and starts a
 * BLE scan whose results are polled by self-rescheduling SafeHandler loops: one every 800 ms
 * re-sorts the list, updates it and alerts on newly active devices, one every 15 s prunes
 * devices that were not seen again, and one every 4 s saves what each listed battery reports into
 * the database (storingData). Tapping a device stops every loop and opens the device screen
 * with that item's fields, so each loop must be cancelled and nulled before leaving or in
 * onDestroy.
 */
package com.alvator.alvator;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alvator.alvator.adapter.BleScanListViewAdapter;
import com.alvator.alvator.adapter.KeywordLVAdapter;
import com.alvator.alvator.adapter.ListSortLVAdapter;
import com.alvator.alvator.appupdate.AppUpdater;
import com.alvator.alvator.appupdate.DownloadService;
import com.alvator.alvator.appupdate.data.DownloadData;
import com.alvator.alvator.appupdate.net.INetCallBack;
import com.alvator.alvator.appupdate.ui.UpdateVersionShowDialog;
import com.alvator.alvator.appupdate.utils.AppUtils;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.database.ListSortData;
import com.alvator.alvator.database.ScanFilterData;
import com.alvator.alvator.databinding.ActivityMainBinding;
import com.alvator.alvator.deviceActivity.AlvaTorActivity;
import com.alvator.alvator.dialog.UniversalBuilder;
import com.alvator.alvator.dialog.UniversalDialog;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.SafeHandler;
import com.alvator.alvator.util.UpdateDataUtil;
import com.alvator.alvator.util.VersionUtil;
import com.google.android.material.navigation.NavigationView;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.litepal.LitePal;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;

/**
 * The polling loops below share state through fields rather than parameters: macStatusList, bleMac
 * and vibratorBoolean carry alert state from one tick to the next, and the list fields are swapped
 * out in onResume while the loops keep reading them by name.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * View binding created in onCreate; every view access in this class goes through it, so
     * nothing that touches the UI may run before onCreate.
     */
    private ActivityMainBinding binding;
    boolean serviceBound = false;
    /**
     * Process-wide BleMessage instance. Its setModel fields hold the live settings that the drawer
     * writes and the scan loop reads on every tick, so a change in the drawer takes effect on the
     * next tick without restarting the scan.
     */
    public BleMessage bleMessage = BleMessage.getInstance();

    public static final String LOG_TAG = "MainActivity";

    private Animation animation;                            //加载动画
    /**
     * Reassigned to whichever preferences file was opened last (Set, PluginSet or filter), so code
     * that needs a particular file reopens it rather than trusting the current value.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Name of the file holding the sort name and the beep, vibrate, keyword and concise flags.
     */
    private static final String SET_NAME = "Set";           //存储应用设置
    /**
     * Name of the file holding one keyword string and its selected state; only the selected
     * keyword is persisted there.
     */
    private static final String FILTER = "filter";          //关键字过滤
    /**
     * Name of the file holding the battery configuration defaults, written once on first launch
     * and not read in this class.
     */
    private static final String PLUGIN_SET = "PluginSet";   //默认配置


    //扫描到的设备
    private List<BleScanListViewItem> bleScanListViewItemList;
    //扫描到的设备
    private List<BleScanListViewItem> bleScanTemporaryList;
    //关键字过滤列表
    private KeywordLVAdapter keywordLVAdapter;
    //扫描到的蓝牙设备列表
    public BleScanListViewAdapter bleScanListViewAdapter;
    //排序列表
    private ListSortLVAdapter listSortLVAdapter;
    //工具栏菜单
    private Menu toolbarMenu;
    //NavigationView 头布局
    View headerView;
    //主线程Handler
    private Handler bleHandler;
    //更新数据工具类
    private UpdateDataUtil updateDataUtil;
    //更新数据的MAC地址
    public List<BleScanListViewItem> updateDataItems;
    //用于更新UI的Items
    public List<BleScanListViewItem> updateDataUI;

    //数据更新的Util
    private final UpdateDataUtil mUpdateDataUtil = UpdateDataUtil.getInstance();
    //启动存储数据Handler
    private SafeHandler mStoringDataHandler = null;

    //获取权限后是否已开始扫描
    private boolean scanBoolean = false;
    //是否需要震动/响声提示
    private boolean vibratorBoolean = false;
    //列表选中
    private String bleMac = "";
    //检测MAC
    private final List<String> macStatusList = new ArrayList<>();
    //排序列表存储
    private List<ListSortData> listSortDataList = new ArrayList<>();
    //关键字过滤存储
    private List<ScanFilterData> scanFilterDataList = new ArrayList<>();
    private boolean setPromptSoundBoolean;
    private boolean setFilerBoolean;
    //排序处理类
    SortProcessingModel sortProcessingModel = new SortProcessingModel();

    //自动更新使用的handler
    SafeHandler appUpdaterHandler;
    // Held here because SafeHandler keeps only a weak reference to its interface.
    private SafeHandler.HandleMessageInterface appUpdaterHandlerInterface;
    //判断权限使用的handler
    private SafeHandler permissionHandler;
    //ScanListView更新数据的handler
    private SafeHandler scanListHandler;
    /**
     * Callback body of the 800 ms list-refresh loop. It reposts its own message at the end of
     * every run, so a single message keeps the loop alive until the handler's messages are
     * removed.
     */
    public SafeHandler.HandleMessageInterface scanListHandlerInterface;
    //定时清除ScanListView内容的handler
    private SafeHandler itemListOldClearHandler;
    /**
     * Callback body of the 15 s pruning loop; like the refresh loop, it keeps itself alive by
     * reposting after every run.
     */
    public SafeHandler.HandleMessageInterface itemListOldClearHandlerInterface;

    //ServiceConnection，服务连接
    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the binder so other classes can reach the download service through the static
            // field; it stays null until appUpdater has bound the service.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Static, so it outlives this activity instance; it is set only in onServiceConnected and
     * never cleared here.
     */
    public static DownloadService.DownloadBinder downloadBinder; //下载器DownloadBinder的对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initializeUI, which reads views through it.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //数据库
        LitePal.initialize(this);
        // LitePal has to be initialized first, because initializeUI both saves and queries
        // ListSortData rows.
        initializeUI();
        //自动更新
        appUpdater();

        //主线程Handler
        bleHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化UI
     */
    private void initializeUI() {
        //设置系统UI标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(134217728);
        }

        binding.logoImageView.setImageResource(R.drawable.ic_logo_w);
        binding.drawerLayoutImageView.setImageResource(R.drawable.ic_set);

        //设置状态栏的颜色
        StatusBarUtil.setColorNoTranslucentForDrawerLayout(this,
                binding.drawerLayout,
                getResources().getColor(R.color.main_toolbar));

        //抽屉启动监听
        binding.drawerLayoutImageView.setOnClickListener(view -> {
            // Opening the drawer refreshes both lists, because the scan loop appends keywords to
            // scanFilterDataList while the drawer is closed.
            binding.drawerLayout.openDrawer(Gravity.START);
            listSortLVAdapter.notifyDataSetChanged();
            keywordLVAdapter.notifyDataSetChanged();
        });

        //系统默认设置保存到SharedPreferences
        sharedPreferences = getSharedPreferences(SET_NAME, MODE_PRIVATE);
        // A missing "sort" string marks the first launch. That branch writes the defaults and
        // seeds the sort rows, but leaves the setModel flags at whatever BleMessage already holds.
        // Later launches copy the stored flags into setModel instead.
        if (sharedPreferences.getString("sort", null) == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("sort", getResources().getString(R.string.signal_strength));
            editor.putBoolean("BeepBool", false);
            editor.putBoolean("ShockBool", true);
            editor.putBoolean("KeywordBool", false);
            editor.putBoolean("ConciseBool", true);
            editor.putBoolean("ScanOrder", false);
            editor.putBoolean("SignalStrength", true);
            editor.putBoolean("PowerDescending", false);
            editor.putBoolean("PowerDescending", false);
            editor.apply();

            //更新数据库记录
            ListSortData scanOrderData = new ListSortData();
            scanOrderData.setName("scan_order");
            scanOrderData.setState(false);
            scanOrderData.save();

            //更新数据库记录
            ListSortData signalStrengthData = new ListSortData();
            signalStrengthData.setName("signal_strength");
            signalStrengthData.setState(true);
            signalStrengthData.save();

            //更新数据库记录
            ListSortData powerDescendingData = new ListSortData();
            powerDescendingData.setName("power_descending");
            powerDescendingData.setState(false);
            powerDescendingData.save();

            //更新数据库记录
            ListSortData powerAscendingData = new ListSortData();
            powerAscendingData.setName("power_ascending");
            powerAscendingData.setState(false);
            powerAscendingData.save();

        } else {
            //设置提示音效是否开启
            bleMessage.setModel.beepBool = sharedPreferences.getBoolean("BeepBool", false);
            // The fallback defaults here apply only if a key is missing from an existing file; the
            // first-launch branch above always writes all of these keys.
            bleMessage.setModel.shockBool = sharedPreferences.getBoolean("ShockBool", true);
            bleMessage.setModel.keywordBool = sharedPreferences.getBoolean("KeywordBool", true);
            bleMessage.setModel.conciseBool = sharedPreferences.getBoolean("ConciseBool", true);
        }

        //更新数据
        listSortDataList = LitePal.findAll(ListSortData.class);

        // Picks the name of the first row whose state is true as the active sort. For example,
        // rows [scan_order=false, signal_strength=true, ...] give sort = "signal_strength". If no
        // row is true, setModel.sort keeps its previous value.
        for (int i = 0; i < listSortDataList.size(); i++) {
            if (listSortDataList.get(i).getState()) {
                bleMessage.setModel.sort = listSortDataList.get(i).getName();
                break;
            }
        }

        // The battery configuration defaults are written only when the "chemistry" key is absent,
        // so values the user has stored there are never overwritten.
        sharedPreferences = getSharedPreferences(PLUGIN_SET, MODE_PRIVATE);
        if (sharedPreferences.getString("chemistry", null) == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("chemistry", "LiPo 4.20V");
            editor.putString("cells", "6S");
            editor.putString("dischargeRate", "30");
            editor.putString("chargeRate", "5");
            editor.putString("capacity", "5000");
            editor.putString("manufacturer", "AlvaTor");
            editor.putString("password", "12345678");
            editor.apply();
        }

        //关键字过滤存储格式
        sharedPreferences = getSharedPreferences(FILTER, MODE_PRIVATE);
        // The keyword file holds a single entry. On first launch the default keyword is saved as
        // selected and also becomes the active filter.
        if (sharedPreferences.getString("filterName", null) == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("filterName", "BAir");
            editor.putBoolean("state", true);
            editor.apply();
            bleMessage.setModel.keywordFilter = "BAir";

            //读取运行数据
            ScanFilterData scanFilterData = new ScanFilterData();
            scanFilterData.setFilterName("BAir");
            scanFilterData.setState(true);
            // Whichever branch runs, scanFilterDataList starts this session with exactly one
            // entry. The scan loop appends further keywords later, but those extra entries live
            // only in memory.
            scanFilterDataList.add(scanFilterData);

        } else {
            //读取运行数据
            ScanFilterData scanFilterData = new ScanFilterData();
            // Restores the last selected keyword and its state, falling back to the default
            // keyword and true.
            scanFilterData.setFilterName(sharedPreferences.getString("filterName", "BAir"));
            scanFilterData.setState(sharedPreferences.getBoolean("state", true));
            scanFilterDataList.add(scanFilterData);

            bleMessage.setModel.keywordFilter = sharedPreferences.getString("filterName", "BAir");
        }

        //Navigation
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // All drawer controls live inside header view 0, so later lookups go through headerView
        // rather than through the activity.
        headerView = navigationView.getHeaderView(0);

        //获取当前系统语言
        Locale locale;
        // The locale list exists only from API 24; older versions read the single deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // Forms a language-country tag such as "en-US" for the update request; a locale with no
        // country gives "en-".
        DownloadData.language = locale.getLanguage() + "-" + locale.getCountry();

        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.dialog_loading_animation);

        //Navigation
        navigation();
    }

    /**
     * 抽屉
     */
    private void navigation() {
        //使用SharedPreferences.Editor存储设置
        sharedPreferences = getSharedPreferences(SET_NAME, MODE_PRIVATE);
        // One editor is shared by every listener in this method; each apply() commits whatever has
        // been put on it so far.
        SharedPreferences.Editor set_editor = sharedPreferences.edit();

        ImageView conciseImageView = headerView.findViewById(R.id.concise_i_v);
        ImageView detailedImageView = headerView.findViewById(R.id.detailed_i_v);

        // Only one of the two check marks is made visible here; the other keeps the visibility set
        // in its layout.
        if (bleMessage.setModel.conciseBool) {
            conciseImageView.setVisibility(View.VISIBLE);
        } else {
            detailedImageView.setVisibility(View.VISIBLE);
        }

        RelativeLayout conciseLayout = headerView.findViewById(R.id.concise_r_l);
        RelativeLayout detailedLayout = headerView.findViewById(R.id.detailed_r_l);

        conciseLayout.setOnClickListener(v -> {
            // Acts only when the mode actually changes, so tapping the already-selected mode
            // neither redraws the icons nor rewrites the preference.
            if (!bleMessage.setModel.conciseBool) {
                conciseImageView.setVisibility(View.VISIBLE);
                detailedImageView.setVisibility(View.GONE);
                bleMessage.setModel.conciseBool = true;
                set_editor.putBoolean("ConciseBool", true);
                set_editor.apply();
            }
        });

        // Mirror of the concise handler: it switches to detailed mode only when concise mode is
        // currently active.
        detailedLayout.setOnClickListener(v -> {
            if (bleMessage.setModel.conciseBool) {
                conciseImageView.setVisibility(View.GONE);
                detailedImageView.setVisibility(View.VISIBLE);
                bleMessage.setModel.conciseBool = false;
                set_editor.putBoolean("ConciseBool", false);
                set_editor.apply();
            }
        });

        Switch beepSwitch = headerView.findViewById(R.id.beep_switch);
        Switch shockSwitch = headerView.findViewById(R.id.shock_switch);

        //关键字过滤列表和排序列表
        ListView keywordListView = headerView.findViewById(R.id.keyword_list_view);
        ListView listSortView = headerView.findViewById(R.id.list_sort_view);

        //扫描时响声
        beepSwitch.setChecked(bleMessage.setModel.beepBool);
        //扫描时震动
        shockSwitch.setChecked(bleMessage.setModel.shockBool);

        //扫描时响声
        beepSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Updates setModel immediately so the next alert in the refresh loop uses the new
            // value, then persists it.
            bleMessage.setModel.beepBool = isChecked;
            set_editor.putBoolean("BeepBool", isChecked);
            set_editor.apply();
        });

        //扫描时震动
        shockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same pattern as the beep switch: the vibrate flag is stored in setModel and in the
            // Set file.
            bleMessage.setModel.shockBool = isChecked;
            set_editor.putBoolean("ShockBool", isChecked);
            set_editor.apply();
        });


        // The adapter wraps listSortDataList itself, so changing the rows in place and calling
        // notifyDataSetChanged redraws them.
        listSortLVAdapter = new ListSortLVAdapter(this, listSortDataList);

        Switch keywordFilteringSwitch = headerView.findViewById(R.id.keyword_filtering_switch);
        keywordFilteringSwitch.setChecked(bleMessage.setModel.keywordBool);

        // The keyword list is shown only while keyword filtering is on.
        if (bleMessage.setModel.keywordBool) {
            keywordListView.setVisibility(View.VISIBLE);
        } else {
            keywordListView.setVisibility(View.GONE);
        }

        // Persists the flag and updates setModel; sortProcessing receives keywordBool on every
        // tick, so filtering switches on or off at the next refresh.
        keywordFilteringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            set_editor.putBoolean("KeywordBool", isChecked);
            set_editor.apply();
            bleMessage.setModel.keywordBool = isChecked;

            if (isChecked) {
                keywordLVAdapter.notifyDataSetChanged();
                keywordListView.setVisibility(View.VISIBLE);
            } else {
                keywordListView.setVisibility(View.GONE);
            }
        });

        listSortView.setAdapter(listSortLVAdapter);

        // Radio-style selection. Tapping the active row does nothing; otherwise the first true row
        // is set to false and saved, and then the tapped row is set to true and saved, so exactly
        // one row stays true. Example: signal_strength is true and the user taps power_ascending,
        // so signal_strength becomes false, power_ascending becomes true and sort becomes
        // "power_ascending".
        listSortView.setOnItemClickListener((adapterView, view, position, l) -> {
            if (!listSortDataList.get(position).getState()) {
                //循环查找被选中的排序方式
                for (int i = 0; i < listSortDataList.size(); i++) {
                    if (listSortDataList.get(i).getState()) {
                        //把上一个设置为false，并更新数据库
                        listSortDataList.get(i).setState(false);
                        listSortDataList.get(i).save();
                        break;
                    }
                }
                //把当前排序设置为true并更新
                listSortDataList.get(position).setState(true);
                listSortDataList.get(position).save();
                listSortLVAdapter.notifyDataSetChanged();
                //设置当前的排序方式
                bleMessage.setModel.sort = listSortDataList.get(position).getName();
            }
        });

        keywordLVAdapter = new KeywordLVAdapter(this, scanFilterDataList);
        keywordListView.setAdapter(keywordLVAdapter);
        // Same radio pattern for keywords. Only the newly selected keyword is written to the
        // filter file, replacing the old one there; the deselected entry loses its state only in
        // memory.
        keywordListView.setOnItemClickListener((adapterView, view, position, l) -> {
            if (!scanFilterDataList.get(position).getState()) {
                //循环查找过滤数据
                for (int i = 0; i < scanFilterDataList.size(); i++) {
                    if (scanFilterDataList.get(i).getState()) {
                        //取消上一个选中项
                        scanFilterDataList.get(i).setState(false);
                        break;
                    }
                }

                sharedPreferences = getSharedPreferences(FILTER, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("filterName", scanFilterDataList.get(position).getFilterName());
                editor.putBoolean("state", true);
                editor.apply();
                scanFilterDataList.get(position).setState(true);
                keywordLVAdapter.notifyDataSetChanged();

                //设置当前的过滤关键字
                bleMessage.setModel.keywordFilter = scanFilterDataList.get(position).getFilterName();
            }
        });

    }

    //开始蓝牙扫描
    private void scan() {
        // Re-initializes BleMessage with this activity on every call, before the adapter state is
        // queried.
        bleMessage.init(this);
        try {
            //检测蓝牙是否打开
            if (!bleMessage.isEnabled()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_ble), Toast.LENGTH_LONG).show();
                return;
            }

            // 启动扫描设备
            if (bleMessage.isScanning()) {
                return;
            }
            // Scanning finds nothing while location services are off.
            OpenGPSDialog();
            // The scan runs on a separate thread and fills BleMessage's lists, which the handler
            // loops then read on each tick.
            new Thread(() -> bleMessage.scan(true)).start();

            //ScanListView更新
            scanListViewUpdate();
            //识别不到蓝牙配件时把扫描结果清空
            itemListOldClear();
            //存储信息
            storingData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ScanListView更新
     */
    private void scanListViewUpdate() {
        // A local list captured by the lambda and reused on every tick. It shadows the field of
        // the same name, which onResume replaces.
        List<BleScanListViewItem> bleScanTemporaryList = new ArrayList<>();
        // The loop is built only once. The device-click handler nulls scanListHandler, so the next
        // scan() after that builds a new loop.
        if (scanListHandler == null) {
            scanListHandler = new SafeHandler(this);

            //更新UI
            scanListHandlerInterface = (activity, msg) -> {
                try {
                    LogUtil.d(LOG_TAG, "运行");
                    // A harvest session that had to look for its battery stops the scan on the
                    // callback this list shares, so the list's scan starts again once no link is
                    // open (scan(true) would drop one).
                    if (!bleMessage.isScanning() && bleMessage.mBluetoothGatt == null) {
                        new Thread(() -> bleMessage.scan(true)).start();
                    }

                    // Passes BleMessage's current list, the keyword flag and keyword, the number
                    // of active MACs being tracked, and the sort name, and uses the list that
                    // comes back as this tick's order.
                    List<BleScanListViewItem> sortedList
                            = sortProcessingModel.sortProcessing(bleMessage.getBleScanListViewItemListNew(), bleMessage.setModel.keywordBool, bleMessage.setModel.keywordFilter, macStatusList.size(), bleMessage.setModel.sort);
                    bleScanTemporaryList.clear();
                    bleScanTemporaryList.addAll(sortedList);
                    // An empty result only hides the list view. bleScanListViewItemList keeps its
                    // previous contents, and the count label below still shows their size.
                    if (bleScanTemporaryList.size() != 0) {
                        binding.bleScanListView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < bleScanTemporaryList.size(); i++) {
                            // A device counts as active when its shake detection or its connect
                            // status equals 1. macStatusList holds the MACs of active devices with
                            // the most recent at index 0, and an active item is moved to the top
                            // of the list.
                            if (bleScanTemporaryList.get(i).getShakeDetection() == 1 || bleScanTemporaryList.get(i).getConnectStatus() == 1) {
                                //MAC未存储过
                                boolean notStored = false;

                                //查询MAC是否存储过
                                if (macStatusList.size() != 0) {
                                    // With a non-empty list, the MAC is assumed unknown until an
                                    // equal entry is found.
                                    notStored = true;
                                    for (int j = 0; j < macStatusList.size(); j++) {
                                        if (macStatusList.get(j).equals(bleScanTemporaryList.get(i).getBleMAC())) {
                                            notStored = false;
                                            break;
                                        }
                                    }
                                } else {
                                    // The first active device seen when nothing is tracked is
                                    // recorded, moved to the top, and bleMac is cleared so the
                                    // check below flags an alert.
                                    bleMac = "";
                                    macStatusList.add(bleScanTemporaryList.get(i).getBleMAC());
                                    //刷新列表
                                    bleScanTemporaryList.add(0, bleScanTemporaryList.remove(i));
                                }

                                // For an active MAC that is not in the list, bleMac is cleared and
                                // the MAC is recorded at the front while the item moves to the
                                // top of the list.
                                if (notStored) {
                                    bleMac = "";
                                    macStatusList.add(0, bleScanTemporaryList.get(i).getBleMAC());
                                    //刷新列表
                                    bleScanTemporaryList.add(0, bleScanTemporaryList.remove(i));
                                }

                                // Flags an alert whenever the front tracked MAC differs from
                                // bleMac. Example: tracked [A] with bleMac "A" and A still active
                                // gives false; a newly active B clears bleMac, so the result is
                                // true. A later, already known active item does not clear the
                                // flag again.
                                vibratorBoolean |= !bleMac.equals(macStatusList.get(0));
                            } else {
                                //设备不再活动时移除其MAC
                                for (int j = 0; j < macStatusList.size(); j++) {
                                    if (macStatusList.get(j).equals(bleScanTemporaryList.get(i).getBleMAC())) {
                                        macStatusList.remove(j);
                                        break;
                                    }
                                }
                            }

                            // Remembers the front MAC after each item, so on the next tick a
                            // device that was already seen does not alert again.
                            if (macStatusList.size() != 0) {
                                bleMac = macStatusList.get(0);
                            }
                        }

                        // At most one alert per tick; the flag is reset before the alert so it
                        // cannot carry over to the next tick.
                        if (vibratorBoolean) {
                            vibratorBoolean = false;
                            //震动
                            if (bleMessage.setModel.shockBool) {
                                // Records the top item's MAC as the last alerted device.
                                bleMac = bleScanTemporaryList.get(0).getBleMAC();
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                long[] patter = {500, 100};
                                //震动模式：先等待500ms，再震动100ms
                                //（-1不重复，非-1为从pattern的指定下标开始重复
                                vibrator.vibrate(patter, -1);
                            }

                            //响声
                            if (bleMessage.setModel.beepBool) {
                                // Builds an android.resource URI to the app's raw sound resource
                                // and plays it once through RingtoneManager.
                                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                                RingtoneManager.getRingtone(this, uri).play();
                            }
                        }

/////////////////////////////////////////处理过滤/////////////////////////////////////////
                        //判断关键字扫描目录是否重复
                        boolean newKeyword = false;
                        // Collects keywords advertised by devices. Each item's trimmed filter
                        // value, unless it equals the fixed marker string, is compared with every
                        // stored keyword and appended as an unselected entry when none match.
                        // Example: stored ["X"] and an item value "Y" gives newKeyword = true, so
                        // "Y" is added.
                        for (int i = 0; i < bleScanTemporaryList.size(); i++) {
                            newKeyword = false;
                            if (!bleScanTemporaryList.get(i).getFilterValue().trim().equals("\ufffd\ufffd\ufffd\ufffd")) {
                                for (ScanFilterData scanFilterData : scanFilterDataList) {
                                    if (scanFilterData.getFilterName().equals(bleScanTemporaryList.get(i).getFilterValue().trim())) {
                                        newKeyword = false;
                                        break;
                                    } else {
                                        newKeyword = true;
                                    }
                                }
                            }

                            if (newKeyword) {
                                //关键字扫描目录与本地比对不相等时，关键字扫描目录存储
                                ScanFilterData newScanFilterData = new ScanFilterData();
                                newScanFilterData.setFilterName(bleScanTemporaryList.get(i).getFilterValue().trim());
                                newScanFilterData.setState(false);
                                scanFilterDataList.add(newScanFilterData);
                            }

                        }


                        /////////////////////////////////////////处理过滤/////////////////////////////////////////


                        bleScanListViewItemList.clear();
                        // The adapter holds this exact list object, so it is cleared and refilled
                        // in place rather than replaced.
                        bleScanListViewItemList.addAll(bleScanTemporaryList);
                        bleMessage.bleScanListViewItemListNew.clear();
                        // Writes the sorted order back into BleMessage, so the next tick starts
                        // from this order and the 15 s pruning works on the same items.
                        bleMessage.bleScanListViewItemListNew.addAll(bleScanTemporaryList);
                        bleScanListViewAdapter.notifyDataSetChanged();
                    } else {
                        binding.bleScanListView.setVisibility(View.GONE);
                    }

                    // The count label reflects the adapter's list, including when this tick found
                    // nothing.
                    binding.pcs.setText("" + bleScanListViewItemList.size() + " Pcs");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reposts 800 ms after every run, even after an exception, so the loop keeps going
                // until its messages are removed.
                Message message = Message.obtain(scanListHandler);
                scanListHandler.sendMessageDelayed(message, 800);
            };
            scanListHandler.setHandlerInterface(scanListHandlerInterface);
            // Drops any pending message, then posts one immediately so the first refresh does not
            // wait 800 ms.
            scanListHandler.removeCallbacksAndMessages(null);
            Message message = Message.obtain(scanListHandler);
            scanListHandler.sendMessage(message);
        }
    }

    /**
     * 识别不到蓝牙配件时把扫描结果清空
     */
    private void itemListOldClear() {
        if (itemListOldClearHandler == null) {
            itemListOldClearHandler = new SafeHandler(this);
            itemListOldClearHandlerInterface = (activity, msg) -> {
                try {
                    // If Bluetooth has gone off, it tries to switch it on. On success it calls
                    // scan() 2 s later through this handler; on failure it only shows a toast.
                    if (!bleMessage.isEnabled()) {
                        bleMessage.mBluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bleMessage.mBluetoothAdapter = bleMessage.mBluetoothManager.getAdapter();
                        if (bleMessage.mBluetoothAdapter.enable()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.turn_on_bluetooth_successfully), Toast.LENGTH_LONG).show();
                            //延迟等待扫描器开启
                            //开启扫描
                            itemListOldClearHandler.postDelayed(() -> scan(), 2000);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_turn_on_bluetooth), Toast.LENGTH_LONG).show();
                        }
                    }

                    //移除本轮未再扫描到的设备
                    if (bleMessage.bleScanListViewItemListOld.size() != 0) {
                        if (bleMessage.bleScanListViewItemListNew.size() != 0) {
                            if (bleMessage.bleScanListViewItemListOld.size() !=
                                    bleMessage.bleScanListViewItemListNew.size()) {
                                for (Iterator<BleScanListViewItem> newIterator =
                                     bleMessage.bleScanListViewItemListNew.iterator(); newIterator.hasNext(); ) {
                                    BleScanListViewItem newItem = newIterator.next();
                                    // A match breaks out with notInOldList false; it ends up
                                    // true only if every Old MAC differed from this item's MAC.
                                    boolean notInOldList = false;  //在旧列表中找不到时为true
                                    for (Iterator<BleScanListViewItem> oldIterator =
                                         bleMessage.bleScanListViewItemListOld.iterator(); oldIterator.hasNext(); ) {
                                        BleScanListViewItem oldItem = oldIterator.next();
                                        if (!newItem.getBleMAC().equals(oldItem.getBleMAC())) {
                                            notInOldList = true;
                                        } else {
                                            notInOldList = false;
                                            break;
                                        }
                                    }
                                    if (notInOldList) {
                                        newIterator.remove();
                                    }
                                }
                            }
                        }
                    }


                    //磨平丢失的数据
                    if (bleMessage.bleScanListViewItemListNew.size() != 0 &&
                            bleMessage.bleScanListViewItemListOld.size() == 0) {
                        macStatusList.clear();
                        bleMessage.bleScanListViewItemListNew.clear();
                        bleScanListViewItemList.clear();
                        bleScanListViewAdapter.notifyDataSetChanged();
                    }

                    //清除
                    bleMessage.bleScanListViewItemListOld.clear();

                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain(itemListOldClearHandler);
                // Reposts after 15 s whatever happened above, so pruning continues until its
                // messages are removed.
                itemListOldClearHandler.sendMessageDelayed(message, 15000);
            };

            itemListOldClearHandler.setHandlerInterface(itemListOldClearHandlerInterface);
            itemListOldClearHandler.removeCallbacksAndMessages(null);
            Message message = Message.obtain(itemListOldClearHandler);
            itemListOldClearHandler.sendMessage(message);
        }
    }

    public
    SafeHandler.HandleMessageInterface permissionHandlerInterface;

    /**
     * 获取权限后开始扫描
     */
    private void permission() {
        // Polls once a second. The first time a tick sees the permission granted while scanBoolean
        // is false, it calls scan() and sets scanBoolean so the scan starts only once. The loop
        // keeps polling after that until its messages are removed.
        if (permissionHandler == null) {
            permissionHandler = new SafeHandler(this);
            permissionHandlerInterface = (activity, msg) -> {
                try {
                    // The check passes when the location permission that
                    // locationPermissionDialog asks for is granted: fine location on API 29 and
                    // later, coarse location before that.
                    if (!scanBoolean && ActivityCompat.checkSelfPermission(this,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                    ? Manifest.permission.ACCESS_FINE_LOCATION
                                    : Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        scan();
                        scanBoolean = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain(permissionHandler);
                permissionHandler.sendMessageDelayed(message, 1000);
            };
            permissionHandler.setHandlerInterface(permissionHandlerInterface);
            permissionHandler.removeCallbacksAndMessages(null);
            Message message = Message.obtain(permissionHandler);
            permissionHandler.sendMessage(message);
        }
    }

    /**
     * Returns true only when the GPS location provider is enabled.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Annotated for PermissionsDispatcher, whose generated class calls this after the permissions
     * are granted. The body is empty because the scan is actually started by the permission()
     * polling loop.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationScanCOARSE() {
        //扫描作业
    }

    /**
     * The fine-location counterpart used on API 29 and later; it is also empty for the same
     * reason.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationScanFINE() {
        //扫描作业
    }

    /**
     * Shows the location dialog first when coarse location is missing, otherwise the storage
     * dialog when read access is missing; it does nothing when both are granted.
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationExplainCOARSE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }

    /**
     * The denied callback uses the same routing as the rationale callback: location first, then
     * storage.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationDeniedCOARSE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }

    /**
     * After a "never ask again" answer, the same dialogs are shown. A further request from them
     * may not display a system prompt.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationNeverAskCOARSE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }

    /**
     * Explains why location is needed. Confirm requests fine location on API 29 and later and
     * coarse location before that, both with request code 3. The grant is picked up by the
     * permission() polling loop when that loop is running.
     */
    private void locationPermissionDialog() {
        UniversalBuilder universalBuilder = new UniversalBuilder()
                .setUniversalContent(getResources().getString(R.string.location_permission_statement))
                .setLeftTextView(getResources().getString(R.string.cancel))
                .setRightTextView(getResources().getString(R.string.confirm));
        UniversalDialog universalDialog = new UniversalDialog(this, universalBuilder);
        universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                universalDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissions
                            (new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    3);
                } else {
                    requestPermissions
                            (new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    3);
                }
            }
        });
        universalDialog.show();
    }

    /**
     * The fine-location rationale follows the same routing as the coarse version, checking fine
     * location first.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationExplainFINE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }

    /**
     * The fine-location denied callback uses the same location-then-storage routing.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationDeniedFINE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }

    /**
     * The fine-location never-ask-again callback uses the same routing.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    void needLocationNeverAskFINE() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            locationPermissionDialog();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            readWriteDialog();
        }
    }


    /**
     * Confirm requests read and write external storage together with request code 3; Cancel only
     * dismisses the dialog.
     */
    private void readWriteDialog() {
        UniversalBuilder universalBuilder = new UniversalBuilder()
                .setUniversalContent(getResources().getString(R.string.request_read_write_prompt))
                .setLeftTextView(getResources().getString(R.string.cancel))
                .setRightTextView(getResources().getString(R.string.confirm));
        UniversalDialog universalDialog = new UniversalDialog(this, universalBuilder);
        universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                universalDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                requestPermissions
                        (new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
            }
        });
        universalDialog.show();
    }


    /**
     * Shows the dialog only when GPS is off; confirm opens the system location settings screen.
     */
    private void OpenGPSDialog() {
        if (!checkGpsIsOpen()) {
            UniversalBuilder universalBuilder = new UniversalBuilder()
                    .setUniversalContent(getResources().getString(R.string.location_services_content))
                    .setLeftTextView(getResources().getString(R.string.cancel))
                    .setRightTextView(getResources().getString(R.string.confirm));
            UniversalDialog universalDialog = new UniversalDialog(this, universalBuilder);
            universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
                @Override
                public void onLeftClick() {
                    universalDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            universalDialog.show();
        }
    }


    /**
     * 自动更新
     */
    private void appUpdater() {
        // Builds a one-shot handler: its callback never reposts, so the update check runs once per
        // handler instance.
        if (appUpdaterHandler == null) {
            appUpdaterHandler = new SafeHandler(this);
            appUpdaterHandlerInterface = (activity, msg) -> {
                //获取更新信息
                AppUpdater.getInstance().getINetManager().get("https://updates.example/down/apk/alvator_updater.json", new INetCallBack() {

                    @Override
                    public void success(String json) {
                        // A response that cannot be parsed shows a toast and cancels any pending
                        // message on the handler.
                        DownloadData downloadData = DownloadData.parse(json);
                        if (downloadData == null) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.network_data_anomaly), Toast.LENGTH_LONG).show();
                            // Opening a battery nulls the handler, and the answer may come after.
                            if (appUpdaterHandler != null) {
                                appUpdaterHandler.removeCallbacksAndMessages(null);
                            }
                            return;
                        }
                        // Both version strings are split on dots, and fewer than three parts on
                        // either side means no update. Example: local "1.2.3" and remote "1.3.0"
                        // pass 1, 2, 3 and 1, 3, 0, with a fourth part of 0 on both
                        // sides, to VersionUtil.ifUpdate.
                        String[] version = downloadData.versionName.split("\\.");
                        String localVersionName = AppUtils.getVersionName(MainActivity.this);
                        String[] local = Objects.requireNonNull(localVersionName).split("\\.");
                        if (version.length < 3) {
                            return;
                        }
                        if (local.length < 3) {
                            return;
                        }
                        int localMajor = Integer.parseInt(local[0]);
                        int localMinor = Integer.parseInt(local[1]);
                        int localPatch = Integer.parseInt(local[2]);
                        int localBuild = 0;
                        int remoteMajor = Integer.parseInt(version[0]);
                        int remoteMinor = Integer.parseInt(version[1]);
                        int remotePatch = Integer.parseInt(version[2]);
                        int remoteBuild = 0;
                        boolean isUpdate = VersionUtil.ifUpdate(localMajor, localMinor, localPatch, localBuild, remoteMajor, remoteMinor, remotePatch, remoteBuild);

                        // A local version code of exactly 1 forces the update path whatever the
                        // name comparison returned.
                        if (VersionUtil.getVersionCode(MainActivity.this) == VersionUtil.TEST_VERSION_CODE) {
                            isUpdate = true;
                        }

                        // The service is started before it is bound so that it keeps running on
                        // its own; serviceBound records the binding so that onDestroy unbinds it.
                        if (isUpdate) {
                            //先开启服务
                            Intent intent = new Intent(MainActivity.this, DownloadService.class);
                            startService(intent);
                            //绑定服务以获取DownloadBinder实例
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                            serviceBound = true;
                            //开启服务后弹出dialog界面
                            UpdateVersionShowDialog.show(MainActivity.this, downloadData);
                        }
                    }

                    @Override
                    public void failed(Throwable ex) {
                        Toast.makeText(MainActivity.this,
                                getResources().getString(R.string.network_anomaly),
                                Toast.LENGTH_LONG).show();
                    }
                });

                // Deletes any leftover AlvaTor.apk from the app's external downloads directory. It
                // runs in the same message as the update request, whatever the result of that
                // request turns out to be.
                try {
                    File path = new ContextWrapper(getApplicationContext()).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS); //获得下载目录的路径

                    File file = new File(path, "AlvaTor.apk"); //旧的安装包文件
                    if (file.exists()) {    //判断文件是否存在
                        if (!file.delete()) {
                            LogUtil.d("Success", "No");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            appUpdaterHandler.setHandlerInterface(appUpdaterHandlerInterface);
            appUpdaterHandler.removeCallbacksAndMessages(null);
            Message message = Message.obtain(appUpdaterHandler);
            appUpdaterHandler.sendMessage(message);
        }
    }


    private SafeHandler.HandleMessageInterface mStoringDataHandlerInterface;

    /**
     * 存储信息
     */
    private void storingData() {
        // The loop is built only once, but the interface is set and an immediate message is posted
        // after the guard, so every call to this method restarts the 4 s cycle at once.
        if (mStoringDataHandler == null) {
            mStoringDataHandler = new SafeHandler(this);
            mStoringDataHandlerInterface = (activity, msg) -> {
                try {
                    boolean foundUnharvested = false;
                    int nextIndex = 0;

                    //删除第一个数据
                    if (updateDataUI.size() != 0) {
                        //删除第一条数据
                        updateDataUI.remove(0);
                    }

                    // With nothing recorded yet, the first listed device is queued and UpdateData
                    // is started for it, with replies going to the main-thread handler.
                    if (updateDataItems.size() == 0 && bleScanListViewItemList.size() != 0) {
                        updateDataUI.add(bleScanListViewItemList.get(0));
                        updateDataItems.add(bleScanListViewItemList.get(0));
                        mUpdateDataUtil.UpdateData(bleScanListViewItemList.get(0).getBleName(),
                                bleScanListViewItemList.get(0).getBleMAC(),
                                bleScanListViewItemList.get(0).getCapacity(),
                                bleHandler);
                    } else {
                        // Skips the devices already harvested and stops at the first one that is
                        // not.
                        outer:
                        for (int i = 0; i < bleScanListViewItemList.size(); i++) {
                            for (int j = 0; j < updateDataItems.size(); j++) {
                                if (!updateDataItems.get(j).getBleMAC().equals(bleScanListViewItemList.get(i).getBleMAC())) {
                                    foundUnharvested = true;
                                    nextIndex = i;
                                } else {
                                    foundUnharvested = false;
                                    continue outer;
                                }
                            }
                            break;
                        }
                        // Also proceeds when UpdateDataUtil reports updateDataBoolean, in which
                        // case nextIndex may point at a device already harvested, which is then
                        // harvested again.
                        if (foundUnharvested || mUpdateDataUtil.updateDataBoolean) {
                            updateDataUI.add(bleScanListViewItemList.get(nextIndex));
                            updateDataItems.add(bleScanListViewItemList.get(nextIndex));

                            mUpdateDataUtil.UpdateData(bleScanListViewItemList.get(nextIndex).getBleName(),
                                    bleScanListViewItemList.get(nextIndex).getBleMAC(),
                                    bleScanListViewItemList.get(nextIndex).getCapacity(),
                                    bleHandler);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain(mStoringDataHandler);
                // Reposts every 4 s, even after an exception.
                mStoringDataHandler.sendMessageDelayed(message, 4000);
            };
        }
        mStoringDataHandler.setHandlerInterface(mStoringDataHandlerInterface);

        mStoringDataHandler.removeCallbacksAndMessages(null);
        Message message = Message.obtain(mStoringDataHandler);
        mStoringDataHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fresh lists and a fresh adapter on every resume. The refresh loop reads these fields by
        // name on each tick, so it fills the new list.
        bleScanListViewItemList = new ArrayList<>();
        updateDataItems = new ArrayList<>();
        updateDataUI = new ArrayList<>();
        bleScanTemporaryList = new ArrayList<>();
        bleScanListViewAdapter = new BleScanListViewAdapter(this, bleScanListViewItemList);
        binding.bleScanListView.setAdapter(bleScanListViewAdapter);
        // Tapping a device stops the scan and cancels and nulls every loop, so the next scan()
        // rebuilds them. It then opens the device screen with request code 2.
        binding.bleScanListView.setOnItemClickListener((adapterView, view, i, l) -> {
            //ListView
            BleScanListViewItem item = (BleScanListViewItem) adapterView.getAdapter().getItem(i);
            bleMessage.scanStop();
            if (appUpdaterHandler != null) {
                appUpdaterHandler.removeCallbacksAndMessages(null);
                appUpdaterHandler = null;
            }

            if (permissionHandler != null) {
                permissionHandler.removeCallbacksAndMessages(null);
                permissionHandler = null;
            }

            if (itemListOldClearHandler != null) {
                itemListOldClearHandler.removeCallbacksAndMessages(null);
                itemListOldClearHandler = null;
            }

            if (scanListHandler != null) {
                scanListHandler.removeCallbacksAndMessages(null);
                scanListHandler = null;
            }

            if (mStoringDataHandler != null) {
                mStoringDataHandler.removeCallbacksAndMessages(null);
                mStoringDataHandler = null;
            }

            if (mUpdateDataUtil != null) {
                mUpdateDataUtil.remove();
            }

            Intent intent = new Intent(MainActivity.this, AlvaTorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BLE_MAC", item.getBleMAC());
            bundle.putString("BLE_NAME", item.getBleName());
            // Capacity is multiplied by 10 before it is passed on; for example, a stored 500 is
            // sent as 5000.
            bundle.putInt("CAPACITY", item.getCapacity() * 10);
            bundle.putInt("CARRIER_ID", item.getCarrierID());
            bundle.putString("FILTER_VALUE", item.getFilterValue());
            bundle.putInt("ELECTRICITY", item.getPercentage());
            bundle.putInt("INIT_STATUS", item.getInitStatus());
            bundle.putInt("ASSEMBLY_PROPERTIES", item.getAssemblyProperties());
            bundle.putInt("CELL", item.getCells());

            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        });

        // API 29 and later need fine location plus read storage; older versions need coarse
        // location plus read storage. With both granted the scan starts at once; otherwise a
        // dialog offers to request them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //扫描作业
                scan();
            } else {
                //请求权限
                UniversalBuilder universalBuilder = new UniversalBuilder()
                        .setUniversalContent(getResources().getString(R.string.location_services_content))
                        .setLeftTextView(getResources().getString(R.string.cancel))
                        .setRightTextView(getResources().getString(R.string.confirm));
                UniversalDialog universalDialog = new UniversalDialog(this, universalBuilder);
                universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
                    @Override
                    public void onLeftClick() {
                        universalDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // Requests the permissions through the generated dispatcher, then resets
                        // scanBoolean and starts the one-second poll so the scan begins as soon as
                        // a grant is seen.
                        MainActivityPermissionsDispatcher.needLocationScanFINEWithPermissionCheck(MainActivity.this);
                        scanBoolean = false;
                        permission();
                    }
                });
                universalDialog.show();
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //扫描作业
                scan();
            } else {
                UniversalBuilder universalBuilder = new UniversalBuilder()
                        .setUniversalContent(getResources().getString(R.string.permission_description))
                        .setLeftTextView(getResources().getString(R.string.cancel))
                        .setRightTextView(getResources().getString(R.string.confirm));
                UniversalDialog universalDialog = new UniversalDialog(this, universalBuilder);
                universalDialog.setOnConfirmSelectListener(new UniversalDialog.OnConfirmSelectListener() {
                    @Override
                    public void onLeftClick() {
                        universalDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // The pre-API-29 path is the same, except that it requests coarse
                        // location.
                        MainActivityPermissionsDispatcher.needLocationScanCOARSEWithPermissionCheck(MainActivity.this);
                        scanBoolean = false;
                        permission();
                    }
                });
                universalDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending messages so the loops do not run against a destroyed activity; the
        // handler references themselves are not nulled here.
        super.onDestroy();
        if (appUpdaterHandler != null) {
            appUpdaterHandler.removeCallbacksAndMessages(null);
        }

        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }

        if (itemListOldClearHandler != null) {
            itemListOldClearHandler.removeCallbacksAndMessages(null);
        }

        if (scanListHandler != null) {
            scanListHandler.removeCallbacksAndMessages(null);
        }

        if (mStoringDataHandler != null) {
            mStoringDataHandler.removeCallbacksAndMessages(null);
        }

        // Unbinds only if appUpdater bound the download service during this activity's life.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }
}
