// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.util.ProfileDictionary;

import java.util.Vector;

/**
 * Creates and starts the components of its framework's COMPONENT_GROUP and updates its component DB.
 */
public class ServerComponentMgr extends ComponentMgr
{
    private Vector m_infos = new Vector();
    private final Vector m_components = new Vector();
    private final Vector m_loadedInfos = new Vector();

    ServerComponentMgr(ServerFramework framework) { super(framework); }

    /** Drops the components and, with a new event server, the listeners that they added. */
    public synchronized void unloadComponents() {
        m_components.clear();
        m_loadedInfos.clear();
        m_framework.m_evSvr = new LocalEventServer();
    }

    /** Creates the components of infos by class name, or those of the group where infos is null. */
    public synchronized void loadComponents(Vector infos, ClientFrameworkMonitor monitor) {
        Vector list = infos == null ? m_infos : infos;
        for (int i = 0; i < list.size(); i++) {
            ComponentInfo ci = (ComponentInfo) list.elementAt(i);
            try {
                m_components.addElement(Class.forName(ci.getString(null, "CLASS")).getDeclaredConstructor().newInstance());
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create component " + ci.m_name, e);
            }
            m_loadedInfos.addElement(ci);
        }
    }

    public synchronized void startComponents() {
        for (int i = 0; i < m_components.size(); i++)
            ((ServerComponent) m_components.elementAt(i)).initialize((ComponentInfo) m_loadedInfos.elementAt(i), this);
    }

    /**
     * Copies from the code server's DB each component of group that is missing here or newer there,
     * takes its DB VERSION and tells whether anything was copied.
     */
    public boolean updateLocalComponents(FrameworkIF codeServer, String group, ClientFrameworkMonitor monitor) {
        ProfileDictionary db = m_framework.getComponentDB();
        ProfileDictionary served = codeServer.getComponentDB();
        Vector names = namesInGroup(served, group);
        boolean bCopied = false;
        for (int i = 0; i < names.size(); i++) {
            String prefix = names.elementAt(i) + ".";
            String mine = db.getStringValue(prefix + "VERSION");
            if (mine == null || new ComponentVersion(served.getStringValue(prefix + "VERSION")).newerThan(new ComponentVersion(mine))) {
                for (String key : served.stringPropertyNames()) {
                    if (key.startsWith(prefix))
                        db.setStringValue(key, served.getStringValue(key));
                }
                bCopied = true;
            }
        }
        db.setStringValue("VERSION", served.getStringValue("VERSION"));
        return bCopied;
    }

    /** Builds the component list of the group again from the component DB. */
    public synchronized void refreshComponentInfoList() {
        ProfileDictionary db = m_framework.getComponentDB();
        Vector names = namesInGroup(db, m_framework.getProfile().getStringValue("COMPONENT_GROUP"));
        m_infos = new Vector();
        for (int i = 0; i < names.size(); i++)
            m_infos.addElement(new ComponentInfo((String) names.elementAt(i), db));
    }

    /** The version of the components that this code server serves. */
    public ComponentVersion getClientComponentsVersion() { return getComponentDBVersion(); }

    private static Vector namesInGroup(ProfileDictionary db, String group) {
        Vector names = new Vector();
        for (String key : db.stringPropertyNames()) {
            if (key.endsWith(".GROUP") && db.getStringValue(key).equals(group))
                names.addElement(key.substring(0, key.length() - ".GROUP".length()));
        }
        return names;
    }
}

// eof - ServerComponentMgr.java
