// TEMPORARY placeholder, not a stand-in for outside code: the user module's
// src/main/java/.../module/user/ProfileActivity.java is not joined on the moment branch (it needs the
// friend module's screens), and the moment screens open profiles through ProfileActivity.openFor. It
// starts the same intents as the real one. It lies outside its package folder so that the pom's exclude
// line for the real file doesn't drop it too. Delete this file (and folder) once the real
// ProfileActivity is joined: the two then clash as a duplicate class.
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvinia.sportpartner.util.UserSession;

public class ProfileActivity extends AppCompatActivity {

    public static void openFor(Context context, long userid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        if (userid != UserSession.getUser().getUserid()) {
            intent.putExtra("key_user_id", userid);
        }
        context.startActivity(intent);
    }
}
