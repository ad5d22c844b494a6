package com.hp.jcore.autoupdate;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ClientFrameworkMonitor;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.FrameworkIF;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.framework.ServerComponentMgr;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;

import java.io.IOException;
import java.util.Vector;

/**
 * Receives an event containing a ServiceDescriptor of a Jcore code server.
 * On receipt, logs in to the specified code server in a background thread,
 * downloads its components and replaces the local ones. If the update requires
 * it, the local framework is restarted afterwards.
 */
public class AutoUpdateComponent   extends ServerComponent
                                   implements Runnable
{
    public static final String NAME = "AUTOUPDATE";

    private LocalEventServer m_evSvr;

    private ServiceDescriptor m_host;

    private volatile boolean m_bUpdating;          // set if currently doing autoupdate

    private static final String HOST_GROUP_NAME = "COMPONENT_GROUP";



    public AutoUpdateComponent() {
        m_bUpdating = false;
    }


    public String getName() { return NAME; }


    /**
     * Initialize this component instance to minimum, fully operating state.
     * <P>
     * Registers for update requests on the event server and publishes the
     * AUTOUPDATE_VERSION and LAST_AUTOUPDATE properties of the framework.
     *
     * @param  ci  [in] component version entry for this component
     * @param  mgr [in] component manager that created this instance
     */
    public void initialize(ComponentInfo ci, ComponentMgr mgr)
    {
        super.initialize(ci, mgr);

        m_evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
        m_evSvr.addListener(EventMap.CAT, new AutoUpdateListener(this));


        ServerFramework main = (ServerFramework) mgr.getFramework();
        main.addPublicProperty("AUTOUPDATE_VERSION", ci.getVersion().toString());
        main.addPublicProperty("LAST_AUTOUPDATE", mgr.getComponentDBVersion().toString());
    }


    public synchronized void doUpdate(ServiceDescriptor codeServer) {

        if (m_bUpdating) return;

        m_bUpdating = true;
        m_host = codeServer;

        Thread t = new Thread(this);
        t.setName("AutoUpdate:"+t.getName());
        t.setDaemon(true);
        t.start();
    }


    // do the actual work here!  Log into host & update.
    public void run() {
        ServerComponentMgr mgr = (ServerComponentMgr) getComponentMgr();

        if (mgr.isVerbose()) System.out.println("AutoUpdate beginning");

        ServerFramework main = (ServerFramework) mgr.getFramework();
        main.disableClientAccess(true);

        int rc = 12;
        ClientFramework cf = null;

        boolean bRestart = false;
        boolean bUnloaded = false;        // set once the components are unloaded

        // establish context
        try {
            ProfileDictionary profile = new ProfileDictionary();
            cf = new ClientFramework( profile, m_host );

            // wait for a valid logon attempt (7 means still pending)
            rc = 7;
            while (rc == 7) {
                rc = cf.waitForLogon();
            }
            if (rc == 0) {
                if (mgr.isVerbose()) {
                    if (m_host != null)
                        System.out.println("AutoUpdate logged in to code server: " + m_host.getStringValue("SERVER_HOST"));
                    else
                        System.out.println("AutoUpdate logged in to code server: m_host is NULL!");
                }

                // do work here
                FrameworkIF r_codeServer = cf.getServerFrameworkIF();
                String group = main.getProfile().getStringValue(HOST_GROUP_NAME);

                // dispose of existing components
                bUnloaded = true;
                mgr.unloadComponents();

                // bring update components down. Donot restart. That will be handled here below.
                // restart only if new updates were made...
                ClientFrameworkMonitorAdapter monitor = new ClientFrameworkMonitorAdapter();
                bRestart = mgr.updateLocalComponents(r_codeServer, group, monitor);

                // add newly uploaded component entries to local server's component database
                mgr.refreshComponentInfoList();

                if (!bRestart) {
                    mgr.loadComponents(null, monitor);
                }

                // disconnect from codeServer
                cf.shutdown();
                rc = 9;

                // if no restart imminent, start components back up
                if (!bRestart) {
                    mgr.startComponents();
                }

                // update component version in server database file
                try {
                    main.saveComponentDB();
                }
                catch (IOException ioe) {
                    System.out.println("AutoUpdate::run unable to save component DB: \n" + ioe);
                }
            }
            else {
                if (mgr.isVerbose())
                    System.err.println("AutoUpdate::run client unable to login. rc=" + ClientFramework.getLoginResultMsg(rc));
            }
        }
        catch (Exception exc) {
            if (rc == 0)
                cf.shutdown();
            bRestart = bUnloaded;     // bring the unloaded components back
            System.out.println("AutoUpdate::run Exception: \n" + exc);
            exc.printStackTrace();
        }
        catch (Error error) {
            if (rc == 0)
                cf.shutdown();
            bRestart = bUnloaded;     // bring the unloaded components back
            System.out.println("AutoUpdate::run Error: \n" + error);
            error.printStackTrace();
        }


        main.enableClientAccess();

        m_bUpdating = false;

        if (bRestart)
            main.restartFramework();
    }


    private static class AutoUpdateListener extends LocalEventListener {

        private final AutoUpdateComponent owner;

        private AutoUpdateListener(AutoUpdateComponent owner) {

            this.owner = owner;
        }

        @Override
        public void processEvent(SEvent event) {
            ServiceDescriptor target = (ServiceDescriptor) event.getPayload();

            // do update...
            owner.doUpdate(target);
        }
    }




    class ClientFrameworkMonitorAdapter implements ClientFrameworkMonitor
    {
        public void loginComplete(int logonStatus) {}
        public void outOfDateComponents(Vector vInfo) {}
        public void componentDownloaded(ComponentInfo ci, boolean successFlag) {}
        public void componentsUpToDate(Vector vInfo) {}
        public void componentLoaded(ComponentInfo ci, boolean successFlag) {}
        public void componentStarted(ComponentInfo ci, boolean successFlag) {}
        public void componentShutdown(ComponentInfo ci) {}
        public void foundMatchingService() {}
    }

}

// eof - AutoUpdateComponent.java
