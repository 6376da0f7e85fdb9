/*
 * Empty marker interface; it declares no methods.
 */
package com.alrevio.tennisstar.mainmenu.select;

public interface Selectable {
}
