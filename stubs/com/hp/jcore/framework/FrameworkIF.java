// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * What a code server offers an updater: the component DB that it serves.
 */
public interface FrameworkIF
{
    ProfileDictionary getComponentDB();
}

// eof - FrameworkIF.java
