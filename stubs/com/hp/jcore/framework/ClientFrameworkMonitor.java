// Stand-in for the component framework that loads the components (see README).
package com.hp.jcore.framework;

import java.util.Vector;

/**
 * Told of the steps of a logon and of a component update.
 */
public interface ClientFrameworkMonitor
{
    void loginComplete(int logonStatus);
    void outOfDateComponents(Vector vInfo);
    void componentDownloaded(ComponentInfo ci, boolean successFlag);
    void componentsUpToDate(Vector vInfo);
    void componentLoaded(ComponentInfo ci, boolean successFlag);
    void componentStarted(ComponentInfo ci, boolean successFlag);
    void componentShutdown(ComponentInfo ci);
    void foundMatchingService();
}

// eof - ClientFrameworkMonitor.java
