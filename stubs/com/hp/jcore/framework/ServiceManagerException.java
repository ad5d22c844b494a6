// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

/**
 * No framework is registered under the descriptor looked up.
 */
public class ServiceManagerException extends Exception
{
    public ServiceManagerException(String msg) { super(msg); }
}

// eof - ServiceManagerException.java
