/*
 * Holds one public flag and three public integers, with no logic or checks.
 */
package com.alrevio.tennisstar.simplemenu;

public class GameState {
    public boolean active;
    public int limit;
    public int value;
    public int step;
}
