// Stand-in for the WCH CH573 OTA library's progress callback; the chip vendor's OTA library is
// served by no registry. Only the methods OTA573UpdateDialog implements.
package com.alvator.alvator.ota573.ch573.ota.callback;

public interface IProgress {
    void onEraseStart();

    void onEraseFinish();

    void onProgramStart();

    void onProgramProgress(int current, int max);

    void onProgramFinish();

    void onVerifyStart();

    void onVerifyProgress(int current, int max);

    void onVerifyFinish();

    void onEnd();

    void onCancel();

    void onError(String message);
}
