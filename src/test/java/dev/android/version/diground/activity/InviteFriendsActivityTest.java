package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.application.CommonClass;

/** Job 38, LINE: the LINE tab invites through the LINE app. */
public class InviteFriendsActivityTest extends ServerTest {

    @Test
    public void theLineTabSendsTheWelcomeThroughLineOrSaysItIsMissing() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        Activity invite = open(InviteFriendsActivity.class, new Intent());

        invite.findViewById(R.id.imageView5).performClick();
        assertEquals("App Not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(invite).getNextStartedActivity());

        PackageInfo line = new PackageInfo();
        line.packageName = CommonClass.PACKAGE_NAME_LINE;
        shadowOf(invite.getPackageManager()).installPackage(line);
        invite.findViewById(R.id.imageView5).performClick();
        Intent message = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertTrue(message.getData().toString().startsWith("line://msg/text/?"));
    }
}
