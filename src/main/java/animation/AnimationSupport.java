/*
 * No-op animation base: it stays RUNNING, draws nothing and keeps its clock; subclasses override
 * what they need and call setStatus(FINISHED) to be dropped.
 */
package animation;

import java.awt.Graphics2D;

/** 何もしないアニメーション */
abstract public class AnimationSupport implements Animation {
	// アニメーション実行状態
	protected Status m_status = Status.RUNNING;

	public void init() {};
	public UpdateTime update(long time){ return UpdateTime.KEEP; }
	public void display(Graphics2D g){};
	public void exit(){};
	public Status getStatus(){ return m_status; }
	public void setStatus(Status status){ m_status = status; }
}
