package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Form;
import com.sun.lwuit.UiDriver;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;

import standin.server.Call;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.User;

/**
 * J2, log in: the user types name and password into the login window and taps "Log in"; the app
 * logs in through "/sso", keeps the session and shows the dashboard; the stand-in holds an open
 * session for the user and (J33) the device report the app sent after the login.
 */
public class J2LoginTest {

    private static StandInServer server;

    @BeforeClass
    public static void startApp() throws Exception {
        server = AppHarness.start();
        // the session cookie comes without attributes
        final StandInServer.Action login = AppHarness.action("/sso?request=login");
        server.addAction("/sso", "login", new StandInServer.Action() {
            public void answer(Call call, Store store) throws IOException {
                login.answer(call, store);
                if (call.setCookie != null) {
                    // Cuts the cookie at its first ';', so the app must keep the session from the
                    // bare name=value; a cookie with no ';' would make indexOf give -1 and
                    // substring throw.
                    call.setCookie = call.setCookie.substring(0, call.setCookie.indexOf(';'));
                }
            }
        });
    }

    @Test
    public void loginShowsTheDashboardAndSendsTheDeviceReport() throws Exception {
        Form dashboard = AppHarness.login("anna_k", "anna1234");
        assertTrue("the user's name from the login answer:\n" + UiDriver.texts(dashboard),
                UiDriver.texts(dashboard).toString().indexOf("anna_k") >= 0);
        assertTrue("/sso login sent, log: " + server.getLog(), server.count("/sso") >= 1);
        final User anna = server.getStore().findUser("anna_k");
        assertTrue("anna has a session", server.getStore().isOnline(anna));
        // The device report follows the login, so it is waited for instead of read at once.
        assertTrue("device report stored", UiDriver.waitFor(new UiDriver.Condition() {
            public boolean holds() {
                return anna.deviceReport != null;
            }
        }, 20000));
        assertEquals("1000000", anna.deviceReport.get("versionid"));
        assertEquals("320-240", anna.deviceReport.get("resolution"));
    }
}
