/*
 * Starts a runner, blocking or in the background, cancels it, draws.
 */
package animation;

import java.awt.Graphics2D;

public interface AnimationRunner {

	public void runAsynchronous();

	public void run();

	public void cancel();

	public void display(Graphics2D g);

}
