/*
 * Buries capsules from the Map tab and checks both the stub server and the app's static capsule
 * list. openBury taps the add button, opens the started BuryCapsuleActivity with follow and
 * settles. Tests then fill the form, press the bury action and settle again. Failures are checked
 * through dialogs, field errors, toasts, a relog screen, and an empty result from mine.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import dev.android.version.diground.MapTabTest;
import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.MapItem;

/** Burying a capsule from the Map tab. */
public class BuryCapsuleActivityTest extends MapTabTest {

    @Before
    public void buryingPlaysASound() {
        // ShadowMediaPlayer plays only data sources given media info first; the sound resource is
        // registered here with a 500 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.diground), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void aCapsuleBuriedWithTheAddButtonIsOnTheServerAndOnTheMap() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        openMapTab();

        BuryCapsuleActivity bury = openBury();
        ((EditText) bury.findViewById(R.id.editTextMessage)).setText("Hello from the station");
        // Tapping the row opens the distance picker; its text field is then set directly.
        bury.findViewById(R.id.linearLayoutSetDistance).performClick();
        ((EditText) bury.findViewById(R.id.numberPickerDistance)).setText("100");
        bury.findViewById(R.id.linearLayoutSetNumberPeople).performClick();
        ((EditText) bury.findViewById(R.id.numberPickerPeople)).setText("2");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        settle();

        assertTrue(bury.isFinishing());
        CapsuleItem buried = mine(ann).get(0);
        assertEquals("Hello from the station", buried.getMessage());
        assertEquals(HERE.latitude, Double.parseDouble(buried.getLocation_capsule().getLatitude()), 1e-9);
        // 100 in the default unit is expected back as a distance of 0.1, that is 100 m stored in
        // kilometres.
        assertEquals(0.1f, buried.getDistance_open(), 1e-6);
        assertEquals(2, buried.getPeople_can_open());
        // The capsule lands on the map the tab shows, the user's default map, the first of the
        // private list.
        assertEquals(defaultMapId(ann), buried.getCategory_capsule().getID());
        assertEquals("Hello from the station", CommonClass.capsuleListGlobal.get(0).getMessage());
        // After burying, the settings action still opens the settings of the map shown.
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertTrue(follow(main) instanceof UpdateCategoryActivity);
    }

    @Test
    public void openConditionsOutOfBoundsBuryNothing() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        openMapTab();
        BuryCapsuleActivity bury = openBury();
        EditText distance = bury.findViewById(R.id.numberPickerDistance);
        EditText people = bury.findViewById(R.id.numberPickerPeople);
        bury.findViewById(R.id.linearLayoutSetDistance).performClick();
        bury.findViewById(R.id.linearLayoutSetNumberPeople).performClick();

        // Three is under the minimum for metres; next the unit picker moves to 1, where 0 is under
        // the kilometre minimum.
        distance.setText("3");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        assertEquals(bury.getString(R.string.minimumDistanceM), dialogMessage());
        ((NumberPicker) bury.findViewById(R.id.numberPickerDistanceUnit)).setValue(1);
        distance.setText("0");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        assertEquals(bury.getString(R.string.minimumDistanceKm), dialogMessage());
        distance.setText("1");
        // With distance valid, 0 people triggers the people minimum dialog.
        people.setText("0");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        assertEquals(bury.getString(R.string.minimumPeople), dialogMessage());
        // A blank count gives a field error rather than a dialog.
        people.setText("");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        assertEquals(bury.getString(R.string.error_blank), people.getError());
        // Lets any pending task run, so a capsule sent late would still show on the server.
        settle();

        assertFalse(bury.isFinishing());
        assertTrue(mine(ann).isEmpty());
    }

    @Test
    public void onAMapOfAnotherUserNoCapsuleCanBeBuried() throws Exception {
        Account bob = logIn("bob@example.com", "secret2", "Bob");
        // Bob's public map is added to Ann's collection with downloadMap, so the drawer lists it
        // but Ann does not own it.
        MapItem bobs = ApiMap.createMap(bob.getAccess_token(), "Bob's walks", new byte[0], "", "1", "public");
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        ApiMap.downloadMap(ann.getAccess_token(), bobs.getID(), "");
        openMapTab();
        pickMap("Bob's walks");

        // On a map of another user the add button is made unclickable.
        assertFalse(main.findViewById(R.id.imageButtonAddCapsule).isClickable());
        // A long press on the map, the other way to bury, must show the prevent dialog and start
        // no screen.
        touchMap(new LatLng(35.6850, 139.7700), true);

        assertEquals(main.getString(R.string.addCategory_prevent), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutTheStylesTheAddButtonFetchesThemFirst() throws Exception {
        logIn("ann@example.com", "secret1", "Ann");
        openMapTab();
        // With no styles held, the add button first fetches them and opens the bury screen only
        // after.
        CommonClass.capsuleStyleListGlobal.clear();

        main.findViewById(R.id.imageButtonAddCapsule).performClick();
        // Nothing starts until settle lets the style fetch finish.
        assertNull(shadowOf(main).getNextStartedActivity());
        settle();

        assertFalse(CommonClass.capsuleStyleListGlobal.isEmpty());
        assertTrue(openBury() != null);
    }

    @Test
    public void aMapDeletedOrALoginExpiredMeanwhileLeavesTheCapsuleUnburied() throws Exception {
        Account ann = logIn("ann@example.com", "secret1", "Ann");
        MapItem walks = ApiMap.createMap(ann.getAccess_token(), "Walks", new byte[0], "", "1", "public");
        openMapTab();
        pickMap("Walks");
        BuryCapsuleActivity bury = openBury();

        // The map is removed after the bury screen opened, so the bury call fails: a toast, and
        // the screen stays open.
        ApiMap.removeMyMap(ann.getAccess_token(), walks.getID());
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        settle();
        assertEquals(bury.getString(R.string.burycapsule_bury_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(bury.isFinishing());

        // Logging out server-side makes the stored token stale; the next bury sends the user to
        // RelogActivity.
        ApiAccount.logOutAccount(ann.getAccess_token(), "");
        shadowOf(bury).clickMenuItem(R.id.action_bury);
        settle();
        assertEquals(RelogActivity.class.getName(), shadowOf(bury).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the bury screen as the add button does and lets its loading finish.
     */
    private BuryCapsuleActivity openBury() throws Exception {
        main.findViewById(R.id.imageButtonAddCapsule).performClick();
        BuryCapsuleActivity bury = (BuryCapsuleActivity) follow(main);
        settle();
        return bury;
    }

    /**
     * The capsules the user buried, as the server lists them.
     */
    private static List<CapsuleItem> mine(Account user) {
        return ApiCapsule.getListCapsuleMyOwn(user.getAccess_token(), "", "50").getList_capsule();
    }
}
