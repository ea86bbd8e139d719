package dev.android.version.diground.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dev.android.version.diground.ServerTest;
import dev.android.version.diground.object.UpdateApp;

import org.junit.Test;

public class ApiApplicationTest extends ServerTest {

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
