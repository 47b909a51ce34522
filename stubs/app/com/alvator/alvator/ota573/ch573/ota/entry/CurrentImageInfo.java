// Stand-in for the WCH CH573 OTA library's image information; the chip vendor's OTA library is
// served by no registry. The app only passes it through, so it is empty.
package com.alvator.alvator.ota573.ch573.ota.entry;

public class CurrentImageInfo {
}
