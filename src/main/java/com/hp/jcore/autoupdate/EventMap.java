package com.hp.jcore.autoupdate;

/**
 * Event category and event ids used to request an auto-update.
 */
public class EventMap {
    public static final String CAT = "UpdateNow";

    public static final long   EV_INITIATE_UPDATE = 1;
}


// eof
