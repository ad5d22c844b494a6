// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.util;

import java.util.Properties;

/**
 * String keys and values: a framework profile, a component DB or service properties.
 */
public class ProfileDictionary extends Properties
{
    public String getStringValue(String key) { return getProperty(key); }

    public void setStringValue(String key, String value) { setProperty(key, value); }
}

// eof - ProfileDictionary.java
