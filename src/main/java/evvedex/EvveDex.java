/*
 * Builds and wires the application around one component: it adds the background, click-area,
 * status and guide animations to the given animation manager, creates the event dispatcher,
 * controllers, playing manager and event sources, and registers note deciders, MIDI message
 * deciders, the MIDI player and the guide animation as dispatcher consumers. init() must run
 * before anything else, since nearly every field is created there; destroy() removes listeners,
 * shuts down the playing and key managers and drops references. Switching modes swaps the mouse
 * note decider by removing the old one from the dispatcher, refreshing the click area and
 * pitch-bend sensitivity, then adding the new one.
 */
package evvedex;

import animation.AnimationManager;
import animation.Background;

import evvedex.event.EventDispatcher;
import evvedex.eventsource.MidiInEventSource;
import evvedex.eventsource.MouseEventSource;
import evvedex.eventsource.RepeatlessKeyEventSource;
import evvedex.midimessagedecider.ModulationChangeMidiMessageDecider;
import evvedex.midimessagedecider.PitchBendMidiMessageDecider;
import evvedex.notedecider.AteburiFileFormatException;
import evvedex.notedecider.AteburiNoteDecider;
import evvedex.notedecider.KeyboardNoteDecider;
import evvedex.notedecider.MouseButtonNoteDecider;
import evvedex.notedecider.WhiteAndBlackKeyStyleNoteDecider;
import evvedex.noteplayer.InstantMidiMessagePlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class EvveDex {
	// エフェクト処理管理
	private EffectManager m_effectManager;

	// 音を再生する管理クラス
	private PlayingManager m_playingManager = null;

	// アプリケーションの各種設定的なもの
	private Controllers m_controllers;

	// 各種アニメーション等を管理するマネージャ
	private AnimationManager m_animationManager;

	// イベントを発生させるクラス
	private EventDispatcher m_eventDispatcher;

	// 下にアニメーションを表示するコンポーネント
	private Component m_component;

	private MouseEventSource m_mouseEventSource;
	private RepeatlessKeyEventSource m_repeatlessKeyEventSource;
	/**
	 * Set up in initEventComponents with the component and status animation, and closed in
	 * destroyComponents.
	 */
	private KeyEventManager m_keyEventManager;
	private MidiInEventSource m_midiInEventSource;

	// 音符決定クラス。
	private MouseButtonNoteDecider m_mouseButtonNoteDecider;
	// マウス音指定の標準のノート決定クラス
	private MouseButtonNoteDecider m_defaultMouseButtonNoteDecider;

	// キーボード音指定用の音符決定クラス
	private KeyboardNoteDecider m_keyboardNoteDecider;

	// ピッチベンド効果を発生させるクラス
	private PitchBendMidiMessageDecider m_pitchBendMidiMessageDecider;

	// モジュレーション変更を判定するクラス
	private ModulationChangeMidiMessageDecider m_modulationChangeMidiMessageDecider;

	// MIDIメッセージを即時に鳴らすクラス
	private InstantMidiMessagePlayer m_instantMidiMessagePlayer;

	// 背景アニメーション
	private Background m_background;

	// クリックエリアアニメーション
	private ClickAreaAnimation m_clickAreaAnimation;

	// ステータスアニメーション
	private StatusAnimation m_statusAnimation;

	// ガイドアニメーション
	private GuideAnimation m_guideAnimation;

	// MouseListener
	private MouseListener m_mouseListener;
	private MouseMotionListener m_mouseMotionListener;

	private Color m_backGroundColor = Color.BLACK ;
	/**
	 * Default grid colour: dark grey, each channel 30 of 255.
	 */
	private Color m_gridColor = new Color(30,30,30);

	/**
	 * Only stores collaborators; everything else is built in init(), so most getters return null
	 * until it runs.
	 */
	public EvveDex(EffectManager effectManager,
			AnimationManager manager,
			Component component){
		m_effectManager = effectManager;
		m_animationManager = manager;
		m_component = component;
	}

	// 初期化系
	//
	// 参照先の各クラスの初期化を行う
	public void init(){
		initAnimationComponents();
		initManagers();
		initEventComponents();
	}

	// マネージャ系の初期化
	private void initManagers(){
		m_eventDispatcher = new EventDispatcher();
		m_controllers = new Controllers(this);

		// The effect manager from the constructor is initialised only here, after the dispatcher
		// and controllers exist.
		m_effectManager.init(this);
		m_playingManager = new PlayingManager(this);
		m_playingManager.init();
	}

	// アニメーションの初期化
	private void initAnimationComponents(){
		// 背景
		m_background = new Background(m_component, Color.BLACK);
		// Added first, so with AnimationRunnerSupport, which draws in insertion order, it lies
		// under every later animation.
		m_animationManager.add(m_background);

		// クリック領域
		m_clickAreaAnimation = new ClickAreaAnimation();
		// Given this instance before add, because a running AnimationRunnerSupport manager
		// initialises the animation inside add.
		m_clickAreaAnimation.setEvveDex(this);
		m_animationManager.add(m_clickAreaAnimation);

		// ステータスエリア
		m_statusAnimation = new StatusAnimation();
		m_animationManager.add(m_statusAnimation);

		// ガイドエリア
		m_guideAnimation = new GuideAnimation();
		m_guideAnimation.setEvveDex(this);
		m_animationManager.add(m_guideAnimation);
	}

	// イベントActionComponentの初期化
	private void initEventComponents(){
		// マウスイベント設定
		m_mouseEventSource = new MouseEventSource(this);

		// キーボードイベント設定。
		m_repeatlessKeyEventSource = new RepeatlessKeyEventSource(this);

		// MIDI-INイベント設定
		m_midiInEventSource = new MidiInEventSource(this);

		// マウスボタンのイベントの音程判定
		m_defaultMouseButtonNoteDecider = new WhiteAndBlackKeyStyleNoteDecider(this);
		// The default decider starts active; normalMode later reinstalls whatever
		// m_defaultMouseButtonNoteDecider then holds.
		m_mouseButtonNoteDecider = m_defaultMouseButtonNoteDecider;
		m_eventDispatcher.addEventConsumer(m_mouseButtonNoteDecider);

		m_keyboardNoteDecider = new KeyboardNoteDecider(this);
		m_eventDispatcher.addEventConsumer(m_keyboardNoteDecider);

		// ピッチベンド
		m_pitchBendMidiMessageDecider = new PitchBendMidiMessageDecider.NoPitchBend(this);
		// Starts with the NoPitchBend variant; setPitchBendMidiMessageDecider later swaps it by
		// removing the old consumer before adding the new one.
		m_eventDispatcher.addEventConsumer(m_pitchBendMidiMessageDecider);

		// モジュレーション変更判定
		m_modulationChangeMidiMessageDecider = new ModulationChangeMidiMessageDecider(this);
		m_eventDispatcher.addEventConsumer(m_modulationChangeMidiMessageDecider);

		// MIDI音処理
		m_instantMidiMessagePlayer = new InstantMidiMessagePlayer(this);
		m_eventDispatcher.addEventConsumer(m_instantMidiMessagePlayer);

		// ガイドアニメーションの設定
		m_eventDispatcher.addEventConsumer(m_guideAnimation);

		// フォーカスを取得
		m_component.setFocusable(true);
		// requestFocusInWindow reports failure by returning false, which is ignored here, so focus
		// may still be missing if the component is not yet shown.
		m_component.requestFocusInWindow();

		// キーイベントの設定
		m_keyEventManager = new KeyEventManager();
		m_keyEventManager.setEvveDex(this);
		m_keyEventManager.setComponent(m_component);
		m_keyEventManager.setStatusAnimation(m_statusAnimation);
	}

	// アプリケーションを終了する。
	public void destroy(){
		// Listeners go first because destroyEventListener needs m_component, which
		// destroyComponents sets to null.
		destroyEventListener();

		destroyComponents();
	}

	// アプリで使用しているコンポーネントを破棄する
	private void destroyComponents() {
		// Call destroy at most once: afterwards destroy and reset dereference fields set to null
		// here.
		m_playingManager.destroy();
		m_playingManager = null;

		m_keyEventManager.close();
		m_keyEventManager = null;

		// Animations stay registered with the manager; only this object's references are dropped.
		m_animationManager = null;
		m_background = null;
		m_component = null;
		m_statusAnimation = null;
	}

	// コンポーネントからリスナを削除
	private void destroyEventListener(){
		m_component.removeMouseListener(m_mouseListener);
		m_component.removeMouseMotionListener(m_mouseMotionListener);
	}

	// 挙動系
	//
	// アプリの状態を初期化する。
	public void reset() {
		// Only the playing and effect managers are reset; the active note decider and mode stay as
		// they are.
		m_playingManager.reset();
		m_effectManager.reset();
	}

	// あてぶりモード 開始
	// notesFile : あてぶりに使用する、音を決めるファイル
	public void ateburiMode(File notesFile)
			throws IOException,
			AteburiFileFormatException,
			InvalidMidiDataException{
		// A null file falls back to normalMode; if loading the file throws, the current decider
		// stays installed because the swap is never reached.
		MouseButtonNoteDecider mouseButtonNoteDecider = null;
		if(notesFile != null){
			// あてぶりクラスの読み込み
			mouseButtonNoteDecider = AteburiNoteDecider.create(this, notesFile);
		}
		else {
			normalMode();
			return;
		}

		// あてぶりモード開始
		setMouseButtonNoteDecider(mouseButtonNoteDecider);
	}

	// 通常モード
	public void normalMode(){
		// マウスのイベントをいつもの音程指定に設定
		setMouseButtonNoteDecider(m_defaultMouseButtonNoteDecider);

		// ガイドを終了。
		m_guideAnimation.setGuide(null);
	}

	// 音の指定クラスを設定する。
	public void setMouseButtonNoteDecider(MouseButtonNoteDecider mouseButtonNoteDecider){
		// 前まで設定されていた音の指定クラスを削除
		m_eventDispatcher.removeEventConsumer(m_mouseButtonNoteDecider);
		// クラスの設定
		m_mouseButtonNoteDecider = mouseButtonNoteDecider;

		//クリックエリアを更新
		m_clickAreaAnimation.updateClickArea();

		// ここに来た時に音階が変更されている懸念があるので
		// ピッチベンド処理を初期化しておく
		m_pitchBendMidiMessageDecider.initPitchBendSensitivity();

		// 設定されている音の指定クラスをイベントディスパッチャに追加
		m_eventDispatcher.addEventConsumer(m_mouseButtonNoteDecider);
	}

	public PlayingManager getPlayingManager() {
		return m_playingManager;
	}

	public Component getComponent() {
		return m_component;
	}

	public AnimationManager getAnimationManager() {
		return m_animationManager;
	}

	public Background getBackground() {
		return m_background;
	}

	public ClickAreaAnimation getClickAreaAnimation() {
		return m_clickAreaAnimation;
	}

	public GuideAnimation getGuideAnimation() {
		return m_guideAnimation;
	}

	public EventDispatcher getEventDispatcher() {
		return m_eventDispatcher;
	}

	public MouseButtonNoteDecider getMouseButtonNoteDecider() {
		return m_mouseButtonNoteDecider;
	}

	/**
	 * Always unregisters and clears the guide first, so each call starts from a cleared,
	 * unregistered guide; with true it registers it again and, only when the active decider is an
	 * AteburiNoteDecider, loads the guide strings for the next note from checkNextNote.
	 */
	public void setGuide(boolean guide) {
		// ガイドアニメーションを一度消す
		m_eventDispatcher.removeEventConsumer(m_guideAnimation);
		m_guideAnimation.setGuide(null);

		if(guide){
			// ガイドアニメーションを設定
			m_eventDispatcher.addEventConsumer(m_guideAnimation);

			// あてぶりモードの場合は次の音のガイド文字列を読み込む
			if(m_mouseButtonNoteDecider instanceof AteburiNoteDecider)
				m_guideAnimation.setGuide(
						((AteburiNoteDecider)m_mouseButtonNoteDecider).checkNextNote().toGuideStringArray());
		}
	}

	public KeyboardNoteDecider getKeyboardNoteDecider() {
		return m_keyboardNoteDecider;
	}

	public RepeatlessKeyEventSource getRepeatlessKeyEventSource() {
		return m_repeatlessKeyEventSource;
	}

	public MouseButtonNoteDecider getDefaultMouseButtonNoteDecider() {
		return m_defaultMouseButtonNoteDecider;
	}

	/**
	 * Changes only what normalMode installs next; the active decider and dispatcher are untouched
	 * until then.
	 */
	public void setDefaultMouseButtonNoteDecider(
			MouseButtonNoteDecider defaultMouseButtonNoteDecider) {
		m_defaultMouseButtonNoteDecider = defaultMouseButtonNoteDecider;
	}

	/**
	 * The old decider is removed from the dispatcher before the new one is added; unlike
	 * setMouseButtonNoteDecider, initPitchBendSensitivity is not called on the new one.
	 */
	public void setPitchBendMidiMessageDecider(PitchBendMidiMessageDecider pitchBendMidiMessageDecider){
		/* dispatcherよりピッチベンド判定クラスを削除 */
		m_eventDispatcher.removeEventConsumer(m_pitchBendMidiMessageDecider);

		/* ピッチベンド判定クラスを設定 */
		m_pitchBendMidiMessageDecider = pitchBendMidiMessageDecider;

		/* dispatcherに追加 */
		m_eventDispatcher.addEventConsumer(pitchBendMidiMessageDecider);
	}

	public PitchBendMidiMessageDecider getPitchBendMidiMessageDecider(){
		return m_pitchBendMidiMessageDecider;
	}

	public ModulationChangeMidiMessageDecider getModulationChangeMidiMessageDecider() {
		return m_modulationChangeMidiMessageDecider;
	}

	/**
	 * Null is accepted: it just unregisters the current decider, and a later non-null call
	 * registers the new one.
	 */
	public void setModulationChangeMidiMessageDecider(
			ModulationChangeMidiMessageDecider modulationChangeMidiMessageDecider) {
		/* 現在のMODチェンジ判定クラスが存在するなら削除 */
		if(m_modulationChangeMidiMessageDecider != null)
			m_eventDispatcher.removeEventConsumer(m_modulationChangeMidiMessageDecider);
		/* クラスをセット */
		m_modulationChangeMidiMessageDecider = modulationChangeMidiMessageDecider;
		/* 再度dispatcherにセット */
		if(m_modulationChangeMidiMessageDecider != null)
			m_eventDispatcher.addEventConsumer(m_modulationChangeMidiMessageDecider);
	}

	// エフェクトマネージャを取得する
	public EffectManager getEffectManager(){
		return m_effectManager;
	}

	// アプリケーションの背景色を取得
	public Color getBackGroundColor(){
		return m_backGroundColor;
	}

	// アプリケーションの背景色を設定
	public void setBackGroundColor(Color backGroundColor){
		// Only stores the value; m_background keeps its own colour, changed through
		// getBackground().setColor.
		m_backGroundColor = backGroundColor;
	}

	public Color getGridColor() {
		return m_gridColor;
	}

	public void setGridColor(Color color) {
		m_gridColor = color;
	}

	public Controllers getControllers(){
		return m_controllers;
	}

	public StatusAnimation getStatusAnimation() {
		return m_statusAnimation;
	}

	public MidiInEventSource getMidiInEventSource() {
		return m_midiInEventSource;
	}

}
