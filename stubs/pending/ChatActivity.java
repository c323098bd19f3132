// TEMPORARY placeholder, not a stand-in for outside code: the friend module's
// src/main/java/.../module/friend/ChatActivity.java is not joined on the user branch, and the user module's
// screens call it (ProfileActivity's chat button). It has only the members they call. It lies outside its package folder
// so that the pom's exclude line for the real file doesn't drop it too. Delete this file once the real
// ChatActivity is joined: the two then clash as a duplicate class.
package com.pelvinia.sportpartner.module.friend;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class ChatActivity extends AppCompatActivity {

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra("userId", userId));
    }
}
