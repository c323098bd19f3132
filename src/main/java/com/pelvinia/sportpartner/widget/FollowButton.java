/*
 * Text button for a follow relation: setFollowStatus picks the label for Following, for Friend, or
 * for any other status, and marks the view selected for every status except UnFollow.
 */
package com.pelvinia.sportpartner.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.FollowStatus;

/**
 * 关注按钮: shows the follow relation; selected once the user follows.
 */
public class FollowButton extends AppCompatTextView {

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the unfollowed label until a caller sets the real status.
        setFollowStatus(FollowStatus.UnFollow);
    }

    public void setFollowStatus(FollowStatus status) {
        switch (status) {
            case Following:
                setText(R.string.follow_following);
                break;
            case Friend:
                setText(R.string.follow_friend);
                break;
            default:
                setText(R.string.follow_unfollow);
                break;
        }
        setSelected(status != FollowStatus.UnFollow);
    }
}
