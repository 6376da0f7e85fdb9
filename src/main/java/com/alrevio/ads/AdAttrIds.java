/*
 * An empty final class with no members, fields or behavior.
 */
package com.alrevio.ads;

public final class AdAttrIds
{
}
