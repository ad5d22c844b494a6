// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.eventserver;

import java.util.Vector;

/**
 * Hands each posted event, in the poster's thread, to the listeners of its category.
 */
public class LocalEventServer
{
    private final Vector m_listeners = new Vector();

    public void addListener(String category, LocalEventListener listener) {
        listener.m_category = category;
        m_listeners.addElement(listener);
    }

    public void postServerEvent(SEvent event) {
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            LocalEventListener listener = (LocalEventListener) listeners.elementAt(i);
            if (listener.accepts(event))
                listener.processEvent(event);
        }
    }
}

// eof - LocalEventServer.java
