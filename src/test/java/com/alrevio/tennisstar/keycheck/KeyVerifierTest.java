/*
 * Checks that KeyVerifier.checkKey refuses wrong coupon keys, both without and with a salt, and
 * refuses a shorter key.
 */
package com.alrevio.tennisstar.keycheck;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyVerifierTest {
    @Test
    public void wrongCouponKeyRefused() {
        assertFalse(KeyVerifier.checkKey(null, "000000000000000"));
        assertFalse(KeyVerifier.checkKey("<COUPON_KEY_SALT>", "000000000000000"));
        assertFalse(KeyVerifier.checkKey(null, "12345"));
    }
}
