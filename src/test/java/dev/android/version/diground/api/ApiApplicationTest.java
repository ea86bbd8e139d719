package dev.android.version.diground.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.UpdateApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiApplicationTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(JSONParser.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(JSONParser.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void updateCheckReportsTheNewerForcedVersionTheServerHolds() {
        server.setAppVersion("2.0", true);

        UpdateApp update = ApiApplication.updateApplicationNew();

        assertEquals("1", update.getStatus());
        assertEquals("2.0", update.getData().getVersion_number());
        assertTrue(update.getData().isForce_update());
    }

    @Test
    public void updateCheckFailsAsStatusZeroWhenTheServerIsUnreachable() {
        server.stop();

        assertEquals("0", ApiApplication.updateApplicationNew().getStatus());
    }
}
