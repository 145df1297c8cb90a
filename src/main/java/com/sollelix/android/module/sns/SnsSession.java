package com.sollelix.android.module.sns;

/**
 * What ServiceFactory returns: one network's login, logout and post, with the listeners that hear
 * their results. The set and register methods are two names for the same thing.
 */
public interface SnsSession {

    public SnsType getType();

    public void setLoginListener(LoginListener listener);

    public void setOperationListener(OperationListener listener);

    public void setPostListener(PostListener listener);

    public void registerLoginListener(LoginListener listener);

    public void registerListener(OperationListener listener);

    public void registerPostListener(PostListener listener);

    public void registerConnectListener(ConnectListener listener);

    public void startLogin();

    public void logout();

    public void publishStatus(String message);
}
