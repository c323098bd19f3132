/*
 * Checks TagChatRowProvider, which gives messages with a "tags" attribute custom row type 1, and
 * gives other messages type 0 and no row. row builds such a message, has the provider create its
 * chat row inside a bare activity, waits for layout and returns the rv_tags list. The tests then
 * read the drawn tag names from that list.
 */
package com.pelvinia.sportpartner.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.pelvinia.sportpartner.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: the card of shared tags a match leaves in the chat. */
public class TagChatRowTest extends FriendTest {

    private static RecyclerView row(String tagsJson) throws Exception {
        EMMessage message = EMMessage.createTxtSendMessage(" ", "2");
        message.setAttribute("tags", new JSONArray(tagsJson));
        TagChatRowProvider provider = new TagChatRowProvider();
        // The provider must claim this message as type 1 before a row is asked for it.
        assertEquals(1, provider.getCustomChatRowType(message));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The row factory is asked for the row at position 0 with null adapters; the activity
        // serves as the context.
        EaseChatRow row = provider.getCustomChatRow(message, 0, null).createChatRow(activity, message, 0, null);
        activity.setContentView(row);
        // RecyclerView children exist only after a layout pass, so the test waits for layout
        // before returning the list.
        await(() -> !row.isLayoutRequested());
        return row.findViewById(R.id.rv_tags);
    }

    @Test
    public void aTagsMessageIsDrawnAsItsTagNamesAndOtherMessagesAreLeftToTheChat() throws Exception {
        RecyclerView tags = row("[{\"id\":101,\"name\":\"跑步\"},{\"id\":203,\"name\":\"瑜伽\"}]");
        assertEquals(Arrays.asList("跑步", "瑜伽"), texts(tags));

        EMMessage text = EMMessage.createTxtSendMessage("你好", "2");
        assertEquals(0, new TagChatRowProvider().getCustomChatRowType(text));
        assertNull(new TagChatRowProvider().getCustomChatRow(text, 0, null));
    }

    @Test
    public void aTagWithoutANameLeavesTheCardEmpty() throws Exception {
        // Because the second tag has no name, the list gets no adapter at all, so even the first,
        // valid tag is not drawn.
        RecyclerView tags = row("[{\"id\":101,\"name\":\"跑步\"},{\"id\":203}]");
        assertNull(tags.getAdapter());
    }
}
