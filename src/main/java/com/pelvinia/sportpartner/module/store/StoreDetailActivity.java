/*
 * Shows one store's detail screen. start() launches it with a store id in the "key_id" extra, and
 * onCreate hands the detail request to DataPageDelegate, whose callback bindStore fills the
 * header, the opening hours and an embedded web introduction. The loaded StoreVo is kept in the
 * store field, which the cover, call and address click handlers read later. Back key presses go
 * first to the web view delegate, which exists only after bindStore has run.
 */
package com.pelvinia.sportpartner.module.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.photoviewer.PhotoViewerLauncher;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.base.WebViewDelegate;
import com.pelvinia.sportpartner.dialog.ListBottomSheetDialog;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.MapNavigator;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import java.util.ArrayList;

public class StoreDetailActivity extends ToolbarActivity {


    private WebView webView;
    private WebViewDelegate webViewDelegate;

    private ImageView coverImage;
    private TextView nameText;
    private TextView fireText;
    private TextView ratingText;
    private TextView timeText;
    private ImageButton callButton;
    private TextView addressText;

    /**
     * Null until the detail request delivers a result; bindStore sets it, and callStore checks it
     * before use.
     */
    private StoreVo store;


    /**
     * The id travels as a long under "key_id", the same key onCreate reads back.
     */
    public static void start(Context context, long id) {
        Intent starter = new Intent(context, StoreDetailActivity.class);
        starter.putExtra("key_id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);


        initViews();
        // The title is left empty because the store name is shown in nameText instead.
        setTitle("");

        // A missing extra yields 0, and that value is still sent to the detail request.
        long id = getIntent().getLongExtra("key_id", 0);


        // The lambda runs once the detail request yields a StoreVo, and only then are the store
        // fields and the web introduction filled.
        new DataPageDelegate<>(ApiClient.getGymApi().getGymDetail(id), store -> {
            bindStore(store);
        })
                .attachStatesView(findViewById(R.id.content))
                .bindActivity(this);
    }

    private void bindStore(StoreVo store) {
        this.store = store;

        ImageLoader.loadImage(store.getImage(), coverImage, R.drawable.ic_default_store_cover);
        nameText.setText(store.getName());
        fireText.setText(store.getPopularity());
        ratingText.setText(store.getRating());

        addressText.setText(store.getAddress());
        // Each time string is cut to its first five characters, so "09:00:00" shows as "09:00";
        // shorter strings pass unchanged. The weekday hours go on the first line and the weekend
        // hours after %n on the second.
        timeText.setText(String.format("周一至周五 %s-%s%n周六至周日 %s-%s",
                store.getOpenTime().length() > 5 ? store.getOpenTime().substring(0, 5) : store.getOpenTime(),
                store.getCloseTime().length() > 5 ? store.getCloseTime().substring(0, 5) : store.getCloseTime(),
                store.getWeekendOpenTime().length() > 5 ? store.getWeekendOpenTime().substring(0, 5) : store.getWeekendOpenTime(),
                store.getWeekendCloseTime().length() > 5 ? store.getWeekendCloseTime().substring(0, 5) : store.getWeekendCloseTime()));

        // The returned delegate is what onKeyDown consults for back key handling, so it stays null
        // until the store has loaded.
        webViewDelegate = WebViewDelegate.attach(webView, this, store.getIntroduct());
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);

        coverImage = findViewById(R.id.iv_store_cover);
        // Rounds the cover corners with a 5 dp outline radius, converted to pixels for this
        // screen's density.
        ToolbarUtils.setOutlineRadius(coverImage, DisplayUtils.dp2px(this, 5.0F));
        coverImage.setOnClickListener(this::openCoverPhoto);

        nameText = findViewById(R.id.tv_store_name);
        fireText = findViewById(R.id.tv_store_fire);
        ratingText = findViewById(R.id.tv_store_rating);

        timeText = findViewById(R.id.tv_store_time);
        callButton = findViewById(R.id.btn_store_call);
        callButton.setOnClickListener(this::callStore);

        addressText = findViewById(R.id.tv_store_address);
        addressText.setOnClickListener(this::onNavigationClick);
    }

    /**
     * The viewer gets a one-item list holding the cover image address.
     */
    private void openCoverPhoto(View view) {
        ArrayList<String> photos = new ArrayList<>(1);
        photos.add(store.getImage());
        PhotoViewerLauncher.start(this, photos);
    }

    /**
     * Returns early when no store has loaded yet or when the phone field is empty.
     */
    private void callStore(View view) {
        String number = store != null ? store.getPhone() : null;
        if (store == null || TextUtils.isEmpty(number)) {
            return;
        }

        // Several numbers may be listed with different separators; normalise them to ";"
        number = number.replaceAll("、", ";");
        number = number.replaceAll("；", ";");
        number = number.replaceAll(",", ";");
        number = number.replaceAll("，", ";");
        number = number.replaceAll(" ", ";");
        number = number.replaceAll("\t", ";");
        number = number.replaceAll("\n", ";");

        // After normalising, "123、456" splits into ["123", "456"] and opens a chooser. split drops
        // trailing empty pieces, so a trailing separator adds no item, and separators alone none.
        String[] numbers = number.split(";");
        // With several numbers the user picks one in a bottom sheet, and dialNumber receives the
        // chosen text.
        if (numbers.length > 1) {
            new ListBottomSheetDialog(this)
                    .addItems(numbers)
                    .setOnItemClickListener(this::dialNumber)
                    .show();
        } else if (numbers.length == 1) {
            // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[0])));
        }
    }

    /**
     * The item index is ignored, and only the tapped number text builds the tel: URI.
     */
    private void dialNumber(int i, String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Parses the store's longitude and latitude strings, converts them with MapNavigator.toGcj02,
     * then opens a map chooser labelled with the address.
     */
    private void onNavigationClick(View view) {
        // If either coordinate fails to parse, no map opens.
        double[] location = new double[2];

        try {
            location = MapNavigator.toGcj02(
                    Double.parseDouble(store.getLongitude()),
                    Double.parseDouble(store.getLatitude()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // The converted pair is passed with index 1 first and index 0 second, the reverse of the
        // order the coordinates went in.
        MapNavigator.showMapChooser(this, store.getAddress(), String.valueOf(location[1]), String.valueOf(location[0]));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed when the web delegate handles it; otherwise the default handling
        // runs.
        if (webViewDelegate != null && webViewDelegate.handleBack(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
