/*
 * Tests the group settings screen against the test server. Setup creates an account with two
 * friends and a group holding one of them. It then opens the group map from the friends tab and
 * builds the settings activity from the intent that map's menu started for a result. Each test
 * renames, adds from the picker, kicks, leaves or mutes, and checks both the list shown and the
 * group the server reports. members() idles the main looper for 100 ms before reading the member
 * list, so work posted after a response has run.
 */
package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.Screens;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.Group;

/** Job 45: a group's settings, on a phone's screen (the member list is below a tall header). */
@Config(qualifiers = "w360dp-h640dp")
public class SettingGroupActivityTest extends ServerTest {

    private Account ann;
    private Group hikers;
    /**
     * The group map screen; the leave test hands it the settings result and expects it to finish.
     */
    private Activity map;
    /**
     * Kept so the settings result can be handed back under the same intent the map started.
     */
    private Intent settingIntent;
    /**
     * Built by hand rather than followed, so tests can pause and resume it around the friend
     * picker.
     */
    private ActivityController<SettingGroupActivity> setting;

    /** Ann's group with her friend Bob (Carol is a friend too); the group map's menu "setting" opens its settings. */
    @Before
    public void theGroupsSettings() throws Exception {
        ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        Friends.befriend(Friends.account(server, "Carol"), ann);
        // The group starts with the owner and one friend; the other friend is left for the picker
        // to offer.
        hikers = Friends.group(ann, "Hikers", bob);
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        // Clicking the group row's child text is what opens the group map.
        Friends.row(main.findViewById(R.id.listViewGroup), "Hikers").findViewById(R.id.textViewCategoryChild).performClick();
        map = follow(main);
        shadowOf(map).clickMenuItem(R.id.action_setting);
        // The settings screen is started for a result, so its intent is taken from that queue.
        settingIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        // setup() runs create through resume; the flush after it lets the group's data load before
        // any test reads the screen.
        setting = Robolectric.buildActivity(SettingGroupActivity.class, settingIntent).setup();
        AsyncTasks.flush();
    }

    @Test
    public void theGroupIsRenamedAndAFriendAdded() throws Exception {
        assertEquals(List.of("Ann", "Bob"), members());

        setting.get().findViewById(R.id.textViewGroupName).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Climbers");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncTasks.flush();
        assertEquals("Group updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Climbers", Screens.text(setting.get().getWindow().getDecorView(), R.id.textViewGroupName));

        setting.get().findViewById(R.id.linearAddmember).performClick();
        // Paused while the picker is in front and resumed once it finishes, as the system would
        // do; the new member is expected only after that resume and a flush.
        setting.pause();
        Activity picker = follow(setting.get());
        // The picker lists only the friend who is outside the group, followed by a row whose text
        // is empty.
        assertEquals(List.of("Carol", ""), Friends.texts(picker.findViewById(R.id.listFriend)));
        shadowOf(picker).clickMenuItem(R.id.add_group);
        // Pressing add with nothing chosen keeps the picker open and shows a prompt.
        assertEquals("Please choose a friend to add.", ShadowToast.getTextOfLatestToast());
        Friends.row(picker.findViewById(R.id.listFriend), "Carol").performClick();
        shadowOf(picker).clickMenuItem(R.id.add_group);
        assertTrue(picker.isFinishing());
        setting.resume();
        AsyncTasks.flush();

        assertEquals("Members added.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Ann", "Bob", "Carol"), members());
        Group group = ApiGroup.getInfoGroup(ann.getAccess_token(), hikers.getId()).getData();
        assertEquals("Climbers", group.getName());
        assertEquals(3, group.getMembers().size());
    }

    @Test
    public void aFriendChosenByTheRadioButtonIsAdded() throws Exception {
        setting.get().findViewById(R.id.linearAddmember).performClick();
        setting.pause();
        Activity picker = follow(setting.get());
        // Same flow as the row click above, but through the row's radio button, so either control
        // selects the friend.
        Friends.row(picker.findViewById(R.id.listFriend), "Carol").findViewById(R.id.radioAddMember).performClick();
        shadowOf(picker).clickMenuItem(R.id.add_group);
        assertTrue(picker.isFinishing());
        setting.resume();
        AsyncTasks.flush();

        assertEquals(List.of("Ann", "Bob", "Carol"), members());
        assertEquals(3, ApiGroup.getInfoGroup(ann.getAccess_token(), hikers.getId()).getData().getMembers().size());
    }

    @Test
    public void aKickedMemberAndTheUserLeavingAreGoneFromTheGroup() throws Exception {
        Friends.row(setting.get().findViewById(R.id.listMember), "Bob").findViewById(R.id.btnDelete).performClick();
        // Both the kick and the leave ask first, and the member list loses the friend only after
        // the confirmation.
        Friends.confirm("Remove this member from the group?");
        assertEquals(List.of("Ann"), members());
        setting.get().findViewById(R.id.textViewLeaveGroup).performClick();
        Friends.confirm("Leave this group?");

        assertTrue(setting.get().isFinishing());
        // The settings activity was built outside the map's start, so its result code is handed to
        // the map by hand.
        shadowOf(map).receiveResult(settingIntent, shadowOf(setting.get()).getResultCode(), null);
        assertTrue(map.isFinishing());
        // The owner was the last member left, so the server lists no groups for them afterwards.
        assertTrue(ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getGroups().isEmpty());
    }

    @Test
    public void theNotificationSwitchTurnsTheGroupsPushesOff() throws Exception {
        SwitchCompat notifications = setting.get().findViewById(R.id.switchNotification);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        AsyncTasks.flush();

        assertEquals("Group notifications changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ApiGroup.getInfoGroup(ann.getAccess_token(), hikers.getId()).getData().getIs_receive_push());
    }

    private List<String> members() {
        // 100 ms of main-looper time lets posted list updates run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Friends.texts(setting.get().findViewById(R.id.listMember));
    }
}
