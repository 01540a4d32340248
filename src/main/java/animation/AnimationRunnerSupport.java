package animation;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/* 一定周期でupdateを更新するアニメーション実行クラス */
public abstract class AnimationRunnerSupport implements AnimationRunner, AnimationManager {
	// updateの更新周期
	private int m_updatePeriod = 33;
	// 経過時間計算用に前回のupdateが呼ばれた時間を保持
	private long m_previousTime;
	// 1つ前のupdateから経過した時間
	private long m_elapsedTime;
	// アニメーションが動いているかどうかのフラグ
	private boolean m_running = false;


	// 内部クラス アニメーションをラップするクラス
	private class AnimationContainer {
		// アニメーション
		private Animation m_animation;
		// アニメーションの時間を計測するクロック
		// このアニメーション実行からの経過時間
		private long m_time;
		// アニメーションが初期化済みかどうかのフラグ。
		private boolean m_initialized = false;

		public AnimationContainer(Animation animation) {
			m_animation = animation;
			m_time = 0;
		}

		/**
		 * Zeroing the clock here makes update times count from initialization, not from when the
		 * animation was added.
		 */
		private void init() {
			m_animation.init();
			m_time = 0;
			m_initialized = true;
		}

		public long getTime() {
			return m_time;
		}

		public void setTime(long time) {
			m_time = time;
		}

		public Animation getAnimation() {
			return m_animation;
		}

		public boolean isInitialized() {
			return m_initialized;
		}

		public void setInitialized(boolean initialized){
			m_initialized = initialized;
		}
	}

	// アニメーションを管理するリスト
	private Collection<AnimationContainer> m_animationContainerList
		= new ConcurrentLinkedQueue<AnimationContainer>();

	// アニメーションの動作全体に関する処理
	//
	// タイマーを動作させる
	// 各アニメーションを初期化する
	@Override
	public void runAsynchronous(){
		// running をtrue
		m_running = true;

		// m_running is already true here, so update() may do work as soon as a timer fires.
		beforeInit();
		// 初期化する
		initAnimations();

		afterInit();

		// 経過時間を取得するためにアップデートから経過した時間を記録。
		m_previousTime = System.currentTimeMillis();
		// アップデートを1回走らせる
		update();
		// タイマーを開始
		startUpdateTimer();
	}

	/** アニメーションを更新するタイマーを開始*/
	abstract protected void startUpdateTimer();

	/** アニメーション更新タイマーを止める*/
	abstract protected void stopUpdateTimer();

	/** アニメーション更新間隔を設定 ( [ms] ) */
	abstract protected void setUpdateTimerPeriod(int updatePeriod);

	// タイマーを動作させる
	// run()を終了させない
	// アニメーションをキャンセルすることでrunを終了させるようにする
	@Override
	public void run(){
		// The loop rechecks the flag after every wake-up, so spurious wake-ups and interrupts do
		// not end run(); only cancel() does. The flag is checked again under the lock that
		// cancel() notifies with, so a cancel() just before wait() is not missed.
		runAsynchronous();

		while(isRunning()){
			try {
				// スレッドを休止
				// 他のスレッドから起こされるまで動かない
				synchronized (this) { if (isRunning()) wait(); }
			} catch (InterruptedException e) {}
		}

		// タイマーを停止する
		stopUpdateTimer();
	}

	@Override
	public void cancel(){
		// Cleared first, so a timer tick that is already queued returns from update() without
		// touching the animations.
		m_running = false;

		// タイマーを停止する
		stopUpdateTimer();

		// アニメーションを停止する
		for(AnimationContainer ac : m_animationContainerList) remove(ac);

		// 待ちスレッドを起こす
		// これはrun()のループを停止させるために設定してある
		synchronized(this){ notifyAll(); }
	}

	// 各アニメーションを初期化する
	private void initAnimations(){
		// Every animation added before running is initialized here, each with its clock at 0.
		for(AnimationContainer ac : m_animationContainerList) ac.init();
	}

	protected void beforeInit(){}
	protected void afterInit(){}

	// アニメーションの更新、描画
	//
	protected void update(){
		if(! isRunning()) return; // 動いてなければ何もしない
		// 前回アップデートから経過した時間を計算
		updateElapsedTime();
		// アニメーションを更新する
		updateAnimations();
		// アニメーション終了を確認する
		checkAnimationStatus();
	}

	// アニメーションを表示する
	public void display(Graphics2D g){
		displayAnimations(g);
	}

	// 前回アップデートから経過した時間を計算
	private void updateElapsedTime(){
		long currentTime = System.currentTimeMillis();
		// For example, previous 1000 ms and now 1033 ms give 33 ms, which is added to every
		// animation's clock. The first update after start sees almost 0.
		m_elapsedTime = currentTime - m_previousTime;
		m_previousTime = currentTime;
	}

	// アニメーションを表示
	private void displayAnimations(Graphics2D g){
		for(AnimationContainer ac : m_animationContainerList){
			// 初期化済みのみ表示をする。
			if(ac.isInitialized()
					&& ac.getAnimation().getStatus() == Animation.Status.RUNNING )
				ac.getAnimation().display(g);
		}
	}

	// アニメーションを更新
	private void updateAnimations(){
		// After RESET, the next update receives only the time elapsed since this call.
		for(AnimationContainer ac : m_animationContainerList){
			// 現時刻を更新(経過した時間を足し込む)
			ac.setTime(ac.getTime() + m_elapsedTime);

			// アップデートし戻り値(状態)を取得
			Animation.UpdateTime ut = ac.getAnimation().update(ac.getTime());

			// アップデート状態がリセットの場合は時をリセットする
			if(ut == Animation.UpdateTime.RESET) ac.setTime(0);
		}
	}

	// アニメーションの状態更新を管理する処理
	//
	/** 更新間隔を設定する */
	public void setUpdatePeriod(int updatePeriod) {
		// 更新間隔を保持する
		m_updatePeriod = updatePeriod;
		// セットする実装は派生クラス側
		setUpdateTimerPeriod(updatePeriod);
	}

	/** 現在の更新間隔を取得する */
	public int getUpdatePeriod() { return m_updatePeriod; }

	/** アニメーションが動いているかを取得する。 */
	private boolean isRunning() { return m_running; }

	// アニメーションの追加、削除
	//
	// アニメーションを追加する。
	@Override
	public void add(Animation animation) {
		// When not running, init is left to runAsynchronous(); otherwise the animation would start
		// uninitialized.
		AnimationContainer ac = new AnimationContainer(animation);
		// runningなら初期化する。
		if(m_running) ac.init();
		// アニメーションリストに追加する。
		m_animationContainerList.add(ac);
	}

	// アニメーションを削除する
	@Override
	public void remove(Animation animation) {
		// Matches by identity and stops at the first hit, so an animation added twice needs two
		// calls to go away.
		for (AnimationContainer ac : m_animationContainerList) {
			if (ac.getAnimation() == animation) {
				remove(ac);
				break;
			}
		}
	}


	// アニメーションを削除する
	private void remove(AnimationContainer ac) {
		// アニメーションリストから削除する
		// このクラスからのみ呼ばれる
		m_animationContainerList.remove(ac);
		// アニメーションの終了時の挙動に従う
		ac.getAnimation().exit();
	}

	// アニメーションが終了したかどうか確認する。
	// 終了していたら削除する。
	public void checkAnimationStatus() {
		// The concurrent queue allows removal during iteration. FINISHED animations get exit()
		// right after the update that finished them.
		for (AnimationContainer ac : m_animationContainerList) {
			if (ac.getAnimation().getStatus() == Animation.Status.FINISHED) {
				// 消去する
				remove(ac);
			}
		}
	}
}
