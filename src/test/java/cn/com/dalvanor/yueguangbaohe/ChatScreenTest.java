/*
 * Covers the chat screen as the web app opens it, with no broker. Each test opens MainActivity
 * through ChatScreen with extras for one fresh pair of numbers, acts on its views and checks what
 * shows. It checks the title and unread badge, the chat and wish tabs, the back buttons' result,
 * paged history with pull-to-load, smiley insertion and deletion, the first two server requests,
 * and the saved draft. Records are saved with ChatScreen.record before the screen opens, and the
 * open-chat cache is cleared after every test.
 */
package cn.com.dalvanor.yueguangbaohe;

import static cn.com.dalvanor.yueguangbaohe.ChatScreen.backType;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.chatList;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.messages;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.open;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.row;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.activity.ChatFragment;
import cn.com.dalvanor.yueguangbaohe.activity.WishFragment;
import cn.com.dalvanor.yueguangbaohe.adapter.WishViewAdapter;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshListView;
import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;
import cn.com.dalvanor.yueguangbaohe.utils.MyDate;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat screen as the web app opens it, without a broker. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * One pair of numbers per test, so records and drafts from other tests stay out.
     */
    final ChatScreen screen = new ChatScreen();

    @After
    public void forgetTheOpenChats() {
        // Open chats are cached across activities; clearing the cache keeps one test's state out
        // of the next.
        AllMsgListManage.getInstance().cleanAllcache();
    }

    @Test
    public void chatScreenShowsTitleBadgeTabsAndReturnsBackTypes() {
        // "3" is the badge count and "showWish" shows the chat/wish tabs.
        ActivityController<MainActivity> controller = open(screen.chatIntent("3", "showWish"));
        MainActivity activity = controller.get();
        // The screen locked and unlocked: the chat stays open.
        controller.pause().stop().restart().start().resume();
        assertFalse(activity.isFinishing());
        // The title comes from the username extra.
        assertEquals("Peer", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        TextView badge = activity.findViewById(R.id.imbt_red_packet);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_wish).getVisibility());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_fm);
        assertTrue(shown instanceof ChatFragment);
        assertTrue(shown.isVisible());

        // img2 finishes with backType "2" and img1 with "0"; each button needs a new screen
        // because the first one is finishing.
        activity.findViewById(R.id.img2).performClick();
        assertEquals("2", backType(activity));
        assertTrue(activity.isFinishing());

        MainActivity again = open(screen.chatIntent("3", "showWish")).get();
        again.findViewById(R.id.img1).performClick();
        assertEquals("0", backType(again));

        MainActivity third = open(screen.chatIntent("3", "showWish")).get();
        // Back is consumed by the screen and gives the same result as img1.
        assertTrue(third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("0", backType(third));
        assertTrue(third.isFinishing());
    }

    @Test
    public void zeroCountHidesTheBadgeAndNotShowWishHidesTheTabs() {
        // A count of "0" hides the badge and "notShowWish" hides both tabs.
        MainActivity activity = open(screen.chatIntent("0", "notShowWish")).get();
        assertEquals(View.GONE, activity.findViewById(R.id.imbt_red_packet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_wish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wish).getVisibility());

        // With no count the badge is hidden too, and a null flag leaves the tabs visible.
        MainActivity noCount = open(screen.chatIntent(null, null)).get();
        assertEquals(View.GONE, noCount.findViewById(R.id.imbt_red_packet).getVisibility());
        assertEquals(View.VISIBLE, noCount.findViewById(R.id.chat_wish).getVisibility());
    }

    @Test
    public void wishTabShowsTheWishListInPlaceOfTheChat() {
        MainActivity activity = open(screen.chatIntent("1", "showWish")).get();
        activity.findViewById(R.id.wish).performClick();
        // The fragment switch runs on the main looper, so it must be idled before the fragments
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        WishFragment wish = null;
        ChatFragment chat = null;
        // Both fragments stay in the manager; the tabs only change which one is visible.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WishFragment) wish = (WishFragment) fragment;
            if (fragment instanceof ChatFragment) chat = (ChatFragment) fragment;
        }
        assertTrue(wish.isVisible());
        assertFalse(chat.isVisible());
        ListView wishes = wish.getView().findViewById(R.id.wish_fm);
        assertTrue(wishes.getAdapter() instanceof WishViewAdapter);

        activity.findViewById(R.id.chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isVisible());
        assertFalse(wish.isVisible());
    }

    @Test
    public void historyShowsTheLatestPageAndPullDownLoadsOlderRecords() throws Exception {
        long start = 1700000000000L;
        // 45 records against a page of 40: the screen opens on m5 to m44 and keeps m0 to m4 for
        // the pull.
        for (int i = 0; i < 45; i++) {
            // Thirty seconds apart, with a two-minute pause before record 30.
            screen.record("m" + i, start + i * 30000L + (i >= 30 ? 120000L : 0));
        }
        MainActivity activity = open(screen.chatIntent("0", null)).get();
        waitFor(() -> messages(activity).getCount() == 40);
        assertEquals("m5", messages(activity).getItem(0).getMessage());
        assertEquals("m44", messages(activity).getItem(39).getMessage());

        TextView first = row(activity, 0).findViewById(R.id.message_time);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(MyDate.getDate(start + 5 * 30000L), first.getText().toString());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.message_time).getVisibility());
        // Row 0 always shows its time; row 1 is only 30 seconds after row 0, so it shows none. Row
        // 25 is m30, which comes 150 seconds after m29, so it shows its time.
        assertEquals(View.VISIBLE, row(activity, 25).findViewById(R.id.message_time).getVisibility());
        ImageView avatar = row(activity, 0).findViewById(R.id.message_img);
        // With an empty avatar URL the row shows the default avatar drawable.
        assertEquals(R.drawable.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        PullToRefreshListView ptr = activity.findViewById(R.id.listView_chat);
        // The list must be at its top for a pull to start.
        chatList(activity).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull shorter than the header loads nothing.
        pull(ptr, 20);
        shadowOf(Looper.getMainLooper()).idle();
        // The short wait gives a wrongly started load time to finish, so the count check below
        // would catch it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, messages(activity).getCount());

        // A 400-pixel pull loads the older records, adding m0 to m4 in front so m5 moves to index
        // 5, and the header scrolls back to 0.
        pull(ptr, 400);
        waitFor(() -> messages(activity).getCount() == 45);
        assertEquals("m0", messages(activity).getItem(0).getMessage());
        assertEquals("m5", messages(activity).getItem(5).getMessage());
        assertEquals(0, ptr.getScrollY());
    }

    /** A finger pulling the list down by the given distance from its top. */
    static void pull(View view, float distance) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10, a small move to 40, then a move by the full distance and release there,
        // each event 10 ms after the last.
        float[] ys = {10, 40, 10 + distance, 10 + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void smileyPickInsertsItsCodeDeleteRemovesItWholeAndMessagesShowItAsImage()
            throws Exception {
        screen.record("hi[05]", System.currentTimeMillis());
        MainActivity activity = open(screen.chatIntent("0", null)).get();
        waitFor(() -> messages(activity).getCount() == 1);
        // In "hi[05]" the code spans characters 2 to 6 and is drawn as a single image.
        Spanned shown = (Spanned) ((TextView) row(activity, 0).findViewById(R.id.message_send)).getText();
        ImageSpan[] smileys = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, smileys.length);
        assertEquals(2, shown.getSpanStart(smileys[0]));
        assertEquals(6, shown.getSpanEnd(smileys[0]));

        EditText field = activity.findViewById(R.id.edt_content);
        activity.findViewById(R.id.btn_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sns_send_face_layout).getVisibility());
        ViewPager pages = activity.findViewById(R.id.sns_smiley_layout_viewpager);
        // The smileys fill two pages; position 2 on the first page inserts "[03]".
        assertEquals(2, pages.getAdapter().getCount());
        GridView page = pages.findViewById(R.id.gv_face);
        page.performItemClick(null, 2, 2);
        assertEquals("[03]", field.getText().toString());
        // The "x" goes after the code and the cursor goes to the end, so the first delete removes
        // only the "x".
        field.getText().append("x");
        field.setSelection(field.length());

        View delete = activity.findViewById(R.id.sns_smiley_layout_delete);
        delete.performClick();
        assertEquals("[03]", field.getText().toString());
        // The second delete removes the four characters of "[03]" together.
        delete.performClick();
        assertEquals("", field.getText().toString());

        // A second tap on the face button hides the smiley panel.
        activity.findViewById(R.id.btn_face).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sns_send_face_layout).getVisibility());
    }

    @Test
    public void openingConnectsToWorklightThenAsksForTheUsersData() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<String>();
        // A local server on port 10080 records each request's path and decoded body, and answers
        // every one with "{}".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 10080), 0);
        server.createContext("/yueguangbaohe/", exchange -> {
            posted.add(exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            byte[] answer = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            open(screen.chatIntent("0", null));
            // The first request must be init with an empty body, then the query for this user,
            // whose cid comes from the mcid extra.
            waitFor(() -> posted.size() == 2);
            assertEquals("/yueguangbaohe/init ", posted.get(0));
            assertEquals("/yueguangbaohe/query adapter=yueguangbaoheAdapter&procedure=ds4001"
                    + "&parameters=[{\"cid\":\"c2\"}]", posted.get(1));
        } finally {
            // Stopping the server frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void draftLeftInTheFieldComesBackOnOpen() {
        ActivityController<MainActivity> controller = open(screen.chatIntent("0", null));
        ((EditText) controller.get().findViewById(R.id.edt_content)).setText("see you");
        // Destroying the screen with text in the field keeps it as a draft.
        controller.pause().stop().destroy();

        MainActivity again = open(screen.chatIntent("0", null)).get();
        assertEquals("see you", ((EditText) again.findViewById(R.id.edt_content)).getText().toString());

        // The draft is kept per peer: a chat with someone else opens empty.
        Intent other = screen.chatIntent("0", null).putExtra("mobileNumber", "137" + screen.peer);
        assertEquals("", ((EditText) open(other).get().findViewById(R.id.edt_content)).getText().toString());
    }
}
