// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * The entry of one component NAME in a component DB: its NAME.KEY values.
 */
public class ComponentInfo
{
    final String m_name;
    private final ProfileDictionary m_db;

    ComponentInfo(String name, ProfileDictionary db) {
        m_name = name;
        m_db = db;
    }

    public ComponentVersion getVersion() { return new ComponentVersion(getString(null, "VERSION")); }

    /** The section is not used. */
    public String getString(String section, String key) { return m_db.getStringValue(m_name + "." + key); }
}

// eof - ComponentInfo.java
