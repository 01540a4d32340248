/*
 * Turns played notes and explicit effect requests into animations on the effect manager's
 * animation manager. eventFired picks a point: the mouse press found in the note's parent chain,
 * or, for other notes, the point the note decider gives for the note on the EvveDex component.
 * MIDI notes can be limited to one channel. outputEffect converts the point into the effect
 * manager's component coordinates and generates an animation sized to that component, styled with
 * the manager's current color and stroke width. When highlighting is on, the note's key rectangle
 * is also flashed.
 */
package evvedex.effectplayer;

import animation.HighlightAnimation;

import evvedex.EffectManager;
import evvedex.effect.EffectAnimation;
import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.eventsource.MidiInEventSource;
import evvedex.eventsource.MouseButtonEvent;
import evvedex.notedecider.Note;
import evvedex.noteplayer.NotePlayedEvent;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class EffectPlayer implements EventConsumer
{
    private EffectManager m_effectManager;
    /**
     * Set through setHilightClickArea; when true, each NotePlayed event also adds a highlight over
     * the note's key.
     */
    private boolean m_isHilightClickArea = false;
    /**
     * Channel filter for MIDI input notes, where -1 means no filter. It only applies when the root
     * event's source is a MidiInEventSource, so notes from other sources are never filtered by it.
     */
    private int m_targetChannelNumber = -1;

    public EffectPlayer(EffectManager effectManager)
    {
        m_effectManager = effectManager;
    }

    public void eventFired(Event event, EventDispatcher dispatcher)
    {
        if (event.getType().equals("NotePlayed"))
        {
            NotePlayedEvent e = (NotePlayedEvent)event;

            // Walks the parent chain, so a note caused by a click keeps the exact clicked point
            // rather than the key's nominal point; MouseDragEvent extends MouseButtonEvent, so
            // drags match here too.
            MouseButtonEvent mbe = e.findParentEvent(MouseButtonEvent.class);
            if ( mbe != null)
            {
                outputEffect(mbe.getPoint(), mbe.getComponent());
            }
            else
            {
                // Example: with target 3, a MIDI note on channel 5 returns here with no effect and
                // no highlight; with target -1, every channel passes.
                if ( e.getRootEvent().getSource() instanceof MidiInEventSource 
                     && m_targetChannelNumber != -1
                     && e.getChannelNumber() != m_targetChannelNumber )
                {
                    return;
                }
                // The decider's point is in EvveDex component coordinates, which is why the
                // EvveDex component is passed as the conversion source.
                outputEffect(m_effectManager.getEvveDex()
                                            .getMouseButtonNoteDecider()
                                            .getPointFrom(e.getNote()),
                             m_effectManager.getEvveDex().getComponent());
            }

            if ( m_isHilightClickArea )
                outputHighlight(e.getNote());
        }
        else if (event.getType().equals(EffectRequestedEvent.TYPE_EFFECT_REQUESTED))
        {
            EffectRequestedEvent e = (EffectRequestedEvent)event;
            outputEffect(e.getPoint(), e.getComponent());
        }
    }

    private void outputEffect(Point2D p, Component component)
    {
        // The point belongs to the component that reported it, but the animation is drawn on the
        // effect manager's component, so it is converted first; both coordinates are truncated to
        // int.
        Point2D pp = SwingUtilities.convertPoint(
                        component, (int)p.getX(), (int)p.getY(),
                        m_effectManager.getComponent());
        EffectAnimation e = m_effectManager
                                .getEffectGenerator()
                                .generate(pp, m_effectManager
                                                    .getComponent()
                                                    .getSize());
        // Color and stroke width are read for each effect, so changing them on the manager affects
        // only effects made afterwards.
        e.setColor(m_effectManager.getEffectColor());
        e.setStrokeWidth(m_effectManager.getEffectStrokeWidth());
        m_effectManager.getAnimationManager().add(e);
    }

    private void outputHighlight(Note note)
    {
        Rectangle key = m_effectManager.getEvveDex()
                                       .getMouseButtonNoteDecider()
                                       .getKeyRectangleFrom(note);
        // The decider may return null for a note; then no highlight is added.
        if ( key != null )
        {
            key = SwingUtilities.convertRectangle(
                    m_effectManager.getEvveDex().getComponent(), key,
                    m_effectManager.getComponent());
            m_effectManager.getAnimationManager().add(
                    new HighlightAnimation(key, m_effectManager.getEffectColor(), 128));
        }
    }

    @Override
    public String[] getConsumingEventType()
    {
        // The dispatcher registers this consumer once under each of these strings, so they must
        // equal the types the events are created with.
        return new String[] {  "NotePlayed",
                               EffectRequestedEvent.TYPE_EFFECT_REQUESTED };
    }

    public int getTargetChannelNumber()
    {
        return m_targetChannelNumber;
    }

    public void setTargetChannelNumber(int targetChannelNumber)
    {
        m_targetChannelNumber = targetChannelNumber;
    }

    public boolean isHilightClickArea()
    {
        return m_isHilightClickArea;
    }

    public void setHilightClickArea(boolean isHilightClickArea)
    {
        m_isHilightClickArea = isHilightClickArea;
    }
}
