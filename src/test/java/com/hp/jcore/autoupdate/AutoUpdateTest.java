/*
 * Runs the auto-update components inside real ServerFramework objects in one JVM and checks only
 * what they leave behind. Each test writes component DB files to a temporary folder and starts
 * frameworks from them. It then logs on as a client and posts an EV_INITIATE_UPDATE event. After
 * that it polls public properties, the saved DB file, captured stdout or stderr, or live thread
 * names until the expected state shows up. No test shuts its frameworks down, and they stay
 * registered in the process-wide ServiceManager.
 */
package com.hp.jcore.autoupdate;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of AUTOUPDATE and INITIATEAUTOUPDATE, run by frameworks of the stand-in.
 */
public class AutoUpdateTest
{
    private static final String AUTOUPDATE = "AUTOUPDATE.CLASS=" + AutoUpdateComponent.class.getName() + "\nAUTOUPDATE.GROUP=Host\n";
    private static final String TARGET_DB = "VERSION=1.0\nAUTOUPDATE.VERSION=1.0\n" + AUTOUPDATE;
    /**
     * The served DB is newer as a whole and for AUTOUPDATE, and adds EXTRA, which the target
     * lacks. An update copies AUTOUPDATE because 2.0 is newer than 1.0, and copies EXTRA because
     * it is missing.
     */
    private static final String SERVED_DB = "VERSION=2.0\nAUTOUPDATE.VERSION=2.0\n" + AUTOUPDATE
        + "EXTRA.CLASS=" + InitiateAutoUpdateComponent.class.getName() + "\nEXTRA.GROUP=Host\nEXTRA.VERSION=1.0\n";

    /**
     * Each test gets a fresh folder for its DB files, so a DB saved by one test is never read by
     * another.
     */
    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    /**
     * Captured when JUnit creates the instance for a test, before any setOut, so restoreOutput
     * puts the real streams back even after a failed assertion.
     */
    private final PrintStream m_out = System.out;
    private final PrintStream m_err = System.err;

    @After
    public void restoreOutput() {
        System.setOut(m_out);
        System.setErr(m_err);
    }

    @Test
    public void updateOnRequestTakesNewerComponentsAndRepublishes() throws Exception {
        ServerFramework codeServer = start("code1", "CodeServer", SERVED_DB);
        ServerFramework target = start("host1", "Host", TARGET_DB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));

        post(target, EventMap.CAT, codeServer.getServiceDescriptor());
        // Polled rather than checked once, since the update may still be running when post
        // returns.
        await(() -> "2.0".equals(target.getServerProperties().getStringValue("LAST_AUTOUPDATE")));

        assertEquals("2.0", target.getServerProperties().getStringValue("AUTOUPDATE_VERSION"));
        String db = dbText(target);
        // dbText reads the saved file, so this also shows the DB was written back. The leading
        // newline makes the first check match only the DB's own VERSION line: Properties.store
        // writes a header line first, and in AUTOUPDATE.VERSION a dot, not a newline, comes before
        // VERSION.
        assertTrue(db.contains("\nVERSION=2.0") && db.contains("AUTOUPDATE.VERSION=2.0") && db.contains("EXTRA.VERSION=1.0"));

        // the restart left one AUTOUPDATE to handle the next request
        post(target, EventMap.CAT, codeServer.getServiceDescriptor());
        // Waiting for at least 2 stops at the second line; the exact count comes only after a
        // logon succeeds again, so a third line printed meanwhile fails the test.
        await(() -> count(out, "AutoUpdate beginning") >= 2);
        await(() -> logon(target) == 0);
        assertEquals(2, count(out, "AutoUpdate beginning"));
    }

    @Test
    public void failedLogonLeavesTheComponentDB() throws Exception {
        ServerFramework target = start("host2", "Host", TARGET_DB);
        String before = dbText(target);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        // Only the host differs from a real target; no framework registered "nowhere", so a logon
        // there gets rc 1, "no such service".
        ServiceDescriptor missing = new ServiceDescriptor();
        missing.setStringValue("SERVER_HOST", "nowhere");
        missing.setStringValue("SERVICE_NAME", "Jcore");

        post(target, EventMap.CAT, missing);
        await(() -> err.toString().contains("unable to login. rc=" + ClientFramework.getLoginResultMsg(1)));
        await(() -> logon(target) == 0);

        // Comparing the whole file text shows that the failed attempt saved nothing.
        assertEquals(before, dbText(target));
        assertEquals("1.0", target.getServerProperties().getStringValue("LAST_AUTOUPDATE"));
    }

    @Test
    public void failedDownloadBringsTheComponentsBack() throws Exception {
        // With 1.x the version compare fails: for served 1.x against the target's 1.0, the parts 1
        // and 1 are equal, then Integer.parseInt("x") throws NumberFormatException.
        ServerFramework codeServer = start("code5", "CodeServer", SERVED_DB.replace("AUTOUPDATE.VERSION=2.0", "AUTOUPDATE.VERSION=1.x"));
        ServerFramework target = start("host5", "Host", TARGET_DB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));

        post(target, EventMap.CAT, codeServer.getServiceDescriptor());
        awaitEnd("AutoUpdate:");
        assertTrue(out.toString().contains("AutoUpdate::run Exception"));

        // an AUTOUPDATE is back to take the next request
        post(target, EventMap.CAT, codeServer.getServiceDescriptor());
        await(() -> count(out, "AutoUpdate beginning") == 2);
    }

    @Test
    public void initiateUpdateBringsEachTargetUpToDate() throws Exception {
        // INITIATEAUTOUPDATE is in the CodeServer group, so only the code server loads it; its
        // targets host3/Jcore and host4/Jcore match what start registers below.
        ServerFramework codeServer = start("code3", "CodeServer", SERVED_DB
            + "INITIATEAUTOUPDATE.CLASS=" + InitiateAutoUpdateComponent.class.getName()
            + "\nINITIATEAUTOUPDATE.GROUP=CodeServer\nINITIATEAUTOUPDATE.VERSION=1.0"
            + "\nINITIATEAUTOUPDATE.UPDATE_TARGETS=host3 host4\nINITIATEAUTOUPDATE.TARGET_SERVICE=Jcore\n");
        ServerFramework[] targets = { start("host3", "Host", TARGET_DB), start("host4", "Host", TARGET_DB) };

        // Only the code server is sent the request; the targets get no event from the test.
        post(codeServer, "Framework", null);

        for (ServerFramework target : targets) {
            await(() -> "2.0".equals(target.getServerProperties().getStringValue("LAST_AUTOUPDATE")));
            assertTrue(dbText(target).contains("AUTOUPDATE.VERSION=2.0"));
        }
        // its polls find both up to date, and it ends
        awaitEnd("InitiateAU:");
    }

    /**
     * Hosts must be unique across all tests, because ServiceManager keys frameworks by
     * SERVER_HOST/SERVICE_NAME and a second register under the same key replaces the first.
     */
    private ServerFramework start(String host, String group, String db) throws IOException {
        File file = m_dir.newFile(host + ".prp");
        Files.writeString(file.toPath(), db);
        ProfileDictionary profile = new ProfileDictionary();
        profile.setStringValue("SERVER_HOST", host);
        profile.setStringValue("SERVICE_NAME", "Jcore");
        profile.setStringValue("COMPONENT_GROUP", group);
        profile.setStringValue("COMPONENT_DB", file.getPath());
        profile.setStringValue("VERBOSE", "true");
        return new ServerFramework(profile);
    }

    // as InitiateAutoUpdateComponent does: log on and post to the framework's CLIENT_EVENT_SERVER
    private static void post(ServerFramework to, String category, Object payload) {
        ClientFramework cf = new ClientFramework(new ProfileDictionary(), to.getServiceDescriptor());
        // A failed logon would leave the client with no server, so this is asserted before the
        // event server is fetched.
        assertEquals(0, cf.waitForLogon());
        LocalEventServer evSvr = (LocalEventServer) cf.getComponentMgr().getInterface("CLIENT_EVENT_SERVER");
        evSvr.postServerEvent(new SEvent(category, EventMap.EV_INITIATE_UPDATE, payload));
    }

    private static int logon(ServerFramework to) {
        // 0 when client access is enabled on that framework, 2 while it is disabled.
        return new ClientFramework(new ProfileDictionary(), to.getServiceDescriptor()).waitForLogon();
    }

    private static String dbText(ServerFramework f) throws IOException {
        return Files.readString(Paths.get(f.getProfile().getStringValue("COMPONENT_DB")));
    }

    /**
     * The limit of -1 keeps trailing empty strings, so a match at the very end still counts:
     * "xAyA" split on "A" gives ["x","y",""], 3 - 1 = 2.
     */
    private static int count(ByteArrayOutputStream out, String line) {
        return out.toString().split(line, -1).length - 1;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 polls of 50 ms, about 30 seconds; the last assertTrue turns a timeout into a
        // test failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private static void awaitEnd(String threadPrefix) throws InterruptedException {
        // Only live threads are listed, so this holds once every thread named with the prefix has
        // finished.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith(threadPrefix)));
    }
}

// eof - AutoUpdateTest.java
