/*
 * Exercises two DAOs on Robolectric's application context. ChatRecordDAO pages one conversation's
 * records with their time-stamp flags, and UnReadMsgDAO adds, clears and counts unread rows per
 * sender.
 */
package cn.com.dalvanor.yueguangbaohe.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chat records come back by page, oldest first; unread rows are cleared per sender and receiver. */
@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {

    @Test
    public void recordsComeBackPageByPageOldestFirstWithMinuteTimeStamps() {
        ChatRecordDAO dao = new ChatRecordDAO(RuntimeEnvironment.getApplication());
        // Start time in ms; the first step puts record 0 at 1,040,000.
        long date = 1000000L;
        for (int i = 0; i < 45; i++) {
            // 40 s apart, but two minutes before record 30
            date += i == 30 ? 120000 : 40000;
            // The last argument alternates with i % 2; page.get(0) is record 5, so its
            // getIsComMeg() is 1.
            assertTrue(dao.addAnChatRecord(new ChatMsgEntity("B#A", "B", "b", date, "m" + i, "",
                    1, "A", i % 2)));
            // A second conversation is interleaved on every step, so the page query must filter by
            // the chat key "B#A".
            dao.addAnChatRecord(new ChatMsgEntity("C#A", "C", "c", date, "other" + i, "", 1, "A", 0));
        }

        // Asks for 40 rows from offset 0 and gets the newest 40 of the 45, oldest first: m5
        // through m44.
        List<ChatMsgEntity> page = dao.queryChatRecordByPage("B#A", 0, 40);
        assertEquals(40, page.size());
        assertEquals("m5", page.get(0).getMessage());
        assertEquals("m44", page.get(39).getMessage());
        assertEquals(1, page.get(0).getIsComMeg());
        // The first row of the page shows its time; m6 comes only 40 s after m5 and hides it,
        // while m30 at index 25 follows a two-minute gap and shows it.
        assertTrue(page.get(0).isShowTimeFlag());
        assertFalse(page.get(1).isShowTimeFlag());
        assertTrue(page.get(25).isShowTimeFlag());
        assertEquals("m30", page.get(25).getMessage());

        // The chat key plus "%%" and a record id asks for rows older than that record; before m5's
        // id only m0 to m4 remain.
        List<ChatMsgEntity> earlier = dao.queryChatRecordByPage("B#A%%" + page.get(0).getId(), 0, 40);
        assertEquals(5, earlier.size());
        assertEquals("m0", earlier.get(0).getMessage());
        assertEquals("m4", earlier.get(4).getMessage());
        assertTrue(earlier.get(0).isShowTimeFlag());

        // Nothing precedes m0, so this page is empty.
        assertEquals(0, dao.queryChatRecordByPage("B#A%%" + earlier.get(0).getId(), 0, 40).size());
    }

    @Test
    public void unreadRowsAreClearedOnlyForThatSenderAndReceiver() {
        UnReadMsgDAO dao = new UnReadMsgDAO(RuntimeEnvironment.getApplication());
        dao.addUnReadChat("B", "A");
        dao.addUnReadChat("B", "A");
        dao.addUnReadChat("B", "X");
        dao.addUnReadChat("-1", "A");

        // Both duplicate B to A rows are removed, but B to X stays, so B still counts 1; counts
        // are keyed by sender, and sender "-1" keeps its row.
        dao.deleteUnReadChat("B", "A");
        assertEquals("{\"-1\":1,\"B\":1}", dao.queryUnreadChatCounts().toJsonObject().toString());
        // Argument order matters: (A, B) matches no row, since A sent none; the two deletes after
        // it clear the rest.
        dao.deleteUnReadChat("A", "B");
        dao.deleteUnReadChat("B", "X");
        dao.deleteUnReadChat("-1", "A");
        assertEquals("{}", dao.queryUnreadChatCounts().toJsonObject().toString());
    }
}
