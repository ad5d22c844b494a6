// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

/**
 * A component that a ServerComponentMgr creates by class name and starts.
 */
public abstract class ServerComponent
{
    private ComponentInfo m_info;
    private ComponentMgr m_mgr;

    public void initialize(ComponentInfo ci, ComponentMgr mgr) {
        m_info = ci;
        m_mgr = mgr;
    }

    public ComponentMgr getComponentMgr() { return m_mgr; }

    public ComponentInfo getComponentInfo() { return m_info; }

    public abstract String getName();
}

// eof - ServerComponent.java
