/*
 * Each test opens a ChatDatabase on Robolectric's application context and works only through its
 * public calls. Results are checked through getConversations, countNewMessages and getMessages for
 * chats, and through getActiveAlarmPrograms and getProgramByBroadcast for alarms.
 */
package com.zaldeto.vuqio.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldeto.vuqio.feed.ConversationRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The local conversations: a chat row is replaced on each save, listed once it has messages, newest first. Alarm
 * programmes whose dates don't read are left out of the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

	@Test
	public void conversationUpsertKeepsLastMessageAndCountsNewOnes() throws Exception {
		ChatDatabase db = new ChatDatabase(RuntimeEnvironment.getApplication());
		db.insertChat("7", "1001", "http://img/5.png", "[5]", "beto  ruiz", "", "", false, false);
		// No message has been stored for chat 7 yet, so its saved row is not listed.
		assertTrue(db.getConversations().isEmpty());

		db.insertMessage("7", "5", "Hola", "4", "texto", false);
		db.insertChat("7", "1001", "http://img/5.png", "[5]", "beto  ruiz", "Hola", "", false, true);
		// Keeps the saves more than a second apart, so the newest-first order checked below does
		// not rest on equal save times.
		Thread.sleep(1100);
		db.insertMessage("8", "6", "Buenas", "6", "texto", false);
		db.insertChat("8", "1001", "http://img/6.png", "[6]", "Carla", "Buenas", "", false, true);
		// Both chats were last saved with true as the final argument. Resaving chat 7 with false
		// below drops the count to 1, so the count follows each chat's latest save.
		assertEquals(2, db.countNewMessages());

		// This save passes an empty subtitle, yet the listed subtitle stays "Hola", the stored
		// message.
		db.insertChat("7", "1001", "http://img/5.png", "[5]", "beto  ruiz", "", "", false, false);
		List conversations = db.getConversations();
		assertEquals(2, conversations.size());
		ConversationRow beto = (ConversationRow) conversations.get(0);
		// "beto  ruiz" comes back with the double space collapsed and each word capitalised.
		assertEquals("Beto Ruiz", beto.getTitle());
		assertEquals("Hola", beto.getSubtitle());
		// The users are the first id argument followed by the id inside the brackets of the
		// fourth: "1001" and "[5]" give ["1001", "5"].
		assertEquals(Arrays.asList("1001", "5"), beto.getUsers());
		assertFalse(beto.isPinned());
		// Chat 8, last saved with true as the final argument, is pinned. Chat 7, resaved with
		// false, is not.
		assertTrue(((ConversationRow) conversations.get(1)).isPinned());
		assertEquals(1, db.countNewMessages());

		assertTrue(db.deleteChat("8"));
		// A second delete finds no row and returns false. The chat's messages go with it, so
		// getMessages gives null.
		assertFalse(db.deleteChat("8"));
		assertEquals(null, db.getMessages("8"));
		assertEquals(1, db.getConversations().size());
	}

	@Test
	public void alarmProgramWithUnreadDateIsLeftOut() {
		ChatDatabase db = new ChatDatabase(RuntimeEnvironment.getApplication());
		db.insertProgram("p1", "Programa", "", "La 1", "2030-01-01T10:00:00Z", "2030-01-01T11:00:00Z", "", "", "", "1", "b1");
		db.insertAlarm("default", "a1", "b1", "id_showing", false, false);
		assertTrue(db.getActiveAlarmPrograms().isEmpty());
		assertEquals(null, db.getProgramByBroadcast("b1"));
	}
}
