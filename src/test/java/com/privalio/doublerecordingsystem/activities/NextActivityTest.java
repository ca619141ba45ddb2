/*
 * Drives NextActivity, the screen where customers are invited before a recording, under
 * Robolectric, and checks which links the test server receives and when the enter button unlocks.
 * onSite and the remote test reach the screen through the list and environment-check helpers of
 * the sibling tests. Every lookup polls through waitFor: shown and confirm scan Robolectric's
 * shown dialogs, and link reads the order's inviteLinks array from TestServer. A WeChat share
 * shows up only as a refusal line in the SDK log. Each test therefore reads wechatRequests before
 * clicking share, and backFromWeChat waits for that count to rise before pausing and resuming the
 * activity.
 */
package com.privalio.doublerecordingsystem.activities;

import static com.privalio.doublerecordingsystem.activities.CustomerConfirmationTest.passEnvironmentCheck;
import static com.privalio.doublerecordingsystem.activities.StartRecordingTest.clickRow;
import static com.privalio.doublerecordingsystem.TestWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.TestServer;
import com.privalio.doublerecordingsystem.utils.IMUtils;
import com.privalio.doublerecordingsystem.widgets.ShareCommonDialog;
import com.privalio.doublerecordingsystem.widgets.ShareOtherDialog;
import com.tencent.imsdk.v2.StandInGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Inviting the customers (WeChat mini-program links) and the remote room's IM group.
 */
@RunWith(RobolectricTestRunner.class)
public class NextActivityTest {

    /** Starts an on-site recording of the agent A0003's order and passes the environment check. */
    private static ActivityController<NextActivity> onSite(String orderSn) throws InterruptedException {
        // clickRow opens the agent's order with the on-site button, and passEnvironmentCheck
        // returns the Intent the check started. The assert makes sure that Intent targets
        // NextActivity before it is built.
        Intent next = passEnvironmentCheck(clickRow("A0003", "U0003", orderSn, R.id.rl_scene));
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NextActivity.class, next).setup();
    }

    /**
     * The lambda returns null until a dialog of the requested class is showing, so waitFor keeps
     * polling until one appears.
     */
    private static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        return waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs can still hold dialogs that were dismissed, so isShowing filters
                // them out.
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    return type.cast(dialog);
                }
            }
            return null;
        });
    }

    /** Confirms the common dialog showing message. */
    static void confirm(String message) throws InterruptedException {
        Dialog dialog = waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs are searched, and a dialog without the common message view
                // gives null and is skipped. Matching uses contains, so the caller may pass just
                // the start of the message.
                TextView text = shown.isShowing() ? shown.findViewById(R.id.common_dialog_message_tv) : null;
                if (text != null && text.getText().toString().contains(message)) {
                    return shown;
                }
            }
            return null;
        });
        assertNotNull("no dialog " + message, dialog);
        // The confirm button is what lets the share go ahead.
        dialog.findViewById(R.id.common_dialog_confirm_tv).performClick();
    }

    /** The link the stand-in made last for the order once it made the count-th one. */
    private static JSONObject link(String orderSn, int count) throws InterruptedException {
        // inviteLinks gains one entry for each link made. Waiting for size >= count and reading
        // index count - 1 returns the count-th link; for count 2 that is index 1.
        JSONArray links = waitFor(() -> {
            JSONArray made = TestServer.get().getOrder(orderSn).getJSONArray("inviteLinks");
            return made != null && made.size() >= count ? made : null;
        });
        assertNotNull("no link made for " + orderSn, links);
        return links.getJSONObject(count - 1);
    }

    /** The share requests handed to the WeChat SDK (which refuses them: WeChat is not installed here). */
    static int wechatRequests() {
        int count = 0;
        // Each request the SDK refuses logs this message once under this tag, so the count goes up
        // by one per share handed over.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.contains("sendReq failed for wechat app signature check failed")) {
                count++;
            }
        }
        return count;
    }

    /** WeChat was handed a share request after the requests-th one; the agent comes back to the screen. */
    static void backFromWeChat(ActivityController<NextActivity> controller, int requests) throws InterruptedException {
        // requests is the count taken before the share click, so a strictly larger count proves a
        // new request reached the SDK. pause().resume() then plays the agent's return from WeChat,
        // which is when the screen re-checks enter.
        assertTrue(waitFor(() -> wechatRequests() > requests));
        controller.pause().resume();
    }

    @Test
    public void applicantAloneIsInvitedWhenTheInsuredNeedNotConfirm() throws InterruptedException {
        ActivityController<NextActivity> controller = onSite("DD2026120042");
        NextActivity next = controller.get();
        View enter = next.findViewById(R.id.btn_goRecord_next);
        // Enter stays locked until someone has been invited.
        assertFalse(enter.isEnabled());
        // The log keeps entries from earlier requests, so the baseline has to be taken right
        // before the click.
        int requests = wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        confirm("请分享给客户");
        // A single link is made, with target 1 and linkType 2.
        JSONObject link = link("DD2026120042", 1);
        assertEquals("1", link.getString("target"));
        assertEquals("2", link.getString("linkType"));
        backFromWeChat(controller, requests);
        assertTrue(enter.isEnabled());
    }

    @Test
    public void enterWaitsForTheApplicantWhenTheInsuredMustConfirmToo() throws InterruptedException {
        ActivityController<NextActivity> controller = onSite("DD2026120041");
        NextActivity next = controller.get();
        View enter = next.findViewById(R.id.btn_goRecord_next);
        int requests = wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        // When the insured must also confirm, share opens ShareCommonDialog with one button per
        // person instead of the common confirm dialog.
        ShareCommonDialog share = shown(ShareCommonDialog.class);
        assertEquals("陈一", ((TextView) share.findViewById(R.id.tv_name_applicant)).getText().toString());
        assertEquals("陈小一", ((TextView) share.findViewById(R.id.tv_name_insured)).getText().toString());
        share.findViewById(R.id.btn_share_insured).performClick();
        // Sharing to the insured first asks for a confirmation.
        confirm("如被保险人（或其监护人）需参与");
        assertEquals("2", link("DD2026120041", 1).getString("target"));
        backFromWeChat(controller, requests);
        // The insured's link alone leaves enter locked.
        assertFalse(enter.isEnabled());

        next.findViewById(R.id.btn_share_next).performClick();
        share = shown(ShareCommonDialog.class);
        // Reopening the dialog marks the insured's button as already shared.
        assertEquals("已分享", ((TextView) share.findViewById(R.id.btn_share_insured)).getText().toString());
        share.findViewById(R.id.btn_share_applicant).performClick();
        assertEquals("1", link("DD2026120041", 2).getString("target"));
        // The baseline is requests + 1 because one request has already been counted since the
        // first baseline.
        backFromWeChat(controller, requests + 1);
        assertTrue(enter.isEnabled());
    }

    @Test
    public void simplifiedFlowInvitesTheApplicantAndTheManager() throws InterruptedException {
        ActivityController<NextActivity> controller = onSite("DD2026120043");
        NextActivity next = controller.get();
        View enter = next.findViewById(R.id.btn_goRecord_next);
        int requests = wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        // In the simplified flow, ShareOtherDialog reuses the insured's name view and button for
        // the manager, whose link gets target 3.
        ShareOtherDialog share = shown(ShareOtherDialog.class);
        assertEquals("李经理", ((TextView) share.findViewById(R.id.tv_name_insured)).getText().toString());
        share.findViewById(R.id.btn_share_insured).performClick();
        assertEquals("3", link("DD2026120043", 1).getString("target"));
        backFromWeChat(controller, requests);
        // The manager's link alone still leaves enter locked.
        assertFalse(enter.isEnabled());

        next.findViewById(R.id.btn_share_next).performClick();
        shown(ShareOtherDialog.class).findViewById(R.id.btn_share_applicant).performClick();
        assertEquals("1", link("DD2026120043", 2).getString("target"));
        backFromWeChat(controller, requests + 1);
        assertTrue(enter.isEnabled());
    }

    @Test
    public void remoteOrderGetsItsImGroupAndInvitesTheInsured() throws InterruptedException {
        // a fresh IM session, as in a newly started app
        IMUtils.getInstance().unInitTIM();
        // The remote button opens RemoteMultipleScenesActivity rather than the environment check,
        // so the started Intent is used to build that list.
        Activity home = clickRow("A0003", "U0003", "DD2026120041", R.id.rl_remote);
        Intent scenesIntent = waitFor(() -> shadowOf(home).getNextStartedActivity());
        Activity scenes = Robolectric.buildActivity(RemoteMultipleScenesActivity.class, scenesIntent).setup().get();
        RecyclerView list = scenes.findViewById(R.id.rv_scenes);
        // Three scenes are expected before one is picked.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // scene "4": applicant and insured in different places
        list.scrollToPosition(2);
        // RecyclerView binds rows lazily, so the test scrolls and then polls for the view holder.
        // Position 2 is the third row, whose scene code is checked as 4.
        View scene = waitFor(() -> list.findViewHolderForAdapterPosition(2) == null ? null
                : list.findViewHolderForAdapterPosition(2).itemView);
        scene.performClick();
        Intent nextIntent = passEnvironmentCheck(scenes);
        assertEquals(NextActivity.class.getName(), nextIntent.getComponent().getClassName());
        ActivityController<NextActivity> controller = Robolectric.buildActivity(NextActivity.class, nextIntent).setup();
        NextActivity next = controller.get();

        // the room's number, and its IM group the customers join
        JSONObject room = link("DD2026120041", 1);
        // Entering the screen for a remote order already made one link: the room link, with
        // linkType 1, scene 4 and the roomId.
        assertEquals("1", room.getString("linkType"));
        assertEquals("4", room.getString("sceneCode"));
        String roomId = room.getString("roomId");
        // join succeeds only once the room's IM group exists.
        assertTrue(waitFor(() -> StandInGroups.join(roomId, "DD2026120041-INSURED")));

        assertFalse(next.findViewById(R.id.btn_goRecord_next).isEnabled());
        int requests = wechatRequests();
        next.findViewById(R.id.btn_share_next).performClick();
        confirm("请分享给客户");
        JSONObject invitation = link("DD2026120041", 2);
        assertEquals("2", invitation.getString("target"));
        // The customer's invitation carries the same roomId as the room link.
        assertEquals(roomId, invitation.getString("roomId"));
        backFromWeChat(controller, requests);
        assertTrue(next.findViewById(R.id.btn_goRecord_next).isEnabled());

        // leaving dismisses the group
        next.findViewById(R.id.ib_back_next).performClick();
        // After the back button, a join attempt fails, which shows the group has been dismissed.
        assertTrue(waitFor(() -> !StandInGroups.join(roomId, "DD2026120041-APPNT")));
    }

    @Test
    public void newSignLayoutSkipsTheInvitation() throws InterruptedException {
        // This order belongs to another agent and uses a different layout.
        Intent nextIntent = passEnvironmentCheck(clickRow("A0001", "U0001", "DD2026120036", R.id.rl_scene));
        NextActivity next = Robolectric.buildActivity(NextActivity.class, nextIntent).setup().get();
        // With this layout, share is hidden and enter is usable from the start.
        assertEquals(View.INVISIBLE, next.findViewById(R.id.btn_share_next).getVisibility());
        assertTrue(next.findViewById(R.id.btn_goRecord_next).isEnabled());
    }
}
