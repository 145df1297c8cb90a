package com.sollelix.android.internetradio.adapter;

/**
 * Drawer lifecycle CLOSED, OPENING, OPENED, CLOSING, then CLOSED again, set by the expand and
 * collapse animation listeners.
 */
enum SlideState {
    SV_CLOSED, SV_OPENING, SV_OPENED, SV_CLOSING;
}
