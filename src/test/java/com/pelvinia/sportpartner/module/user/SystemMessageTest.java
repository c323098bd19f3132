/*
 * Drives the system notice screen against the test server. A fresh user's list shows a welcome
 * notice, and tapping its card starts the web page screen with that notice's title and HTML. A
 * second user then toggles attention on the first, and a push event of type 10 posted on RxBus
 * reloads the first user's list so the new follow notice shows at the top.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import org.junit.Test;

/** System notices: the list, a notice opened as a page, and the reload a push asks for. */
public class SystemMessageTest extends UserModuleTest {

    @Test
    public void noticesOpenAsPagesAndAPushReloadsThem() {
        // Kept because the freshUser call further down replaces the session user and the token
        // with another user.
        UserVo me = freshUser();
        SystemMessageActivity activity = open(SystemMessageActivity.class);
        RecyclerView list = listOf(activity);
        assertEquals("欢迎加入健身伴侣", text(list, 0, R.id.tv_message_title));
        assertEquals("1分钟前", text(list, 0, R.id.tv_message_time));

        // The click goes to the card view inside the row, not to the row's itemView.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_message).performClick();
        Intent page = next(activity);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("欢迎加入健身伴侣", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("html").contains("完善资料"));

        freshUser();
        // The second user, now holding the token, acts on the first user's id, which gives the
        // first user a new notice.
        ApiClient.getCircleApi().toggleAttention(me.getUserid(), 1).blockingGet();
        // Puts the first user's token back so the reload fetches that user's notices and not the
        // follower's.
        ApiClient.setToken(me.getToken());
        RxBus.post(new PushNotificationEvent(10));
        // The reload is seen as the adapter reaching three items.
        await(() -> list.getAdapter().getItemCount() == 3);
        // New rows have no bound view holders until the list is measured and laid out again, so
        // the title lookup needs this step first.
        layOut(list);
        assertEquals("新的关注", text(list, 0, R.id.tv_message_title));
    }
}
