package cn.com.dalvanor.yueguangbaohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.activity.ChatFragment;
import cn.com.dalvanor.yueguangbaohe.activity.WishFragment;
import cn.com.dalvanor.yueguangbaohe.adapter.WishViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 6, 12: the chat screen as the web app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    static final String ME = "13900000002";
    static final String PEER = "13800000001";

    /** The extras the web app starts MainActivity with (job 6). */
    static Intent chatIntent(String messageCount, String showWishFlag) {
        Intent intent = new Intent();
        intent.putExtra("cid", "c1");
        intent.putExtra("username", "Peer");
        intent.putExtra("userAvatarUrl", "");
        intent.putExtra("mobileNumber", PEER);
        intent.putExtra("mcid", "c2");
        intent.putExtra("mUName", "Me");
        intent.putExtra("mAvatarUrl", "");
        intent.putExtra("mmobileNumber", ME);
        intent.putExtra("messageCount", messageCount);
        intent.putExtra("showWishFlag", showWishFlag);
        return intent;
    }

    static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String backType(MainActivity activity) {
        assertEquals(100, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("backType");
    }

    @Test
    public void chatScreenShowsTitleBadgeTabsAndReturnsBackTypes() {
        MainActivity activity = open(chatIntent("3", "showWish")).get();
        assertEquals("Peer", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        TextView badge = activity.findViewById(R.id.imbt_red_packet);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_wish).getVisibility());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_fm);
        assertTrue(shown instanceof ChatFragment);
        assertTrue(shown.isVisible());

        activity.findViewById(R.id.img2).performClick();
        assertEquals("2", backType(activity));
        assertTrue(activity.isFinishing());

        MainActivity again = open(chatIntent("3", "showWish")).get();
        again.findViewById(R.id.img1).performClick();
        assertEquals("0", backType(again));

        MainActivity third = open(chatIntent("3", "showWish")).get();
        assertTrue(third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("0", backType(third));
        assertTrue(third.isFinishing());
    }

    @Test
    public void zeroCountHidesTheBadgeAndNotShowWishHidesTheTabs() {
        MainActivity activity = open(chatIntent("0", "notShowWish")).get();
        assertEquals(View.GONE, activity.findViewById(R.id.imbt_red_packet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_wish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wish).getVisibility());

        MainActivity noCount = open(chatIntent(null, null)).get();
        assertEquals(View.GONE, noCount.findViewById(R.id.imbt_red_packet).getVisibility());
        assertEquals(View.VISIBLE, noCount.findViewById(R.id.chat_wish).getVisibility());
    }

    @Test
    public void wishTabShowsTheWishListInPlaceOfTheChat() {
        MainActivity activity = open(chatIntent("1", "showWish")).get();
        activity.findViewById(R.id.wish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WishFragment wish = null;
        ChatFragment chat = null;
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
}
