/*
 * Empty class that declares no fields or methods.
 */
package com.solmerex.game;

public class Marker {
}
