/*
 * Turns mouse drags into pitch bends while a note started by a mouse button is held, with each
 * subclass choosing the bend through makeEvent. The base class follows note-on and note-off events
 * that descend from a mouse button event, and it forwards drags only while a note is held. On
 * release it sends a centring bend if any bend went out. The constructor sets the sensitivity
 * through an overridable method before subclass fields are initialized, so overrides must not rely
 * on those fields.
 */
package evvedex.midimessagedecider;

import evvedex.EvveDex;
import evvedex.effectplayer.EffectRequestedEvent;
import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;
import evvedex.eventsource.MouseButtonEvent;
import evvedex.eventsource.MouseDragEvent;
import evvedex.notedecider.MouseButtonNote;
import evvedex.notedecider.Note;

import java.awt.geom.Point2D;

public abstract class PitchBendMidiMessageDecider implements EventConsumer, EventSource {

	private static final int DEFAULT_PITCH_BEND_SENSITIVITY = 2;

	private EvveDex m_evveDex;
	private boolean m_pitchBendChanged = false;
	private boolean m_noteOn = false;

	public PitchBendMidiMessageDecider(EvveDex evveDex) {
		m_evveDex = evveDex;
		initPitchBendSensitivity();
	}

	public void initPitchBendSensitivity() {
		getEvveDex().getPlayingManager().setPitchBendSensitivity(DEFAULT_PITCH_BEND_SENSITIVITY);
	}

	/**
	 * Mouse-originated note events only update the held flag. Drags are dropped unless a note is
	 * held, while releases always reach buttonReleased.
	 */
	public void eventFired(Event event, EventDispatcher dispatcher) {
		if (event.getType().equals(MidiMessageDecidedEvent.TYPE_MIDI_MESSAGE_DECIDED)
				&& event.findParentEvent(MouseButtonEvent.class) != null) {
			MidiMessageDecidedEvent e = (MidiMessageDecidedEvent)event;
			if (e.isNoteOn())
				m_noteOn = true;
			else if (e.isNoteOff())
				m_noteOn = false;
		}
		else if (m_noteOn && event.getType().equals("MouseDragged"))
			mouseDragged((MouseDragEvent)event, dispatcher);
		else if (event.getType().equals("MouseReleased"))
			buttonReleased(event, dispatcher);
	}

	public String[] getConsumingEventType() {
		return new String[]{
				"MouseDragged",
				"MouseReleased",
				MidiMessageDecidedEvent.TYPE_MIDI_MESSAGE_DECIDED,
		};
	}

	public String[] getFiringEventType() {
		return new String[]{ MidiMessageDecidedEvent.TYPE_MIDI_MESSAGE_DECIDED };
	}

	private void mouseDragged(MouseDragEvent e, EventDispatcher d) {
		PitchBendMidiMessageDecidedEvent pb = makeEvent(e, d);
		if (pb != null) {
			m_pitchBendChanged = true;
			d.fireEvent(pb);
		}
	}

	protected abstract PitchBendMidiMessageDecidedEvent makeEvent(MouseDragEvent e, EventDispatcher d);

	/**
	 * Sends the centring bend only if a bend went out since the last release, then clears the
	 * flag, so repeated releases send at most one reset.
	 */
	protected void buttonReleased(Event e, EventDispatcher dispatcher) {
		if (m_pitchBendChanged) {
			dispatcher.fireEvent(new PitchBendMidiMessageDecidedEvent(this, e, 0, m_evveDex));
			m_pitchBendChanged = false;
		}
	}

	protected EvveDex getEvveDex() {
		return m_evveDex;
	}

	public static class NoPitchBend extends PitchBendMidiMessageDecider {

		private Note m_currentNote = null;

		public NoPitchBend(EvveDex evveDex) {
			super(evveDex);
		}

		/**
		 * Never bends. When the note under the pointer differs from the held one by first note
		 * number, it fires a synthetic release and then a press at the pointer to retrigger there,
		 * and it always returns null.
		 */
		protected PitchBendMidiMessageDecidedEvent makeEvent(MouseDragEvent e, EventDispatcher d) {
			MouseButtonNote to = getEvveDex().getMouseButtonNoteDecider().decideMouseButtonNote(e.getPoint());
			if (to == null)
				return null;
			// moving onto another note retriggers it instead of bending
			if (m_currentNote != null && m_currentNote.getNotes()[0] != to.getNote().getNotes()[0]) {
				d.fireEvent(new MouseButtonEvent(this, "MouseReleased", e.getComponent(), e.getPoint()));
				d.fireEvent(new MouseButtonEvent(this, "MousePressed", e.getComponent(), e.getPoint()));
			}
			m_currentNote = to.getNote();
			return null;
		}

		@Override
		public void eventFired(Event event, EventDispatcher dispatcher) {
			// Records the held note before the base class handles the same event, so makeEvent
			// sees the current note.
			if (event.getType().equals(MidiMessageDecidedEvent.TYPE_MIDI_MESSAGE_DECIDED)
					&& event.findParentEvent(MouseButtonEvent.class) != null) {
				MidiMessageDecidedEvent e = (MidiMessageDecidedEvent)event;
				if (e.isNoteOn())
					m_currentNote = e.getNote();
				else if (e.isNoteOff())
					m_currentNote = null;
			}
			super.eventFired(event, dispatcher);
		}

	}

	public static class NormalPitchBend extends PitchBendMidiMessageDecider {

		private static final double PITCH_BEND_WIDTH = 50.0;
		private int m_previousPitch = 0;

		public NormalPitchBend(EvveDex evveDex) {
			super(evveDex);
		}

		protected PitchBendMidiMessageDecidedEvent makeEvent(MouseDragEvent e, EventDispatcher d) {
			// The horizontal offset is measured in 50-pixel units and squared with its sign kept.
			// So 25 px right gives 0.25, or 2048, and 50 px gives 8192, which is clamped to 8191.
			double distance = (e.getPoint().getX() - e.getStartPoint().getX()) / PITCH_BEND_WIDTH;
			if (distance > 0.0)
				distance = distance * distance;
			else
				distance = -distance * distance;
			int pitchBend = (int)(distance * 8192);
			if (pitchBend == 0)
				return null;
			if (pitchBend < -8192)
				pitchBend = -8192;
			if (pitchBend > 8191)
				pitchBend = 8191;
			// bend direction flipped
			if (m_previousPitch * pitchBend < 0) {
				d.fireEventLater(new EffectRequestedEvent(this, e, e.getComponent(), new Point2D.Double(e.getStartPoint().getX(), e.getPoint().getY())));
			}
			m_previousPitch = pitchBend;
			return new PitchBendMidiMessageDecidedEvent(this, e, pitchBend, getEvveDex());
		}

		@Override
		protected void buttonReleased(Event e, EventDispatcher dispatcher) {
			m_previousPitch = 0;
			super.buttonReleased(e, dispatcher);
		}

	}

	public static class PortamentPitchBend extends PitchBendMidiMessageDecider {

		private MouseButtonNote m_previousNote = null;

		public PortamentPitchBend(EvveDex evveDex) {
			super(evveDex);
		}

		public void initPitchBendSensitivity() {
			// Sets the sensitivity to the decider's min-to-max note difference plus one, so the
			// bend range covers that whole span.
			getEvveDex().getPlayingManager().setPitchBendSensitivity(getEvveDex().getMouseButtonNoteDecider().getDiffMinNoteAndMaxNote() + 1);
		}

		protected PitchBendMidiMessageDecidedEvent makeEvent(MouseDragEvent e, EventDispatcher d) {
			Note from = getEvveDex().getMouseButtonNoteDecider().decideNote(e.getStartPoint());
			MouseButtonNote to = getEvveDex().getMouseButtonNoteDecider().decideMouseButtonNote(e.getPoint());
			if (to == null)
				return null;
			double delta = to.getDiffFromCenter().getX();

			double noteDelta = 0.0;
			int toNote = to.getNote().getNotes()[0];
			// Scales the offset from the note's centre by half the gap to the neighbour on that
			// side. For example, offset 0.5 toward a right neighbour two numbers higher adds 0.5
			// of a note, and an offset of exactly 0 adds nothing.
			if (delta > 0.0) {
				int rightNote = getEvveDex().getMouseButtonNoteDecider().getRightNote(toNote);
				noteDelta = (rightNote - toNote) / 2.0;
			}
			if (delta < 0.0) {
				int leftNote = getEvveDex().getMouseButtonNoteDecider().getLeftNote(toNote);
				noteDelta = (toNote - leftNote) / 2.0;
			}
			delta *= noteDelta;

			// crossed the center of the same note
			if (m_previousNote != null) {
				int pNote = m_previousNote.getNote().getNotes()[0];
				// Staying on the same note while the sign of the centre offset flips requests an
				// effect at the pointer, fired later.
				if (pNote == toNote && (to.getDiffFromCenter().getX() * m_previousNote.getDiffFromCenter().getX() < 0.0))
					d.fireEventLater(new EffectRequestedEvent(this, e, e.getComponent(), e.getPoint()));
			}
			m_previousNote = to;

			return new PitchBendMidiMessageDecidedEvent(this, e, from, to.getNote(), delta, getEvveDex());
		}

		@Override
		protected void buttonReleased(Event e, EventDispatcher dispatcher) {
			// Forgetting the previous note keeps the first drag after a release from being
			// compared with the last drag.
			m_previousNote = null;
			super.buttonReleased(e, dispatcher);
		}

	}

}
