/*
 * An interface with no methods that serves as AdSession's listener type.
 */
package com.alrevio.ads;

public interface AdSessionListener
{
}
