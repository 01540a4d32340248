/*
 * Lets callers hand animations to a runner and take them back.
 */
package animation;

public interface AnimationManager {

	public void add(Animation animation);

	public void remove(Animation animation);
}
