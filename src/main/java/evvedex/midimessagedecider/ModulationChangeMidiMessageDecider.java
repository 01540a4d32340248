/*
 * Turns vertical mouse drags into modulation. Each drag fires a modulation event scaled from how
 * far the pointer has risen above the drag start. A release that ends a drag which changed
 * modulation fires one more event that resets it to 0. The flag links the two handlers, so a
 * release without a drag fires nothing.
 */
package evvedex.midimessagedecider;

import evvedex.EvveDex;
import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;
import evvedex.eventsource.MouseDragEvent;

public class ModulationChangeMidiMessageDecider implements EventConsumer, EventSource {

	private static final double MODULATION_CHANGE_WIDTH = 100.0;
	private EvveDex m_evveDex;
	private boolean m_modulationChanged = false;

	public ModulationChangeMidiMessageDecider(EvveDex evveDex) {
		m_evveDex = evveDex;
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		if (event.getType().equals("MouseDragged"))
			modulationChange((MouseDragEvent)event, dispatcher);
		else if (event.getType().equals("MouseReleased"))
			buttonReleased(event, dispatcher);
	}

	public String[] getConsumingEventType() {
		return new String[]{"MouseDragged", "MouseReleased"};
	}

	public String[] getFiringEventType() {
		return new String[]{MidiMessageDecidedEvent.TYPE_MIDI_MESSAGE_DECIDED};
	}

	private void modulationChange(MouseDragEvent e, EventDispatcher d) {
		double yy = e.getStartPoint().getY() - e.getPoint().getY();
		// 100 pixels up gives the full 127, and 50 up gives (int)(0.5*127)=63. Downward drags give
		// negative values, which are clamped to 0.
		int m = (int)(yy / MODULATION_CHANGE_WIDTH * 127.0);
		if (m < 0)
			m = 0;
		if (m > 127)
			m = 127;
		m_modulationChanged  = true;
		d.fireEvent(new ModulationChangeMidiMessageDecidedEvent(this, e, m, m_evveDex));
	}

	private void buttonReleased(Event e, EventDispatcher d) {
		if (m_modulationChanged) {
			d.fireEvent(new ModulationChangeMidiMessageDecidedEvent(this, e, 0, m_evveDex));
			m_modulationChanged = false;
		}
	}

}
