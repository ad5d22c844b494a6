// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * A logon to the framework that ServiceManager finds for a descriptor.
 */
public class ClientFramework
{
    private ServerFramework m_server;
    private final int m_rc;

    /** The profile is not read: this stand-in loads no client components. */
    public ClientFramework(ProfileDictionary profile, ServiceDescriptor host) {
        ServerFramework server = ServiceManager.getInstance().find(host);
        m_rc = server == null ? 1 : server.m_bClientAccess ? 0 : 2;
        m_server = m_rc == 0 ? server : null;
    }

    /** 0: logged on. */
    public int waitForLogon() { return m_rc; }

    public FrameworkIF getServerFrameworkIF() { return m_server; }

    public ClientComponentMgr getComponentMgr() { return new ClientComponentMgr(m_server); }

    public void shutdown() { m_server = null; }

    public static String getLoginResultMsg(int rc) {
        switch (rc) {
            case 0: return "logged on";
            case 1: return "no such service";
            case 2: return "client access disabled";
            default: return "unknown result " + rc;
        }
    }
}

// eof - ClientFramework.java
