package ui;

import com.solmerex.game.SceneNode;

/**
 * Told when a panel's state changes; action 2 means its close slide has ended.
 */
public interface TouchListener {
	public void onStateChanged(SceneNode node, int action);
}
