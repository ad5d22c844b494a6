// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import java.rmi.RemoteException;

/**
 * What a framework tells anyone who looks it up.
 */
public interface LoginIF
{
    ServiceDescriptor getServerProperties() throws RemoteException;
}

// eof - LoginIF.java
