// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

/**
 * A version of dotted numbers, "1.10" being newer than "1.9".
 */
public class ComponentVersion
{
    private final String m_text;

    public ComponentVersion(String text) {
        m_text = text;
    }

    public boolean newerThan(ComponentVersion other) {
        String[] mine = m_text.split("\\.");
        String[] theirs = other.m_text.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            if (a != b)
                return a > b;
        }
        return false;
    }

    public String toString() { return m_text; }
}

// eof - ComponentVersion.java
