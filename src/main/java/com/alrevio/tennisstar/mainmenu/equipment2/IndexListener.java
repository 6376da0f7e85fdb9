/*
 * Callback taking a slot index; EquipmentPanel calls it from selectSlot with the chosen index.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

public interface IndexListener {
    public void onIndexSelected(int idx);
}
