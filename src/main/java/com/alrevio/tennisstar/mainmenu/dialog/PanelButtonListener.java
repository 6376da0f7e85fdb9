/*
 * Close-button handler for MenuPanel: it passes the panel to the panel's dismiss listener when one
 * is set, otherwise it disposes the panel directly.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;

class PanelButtonListener implements SelectListener {
    final MenuPanel panel;

    PanelButtonListener(MenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSelect(DrawUnit btn) {
        if (panel.dismissListener != null) {
            panel.dismissListener.onDismiss(panel);
        } else {
            panel.dispose();
        }
    }
}
