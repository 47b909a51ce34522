// Stand-in for the WCH CH573 OTA library's exception; the chip vendor's OTA library is served by
// no registry.
package com.alvator.alvator.ota573.ch573.ota.exception;

public class CH573OTAException extends Exception {
    public CH573OTAException(String message) {
        super(message);
    }
}
