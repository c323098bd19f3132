/*
 * Covers saving, clearing and observing the stored user in UserSession. Each state change is
 * polled for with await rather than asserted at once, so a change may show up after the call
 * returns.
 */
package com.pelvinia.sportpartner.util;

import static org.junit.Assert.assertEquals;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.entity.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UserSessionTest extends AppTest {

    private static UserVo user(String name, String token) {
        UserVo user = new UserVo();
        user.setUsername(name);
        user.setToken(token);
        return user;
    }

    @Test
    public void aSavedUserWithoutATokenKeepsTheStoredToken() {
        UserSession.saveUser(user("first", "t1"));
        await(() -> UserSession.isLoggedIn());
        // A user saved with a null token must not wipe the token t1 from the first save, although
        // the name still changes to second.
        UserSession.saveUser(user("second", null));
        await(() -> "second".equals(UserSession.getUser().getUsername()));
        assertEquals("t1", UserSession.getUser().getToken());

        // Clearing at the end leaves the session logged out for later tests.
        UserSession.clearUser();
        await(() -> !UserSession.isLoggedIn());
    }

    @Test
    public void changesAreSeenFromALoggedOutStart() throws InterruptedException {
        List<String> seen = new ArrayList<>();
        UserSession.observeUserChanges().subscribe(user -> seen.add(user.getUsername()));
        Thread.sleep(300); // the first read finds no user
        // Only this save, made after the subscriber has seen an empty session, has to reach it.
        UserSession.saveUser(user("later", "t2"));
        await(() -> seen.contains("later"));
    }
}
