/*
 * Shows a full-height bottom sheet whose ViewPager holds a sex page, one tag page per label group
 * and a city page, then asks the server for a partner who matches those choices. Label groups load
 * asynchronously, and when they arrive the adapter is told to rebuild, so the pager grows from one
 * page to two plus the group count. Page fragments are stored in fields as they are created or
 * restored, and requestMatch reads their selections when the match button is pressed. On success
 * the dialog closes, a message carrying shared tags may be sent to the matched user, and a
 * UserMatchedEvent is posted.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;
import biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.base.ErrorToastObserver;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.SportAreaQuVo;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserMatchedEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.LifecycleAutoDispose;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccurateMatchDialog extends ViewPagerBottomSheetDialogFragment {

    /**
     * Holds the label groups that have at least one label, in ascending sort order. It stays null
     * until the request succeeds, which keeps the pager at a single page.
     */
    private List<TagGroupVo> tagGroups;

    /**
     * Tag pages in the order the pager created or restored them. requestMatch maps the first three
     * positions in this list to like, absolute and excluded labels.
     */
    private List<TagFilterFragment> tagFragments;
    /**
     * Set by getItem or instantiateItem, so it is only available after the pager has built the
     * page.
     */
    private SexFilterFragment sexFilterFragment;
    private CityFilterFragment cityFilterFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_accurate_match, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarUtils.centerToolbarTitle(toolbar);
        toolbar.setNavigationOnClickListener(v -> onCloseClick(v));
        ViewPager viewPager = view.findViewById(R.id.vp_match);
        BottomSheetUtils.setupViewPager(viewPager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // Without groups only the sex page exists. With groups the order is sex, one page
                // per group, then city; for example, 3 groups give 5 pages with city at index 4.
                return tagGroups == null ? 1 : 2 + tagGroups.size();
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    sexFilterFragment = new SexFilterFragment();
                    return sexFilterFragment;
                } else {
                    // Checked before the group lookup because the last index is one past the group
                    // list; with 3 groups, position 4 would otherwise call get(3).
                    if (position == getCount() - 1) {
                        cityFilterFragment = new CityFilterFragment();
                        return cityFilterFragment;
                    }
                    // Group pages start at position 1, so position minus one is the group index.
                    TagFilterFragment tagFragment = TagFilterFragment.newInstance(tagGroups.get(position - 1));
                    // tagFragments must be non-null here; onSuccess creates it before notifying the
                    // adapter.
                    tagFragments.add(tagFragment);
                    return tagFragment;
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page restored with the dialog comes back without getItem, so it is taken here.
                Object page = super.instantiateItem(container, position);
                // Restored fragments are matched by type. The contains check keeps a page that
                // getItem already added from being listed twice.
                if (page instanceof SexFilterFragment) {
                    sexFilterFragment = (SexFilterFragment) page;
                } else if (page instanceof CityFilterFragment) {
                    cityFilterFragment = (CityFilterFragment) page;
                } else if (!tagFragments.contains(page)) {
                    tagFragments.add((TagFilterFragment) page);
                }
                return page;
            }
        };

        viewPager.setAdapter(adapter);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // Lets the dot indicator update its count when notifyDataSetChanged changes the number of
        // pages.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        // Flattens the response into single groups, drops empty ones, sorts them and collects them
        // back into a list on the io thread, then delivers on the main thread. The subscription is
        // disposed when the dialog is destroyed.
        ApiClient.getLabelApi().getAllLabels().flatMapObservable(Observable::fromIterable).filter(AccurateMatchDialog::hasLabels).sorted(AccurateMatchDialog::compareSort).toList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_DESTROY)).subscribe(new ErrorToastObserver<List<TagGroupVo>>(requireContext()) {

            // Overridden with an empty body, so the base observer's subscribe handling does not
            // run.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<TagGroupVo> t) {
                // The list is created before notifying, so getItem for the new tag pages appends
                // to an empty list sized to the group count.
                tagFragments = new ArrayList<>(t.size());
                tagGroups = t;
                adapter.notifyDataSetChanged();
            }
        });

        // match
        Button button = view.findViewById(R.id.btn_match);
        button.setOnClickListener(v -> onMatchClick(v));
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private static boolean hasLabels(TagGroupVo vo) {
        // Without this check, a group with a null or empty label list would produce a page with
        // nothing to pick.
        return vo.getSportLabelEntityList() != null && !vo.getSportLabelEntityList().isEmpty();
    }

    private static int compareSort(TagGroupVo o1, TagGroupVo o2) {
        // Returns the difference, so groups come out in ascending sort order; for example, sorts 5
        // and 2 give 3 and the group with 2 goes first.
        return o1.getSort() - o2.getSort();
    }

    private void onMatchClick(View v) {
        requestMatch();
    }

    private void requestMatch() {
        // The sex value is "1" or "2", as returned by the sex page.
        String isman = sexFilterFragment.getSexValue();

        // If the city page has not been built or has no selection, the area id stays null.
        SportAreaQuVo quVo = cityFilterFragment != null ? cityFilterFragment.getSelectedArea() : null;
        String areaId = quVo != null ? String.valueOf(quVo.getId()) : null;

        String likeLabels = null, absLabels = null, noLabels = null;

        // Nothing is sent while the label groups have not loaded, since no tag list exists yet.
        if (tagFragments != null) {
            for (int i = 0; i < tagFragments.size(); i++) {
                List<TagVo> selectedTags = tagFragments.get(i).getSelectedTags();
                List<String> idList = new ArrayList<>(selectedTags.size());
                for (TagVo tagVo : selectedTags) {
                    idList.add(String.valueOf(tagVo.getId()));
                }
                // Joins tag ids with commas; for example, tags 4 and 9 give "4,9". A page with no
                // selection yields an empty string rather than null.
                String ids = TextUtils.join(",", idList);
                // The position in tagFragments decides the parameter: 0 is like, 1 is absolute, 2
                // is excluded. Ids from any further pages are read but not sent.
                switch (i) {
                    case 1:
                        absLabels = ids;
                        break;
                    case 2:
                        noLabels = ids;
                        break;
                    case 0:
                        likeLabels = ids;
                        break;
                }
            }

            // Arguments follow the API's order (absolute, area, excluded, like, sex), which
            // differs from the order they were built in.
            ApiClient.getUserApi().accuratePairPartner(absLabels, areaId, noLabels, likeLabels, isman).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_DESTROY)).subscribe(new LoadingObserver<UserVo>(((BaseActivity) requireActivity())) {

                @Override
                public void onSuccess(UserVo t) {
                    super.onSuccess(t);
                    AccurateMatchDialog.this.dismiss();
                    sendTagsMessage(t);
                    // MatchFragment listens for UserMatchedEvent and opens the chat with the matched
                    // user.
                    RxBus.post(new UserMatchedEvent(t));
                }
            });
        }
    }

    /**
     * Sends the matched user a text message whose "tags" attribute lists the tags both users
     * share, at most once per conversation. Any existing message that carries a "tags" key stops
     * another from being sent. MatchFragment also calls this for normal matches. Nothing is sent
     * when the shared list is null or empty.
     */
    public static void sendTagsMessage(UserVo vo) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(String.valueOf(vo.getUserid()));
        boolean hasTagsMessage = false;
        // A null conversation has no earlier messages to check, so the message goes out if there
        // are shared tags.
        if (emConversation != null) {
            for (EMMessage message : emConversation.getAllMessages()) {
                if (message.ext().containsKey("tags")) {
                    hasTagsMessage = true;
                    break;
                }
            }
        }

        // send info message
        List<TagVo> sameLabelEntityList = vo.getSameLabelEntityList();
        if (!hasTagsMessage && sameLabelEntityList != null && !sameLabelEntityList.isEmpty()) {
            JSONArray array = new JSONArray();
            // If building an entry throws, the entries added before it are still sent.
            try {
                for (TagVo tagVo : sameLabelEntityList) {
                    JSONObject item = new JSONObject();
                    item.put("id", tagVo.getId());
                    item.put("name", tagVo.getName());
                    array.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is a single space; the tag data travels only in the attribute.
            EMMessage message = EMMessage.createTxtSendMessage(" ", String.valueOf(vo.getUserid()));
            message.setAttribute("tags", array);
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment view's parent is the sheet container supplied by the dialog. Clearing its
        // background lets only the layout's own background show.
        View view = (View) getView().getParent();
        view.setBackgroundColor(Color.TRANSPARENT);

        ViewPagerBottomSheetBehavior<?> bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(view);
        // A peek height equal to the screen height makes the sheet open at full height rather than
        // partly peeked.
        bottomSheetBehavior.setPeekHeight(DisplayUtils.getScreenHeight(requireContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The window is the screen height less 72dp and anchored at the bottom, leaving a 72dp
        // strip above the sheet. For example, a 2000px screen at density 3 gives a 1784px window.
        layoutParams.height = DisplayUtils.getScreenHeight(requireContext()) - DisplayUtils.dp2px(requireContext(), 72F);
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

}
