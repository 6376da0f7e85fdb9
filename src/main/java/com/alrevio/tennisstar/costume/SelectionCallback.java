/*
 * Receives the popup's choice, which is 1 by default or 2 or 3 from a ball.
 */
package com.alrevio.tennisstar.costume;

public interface SelectionCallback {
    void onSelected( int _selection );
}
