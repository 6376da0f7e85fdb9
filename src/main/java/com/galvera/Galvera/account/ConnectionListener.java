/*
 * A two-outcome callback for connection checks: success with no data, or failure carrying its
 * exception.
 */
package com.galvera.Galvera.account;

/** Told whether the user's account is connected to a service. */
public interface ConnectionListener {
    void onSuccess();

    void onError(Exception exception);
}
