// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import java.util.Hashtable;

/**
 * The frameworks of this JVM, found by SERVER_HOST and SERVICE_NAME.
 */
public class ServiceManager
{
    private static final ServiceManager s_instance = new ServiceManager();

    private final Hashtable m_services = new Hashtable();

    public static ServiceManager getInstance() { return s_instance; }

    void register(ServerFramework framework) { m_services.put(key(framework.getServiceDescriptor()), framework); }

    ServerFramework find(ServiceDescriptor sd) { return sd == null ? null : (ServerFramework) m_services.get(key(sd)); }

    /** In one JVM a service is there or not: the timeout and the flag are not used. */
    public LoginIF lookupService(ServiceDescriptor template, long timeoutMs, boolean bFlag) throws ServiceManagerException {
        ServerFramework framework = find(template);
        if (framework == null)
            throw new ServiceManagerException("no service " + key(template));
        return framework;
    }

    private static String key(ServiceDescriptor sd) {
        return sd.getStringValue("SERVER_HOST") + "/" + sd.getStringValue("SERVICE_NAME");
    }
}

// eof - ServiceManager.java
