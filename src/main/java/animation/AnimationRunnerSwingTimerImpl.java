/*
 * Drives update from a Swing timer, so ticks and updates run on the event dispatch thread, with
 * coalescing merging ticks that pile up. The timer only exists after startUpdateTimer, so earlier
 * period changes are just stored for it.
 */
package animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class AnimationRunnerSwingTimerImpl extends AnimationRunnerSupport implements AnimationManager, AnimationRunner{
	private Timer m_timer;

	@Override
	protected void startUpdateTimer() {
		m_timer = new Timer(getUpdatePeriod(), new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});
		m_timer.setCoalesce(true);
		m_timer.start();
	}

	@Override
	protected void stopUpdateTimer() {
		m_timer.stop();
	}

	@Override
	public void setUpdatePeriod(int updatePeriod) {
		super.setUpdatePeriod(updatePeriod);
		if(m_timer != null)
			m_timer.setDelay(updatePeriod);
	}

	@Override
	protected void setUpdateTimerPeriod(int updatePeriod) {
		if(m_timer != null)
			m_timer.setDelay(updatePeriod);
	}
}
