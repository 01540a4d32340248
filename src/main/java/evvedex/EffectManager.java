/*
 * Holds the effect settings shared by effect drawing: the current effect generator, color and
 * stroke width, together with the animation manager and component it was built with. init must run
 * after EvveDex's controllers exist, because it takes the default generator from the effect
 * controller's list, then creates the EffectPlayer and registers it with the event dispatcher.
 * Until init, the generator and the player are null.
 */
package evvedex;

import animation.AnimationManager;

import evvedex.effect.EffectGenerator;
import evvedex.effectplayer.EffectPlayer;

import java.awt.Color;

import javax.swing.JComponent;

public class EffectManager {
	
	private EvveDex m_evveDex;
	private AnimationManager m_animationManager;
	private JComponent m_component;
	private EffectPlayer m_effectPlayer;
	
	private EffectGenerator m_effectGenerator;
	
	public static final Color DEFAULT_EFFECT_COLOR = Color.GREEN;
	private Color m_effectColor = DEFAULT_EFFECT_COLOR;
	public static final int DEFAULT_EFFECT_STROKE_WIDTH = 5;
	private int m_effectStrokeWidth = DEFAULT_EFFECT_STROKE_WIDTH;

	public EffectManager(AnimationManager animationManager, JComponent component) {
		m_animationManager = animationManager;
		m_component = component;
	}
	
	public void init(EvveDex evveDex) {
		m_evveDex = evveDex;
		// Index 4 in the effect controller's list is the SequenceAllEffectGenerator(2), so that is
		// the starting generator.
		m_effectGenerator = 
				m_evveDex.getControllers().getEffectController().getEffectGenerators()[4];
		m_effectPlayer = new EffectPlayer(this);
		evveDex.getEventDispatcher().addEventConsumer(m_effectPlayer);
	}
	
	/**
	 * Resets only the current generator, so it needs init to have set one.
	 */
	public void reset(){
		m_effectGenerator.reset();
	}
	
	public EvveDex getEvveDex() {
		return m_evveDex;
	}
	public AnimationManager getAnimationManager() {
		return m_animationManager;
	}
	public JComponent getComponent() {
		return m_component;
	}
	public EffectPlayer getEffectPlayer() {
		return m_effectPlayer;
	}

	public Color getEffectColor() {
		return m_effectColor;
	}
	public void setEffectColor(Color effectColor) {
		m_effectColor = effectColor;
	}
	public int getEffectStrokeWidth() {
		return m_effectStrokeWidth;
	}
	public void setEffectStrokeWidth(int effectStrokeWidth) {
		m_effectStrokeWidth = effectStrokeWidth;
	}

	public EffectGenerator getEffectGenerator() {
		return m_effectGenerator;
	}
	/**
	 * Any generator is accepted; if it is not one from the effect controller's list, that
	 * controller reports index -1.
	 */
	public void setEffectGenerator(EffectGenerator effectGenerator) {
		m_effectGenerator = effectGenerator;
	}

}
