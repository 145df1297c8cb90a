/*
 * Local Binder that carries a PlayService reference, so an in-process client that receives it can
 * call the service directly through getService.
 */
package com.sollelix.android.internetradio.play;

import android.os.Binder;

public final class PlayServiceBinder extends Binder {

    final PlayService service;

    public PlayServiceBinder(final PlayService playService) {
        this.service = playService;
    }

    public final PlayService getService() {
        return this.service;
    }
}
