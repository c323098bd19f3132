/*
 * Represents one floating user bubble inside the match screen's ConstraintLayout. It inflates a
 * left or right layout, adds it to the container and keeps its vertical bias within its own band,
 * while the horizontal bias is random. MatchFragment creates these on demand, shows or hides them
 * on each rotation and fades rootView along with the star animation.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;

public class RandomUserView {

    final View rootView;
    final int layoutId;
    private final ImageView colorView;
    private final ConstraintLayout container;
    private final float minBias;
    private final float maxBias;
    private final TextView usernameView;

    private UserVo user;

    public RandomUserView(ConstraintLayout container, float minBias, float maxBias, int side) {
        this.container = container;
        this.minBias = minBias;
        this.maxBias = maxBias;
        layoutId = side == 0 ? R.layout.part_random_user_left : R.layout.part_random_user_right;
        rootView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        // A generated id lets ConstraintSet address this view.
        rootView.setId(View.generateViewId());

        usernameView = rootView.findViewById(R.id.random_username);
        colorView = rootView.findViewById(R.id.random_color);

        container.addView(rootView);
        randomizePosition();
    }

    public void hide() {
        user = null;
        rootView.setVisibility(View.GONE);
    }

    public void show(UserVo user) {
        this.user = user;
        usernameView.setText(user.getUsername());
        // Each channel is random from 0 to 255, so the bubble gets a new colour every time it is
        // shown.
        int randomColor = Color.rgb((int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256));
        colorView.setImageDrawable(new ColorDrawable(randomColor));
        rootView.setVisibility(View.VISIBLE);
        randomizePosition();
    }

    public void randomizePosition() {
        ConstraintSet constraintSet = new ConstraintSet();
        // Copies the whole layout's constraints, changes only this view's biases and applies them
        // back. For example, a band of 0.25 to 0.45 yields a vertical bias in [0.25, 0.45).
        constraintSet.clone(container);
        constraintSet.setVerticalBias(rootView.getId(), (float) (Math.random() * (maxBias - minBias) + minBias));
        constraintSet.setHorizontalBias(rootView.getId(), ((float) Math.random()) * 1.0F);
        constraintSet.applyTo(container);
    }
}
