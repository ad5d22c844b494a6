package com.hp.jcore.autoupdate;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ComponentVersion;
import com.hp.jcore.framework.LoginIF;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.framework.ServerComponentMgr;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.ServiceManager;
import com.hp.jcore.framework.ServiceManagerException;
import com.hp.jcore.util.ProfileDictionary;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Receives a framework event and notifies a list of JcoreFramework instances
 * of this codeServer's ServiceDescriptor, which causes each target JcoreFramework
 * to log onto the codeServer and auto-update its components. Multiple passes are
 * made until all the listed targets report being up to date.
 */
public class InitiateAutoUpdateComponent   extends ServerComponent
                                           implements Runnable
{
    public static final String NAME = "INITIATEAUTOUPDATE";


    private LocalEventServer m_evSvr;
    private ServiceDescriptor m_host;




    public InitiateAutoUpdateComponent()
    {
    }


    public String getName() { return NAME; }


    /**
     * Initialize this component instance to minimum, fully operating state.
     * <P>
     * For this component, the following properties are used from the ComponentInfo record:<br>
     *  <UL>
     *  <LI>UPDATE_TARGETS &nbsp; list of target hosts to be notified
     *  <LI>TARGET_SERVICE &nbsp; service name of targetted JcoreFramework
     *  </UL>
     *
     * @param  ci  [in] component version entry for this component
     * @param  mgr [in] component manager that created this instance
     */
    public void initialize(ComponentInfo ci, ComponentMgr mgr)
    {
        super.initialize(ci, mgr);

        m_evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");

        m_evSvr.addListener("Framework", new FrameworkListener(this, EventMap.EV_INITIATE_UPDATE));
    }



    // do the actual work here!  Notify hosts & wait until they are up to date.
    public void run() {

        ComponentMgr mgr = getComponentMgr();
        ServerFramework main = (ServerFramework) mgr.getFramework();

        ServiceDescriptor codeServer = main.getServiceDescriptor();
        ComponentInfo info = getComponentInfo();
        ComponentVersion cVer = ((ServerComponentMgr) mgr).getClientComponentsVersion();

        Vector targets = new Vector();

        String sTargets = info.getString(null, "UPDATE_TARGETS");
        String targetServiceName = info.getString(null, "TARGET_SERVICE");

        if (sTargets == null || targetServiceName == null)
            return;

        StringTokenizer parser = new StringTokenizer(sTargets);

        while (parser.hasMoreTokens()) {
            String host = parser.nextToken();
            targets.addElement( host );
        }

        while (targets.size() > 0) {
            Vector list = (Vector) targets.clone();
            String host = null;
            int idx;

            int n = list.size();
            for (idx = 0; idx < n; idx++) {
                host = (String)list.elementAt(idx);
                notifyHost( host, targetServiceName, codeServer, mgr.isVerbose() );
            }

            // sleep for length of time proportional to number of hosts (2 sec per host)
            try { Thread.sleep(2000 * n); } catch (InterruptedException ie) { /*ignore*/ }

            // check targeted Jcore instances.  remove those which now are up to codeServer's list.
            // the remainder will be the list for next pass.
            for (idx = 0; idx < n; idx++) {
                host = (String)list.elementAt(idx);
                if (isHostUpToDate(host, targetServiceName, cVer, mgr.isVerbose())) {
                    targets.removeElement(host);
                }
            }
            // retry if any remain...
        } // end while
    }




    private boolean notifyHost(String host, String service, ServiceDescriptor codeServer, boolean bVerbose)
    {
        // create ServiceDescriptor for host
        ServiceDescriptor targetHost = new ServiceDescriptor();
        targetHost.setStringValue("SERVER_HOST", host);
        targetHost.setStringValue("SERVICE_NAME", service);

        // open ClientFramework for targetHost
        ProfileDictionary profile = new ProfileDictionary();
        profile.setStringValue("COMPONENT_DB", "IAUClientComponents.prp");
        profile.setStringValue("COMPONENT_GROUPS", "ManagementServer");
        profile.setStringValue("NO_UPDATE","true");


        ClientFramework cf = new ClientFramework(profile, targetHost);
        int rc = cf.waitForLogon();

        if (rc == 0) {
            if (bVerbose) System.out.println("InitiateAutoUpdateComponent::notifyHost Connection established to "+host);

            ClientComponentMgr cmgr = cf.getComponentMgr();
            LocalEventServer evSvr = (LocalEventServer) cmgr.getInterface("CLIENT_EVENT_SERVER");

            if (evSvr != null) {
              // post event (to notify target JcoreFramework to auto-update from this codeServer)
                evSvr.postServerEvent( new SEvent(EventMap.CAT, EventMap.EV_INITIATE_UPDATE, codeServer) );
                System.out.println("Event was posted to the target HostAgent.");
            }
            else {
              // no event server available to notify the host through
              if (bVerbose) System.out.println("InitiateAutoUpdate::notifyHost No ClientEventServer component for notification ClientFramework");
            }

            cf.shutdown();
            return true;
        }
        else {
            if (bVerbose) System.out.println("InitiateAutoUpdate::notifyHost Connection failure to host="+host+" result="+ClientFramework.getLoginResultMsg(rc));
            return false;
        }
    }




    // open LoginIF on targetHost and call getServerProperties and compare its LAST_AUTOUPDATE
    // property with the given version.  If targetHost is as new or newer,
    // then flag it as successful!
    private boolean isHostUpToDate(String host, String service, ComponentVersion ver, boolean bVerbose) {
        // open LoginIF to targetHost/service.
        ServiceDescriptor template = new ServiceDescriptor();

        String hVer;

        template.setStringValue("SERVER_HOST", host);
        template.setStringValue("SERVICE_NAME", service);
        try {
            LoginIF login = ServiceManager.getInstance().lookupService(template, 1000, true);

            boolean bYes = false;        // assume false unless version contraindicates fact...
            ServiceDescriptor target = null;

            try {
                target = login.getServerProperties();
                System.out.println(target.toString());
                hVer = target.getStringValue("LAST_AUTOUPDATE");

                if (hVer != null) {
                    ComponentVersion hostVer = new ComponentVersion(hVer);
                    bYes = !ver.newerThan(hostVer);     // if hostVer is same or newer, this will be 'true'

                    if (bVerbose) System.out.println("InitiateAutoUpdate::isHostUpToDate host="+host+" Up-to-date status="+bYes);
                }
                else {
                    if (bVerbose) System.out.println("InitiateAutoUpdate::isHostUpToDate host="+host+" No Version! Up-to-date status="+bYes);
                }
            }
            catch (RemoteException re) {
                // ignore.  just assume false.
            }

            return bYes;
        }
        catch (ServiceManagerException sme) {
            if (bVerbose) System.out.println("InitiateAutoUpdate::isHostUpToDate host="+host+" Service="+service+" No such host/service");
            return false;
        }
    }




    private static class FrameworkListener extends LocalEventListener {

        private final InitiateAutoUpdateComponent owner;

        public FrameworkListener(InitiateAutoUpdateComponent owner, long id) {
            super(id);
            this.owner = owner;
        }

        @Override
        public void processEvent(SEvent event) {

            Thread t = new Thread(owner);
            t.setName("InitiateAU:"+t.getName());
            t.start();
        }
    }


}

// eof - InitiateAutoUpdateComponent.java
