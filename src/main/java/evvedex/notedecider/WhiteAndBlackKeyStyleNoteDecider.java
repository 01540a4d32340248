/*
 * Lays out a keyboard of equal-width keys, one per semitone upward from 60. It maps between mouse
 * positions, key rectangles and pitches, shifted by the playing manager's pitch and octave. Only
 * white keys get click areas.
 */
package evvedex.notedecider;

import evvedex.EvveDex;
import evvedex.ClickArea;
import evvedex.PlayingManager;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

public class WhiteAndBlackKeyStyleNoteDecider extends WhiteKeyTypeNoteDecider {
	private static final int[] NOTES = {60,61,62,63,64,65,66,67,68,69,70,71};
	private static final boolean[] WHITE_KEY = {true, false, true, false, true, true, false, true, false, true, false, true};
	
	private int m_numberOfKey = 18;
	
	// methods
	public WhiteAndBlackKeyStyleNoteDecider(EvveDex evveDex) {
		super(evveDex);
	}
	
	
	@Override
	public MouseButtonNote decideMouseButtonNote(Point2D mousePoint) {
		// Example with 18 keys on a 900 pixel area: w is 50, x 730 gives key 14, octave 1 and
		// pitch 74 before the shifts, and an x offset of (730 - 725) / 25 = 0.2.
		double w = (getAreaSize().getWidth()) / getNumberOfKey();
		double h = getAreaSize().getHeight();
		int i = (int)(mousePoint.getX()/w);
		if ( i < 0 ) {
			return null;// 範囲外
		}
		
		int octave = i / 12;
		int keyInOctave = i % 12;
		PlayingManager p = getEvveDex().getPlayingManager();
		int note = NOTES[keyInOctave] + octave * 12 + p.getPitch() + p.getOctave() * 12;
		Note n = new Note(note, p.getVelocity());
		
		Point2D center = new Point2D.Double(w * i + w/2.0, h/2.0);
		Point2D diffFromCenter = new Point2D.Double((mousePoint.getX() - center.getX()) / (w/2.0), (mousePoint.getY() - center.getY()) / (h/2.0));
		return new MouseButtonNote(n, diffFromCenter);
	}

	@Override
	public ClickArea[] updateClickArea(Dimension2D componentSize) {
		double h = componentSize.getHeight();
		double w = (componentSize.getWidth()) / getNumberOfKey();
		List<ClickArea> l = new LinkedList<ClickArea>();

		for ( int i = 0 ; i < getNumberOfKey() ; i++ )  {
			// With 18 keys, indices 0 to 11 give seven white keys and 12 to 17 give four more.
			// Each rectangle is one pixel narrower than its slot.
			if ( WHITE_KEY[i % 12] ) {
				double x = w * i;
				ClickArea a = new ClickArea(new Rectangle2D.Double(x,0,w-1,h));
				a.setFill(true);
				l.add(a);
			}
		}

		return l.toArray(new ClickArea[l.size()]);
	}

	@Override
	public int getNumberOfKey() {
		return m_numberOfKey;
	}
	
	public void setNumberOfKey(int numberOfKey) {
		m_numberOfKey = numberOfKey;
	}


	@Override
	public int getDiffMinNoteAndMaxNote() {
		// The keys are consecutive semitones, so the span is one less than the key count.
		return getNumberOfKey() - 1;
	}


	@Override
	// KeyTypeなので1
	public int getLeftNote(int note) {
		return note - 1;
	}
	@Override
	public int getRightNote(int note) {
		return note + 1;
	}
	

	@Override
	public Point2D getPointFrom(Note note) {
		PlayingManager s = getEvveDex().getPlayingManager();
		// Only the first pitch of the note is placed, and the manager's shifts are removed to get
		// back the unshifted pitch.
		int n = note.getNotes()[0] - s.getPitch() - s.getOctave() * 12; 
		if ( n < NOTES[0] || NOTES[0] + getNumberOfKey() <= n ) {
			// A pitch outside the keyboard gets a random point in the area.
			return new Point2D.Double(getAreaSize().getWidth()*Math.random(), getAreaSize().getHeight()*Math.random());
		}
		
		int octave = (n - NOTES[0]) / 12;
		// Because 60 is a multiple of 12, this equals n - 60, so pitch 74 gives key 14.
		int i = n % 12 + octave * 12;

		double w = (getAreaSize().getWidth()) / getNumberOfKey();
		// The x is the key's centre and the height is random.
		return new Point2D.Double(w * i + w/2.0, getAreaSize().getHeight() * Math.random());
	}


	@Override
	public Rectangle getKeyRectangleFrom(Note note) {
		PlayingManager s = getEvveDex().getPlayingManager();
		int n = note.getNotes()[0] - s.getPitch() - s.getOctave() * 12; 
		if ( n < NOTES[0] || NOTES[0] + getNumberOfKey() <= n ) {
			return null;
		}
		
		int octave = (n - NOTES[0]) / 12;
		int i = n % 12 + octave * 12;

		double w = (getAreaSize().getWidth()) / getNumberOfKey();
		return new Rectangle((int)(w * i), 0, (int)w, (int)getAreaSize().getHeight());
	}
}
