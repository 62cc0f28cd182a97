/*
 * Drives the group notice screens through the same entry points the app uses: the main screen
 * launches the info screen, and its action button opens the editor for a result. Notices are
 * stored in TIMGroupManager as UTF-8 bytes under the "GroupNotice" custom key. A published notice
 * is also sent as a chat message through GroupChatManagerKit. Each test uses its own group id, and
 * the message checks look at counts or the newest entry, never the whole list.
 */
package com.garlafen.im.ui.groupNotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garlafen.im.R;
import com.garlafen.im.ui.main.MainIMActivity;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The group notice screens, opened from the main screen, against the in-memory IM cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {

    @Test
    public void infoShowsTheNoticeAndClosesAfterAnEdit() {
        storeNotice("g-info", "Meet at 9");
        Activity info = openInfo("g-info");
        assertEquals("Meet at 9", text(info, R.id.tvInfo));
        TextView action = info.findViewById(R.id.tvAction);
        assertEquals("Edit", action.getText().toString());

        action.performClick();
        // The editor is opened for a result, so the info screen can react to how it ends.
        ShadowActivity.IntentForResult editor = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(GroupNoticeEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // A cancelled edit leaves the info screen open; only RESULT_OK makes it finish.
        shadowOf(info).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertFalse(info.isFinishing());
        shadowOf(info).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());

        // A group that was never created shows an empty notice instead of failing.
        assertEquals("", text(openInfo("g-none"), R.id.tvInfo));
    }

    @Test
    public void editorPublishesTheNotice() {
        storeNotice("g-edit", "Old");
        Activity editor = openEditor("g-edit");
        TextView field = editor.findViewById(R.id.etInfo);
        assertEquals("Old", field.getText().toString());
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is not raised during setup. It appears only after the main looper tasks due
        // within 200 ms have run, so the editor requests it after a delay.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        field.setText("New");
        publish(editor);
        // Publishing writes the edited text back into the group's custom info as UTF-8 bytes.
        byte[] stored = TIMGroupManager.getInstance().queryGroupInfo("g-edit").getCustom().get("GroupNotice");
        assertEquals("New", new String(stored, StandardCharsets.UTF_8));
        List<MessageInfo> sent = GroupChatManagerKit.getInstance().getSentMessages();
        // Only the newest sent message is checked, because the list can hold earlier ones. The
        // notice text is preceded by a heading line and an @all mention.
        assertEquals("Group notice\n@all New", sent.get(sent.size() - 1).getText());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void publishToAGroupTheCloudDoesNotKnowFails() {
        Activity editor = openEditor("g-unknown");
        // The count is taken before publishing, so the check below shows that a failed publish
        // sends nothing, whatever the list already held.
        int sentBefore = GroupChatManagerKit.getInstance().getSentMessages().size();
        publish(editor);
        // The group manager's failure message reaches the user as a toast, and the editor stays
        // open.
        assertEquals("group g-unknown does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(sentBefore, GroupChatManagerKit.getInstance().getSentMessages().size());
        assertFalse(editor.isFinishing());
    }

    private static void storeNotice(String groupId, String notice) {
        // Creates the group first so its custom map exists to write into.
        TIMGroupManager.getInstance().createGroup(groupId);
        TIMGroupManager.getInstance().queryGroupInfo(groupId).getCustom().put("GroupNotice", notice.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the info screen from the main screen, as the app does. */
    private static Activity openInfo(String groupId) {
        MainIMActivity main = Robolectric.buildActivity(MainIMActivity.class).setup().get();
        GroupNoticeInfoActivity.launch(main, groupId);
        // Under Robolectric, launch only records an intent. Building the activity from that intent
        // gives the info screen whatever extras launch put in.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GroupNoticeInfoActivity.class, started).setup().get();
    }

    /** Opens the editor from the info screen's action. */
    private static Activity openEditor(String groupId) {
        Activity info = openInfo(groupId);
        info.findViewById(R.id.tvAction).performClick();
        // Uses the intent the info screen started for a result, so the editor gets the same extras
        // it gets in the app.
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GroupNoticeEditActivity.class, started).setup().get();
    }

    private static void publish(Activity editor) {
        TextView action = editor.findViewById(R.id.tvAction);
        assertEquals("Publish", action.getText().toString());
        action.performClick();
        // Runs the tasks posted to the main looper, so the callbacks from publishing finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
