// TEMPORARY placeholder, not a stand-in for outside code: the moment module's
// src/main/java/.../module/moment/MomentDetailActivity.java is not joined on the user branch, and the user module's
// screens call it (LikeMessageViewBinder's rows). It has only the members they call. It lies outside its package folder
// so that the pom's exclude line for the real file doesn't drop it too. Delete this file once the real
// MomentDetailActivity is joined: the two then clash as a duplicate class.
package com.pelvinia.sportpartner.module.moment;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class MomentDetailActivity extends AppCompatActivity {

    public static void start(Context context, long momentId, long userId) {
        context.startActivity(new Intent(context, MomentDetailActivity.class)
                .putExtra("key_id", momentId).putExtra("key_user_id", userId));
    }
}
