/*
 * Parses each notification's extras JSON and routes on its integer "type" field. On arrival, type
 * 17 also opens the duet check-in success screen. Taps open the screen for the type, and some
 * targets first wait for the current user from UserSession. Registration, custom messages, rich
 * push and connection changes are ignored. A malformed payload throws inside the try blocks and is
 * only logged.
 */
package com.pelvinia.sportpartner.push;

import android.content.Context;
import android.content.Intent;

import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.module.checkin.DuetCheckInActivity;
import com.pelvinia.sportpartner.module.checkin.DuetCheckInSuccessActivity;
import com.pelvinia.sportpartner.module.friend.ConversationListActivity;
import com.pelvinia.sportpartner.module.friend.UsersActivity;
import com.pelvinia.sportpartner.module.moment.MomentDetailActivity;
import com.pelvinia.sportpartner.module.user.PraiseMessageActivity;
import com.pelvinia.sportpartner.module.user.SystemMessageActivity;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * On arrival, posts a PushNotificationEvent for the extras' "type" on RxBus. On tap, opens the screen that
 * type maps to.
 */
public class PushReceiver extends JPushBroadcastReceiver {

    @Override
    public void onRegistration(Context context, String registrationId) {

    }

    @Override
    public void onMessageReceived(Context context, String message) {

    }

    @Override
    public void onNotificationReceived(Context context, int notificationId, String extras) {
        Timber.d("onReceiveNotification: %s", extras);
        try {
            JSONObject json = new JSONObject(extras);
            int type = json.getInt("type");
            // Types 13 and 14 carry a numeric "data" id that goes with the event; if it is
            // missing, getLong throws and no event is posted.
            if (type == 13 || type == 14) {
                long data = json.getLong("data");
                RxBus.post(new PushNotificationEvent(type).setValue(data));
            } else {
                RxBus.post(new PushNotificationEvent(type));
            }

            switch (type) {
                case 17:
                    // The screen opens only after observeUser emits, because choosing the reward
                    // needs the current user's id; the lambda runs once for each emission.
                    UserSession.observeUser().subscribe(userVo -> openDuetCheckInSuccess(json, context, userVo));
                    break;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private static void openDuetCheckInSuccess(JSONObject rawJson, Context context, UserVo userVo) throws JSONException {
        // "data" holds a JSON string of its own, so it is parsed a second time.
        JSONObject json = new JSONObject(rawJson.getString("data"));
        // isFirstDoubleSignSuccess holds two comma-separated entries, each an id and a flag joined
        // by an underscore, for example "5_1,8_0". For user 5, the first entry matches, its flag
        // is "1", and giftMoney is passed as key_money. For user 8, the second entry's flag "0"
        // applies and no money is passed.
        String[] infos = json.getString("isFirstDoubleSignSuccess").split(",");
        String[] first = infos[0].split("_");
        String[] assist = infos[1].split("_");
        Intent intent = new Intent(context, DuetCheckInSuccessActivity.class);
        // A user matching neither id also gets the second entry's flag.
        if (first[0].equals(String.valueOf(userVo.getUserid()))) {
            if ("1".equals(first[1])) {
                intent.putExtra("key_money", json.getString("giftMoney"));
            }
        } else {
            if ("1".equals(assist[1])) {
                intent.putExtra("key_money", json.getString("giftMoney"));
            }
        }
        startClearedActivity(context, intent);
    }

    @Override
    public void onNotificationOpened(Context context, int notificationId, String extras) {
        Timber.d("onClickNotification: %s", extras);

        try {
            JSONObject json = new JSONObject(extras);
            int type = json.getInt("type");
            // Types without a case, including 17, open nothing when tapped.
            switch (type) {
                case 10:
                    startClearedActivity(context, new Intent(context, SystemMessageActivity.class));
                    break;
                case 11:
                    startClearedActivity(context, new Intent(context, DuetCheckInActivity.class));
                    break;
                case 14:
                    startClearedActivity(context, new Intent(context, PraiseMessageActivity.class));
                    break;
                case 13:
                    // Moment detail needs the current user's id as well as the moment id from
                    // "data", so it waits for observeUser.
                    UserSession.observeUser().subscribe(user -> openMomentDetail(context, json, user));
                    break;
                // UsersActivity opens on tab 1 for type 16 and on tab 2 for type 15.
                case 16:
                    {
                        Intent intent = new Intent(context, UsersActivity.class);
                        intent.putExtra("key_selected_tab", 1);
                        startClearedActivity(context, intent);
                    }
                    break;
                case 15:
                    {
                        Intent intent = new Intent(context, UsersActivity.class);
                        intent.putExtra("key_selected_tab", 2);
                        startClearedActivity(context, intent);
                    }
                    break;
                case 100:
                    startClearedActivity(context, new Intent(context, ConversationListActivity.class));
                    break;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private static void openMomentDetail(Context context, JSONObject json, UserVo userVo) throws JSONException {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("key_id", json.getLong("data"));
        intent.putExtra("key_user_id", userVo.getUserid());
        // Unlike the other targets, this uses only NEW_TASK, which is needed when starting from a
        // receiver context; it adds neither CLEAR_TOP nor SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRichPushCallback(Context context, String extras) {

    }

    @Override
    public void onConnectionChanged(Context context, boolean isConnected) {

    }

    private static void startClearedActivity(Context context, Intent intent) {
        // NEW_TASK is needed when starting from a receiver's context. CLEAR_TOP with SINGLE_TOP
        // brings an existing instance of the target forward, removes the activities above it, and
        // delivers the intent to that instance instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
