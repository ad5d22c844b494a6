// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

/**
 * What a ClientFramework offers of the framework that it logged on to.
 */
public class ClientComponentMgr extends ComponentMgr
{
    ClientComponentMgr(ServerFramework server) { super(server); }

    /** "CLIENT_EVENT_SERVER" is the event server of the framework logged on to. */
    public Object getInterface(String name) {
        return "CLIENT_EVENT_SERVER".equals(name) ? super.getInterface("EVENT_SERVER") : null;
    }
}

// eof - ClientComponentMgr.java
