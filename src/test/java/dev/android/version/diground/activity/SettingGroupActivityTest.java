package dev.android.version.diground.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

import dev.android.version.diground.AsyncTasks;
import dev.android.version.diground.Friends;
import dev.android.version.diground.R;
import dev.android.version.diground.ServerTest;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.UserDetail;

/** Job 45: a group's settings: its name, members, notifications, and leaving it. On a phone's screen: the member list is below the header. */
@Config(qualifiers = "w360dp-h640dp")
public class SettingGroupActivityTest extends ServerTest {

    private Account ann;
    private Group hikers;
    private Activity map;
    private Intent settingIntent;

    @Before
    public void aGroupOfAnnAndBob() {
        ann = logIn("ann@example.com", "secret1", "Ann");
        Account bob = Friends.account(server, "Bob");
        Friends.befriend(bob, ann);
        Friends.befriend(Friends.account(server, "Carol"), ann);
        hikers = Friends.group(ann, "Hikers", bob);
    }

    @Test
    public void theGroupIsRenamedAndAFriendAdded() throws Exception {
        ActivityController<SettingGroupActivity> setting = settings();
        assertEquals(List.of("Ann", "Bob"), members(setting.get()));

        setting.get().findViewById(R.id.textViewGroupName).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), EditText.class)).setText("Climbers");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AsyncTasks.flush();
        assertEquals("Group updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Climbers", ((TextView) setting.get().findViewById(R.id.textViewGroupName)).getText().toString());

        setting.get().findViewById(R.id.linearAddmember).performClick();
        setting.pause();
        Activity picker = follow(setting.get());
        assertEquals(List.of("Carol", ""), Friends.texts(picker.findViewById(R.id.listFriend)));
        shadowOf(picker).clickMenuItem(R.id.add_group);
        assertEquals("Please choose a friend to add.", ShadowToast.getTextOfLatestToast());
        Friends.row(picker.findViewById(R.id.listFriend), "Carol").performClick();
        shadowOf(picker).clickMenuItem(R.id.add_group);
        assertTrue(picker.isFinishing());
        setting.resume();
        AsyncTasks.flush();

        assertEquals("Members added.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Ann", "Bob", "Carol"), members(setting.get()));
        Group group = ApiGroup.getInfoGroup(ann.getAccess_token(), hikers.getId()).getData();
        assertEquals("Climbers", group.getName());
        assertEquals(3, group.getMembers().size());
    }

    @Test
    public void aKickedMemberAndTheUserLeavingAreGoneFromTheGroup() throws Exception {
        SettingGroupActivity setting = settings().get();

        Friends.row(setting.findViewById(R.id.listMember), "Bob").findViewById(R.id.btnDelete).performClick();
        confirm("Remove this member from the group?");
        assertEquals(List.of("Ann"), members(setting));
        setting.findViewById(R.id.textViewLeaveGroup).performClick();
        confirm("Leave this group?");

        assertTrue(setting.isFinishing());
        shadowOf(map).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(map.isFinishing());
        assertTrue(ApiSocial.getListFriendAndGroup(ann.getAccess_token()).getData().getGroups().isEmpty());
    }

    @Test
    public void theNotificationSwitchTurnsTheGroupsPushesOff() throws Exception {
        SwitchCompat notifications = settings().get().findViewById(R.id.switchNotification);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        AsyncTasks.flush();

        assertEquals("Group notifications changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ApiGroup.getInfoGroup(ann.getAccess_token(), hikers.getId()).getData().getIs_receive_push());
    }

    @Test
    public void theNotificationSwitchTurnsBackWhenTheServerRefuses() throws Exception {
        SwitchCompat notifications = settings().get().findViewById(R.id.switchNotification);
        ApiSocial.leaveGroup(ann.getAccess_token(), hikers.getId());

        notifications.performClick();
        AsyncTasks.flush();

        assertEquals("Could not change group notifications.", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications.isChecked());
    }

    /** The dialog asks the question; OK, then OK again once done. */
    private static void confirm(String question) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        AsyncTasks.flush();
        assertEquals("Done.", ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The group map's menu "setting" opens the settings, as the friends tab's group row leads there. */
    private ActivityController<SettingGroupActivity> settings() throws Exception {
        Activity main = follow(open(LoadAppActivity.class, new Intent()));
        Friends.friendsTab(main, 0);
        Friends.row(main.findViewById(R.id.listViewGroup), "Hikers").findViewById(R.id.textViewCategoryChild).performClick();
        map = follow(main);
        shadowOf(map).clickMenuItem(R.id.action_setting);
        settingIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        ActivityController<SettingGroupActivity> setting = Robolectric.buildActivity(SettingGroupActivity.class, settingIntent).setup();
        AsyncTasks.flush();
        return setting;
    }

    private static List<String> members(Activity setting) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Friends.texts(setting.findViewById(R.id.listMember));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
