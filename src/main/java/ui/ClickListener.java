/*
 * A callback interface that receives the clicked Button as its only argument.
 */
package ui;

/**
 * Told when a button is clicked: pressed and released on it.
 */
public interface ClickListener {
	public void onClick(Button button);
}
