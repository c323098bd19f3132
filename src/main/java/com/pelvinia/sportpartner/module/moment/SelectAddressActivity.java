/*
 * Lets the user pick an address and returns it to the caller. The list starts with NONE and is
 * extended with candidates built from one location fix. A tapped row is sent back as a Parcelable
 * extra with RESULT_OK. start and parseResult share the extra key, so callers never handle it
 * directly.
 */
package com.pelvinia.sportpartner.module.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RecyclerItemClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置
 *
 */
public class SelectAddressActivity extends ToolbarActivity {

    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, SelectAddressActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Reads the extra written in onItemClick, so data must be the Intent from that result.
     */
    public static LocationAddress parseResult(Intent data) {
        return data.getParcelableExtra("key_result_address");
    }

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private List<LocationAddress> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initViews();

        // Only the first location is used. Its candidate rows are appended after NONE once it
        // arrives.
        LocationManager
                .getInstance()
                .getLocation()
                .firstOrError()
                .map((location) -> {
                    return buildAddressList(location);
                }).as(bindUntilDestroy())
                .subscribe((addresses) -> {
                    onAddressesLoaded(addresses);
                });
    }

    /**
     * The first row joins city, district, street and street number with no separators. Each nearby
     * POI adds a row of the form city·name, so a fix with two POIs yields three rows.
     */
    private static List buildAddressList(BDLocation location) {
        List list = new ArrayList();
        list.add(new LocationAddress(location.getCity() + location.getDistrict()
                + location.getStreet() + location.getStreetNumber()));
        List<Poi> pois = location.getPoiList();
        // When the POI list is null, only the street address row is returned.
        if (pois != null) {
            for (Poi poi : pois) {
                list.add(new LocationAddress(location.getCity() + "·" + poi.getName()));
            }
        }
        return list;
    }

    private void onAddressesLoaded(List addresses) {
        this.addresses.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // NONE is added before the adapter is built, so it is always row 0 and can be chosen even
        // if no location arrives.
        addresses.add(LocationAddress.NONE);
        adapter = new MultiTypeAdapter(addresses);
        adapter.register(LocationAddress.class, new AddressViewBinder());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {

            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent();
                // position indexes the same list the adapter shows, so the tapped row is the
                // address returned.
                i.putExtra("key_result_address", addresses.get(position));
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
