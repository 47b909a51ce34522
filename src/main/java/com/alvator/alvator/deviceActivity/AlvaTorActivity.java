package com.alvator.alvator.deviceActivity;
import android.os.*; import android.widget.*; import android.content.SharedPreferences; import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alvator.alvator.ble.*; import com.alvator.alvator.ble.packet.HardwareInformationResponse;
import com.alvator.alvator.dialog.*;
public class AlvaTorActivity extends AppCompatActivity implements OTADialogCallback {
    BleMessage mBleMessage; String deviceMac; MyBluetoothDevice myBluetoothDeviceTmp; CountDownTimer countDownTimer; String hint;
    SettingValueDialog settingValueDialog; boolean dataUpdateBoolean; int initStatus; String ratedCapacity; boolean isFinish;
    Handler mHandler, mUpgradeBleHandler; int capacity; HardwareInformationResponse hardwareInformation;
    void _lambda$initPlugin$35$AlvaTorActivity(EditText a, EditText b, EditText c, EditText d, EditText e, TextView f, TextView g, BottomSheetDialog h, SharedPreferences i, View j) {}
    void save() {} void DisconnectRequest() {} void connection() {} void reset() {}
    public void otaDialogCallback(int r) {}
}
