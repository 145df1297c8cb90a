/*
 * Base for each network's session: it keeps the provider, takes the network type from it, and
 * holds one listener of each kind for the subclasses to call back. Registering again replaces the
 * earlier listener. The subclasses shown call these fields without a null check, so each listener
 * must be registered before the matching operation runs.
 */
package com.sollelix.android.module.sns;

/**
 * Holds the provider and the listeners of one network's session. A listener stays null until it is
 * registered.
 */
public abstract class SnsService implements SnsSession {

    protected final SnsProvider provider;
    public LoginListener loginListener;
    public OperationListener operationListener;
    public PostListener postListener;
    public ProfileListener profileListener;
    public ConnectListener connectListener;

    protected SnsService(SnsProvider provider) {
        this.provider = provider;
    }

    @Override
    public SnsType getType() {
        // The type comes from the provider, so a service reports whichever network its provider
        // was built for.
        return provider.getType();
    }

    @Override
    public void registerLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    @Override
    public void registerOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    @Override
    public void registerPostListener(PostListener listener) {
        postListener = listener;
    }

    @Override
    public void registerConnectListener(ConnectListener listener) {
        connectListener = listener;
    }
}
