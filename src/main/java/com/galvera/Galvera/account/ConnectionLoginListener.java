/*
 * Bridges a pending login back into a connection check, holding the service and listener until the
 * login finishes.
 */
package com.galvera.Galvera.account;

/**
 * Registered by checkConnection when no one is logged in: once authorization completes, the
 * connection is checked for the service; a failed login goes to the connection listener.
 */
final class ConnectionLoginListener implements LoginListener {
    final String service;
    final ConnectionListener listener;

    ConnectionLoginListener(String service, ConnectionListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public boolean onLogin(Account account) {
        // Repeats the original checkConnection call with the stored service and listener.
        AccountManager.checkConnection(service, listener);
        return true;
    }

    @Override
    public boolean onError(Exception exception) {
        listener.onError(exception);
        return true;
    }
}
