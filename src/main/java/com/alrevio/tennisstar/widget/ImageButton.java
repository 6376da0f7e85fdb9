/*
 * Stretches a texture over a rectangle through ImageSprite2 and turns a press inside it into one
 * call on its Listener; every other touch goes to the sprite's own handling.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.ImageSprite2;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Texture;

/**
 * An image stretched over its bounds that tells its listener when it is pressed.
 */
public class ImageButton extends ImageSprite2 {

    public interface Listener {
        void onPanelAction(ImageButton button);
    }

    private Listener listener;

    public ImageButton(Texture image, float x, float y, float w, float h, int tag) {
        super(image, x, y, w, h);
        // The tag lets one listener shared by several buttons tell which one fired.
        setTag(tag);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int handleTouch(TouchEvent event) {
        // A press inside the bounds is taken; without a listener the image lets touches through.
        if (listener != null && event.action == 0 && containsPoint(event)) {
            listener.onPanelAction(this);
            return 0;
        }
        return super.handleTouch(event);
    }

    @Override
    public void dispose() {
        // Clearing the listener first sends any touch after disposal down the super.handleTouch
        // path.
        listener = null;
        super.dispose();
    }
}
