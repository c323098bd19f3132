/*
 * Shared helpers for the friend tests. signIn puts a seeded user into the API session, into Paper
 * storage and into the chat client; the other helpers search view trees, Robolectric's latest
 * dialog or the started intents. views walks a tree depth first, and texts, text, sheetItems and
 * tapSheetItem are built on it. tapSheetItem calls sheetItems first, so a showing dialog exists
 * before it searches for the item.
 */
package com.pelvinia.sportpartner.module.friend;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the friend and push tests.
 */
public abstract class FriendTest extends AppTest {


    /** Logs a seeded user in to the API and the chat, and stores it as the app's user. */
    public static UserVo signIn(String mobile) {
        // login comes from AppTest; the result is written under "user" with Paper, so screens read
        // it as the current user.
        UserVo user = login(mobile);
        Paper.book().write("user", user);
        // The chat login uses the user id as the name and a fixed password; every callback is
        // empty, so a failed chat login is not reported here.
        EMClient.getInstance().login(String.valueOf(user.getUserid()), "123456", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }

    /** The views under root, depth first, of the given class. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so a matching root with no children gives a one-element list;
        // children are taken in index order, and each is searched fully before the next.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given text; if none
     * matches, the test fails with every text under root listed.
     */
    public static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** The items of the bottom sheet that showed last. */
    public static List<String> sheetItems() {
        // The latest dialog must exist and be showing before items are read from its
        // ll_dialog_bottom_sheet.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_sheet));
    }

    public static void tapSheetItem(String item) {
        sheetItems();
        text(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_sheet), item).performClick();
    }

    /** Confirms the alert that showed last and returns its message. */
    public static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing AlertDialog; the message is read while it is
        // still showing, before the positive button is pressed.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The next activity the given one starts, once it has. */
    public static Intent started(Activity activity) {
        // The one-element array lets the lambda keep the intent it found; each call takes one
        // started intent, so consecutive calls return consecutive starts.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
