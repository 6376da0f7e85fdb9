/*
 * Hooks that TutorialScene calls around its own drawing, after each step it starts, and once when
 * all steps have run.
 */
package com.alrevio.tennisstar.tutorial;

import com.solmerex.render.Gl2dDraw;

public interface TutorialListener 
{
	public abstract void onPreDraw(Gl2dDraw gl2d);
	public abstract void onPostDraw(Gl2dDraw gl2d);
	public abstract void onStepChanged(TutorialScene scene, int step);
	public abstract void onFinished(TutorialScene scene);
}
