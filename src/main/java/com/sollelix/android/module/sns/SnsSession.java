package com.sollelix.android.module.sns;

/**
 * What ServiceFactory returns: one network's login, logout and post, with the listeners that hear
 * their results.
 */
public interface SnsSession {

    public SnsType getType();

    public void registerLoginListener(LoginListener listener);

    public void registerOperationListener(OperationListener listener);

    public void registerPostListener(PostListener listener);

    public void registerConnectListener(ConnectListener listener);

    public void startLogin();

    public void logout();

    public void publishStatus(String message);
}
