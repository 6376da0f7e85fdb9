/*
 * Receives either the signed-in Account or the failure that stopped the login.
 */
package com.galvera.Galvera.account;

/** Returning true from a callback removes the listener (see AccountManager). */
public interface LoginListener {
    boolean onLogin(Account account);

    boolean onError(Exception exception);
}
