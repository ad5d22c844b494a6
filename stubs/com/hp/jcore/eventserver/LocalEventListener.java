// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.eventserver;

/**
 * Receives the events of the category it was added for: all of them, or those of one id.
 */
public abstract class LocalEventListener
{
    private final Long m_id;
    String m_category;

    public LocalEventListener() { m_id = null; }

    public LocalEventListener(long id) { m_id = id; }

    boolean accepts(SEvent event) {
        return m_category.equals(event.m_category) && (m_id == null || m_id == event.m_id);
    }

    public abstract void processEvent(SEvent event);
}

// eof - LocalEventListener.java
