/*
 * Supplies the erase-calibration waiting dialog with its end test, which reads the BLE layer's
 * isBleSettingBoolean flag through the timer's activity.
 */
package com.alvator.alvator.deviceActivity;

import com.alvator.alvator.dialog.WaitingDialog;

class EraseCalibrationWaitingEnd implements WaitingDialog.WaitingEndInterface {
    final EraseCalibrationCountDownTimer timer;

    EraseCalibrationWaitingEnd(final EraseCalibrationCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public boolean waitingEnd() {
        return timer.activity.mBleMessage.isBleSettingBoolean();
    }
}
