package com.pelvinia.sportpartner.util;

import static org.junit.Assert.assertEquals;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.entity.UserVo;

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
        UserSession.saveUser(user("second", null));
        await(() -> "second".equals(UserSession.getUser().getUsername()));
        assertEquals("t1", UserSession.getUser().getToken());

        UserSession.clearUser();
        await(() -> !UserSession.isLoggedIn());
    }
}
