/*
 * Tests the accurate-match sheet and the sex sheet against the test server. newUser registers and
 * logs in a user through the API, and open shows the sheet in a fresh host. page moves the sheet's
 * ViewPager to a page, tick clicks tags by their text, and wheels finds the picker wheels of the
 * area dialog. A match is seen in two places: a UserMatchedEvent on RxBus, and the chat SDK's
 * local conversation with the partner. The tests cover a match whose shared tags are sent once per
 * conversation, a sheet restored after its activity is recreated, a match with no result, and the
 * sex sheet's answer.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserMatchedEvent;
import com.pelvinia.sportpartner.module.store.StoreTest;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Matching by sex, tags and area in the accurate match sheet; the sex sheet of a normal match. */
@Config(qualifiers = "w360dp-h1200dp")
public class AccurateMatchTest extends AppTest {

    /** Registers a man in 西湖区 with one tag of each group (job, age, fitness) and logs him in. */
    public static UserVo newUser(String mobile, String job, String age, String fitness) {
        // The code must be requested first, so that server.lastCode can hand it to register.
        ApiClient.getUserApi().getMobileCode(1, mobile, DesEncryptor.encrypt(mobile, "YOUR_PHONE_DES_KEY")).blockingGet();
        UserVo user = ApiClient.getUserApi().register(mobile, server.lastCode(mobile),
                DesEncryptor.encrypt("123456", "DES_KEY_PASSWORD")).blockingGet();
        // Later API calls in the test run as this user until the token is set again.
        ApiClient.setToken(user.getToken());
        // The nickname adds mobile.substring(9): for an 11-digit mobile these are the last two
        // digits, so "13900000041" gives "新人41". The tag ids go in the order age, fitness, job,
        // which differs from newUser's own order of parameters.
        ApiClient.getLabelApi().submitSelectLabels("新人" + mobile.substring(9), "1", "111", age, fitness, job).blockingGet();
        return user;
    }

    private static AccurateMatchDialog open() {
        AccurateMatchDialog dialog = new AccurateMatchDialog();
        // The sheet is shown under the tag "match". It is ready once its pager holds five pages.
        dialog.show(Robolectric.buildActivity(StoreTest.Host.class).setup().get().getSupportFragmentManager(), "match");
        await(() -> dialog.getView() != null
                && ((ViewPager) dialog.getView().findViewById(R.id.vp_match)).getAdapter().getCount() == 5);
        return dialog;
    }

    /** Shows a page of the sheet and returns its fragment's view. */
    private static View page(AccurateMatchDialog dialog, int position) {
        ViewPager pager = dialog.getView().findViewById(R.id.vp_match);
        // Passing false switches page without animation. The frame lets FragmentPagerAdapter
        // create the page fragment before it is looked up by tag.
        pager.setCurrentItem(position, false);
        StoreTest.frame();
        // FragmentPagerAdapter's tag for a page
        return dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_match + ":" + position).getView();
    }

    /** Ticks the named tags on a tag page. */
    private static void tick(View page, String... names) {
        // Each child of the tag list is a TextView. A name matching no attached child is skipped
        // without failing.
        RecyclerView tags = page.findViewById(R.id.rv_tag_filter);
        StoreTest.frame();
        for (String name : names) {
            for (int i = 0; i < tags.getChildCount(); i++) {
                if (((TextView) tags.getChildAt(i)).getText().toString().equals(name)) tags.getChildAt(i).performClick();
            }
        }
    }

    /**
     * A depth-first walk that collects every NumberPicker in layout order into the list passed in,
     * and returns that same list.
     */
    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void aMatchOnSexTagsAndAreaOpensTheChatOnceWithTheSharedTags() {
        // This user holds tags 104, 201 and 301.
        newUser("13900000041", "104", "201", "301");
        List<UserVo> matched = new ArrayList<>();
        // The subscription is made before the sheet opens, so no match event can be missed.
        RxBus.observe(UserMatchedEvent.class).subscribe(holder -> matched.add(holder.user));
        AccurateMatchDialog dialog = open();
        // Page 3 is the fitness group.
        assertEquals("健身", ((TextView) page(dialog, 3).findViewById(R.id.tv_title)).getText().toString());
        tick(page(dialog, 3), "跑步", "游泳");

        // The area field opens a picker dialog. The test waits until it shows and its wheels
        // exist.
        page(dialog, 4).findViewById(R.id.tv_city_selector).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).isEmpty());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting the third wheel found to 1 and submitting changes the area text asserted next.
        wheels(picker, new ArrayList<>()).get(2).setValue(1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("浙江省杭州市上城区", ((TextView) page(dialog, 4).findViewById(R.id.tv_city_selector)).getText().toString());

        // A match dismisses the sheet, so getDialog returns null.
        dialog.getView().findViewById(R.id.btn_match).performClick();
        await(() -> matched.size() == 1);
        assertEquals("Momo", matched.get(0).getUsername());
        assertNull("the sheet closes", dialog.getDialog());
        // The partner's conversation holds one message. Its "tags" extra lists the tags this user
        // shares with the partner: 201 and 301, but not 104.
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("3").getAllMessages();
        assertEquals(1, messages.size());
        assertEquals("[{\"id\":201,\"name\":\"00后\"},{\"id\":301,\"name\":\"跑步\"}]", messages.get(0).ext().get("tags").toString());

        // A second match with the same partner fires another event, but the conversation still has
        // one message.
        AccurateMatchDialog again = open();
        tick(page(again, 3), "跑步");
        again.getView().findViewById(R.id.btn_match).performClick();
        await(() -> matched.size() == 2);
        assertEquals("the shared tags go once a conversation", 1,
                EMClient.getInstance().chatManager().getConversation("3").getAllMessages().size());
    }

    @Test
    public void aSheetRecreatedWithItsScreenStillMatches() {
        newUser("13900000043", "104", "201", "301");
        List<UserVo> matched = new ArrayList<>();
        RxBus.observe(UserMatchedEvent.class).subscribe(holder -> matched.add(holder.user));
        // The controller is kept so the host can be recreated. The dialog is then fetched again by
        // its tag, because the instance that was shown does not survive recreation.
        ActivityController<StoreTest.Host> host = Robolectric.buildActivity(StoreTest.Host.class).setup();
        new AccurateMatchDialog().show(host.get().getSupportFragmentManager(), "match");
        await(() -> host.get().getSupportFragmentManager().findFragmentByTag("match").getView() != null);

        AccurateMatchDialog dialog = (AccurateMatchDialog) host.recreate().get().getSupportFragmentManager().findFragmentByTag("match");
        await(() -> dialog.getView() != null
                && ((ViewPager) dialog.getView().findViewById(R.id.vp_match)).getAdapter().getCount() == 5);
        tick(page(dialog, 3), "跑步");
        dialog.getView().findViewById(R.id.btn_match).performClick();
        await(() -> matched.size() == 1);
    }

    @Test
    public void noOneToMatchLeavesTheSheetOpenWithTheReason() {
        newUser("13900000042", "104", "201", "301");
        AccurateMatchDialog dialog = open();
        // Page 0 picks a man. Together with 瑜伽, this leaves no one to match, so a toast explains
        // why and the sheet stays open.
        page(dialog, 0).findViewById(R.id.ll_man).performClick();
        tick(page(dialog, 3), "瑜伽");
        dialog.getView().findViewById(R.id.btn_match).performClick();
        await(() -> "暂时没有匹配到合适的搭子，换个条件试试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void theSexSheetAnswersWomanUnlessManIsPicked() {
        StoreTest.Host host = Robolectric.buildActivity(StoreTest.Host.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // Each round shows a new dialog under the same tag. Pressing ok passes the choice to the
        // listener and removes the dialog, so the answers run false then true.
        for (boolean pickMan : new boolean[]{false, true}) {
            SexFilterDialog dialog = new SexFilterDialog();
            dialog.setOnOkListener(answers::add);
            dialog.show(host.getSupportFragmentManager(), "sex");
            await(() -> dialog.getView() != null);
            if (pickMan) dialog.getView().findViewById(R.id.ll_man).performClick();
            dialog.getView().findViewById(R.id.btn_ok).performClick();
            StoreTest.frame();
            assertFalse(dialog.isAdded());
        }
        assertEquals(List.of(false, true), answers);
    }
}
