/*
 * Receives the Account that is being logged out.
 */
package com.galvera.Galvera.account;

/** Returning true removes the listener (see AccountManager.logout). */
public interface LogoutListener {
    boolean onLogout(Account account);
}
