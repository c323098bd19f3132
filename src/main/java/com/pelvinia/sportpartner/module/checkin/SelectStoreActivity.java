/*
 * Lists gyms near the first location fix, using the same distance query and radius argument 50 as
 * the check-in screen. Tapping a row returns that StoreVo under KEY_STORE with RESULT_OK, and
 * DuetCheckInActivity reads it for request code 2.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SelectStoreActivity extends ToolbarActivity {

    private RecyclerView rvStores;
    private MultiTypeAdapter adapter;
    private List<StoreVo> stores;

    /**
     * Extra key shared with DuetCheckInActivity, which reads the selected store under it.
     */
    public static final String KEY_STORE = "key_store";

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectStoreActivity.class), 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store);
        // initViews must run first, because onSuccess writes into stores and notifies the adapter
        // it creates.
        initViews();
        setTitle("所在位置");
        LocationManager.getInstance()
                .getLocation()
                .firstOrError()
                .flatMap(t -> {
                    return ApiClient.getGymApi()
                            .getGymListByDistance(50d, t.getLatitude(), t.getLongitude())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<List<StoreVo>>(this) {
                    @Override
                    public void onSuccess(List<StoreVo> objects) {
                        super.onSuccess(objects);
                        // Appends to the adapter's own backing list, so a full
                        // notifyDataSetChanged is enough to show the results.
                        stores.addAll(objects);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initViews() {
        rvStores = findViewById(R.id.rv_stores);
        rvStores.setLayoutManager(new LinearLayoutManager(this));
        rvStores.setHasFixedSize(true);
        rvStores.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        rvStores.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position indexes stores, the same list the adapter displays.
                intent.putExtra(KEY_STORE, stores.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        this.stores = new ArrayList<>();
        adapter = new MultiTypeAdapter(stores);
        adapter.register(StoreVo.class, new StoreBinder());
        rvStores.setAdapter(adapter);
    }
}
