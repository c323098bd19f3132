// TEMPORARY placeholder, not a stand-in for outside code: the friend module's
// src/main/java/.../module/friend/UsersActivity.java is not joined on the user branch, and the user module's
// screens call it (ProfileActivity's count rows). It has only the members they call. It lies outside its package folder
// so that the pom's exclude line for the real file doesn't drop it too. Delete this file once the real
// UsersActivity is joined: the two then clash as a duplicate class.
package com.pelvinia.sportpartner.module.friend;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class UsersActivity extends AppCompatActivity {

    public static void start(Context context, int index) {
        context.startActivity(new Intent(context, UsersActivity.class).putExtra("key_selected_tab", index));
    }
}
