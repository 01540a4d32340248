/*
 * Holds the result of a mouse press on the keyboard: the Note to play and how far the press lies
 * from the key's centre.
 */
package evvedex.notedecider;

import java.awt.geom.Point2D;

public class MouseButtonNote {
	private Note m_note;// 鳴らす音
	private Point2D m_diffFromCenter;// 鍵盤の中心からの差（正規化してある．範囲は最小-1.0～最大1.0 これは鍵盤の幅依存）
	
	
	public MouseButtonNote(Note note, Point2D diffFromCenter) {
		m_note = note;
		m_diffFromCenter = diffFromCenter;
	}


	public Note getNote() {
		return m_note;
	}


	public Point2D getDiffFromCenter() {
		return m_diffFromCenter;
	}

}
