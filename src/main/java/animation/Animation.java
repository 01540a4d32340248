/*
 * Contract for a timed, drawable animation; returning RESET from update restarts its clock at
 * zero.
 */
package animation;

import java.awt.Graphics2D;

public interface Animation {
	public static enum UpdateTime{KEEP, RESET};
	public static enum Status{RUNNING, FINISHED};

	public void init();

	public UpdateTime update(long time);

	public void display(Graphics2D g);

	public void exit();

	public Status getStatus();
}
