/*
 * Drives update from a java.util.Timer thread at a fixed rate, starting immediately. Since a
 * cancelled Timer cannot be reused, a period change cancels it and builds a new timer and task.
 */
package animation;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationRunnerUtilTimerImpl extends AnimationRunnerSupport implements AnimationManager, AnimationRunner{
	private Timer m_timer;

	@Override
	protected void startUpdateTimer() {
		final TimerTask task = new TimerTask(){
			@Override
			public void run(){
				update();
			}
		};

		m_timer = new Timer();
		// スケジュールに登録
		// 第2引数は開始までの遅延時間、第3引数は周期
		m_timer.scheduleAtFixedRate(task, 0, getUpdatePeriod());
	}

	@Override
	protected void stopUpdateTimer() {
		m_timer.cancel();
	}

	@Override
	protected void setUpdateTimerPeriod(int updatePeriod) {
		// タイマー開始前は新しい周期を保持するだけ
		if(m_timer == null) return;
		stopUpdateTimer();
		startUpdateTimer();
	}
}
