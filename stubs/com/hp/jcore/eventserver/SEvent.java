// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.eventserver;

/**
 * An event of a category and id, carrying a payload.
 */
public class SEvent
{
    final String m_category;
    final long m_id;
    private final Object m_payload;

    public SEvent(String category, long id, Object payload) {
        m_category = category;
        m_id = id;
        m_payload = payload;
    }

    public Object getPayload() { return m_payload; }
}

// eof - SEvent.java
