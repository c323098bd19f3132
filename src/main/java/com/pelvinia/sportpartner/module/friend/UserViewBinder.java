/*
 * Shows user rows in a multi-type RecyclerView list, each with an avatar, a name and a follow
 * button whose state comes from the user's relation status. The binder's create and bind callbacks
 * go through overridable hooks to a view holder. The holder keeps the last bound user and reads it
 * in its click handlers. Tapping the row opens that user's profile. Tapping the button either
 * confirms and then unfollows, or follows at once, and a successful request is posted on the event
 * bus as a follow change.
 */
package com.pelvinia.sportpartner.module.friend;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.FollowStatus;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.widget.FollowButton;

import de.hdodenhof.circleimageview.CircleImageView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Holds no state of its own; everything that varies per row lives in UserViewHolder.
 */
public class UserViewBinder extends ItemViewBinder<UserVo, UserViewBinder.UserViewHolder> {

    @Override
    protected UserViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Overridable hook: a subclass may inflate another layout here, but it must still contain the
     * avatar, name and follow button ids, because the holder's constructor calls
     * setOnClickListener on the follow button it looks up.
     */
    protected UserViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(UserViewHolder holder, UserVo user) {
        bindUser(holder, user);
    }

    protected void bindUser(UserViewHolder holder, UserVo user) {
        holder.bind(user);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView nameView;
        private FollowButton followButton;
        /**
         * Replaced on every bind, since holders are recycled; both click handlers read it, so they
         * depend on bind having run first.
         */
        private UserVo user;

        UserViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_user_image);
            nameView = view.findViewById(R.id.tv_username);
            followButton = view.findViewById(R.id.btn_follow);
            followButton.setOnClickListener(v -> onFollowButtonClick(view, v));
            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onFollowButtonClick(View root, View v) {
            // Unfollowing ("1" following, "2" friends) asks for confirmation first
            if ("1".equals(user.getRelationStatus()) ||
                    "2".equals(user.getRelationStatus())) {
                // Only the positive button sends the request; the negative button has no listener,
                // so cancelling just closes the dialog.
                new AlertDialog.Builder(root.getContext()).setMessage("确认取消关注？").setNegativeButton("取消", null).setPositiveButton("确认", (dialogInterface, i) -> onUnfollowConfirmed(dialogInterface, i)).show();
            } else {
                sendFollowRequest();
            }
        }

        private void onUnfollowConfirmed(DialogInterface dialogInterface, int i) {
            sendFollowRequest();
        }

        private void onItemClick(View v) {
            ProfileActivity.openFor(v.getContext(), user.getUserid());
        }

        void sendFollowRequest() {
            // Copying into a local makes the success callback report the user this request was
            // made for, even if the holder is rebound to another row before the response arrives.
            UserVo vo = user;
            // The action code comes from the current status: "1" or "2" sends 2, and anything
            // else, null included, sends 1.
            ApiClient.getCircleApi().toggleAttention(vo.getUserid(), "1".equals(vo.getRelationStatus()) || "2".equals(vo.getRelationStatus()) ? 2 : 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadingObserver<String>((BaseActivity) itemView.getContext()) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // Only the event is posted; the holder's user and button are left
                            // unchanged, so the row looks different only when it is bound again
                            // with new data.
                            RxBus.post(new FollowChangedEvent(vo.getUserid()));
                        }
                    });
        }

        void bind(UserVo user) {
            this.user = user;
            // With a head portrait, the default image is passed along with it; without one, only
            // the default image is loaded.
            if (user.getHeadportraitimg() != null) {
                ImageLoader.loadImage(user.getHeadportraitimg(), avatar, user.getDefaultImage());
            } else {
                ImageLoader.loadImage(user.getDefaultImage(), avatar);
            }
            nameView.setText(user.getUsername());
            // Any status other than "1" or "2", null included, shows the unfollowed state.
            if ("1".equals(user.getRelationStatus())) {
                followButton.setFollowStatus(FollowStatus.Following);
            } else if ("2".equals(user.getRelationStatus())) {
                followButton.setFollowStatus(FollowStatus.Friend);
            } else {
                followButton.setFollowStatus(FollowStatus.UnFollow);
            }

        }


    }
}
