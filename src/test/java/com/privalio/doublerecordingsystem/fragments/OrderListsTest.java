/*
 * Checks the home page's order lists: the to-record, to-upload, uploaded and invalid tabs, with
 * their search, copy buttons, pull-to-refresh and paging on scroll. Rows are read by walking view
 * trees. texts collects visible TextView texts and find collects views by exact text, and
 * orderNumbers filters the texts to order numbers. orderNumbers also fails on any number of agent
 * A0002, so each count taken through it doubles as an ownership check. After each click a short
 * idle lets the asynchronous server calls and list updates finish before the assertions run.
 */
package com.privalio.doublerecordingsystem.fragments;

import static com.privalio.doublerecordingsystem.activities.HomeActivityTest.home;
import static com.privalio.doublerecordingsystem.TestWait.idle;
import static com.privalio.doublerecordingsystem.activities.HomeActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.EnvironmentalTestActivity;
import com.privalio.doublerecordingsystem.activities.HomeActivity;

import com.privalio.doublerecordingsystem.TestLogin;
import com.privalio.doublerecordingsystem.TestUpload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The order lists of the home page, their search and paging, against the backend stand-in, whose seed
 * gives agent A0001 orders numbered DD202601.... and agent A0002 orders numbered DD202602....
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /**
     * Walks depth-first in child order; EditText and Button extend TextView, so their texts are
     * collected too, and a TextView's own children are never searched.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The order numbers the list's rows show; none may be another agent's. */
    static List<String> orderNumbers(RecyclerView list) {
        List<String> all = new ArrayList<>();
        texts(list, all);
        List<String> numbers = new ArrayList<>();
        for (String text : all) {
            // Numbers starting DD202602 are seeded for A0002, so their appearance anywhere in the
            // rows fails the test.
            assertFalse("another agent's order shown: " + text, text.contains("DD202602"));
            // Exactly DD followed by ten digits: "DD2026010001" matches, while a label that merely
            // contains a number does not.
            if (text.matches("DD\\d{10}")) {
                numbers.add(text);
            }
        }
        return numbers;
    }

    /**
     * Clicks the first match in depth-first order, and fails with "no " plus the text when nothing
     * matches.
     */
    static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        assertFalse("no " + text, found.isEmpty());
        found.get(0).performClick();
    }

    private static void find(View view, String text, List<View> out) {
        // contentEquals compares the shown CharSequence directly, styled text included, without
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** A finger drawn down (pull to refresh) or up (load more) over a refresh layout. */
    static void drag(View refreshLayout, float dy) {
        // All four events share down time t and are spaced 50 ms apart in event time, like a real
        // short swipe.
        long t = SystemClock.uptimeMillis();
        // Downward drags start near the top and upward ones lower down: dy 400 moves 10 → 210 →
        // 410, dy -400 moves 450 → 250 → 50.
        float y = dy > 0 ? 10 : 450;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** The texts of the dialog last shown. */
    public static List<String> dialogTexts() {
        List<String> all = new ArrayList<>();
        // Needs a dialog to have been shown; otherwise getLatestDialog is null.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all;
    }

    static void search(HomeActivity home, String text) throws InterruptedException {
        ((EditText) home.findViewById(R.id.et_search_home)).setText(text);
        home.findViewById(R.id.ib_search_home).performClick();
        // Gives the search request time to answer and the list time to update.
        idle(300);
    }

    @Test
    public void toRecordListShowsOwnOrdersCopiesAndRefreshes() throws InterruptedException {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_not_record);
        // Agent A0001 has 8 seeded to-record orders.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(orderNumbers(list).contains("DD2026010001"));
        View row = list.getChildAt(0);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.name_policy_holders_record)).getText().toString());
        assertEquals("待录制", ((TextView) row.findViewById(R.id.tv_desc_state_record)).getText().toString());
        assertEquals("现场双录", ((TextView) row.findViewById(R.id.tv_record_type)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button puts its row's number on the clipboard; the second copy replaces the
        // first.
        row.findViewById(R.id.imb_copy_orderNo).performClick();
        assertEquals("DD2026010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.imb_copy_confNo).performClick();
        assertEquals(((TextView) row.findViewById(R.id.confNo_record)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        search(home, "王芳");
        assertEquals(1, list.getAdapter().getItemCount());
        // Pulling down refreshes and brings back all 8 rows after the search.
        drag(home.findViewById(R.id.refresh_layout_not_record), 400);
        idle(300);
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsOnlyMatchesAndCloseRestores() throws InterruptedException {
        HomeActivity home = home();
        RecyclerView toRecord = home.findViewById(R.id.rv_not_record);
        // An empty search is refused with a toast before any request.
        search(home, "");
        assertEquals("订单号不能为空！", toast());
        search(home, "王芳");
        assertEquals(1, toRecord.getAdapter().getItemCount());
        assertEquals("[DD2026010001]", orderNumbers(toRecord).toString());
        // A second search replaces the first, and closing restores the list from before both.
        search(home, "DD2026010003");
        assertEquals("[DD2026010003]", orderNumbers(toRecord).toString());
        home.findViewById(R.id.ib_close_home).performClick();
        idle(100);
        assertEquals(8, toRecord.getAdapter().getItemCount());

        clickText(home.findViewById(R.id.indicator_home), "已上传");
        idle(300);
        RecyclerView checking = home.findViewById(R.id.rv_checking);
        // 10 rows is the first page; scrolling to the end in the next test brings it to 12.
        assertEquals(10, checking.getAdapter().getItemCount());
        search(home, "DD2026020031");
        // An order of another agent is not found; a retry dialog appears and the list keeps its
        // rows.
        assertTrue(dialogTexts().contains("未查询到订单信息，是否再次查询？"));
        assertEquals(10, checking.getAdapter().getItemCount());
        search(home, "DD2026010015");
        assertEquals("[DD2026010015]", orderNumbers(checking).toString());
        home.findViewById(R.id.ib_close_home).performClick();
        idle(100);
        assertEquals(10, checking.getAdapter().getItemCount());

        clickText(home.findViewById(R.id.indicator_home), "已失效");
        idle(300);
        RecyclerView invalid = home.findViewById(R.id.rv_upload_invalid);
        assertEquals(2, invalid.getAdapter().getItemCount());
        search(home, "DD2026010026");
        assertEquals("[DD2026010026]", orderNumbers(invalid).toString());
    }

    @Test
    public void onSiteStartFromASearchStartsTheOrderFound() throws InterruptedException {
        HomeActivity home = home();
        // an order away from the top of the full list
        search(home, "DD2026010003");
        RecyclerView list = home.findViewById(R.id.rv_not_record);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.rl_scene).performClick();
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which can capture only effectively final
        // locals.
        TestUpload.waitUntil("the environment check", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(EnvironmentalTestActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("DD2026010003", next[0].getStringExtra("orderSn"));
    }

    /** The list's row count after it loaded, with only this agent's orders among its rows. */
    static int rows(HomeActivity home, int listId) {
        RecyclerView list = home.findViewById(listId);
        // Called only for its ownership assertions; the numbers are not used.
        orderNumbers(list);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void stateListsShowOwnOrdersInPages() throws InterruptedException {
        HomeActivity home = home();
        clickText(home.findViewById(R.id.indicator_home), "待上传");
        idle(300);
        assertEquals(2, rows(home, R.id.rv_not_record_detail));
        // an order with no video date shows its creation date
        assertEquals("2026-12-02 09:01:00", ((TextView) TestUpload.findRow(home, "DD2026010005").findViewById(R.id.date_not_upload)).getText().toString());
        clickText(home.findViewById(R.id.indicator_not_upload), "上传失败");
        idle(300);
        assertEquals(2, rows(home, R.id.rv_upload_fail));

        clickText(home.findViewById(R.id.indicator_home), "已上传");
        idle(300);
        assertEquals(10, rows(home, R.id.rv_checking));
        // scrolled onto the list's end, the layout loads the next page
        ((RecyclerView) home.findViewById(R.id.rv_checking)).scrollBy(0, 100000);
        idle(300);
        // 12 = the first page of 10 plus 2 loaded on reaching the end.
        assertEquals(12, rows(home, R.id.rv_checking));
        clickText(home.findViewById(R.id.indicator_uploaded), "已完成");
        idle(300);
        assertEquals(2, rows(home, R.id.rv_complete));

        clickText(home.findViewById(R.id.indicator_home), "已失效");
        idle(300);
        assertEquals(2, rows(home, R.id.rv_upload_invalid));
        assertTrue(orderNumbers(home.findViewById(R.id.rv_upload_invalid)).contains("DD2026010025"));
    }

    @Test
    public void anotherAgentSeesOnlyTheirOwnOrders() throws InterruptedException {
        // Built with A0002's login instead of home(), so the lists load that agent's orders.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                TestLogin.asAgent("A0002", "U0002")).setup().get();
        idle(300);
        RecyclerView list = home.findViewById(R.id.rv_not_record);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> all = new ArrayList<>();
        texts(list, all);
        assertTrue(all.contains("DD2026020027"));
        for (String text : all) {
            // No A0001 number may appear among A0002's rows.
            assertFalse(text.contains("DD202601"));
        }
    }
}
