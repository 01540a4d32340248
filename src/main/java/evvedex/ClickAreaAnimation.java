/*
 * Draws the click-area shapes that the mouse button note decider computes for the component's
 * current size, and answers which area contains a given point. init registers a resize listener so
 * the areas are recomputed on every resize, then computes them once at once, so setEvveDex must be
 * called first. While hidden, or before any areas exist, nothing is drawn and hit tests return
 * null.
 */
package evvedex;

import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;

/**
 * Draws the click areas supplied by the mouse note decider; init() must run after
 * setEvveDex, since it reads the component through m_evveDex.
 */
public class ClickAreaAnimation extends AnimationSupport {
	
	private ClickArea[] m_area;
	private Color m_color = new Color(30,30,30);
	private Stroke m_stroke = new BasicStroke();
	private EvveDex m_evveDex;
	private boolean m_visible = true;
	
	public void display(Graphics2D g) {
		
		// Before init has run, m_area is still null, so drawing is skipped.
		if (!m_visible || m_area==null)
			return;
		
		g.setColor(m_color);
		g.setStroke(m_stroke);
		// One color and stroke apply to every area, and each area chooses whether it is filled or
		// outlined.
		for (ClickArea a : m_area){
			if (a.isFill()){
				g.fill(a.getShape());
			} else {
				g.draw(a.getShape());
			}
		}
	}
	
	public void init() {
		m_evveDex.getComponent().addComponentListener(new ComponentAdapter(){

			public void componentResized(ComponentEvent e) {
				updateClickArea();
			}
		});
		updateClickArea();
	}
	
	public void updateClickArea(){
		m_area = m_evveDex.getMouseButtonNoteDecider().updateClickArea(
				m_evveDex.getComponent().getSize()
		);
		
	}
	
	public Color getColor() {
		return m_color;
	}
	public void setColor(Color color) {
		m_color = color;
	}
	
	public EvveDex getEvveDex() {
		return m_evveDex;
	}
	public void setEvveDex(EvveDex evveDex) {
		m_evveDex = evveDex;
	}

	public boolean isVisible() {
		return m_visible;
	}
	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	/**
	 * Returns the first area in array order whose shape contains p, so where areas overlap the
	 * earlier one wins; while hidden, hit testing also returns null.
	 */
	public ClickArea getClickAreaContains(Point2D p){
		if (!m_visible || m_area==null)
			return null;
		for (ClickArea area : m_area){
			if (area.getShape().contains(p))
				return area;
		}
		return null;
	}

}
