// Stand-in for the WCH BLE library's exception; the chip vendor's OTA library is served by no
// registry.
package com.alvator.alvator.ota573.exception;

public class BLELibException extends Exception {
    public BLELibException(String message) {
        super(message);
    }
}
