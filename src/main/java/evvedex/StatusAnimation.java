/*
 * Shows up to five recent status lines at the top left, fading them out over one period of m_speed
 * milliseconds. addStatus pushes a line on top and flags a change; the next update then restores
 * full opacity and returns RESET, and later updates lower alpha in proportion to the time passed
 * in. When alpha reaches zero, all lines are cleared.
 */
package evvedex;

import animation.Animation;
import animation.AnimationSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class StatusAnimation extends AnimationSupport {
	
	private Color m_color;
	private Color m_baseColor = Color.GREEN;
	
	/** 1周期を何ミリセコンドとするか */
	private double m_speed = 2000.0;
	private Font m_font;
	private int m_textSize = 12;
	
	private String[] m_status = new String[5];
	private boolean m_statusChanged = false;
	
	public void display(Graphics2D g) {
		g.setFont(m_font);
		g.setColor(m_color);
		for (int i=0; i<m_status.length; i++){
			int y = i*m_textSize + m_textSize;
			g.drawString(m_status[i], 0, y);
		}
	}

	public void init() {
		m_font = new Font(null, Font.PLAIN, m_textSize);
		initStatus();
		// Setting the flag makes the first update assign the base color to m_color.
		m_statusChanged = true;
		update(0);
	}
	
	private void initStatus(){
		for (int i=0; i<m_status.length; i++){
			m_status[i] = "";
		}
	}

	public Animation.UpdateTime update(long time) {
		
		//ステータスが変更された
		if (m_statusChanged) {
			m_statusChanged = false;
			m_color = m_baseColor;
			changeColor(0);
			return Animation.UpdateTime.RESET;
		}
		
		changeColor(time);
		
		return Animation.UpdateTime.KEEP;
	}

	/**
	 * 透明度をtimeから変更します。
	 *
	 */
	private void changeColor(long time){
		// With m_speed 2000, a time of 1000 gives alpha 255 - 127 = 128; any time past 2000 goes
		// negative, so alpha is clamped to 0 and the lines are cleared.
		int alpha = 255 - (int)(255*time/m_speed);
		if (alpha < 0) {
			alpha = 0;
			initStatus();
		}
		m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color.getBlue(), alpha);
	}
	
	/**
	 * ステータスを追加します。
	 * 1周期を経たときステータスが消えるようになっています。
	 */
	public void addStatus(String status){
		m_statusChanged = true;
		// Shifts every line down one row, and the oldest line at index 4 drops off.
		for(int i=m_status.length-1; i>0; i--){
			m_status[i] = m_status[i-1];
		}
		m_status[0] = status;
	}

}
