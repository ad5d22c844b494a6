package com.hp.jcore.autoupdate.example;

import com.hp.jcore.autoupdate.EventMap;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part: starts a framework for each profile file named, the first being the code server,
 * and posts the "Framework" event that makes the code server update the others.
 */
public class ExampleHost
{
    public static void main(String[] args) throws IOException {
        ServiceDescriptor codeServer = null;
        for (int i = 0; i < args.length; i++) {
            ProfileDictionary profile = new ProfileDictionary();
            try (InputStream in = new FileInputStream(args[i])) {
                profile.load(in);
            }
            ServerFramework framework = new ServerFramework(profile);
            if (i == 0)
                codeServer = framework.getServiceDescriptor();
        }
        ClientFramework cf = new ClientFramework(new ProfileDictionary(), codeServer);
        LocalEventServer evSvr = (LocalEventServer) cf.getComponentMgr().getInterface("CLIENT_EVENT_SERVER");
        evSvr.postServerEvent(new SEvent("Framework", EventMap.EV_INITIATE_UPDATE, null));
    }
}

// eof - ExampleHost.java
