// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * Names a framework by SERVER_HOST and SERVICE_NAME; also carries its public properties.
 */
public class ServiceDescriptor extends ProfileDictionary
{
}

// eof - ServiceDescriptor.java
