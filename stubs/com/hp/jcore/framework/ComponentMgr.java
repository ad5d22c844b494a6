// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

/**
 * What a component is handed: its framework, the framework's event server and settings.
 */
public class ComponentMgr
{
    protected final ServerFramework m_framework;

    ComponentMgr(ServerFramework framework) { m_framework = framework; }

    /** "EVENT_SERVER" is the framework's LocalEventServer. */
    public Object getInterface(String name) { return "EVENT_SERVER".equals(name) ? m_framework.m_evSvr : null; }

    public FrameworkIF getFramework() { return m_framework; }

    public boolean isVerbose() { return "true".equalsIgnoreCase(m_framework.getProfile().getStringValue("VERBOSE")); }

    public ComponentVersion getComponentDBVersion() {
        return new ComponentVersion(m_framework.getComponentDB().getStringValue("VERSION"));
    }
}

// eof - ComponentMgr.java
