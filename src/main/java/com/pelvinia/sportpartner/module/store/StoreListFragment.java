/*
 * Hosts the store list screen: a toolbar, a drop-down of store types, three sort toggles, and a
 * child StoreResultsFragment that does the loading. The type list comes from the gym type request,
 * and loadTypes checks the first entry and triggers the first refresh. Picking a type or toggling
 * a sort changes local state and calls resultsFragment.refresh(). The child then reads that state
 * back through getSelectedTypeRemarks and getSortOrder when it builds its request. The expanded
 * flag makes each drop-down animation run only from the opposite state.
 */
package com.pelvinia.sportpartner.module.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.entity.DictVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.RecyclerItemClickListener;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class StoreListFragment extends BaseFragment {


    /**
     * The child that shows results; it is created once and found again by container id after
     * recreation.
     */
    private StoreResultsFragment resultsFragment;

    private TextView distanceSort;
    private TextView fireSort;
    private TextView ratingSort;

    /**
     * The three sort views, of which at most one is selected at a time; getSortOrder scans this
     * array.
     */
    private TextView[] sortViews;

    private LinearLayout typeLayout;
    private TextView typeText;
    private ImageView typeArrow;

    private FrameLayout dimBackground;
    private RecyclerView typeList;

    private MultiTypeAdapter typeAdapter;
    /**
     * Backing list shared with typeAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<DictVo> types;
    /**
     * Null until types load, and while it is null the child request returns an empty list.
     */
    private DictVo selectedType;

    /**
     * True while the type drop-down is shown; expandTypeList and collapseTypeList return early
     * when it already matches.
     */
    private boolean expanded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarUtils.centerToolbarTitle(toolbar);
        ((ViewGroup) toolbar.getParent()).setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0);


        // Only a fresh start adds the child, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            resultsFragment = new StoreResultsFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, resultsFragment)
                    .commit();
        } else {
            resultsFragment = (StoreResultsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_container);
        }


        typeLayout = view.findViewById(R.id.ll_select_store_type);
        typeText = view.findViewById(R.id.tv_store_type);
        typeArrow = view.findViewById(R.id.iv_store_type_arrow_icon);
        dimBackground = view.findViewById(R.id.fl_store_types_bg);
        dimBackground.setOnClickListener(this::onDimClick);
        typeLayout.setOnClickListener(this::onTypeSelectorClick);

        distanceSort = view.findViewById(R.id.tv_sort_distance);
        fireSort = view.findViewById(R.id.tv_sort_fire);
        ratingSort = view.findViewById(R.id.tv_sort_rating);
        sortViews = new TextView[]{
                distanceSort, fireSort, ratingSort
        };
        distanceSort.setOnClickListener(this::onSortClick);
        fireSort.setOnClickListener(this::onSortClick);
        ratingSort.setOnClickListener(this::onSortClick);


        typeList = view.findViewById(R.id.rv_store_types);
        // Starts shifted up by 100 px, its hidden position; expanding animates it back to 0.
        typeList.setTranslationY(-100);


        types = new ArrayList<>();
        typeAdapter = new MultiTypeAdapter(types);
        typeAdapter.register(DictVo.class, new StoreTypeViewBinder());
        typeList.setAdapter(typeAdapter);
        typeList.setLayoutManager(new LinearLayoutManager(requireContext()));
        typeList.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        typeList.addOnItemTouchListener(new RecyclerItemClickListener(requireContext()) {
            @Override
            public void onItemClick(View v, int position) {
                // Unchecks the previously checked type, stopping at the first one found, before
                // checking the tapped entry.
                for (DictVo type : types) {
                    if (type.isChecked()) {
                        type.setChecked(false);
                        break;
                    }
                }

                selectedType = types.get(position);
                selectedType.setChecked(true);
                typeText.setText(selectedType.getName());

                // A full rebind updates both the old and the new check mark.
                typeAdapter.notifyDataSetChanged();
                resultsFragment.refresh();

                collapseTypeList();
            }
        });


        // The type request result goes to loadTypes, and bindFragment ties the delegate to this
        // fragment.
        new DataPageDelegate<>(ApiClient.getGymApi().getGymTypeList(), this::loadTypes)
                .bindFragment(this);
    }


    private void onDimClick(View view) {
        collapseTypeList();
    }

    private void onTypeSelectorClick(View view) {
        if (expanded) {
            collapseTypeList();
        } else {
            expandTypeList();
        }
    }

    /**
     * Tapping an unselected sort selects it and clears whichever other was selected. Tapping the
     * selected one clears it, so no sort is chosen and getSortOrder returns "0". Either way the
     * drop-down closes and the results reload.
     */
    private void onSortClick(View view) {
        if (!view.isSelected()) {
            for (TextView sortView : sortViews) {
                if (sortView.isSelected()) {
                    sortView.setSelected(false);
                    break;
                }
            }

            view.setSelected(true);
        } else {
            view.setSelected(false);
        }

        collapseTypeList();
        resultsFragment.refresh();
    }

    /**
     * A raw List whose entries are used as DictVo. On empty input nothing is checked, and
     * selectedType and the label keep their previous values.
     */
    private void loadTypes(@NonNull List types) {
        this.types.clear();
        this.types.addAll(types);
        if (!this.types.isEmpty()) {
            selectedType = this.types.get(0);
            selectedType.setChecked(true);
            typeText.setText(selectedType.getName());
        }
        typeAdapter.notifyDataSetChanged();

        // Before this refresh getSelectedTypeRemarks returned null, so the child's request yielded
        // nothing.
        resultsFragment.refresh();
    }

    private void expandTypeList() {
        if (expanded) {
            return;
        }

        expanded = true;

        // A scaleY of -1 flips the arrow vertically, and collapse flips it back with 1.
        typeArrow.animate().scaleY(-1).start();


        // The dim layer is made visible before its alpha fades in; collapse hides it only after
        // the slide finishes.
        dimBackground.setVisibility(View.VISIBLE);
        dimBackground.animate().alpha(1).start();
        typeList.animate().translationY(0).start();
    }


    private void collapseTypeList() {
        if (!expanded) {
            return;
        }

        expanded = false;

        typeArrow.animate().scaleY(1).start();

        dimBackground.animate().alpha(0).start();
        // Slides the list up by its own measured height so it ends fully hidden. hideDim runs as
        // the end action, so the dim layer stays in place until then.
        typeList.animate().translationY(-typeList.getHeight())
                .withEndAction(this::hideDim)
                .start();
    }

    private void hideDim() {
        dimBackground.setVisibility(View.GONE);
    }


    public String getSelectedTypeRemarks() {
        return selectedType != null ? selectedType.getRemarks() : null;
    }

    /**
     * The first selected view maps by id: tv_sort_distance gives "1", tv_sort_fire gives "2" and
     * tv_sort_rating gives "3". With no selection the result is "0".
     */
    public String getSortOrder() {
        for (TextView sortView : sortViews) {
            if (sortView.isSelected()) {
                switch (sortView.getId()) {
                    case R.id.tv_sort_distance:
                        return "1";
                    case R.id.tv_sort_fire:
                        return "2";
                    case R.id.tv_sort_rating:
                        return "3";
                }
            }
        }

        return "0";
    }


}
