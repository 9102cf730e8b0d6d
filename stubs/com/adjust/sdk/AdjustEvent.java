// Stand-in for an Adjust event (not served here): holds nothing, as the stand-in Adjust records
// nothing.
package com.adjust.sdk;

public class AdjustEvent {

    /**
     * Token ignored; Adjust keeps it.
     */
    public AdjustEvent(String eventToken) {
    }
}
