// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.util.ProfileDictionary;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A framework started from a profile: SERVER_HOST, SERVICE_NAME, COMPONENT_GROUP, COMPONENT_DB, VERBOSE.
 */
public class ServerFramework implements FrameworkIF, LoginIF
{
    private final ProfileDictionary m_profile;
    private final ProfileDictionary m_db = new ProfileDictionary();
    private final ProfileDictionary m_public = new ProfileDictionary();
    private final ServerComponentMgr m_mgr = new ServerComponentMgr(this);

    volatile LocalEventServer m_evSvr = new LocalEventServer();
    volatile boolean m_bClientAccess = true;

    /** Reads the component DB file, registers with ServiceManager, loads and starts the group's components. */
    public ServerFramework(ProfileDictionary profile) throws IOException {
        m_profile = profile;
        try (InputStream in = new FileInputStream(profile.getStringValue("COMPONENT_DB"))) {
            m_db.load(in);
        }
        ServiceManager.getInstance().register(this);
        m_mgr.refreshComponentInfoList();
        m_mgr.loadComponents(null, null);
        m_mgr.startComponents();
    }

    public void addPublicProperty(String name, String value) { m_public.setStringValue(name, value); }

    /** The flag is not used. */
    public void disableClientAccess(boolean bFlag) { m_bClientAccess = false; }

    public void enableClientAccess() { m_bClientAccess = true; }

    public ProfileDictionary getProfile() { return m_profile; }

    public ProfileDictionary getComponentDB() { return m_db; }

    public void saveComponentDB() throws IOException {
        try (OutputStream out = new FileOutputStream(m_profile.getStringValue("COMPONENT_DB"))) {
            m_db.store(out, null);
        }
    }

    public void restartFramework() {
        m_mgr.unloadComponents();
        m_mgr.loadComponents(null, null);
        m_mgr.startComponents();
    }

    public ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor sd = new ServiceDescriptor();
        sd.setStringValue("SERVER_HOST", m_profile.getStringValue("SERVER_HOST"));
        sd.setStringValue("SERVICE_NAME", m_profile.getStringValue("SERVICE_NAME"));
        return sd;
    }

    /** SERVER_HOST, SERVICE_NAME and the public properties. */
    public ServiceDescriptor getServerProperties() {
        ServiceDescriptor sd = getServiceDescriptor();
        sd.putAll(m_public);
        return sd;
    }
}

// eof - ServerFramework.java
