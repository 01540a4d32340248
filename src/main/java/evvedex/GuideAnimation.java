/*
 * Draws guide text at the bottom left of the component, taken from the note carried by a
 * "NextNoteDecided" event when that note is an AteburiFileNote. The baseline is recomputed from
 * the component height on every resize, so init must follow setEvveDex. eventFired casts every
 * event to NoteDecidedEvent, so it should be registered only for that event type. Nothing is drawn
 * until a guide has been set.
 */
package evvedex;

import animation.AnimationSupport;

import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.notedecider.AteburiFileNote;
import evvedex.notedecider.NoteDecidedEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

/**
 * ガイドを描画するAnimationです。
 * Eventが飛んできたときに自動的に更新します。
 * 
 * EventConsumerですが、イベントの振り分けは知らないのでイベントリスナーを設定する必要があります。
 * 
 */
public class GuideAnimation extends AnimationSupport 
									implements EventConsumer{
	
	private EvveDex m_evveDex;
	private Color m_color = Color.GREEN;
	private Font m_font;
	private int m_textSize = 12;
	private int m_y;
	
	private String[] m_guide = null;
	
	public void display(Graphics2D g) {
		if (m_guide == null) return;
		g.setFont(m_font);
		g.setColor(m_color);
		// Draws m_guide[0] and m_guide[1] on two consecutive lines, one text size apart and
		// indented by the text size.
		for (int i=0; i<2; i++){
			int y = m_y + i*m_textSize;
			g.drawString(m_guide[i], m_textSize, y);
		}
		
		
		// Puts only the last character of m_guide[2] on a third line at the component's bottom
		// edge, shifted right by the width of the first length minus one characters of m_guide[1],
		// so it lines up under them; for m_guide[2] = "abc", characters 0 to 1 of m_guide[1] are
		// measured. This needs at least three entries, with m_guide[1] at least that long.
		Rectangle2D r = m_font.getStringBounds(m_guide[1], 0, m_guide[2].length()-1, g.getFontRenderContext());
		g.drawString(m_guide[2].substring(m_guide[2].length()-1), m_textSize + (int)r.getWidth(), m_y + 2*m_textSize);
		
		
	}
	
	public void init() {
		
		m_font = new Font(null, Font.PLAIN, m_textSize);
		
		//コンポーネントのリスナを設定しリサイズのたびに更新
		m_evveDex.getComponent().addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e) {
				updatePosition();
			}
		});
		
		updatePosition();
	}
	
	/**描画していい位置を相対的に更新します*/
	private void updatePosition(){
		// With text size 12 and height 400, m_y is 376, so the three lines sit at 376, 388 and
		// 400.
		m_y = m_evveDex.getComponent().getHeight() - m_textSize * 2;
	}
	
	public EvveDex getEvveDex() {
		return m_evveDex;
	}
	public void setEvveDex(EvveDex evveDex) {
		m_evveDex = evveDex;
	}
	public String[] getGuide() {
		return m_guide;
	}
	public void setGuide(String[] guide) {
		m_guide = guide;
	}
	
	/**
	 * NextNoteDecidedイベントを受け取り、NextNoteのStringを更新します。
	 */
	public void eventFired(Event event, EventDispatcher dispatcher) {
		
		// The cast is unconditional, which relies on the listener being registered only for
		// NoteDecidedEvent.
		NoteDecidedEvent e = (NoteDecidedEvent)event;
		// Other note types leave the previous guide on screen.
		if (e.getNote() instanceof AteburiFileNote){
			AteburiFileNote n = (AteburiFileNote) e.getNote();
			m_guide = n.toGuideStringArray();
		}
		
	}

	public String[] getConsumingEventType() {
		return new String[]{"NextNoteDecided"};
	}

	
	
}
