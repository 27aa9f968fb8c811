/*
 * Lists the comics from the reading-history database in a RecyclerView, with a collect button on
 * each row and a login footer for users who are not logged in. getItemCount and getItemViewType
 * together decide the layout: a logged-in user sees every history row, while an anonymous user
 * with more than five entries sees five rows and a footer at position 5. onBindViewHolder wires
 * each history row to toggle the comic's collected state (local flag, server task, icon, refresh
 * event) and to open the comic's intro page, and sends anonymous users from the collect button or
 * footer to login. A successful login is posted on the EventBus through loginCallback.
 */
package com.ck101.comics.custom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.holder.EmptyViewHolder;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.data.task.TaskComicCollectAdd;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.fragment.PersonalHistoryFragment;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ComicEntity> comics;
    private LayoutInflater inflater;
    /**
     * Base in milliseconds; swingDuration works out to 3000 / 4 - 1 = 749 ms for the collect
     * button's swing.
     */
    private int animBase = 3000;
    private int swingDuration = animBase / 4 - 1;
    /**
     * Shared by all rows and overwritten on every bind, so the click handler reads the entity's
     * isCollect again instead of relying on this value.
     */
    private boolean collected;
    /**
     * One confirmation dialog is created up front and reused for every uncollect request.
     */
    private EffortResultDialog collectPopup;

    public HistoryAdapter(Context context) {
        this.context = context;
        this.collectPopup = new EffortResultDialog(context);
        // History is read once here; no method of this class replaces the list afterwards.
        this.comics = ComicDbManager.getReadHistory();
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Types 0 and 2 both inflate the no-data layout, 1 a history row, and any other type
        // (getItemViewType gives 3) the login footer.
        if (viewType == 0) {
            final View itemView = this.inflater.inflate(R.layout.layout_list_no_data, parent, false);
            return new EmptyViewHolder(itemView);
        } else if (viewType == 2) {
            final View itemView = this.inflater.inflate(R.layout.layout_list_no_data, parent, false);
            return new EmptyViewHolder(itemView);
        } else if (viewType == 1) {
            final View itemView = this.inflater.inflate(R.layout.component_list_history_style, parent, false);
            return new HistoryHolder(itemView);
        }else {
            final View itemView = this.inflater.inflate(R.layout.component_list_history_none_login_footer, parent, false);
            return new FooterHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only history rows and the footer are bound; the no-data layout needs no data.
        switch (getItemViewType(position)) {
            case 1:
                final HistoryHolder historyHolder = (HistoryHolder) holder;
                if (!TextUtils.isEmpty(comics.get(position).getThumbUrl())) {
                    historyHolder.thumb.setImageURI(ImageLoader.toUri(comics.get(position).getThumbUrl()));
                } else {
                    // A reused row drops the thumbnail of the comic it showed before.
                    historyHolder.thumb.setImageURI((String) null);
                }
                // Chooses the icon below: the pressed drawable when the comic is collected, the
                // plain one otherwise.
                collected = comics.get(position).isCollect();

                historyHolder.nameView.setText(comics.get(position).getComicName());
                historyHolder.hitsView.setText(String.format("%d", comics.get(position).getComicHits()));
                historyHolder.collectButton.setImageURI(ImageLoader.resourceUri(collected ? R.drawable.ic_collect_pressed : R.drawable.ic_personal_collect));
                historyHolder.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting needs a login; anonymous users go through
                        // checkNetworkAndLogin, whose success reaches loginCallback.
                        if(UserSession.getInstance().isLoggedIn()){
                            collected = comics.get(position).isCollect();
                            if (collected) {
                                // 如果此漫畫"已收藏", 則顯示確認已收藏對話框
                                collected = false;
                                AnalyticsHelper.sendEvent("Button", "click", "MineLogin_Collection");
                                // 組裝要執行取消收藏的comic id
                                final List<Integer> list = new ArrayList<>();
                                list.add(comics.get(position).getComicId());
                                // Nothing changes until the user confirms; the dialog gets the
                                // one-element id list and reports the choice through these
                                // callbacks.
                                collectPopup.showTwoButtonResult(list, new EffortResultDialog.ResultActionListener() {
                                    @Override
                                    public void onConfirm(View v) { // 已收藏 --> 執行取消 --> 切換icon顯示
                                        AnalyticsHelper.sendEvent("Button", "click", "MineLogin_PopupCancelCollection");
                                        // On confirm the local flag is cleared first, then the
                                        // delete task is built for the user's uid with the same id
                                        // list, the icon switches back and a refresh event lets
                                        // other views reload.
                                        ComicDbManager.setInCollectionById(list.get(0), false);
                                        new TaskComicCollectDel.Builder()
                                                .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                                .comic_id(list)
                                                .build();
                                        historyHolder.collectButton.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_collect));
                                        EventBus.getDefault().post(ComicHelper.viewControl.refresh);
                                        ((Dialog) v.getTag()).dismiss();
                                    }

                                    @Override
                                    public void onCancel(View v) { // 已收藏 --> 不做事
                                        AnalyticsHelper.sendEvent("Button", "click", "MineLogin_PopupCancel");
                                        ((Dialog) v.getTag()).dismiss();
                                    }
                                });
                            } else { // 如果尚未"收藏", 則執行收藏
                                // Collecting has no confirmation step: the local flag is set, the
                                // add task and an ADD_COLLECT mission task are built with the
                                // user's uid, and the icon switches at once.
                                collected = true;
                                AnalyticsHelper.sendEvent("Button", "click", "MineLogin_CancelCollection");
                                ComicDbManager.setInCollectionById(comics.get(position).getComicId(), true);
                                new TaskComicCollectAdd.Builder()
                                        .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                        .comic_id(comics.get(position).getComicId())
                                        .build();
                                // 執行加入收藏任務
                                new TaskDoMission.Builder()
                                        .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                        .cls(PersonalHistoryFragment.class)
                                        .task("ADD_COLLECT")
                                        .build();
                                historyHolder.collectButton.setImageURI(ImageLoader.resourceUri(R.drawable.ic_collect_pressed));
                                EventBus.getDefault().post(ComicHelper.viewControl.refresh);
                            }
                            // The swing plays on every logged-in click, including when only the
                            // confirmation dialog has opened.
                            YoYo.with(Techniques.Swing).duration(swingDuration).playOn(historyHolder.collectButton);
                        }else{
                            // The adapter's context must be an Activity for this cast.
                            UserSession.getInstance().checkNetworkAndLogin((Activity)context, loginCallback);
                        }

                    }
                });
                historyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The clicked view's context must be a MainFrameActivity; the intro page
                        // is added over the list with a back-stack entry so Back returns here.
                        MainFrameActivity context = (MainFrameActivity) v.getContext();
                        ComicIntroFragment introFragment = new ComicIntroFragment();
                        Bundle data = new Bundle();
                        data.putInt("COMIC_ID", comics.get(position).getComicId());
                        introFragment.setArguments(data);
                        context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, introFragment).addToBackStack(null).commit();
                    }
                });
                break;
            case 3:
                FooterHolder footerHolder = (FooterHolder)holder;
                // The footer leads to the same login flow as the collect button, after its own
                // analytics event.
                footerHolder.footerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.sendEvent("Button", "click", "Mine_SeenLogin");
                        UserSession.getInstance().checkNetworkAndLogin((Activity) context, loginCallback);
                    }
                });
        }
    }


    /**
     * Shared by the collect button and the footer; on success the token is posted on the default
     * EventBus for subscribers to act on.
     */
    public OAuthCallbacks.LoginCallback loginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken2) {
            // 推 login 事件
            EventBus.getDefault().post(accessToken2);
        }
    };


    @Override
    public int getItemViewType(int position) {
        // Position 5 is the footer only for anonymous users, matching getItemCount, which caps
        // their list at 6 items; e.g. 8 entries give history rows at 0 to 4 and the footer at 5.
        if(position == 5 && !UserSession.getInstance().isLoggedIn())
            return 3;
        // Every other position is a history row while the list has entries.
        if (this.comics.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if(UserSession.getInstance().isLoggedIn()){
            return comics.size();
        }else{
            // Anonymous users with five or fewer entries see all of them and no footer; e.g. 5
            // entries give a count of 5, so position 5 never exists.
            if(comics.size()>5 && !UserSession.getInstance().isLoggedIn())
                return 6;
            else
                return comics.size();
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder{
        /**
         * Tapping it starts the login flow.
         */
        private TextView footerButton;

        public FooterHolder(View itemView) {
            super(itemView);
            footerButton = (TextView)itemView.findViewById(R.id.history_footer_btn);
        }
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per holder and rebound for each position.
         */
        public SimpleDraweeView thumb;
        public TextView nameView;
        public TextView hitsView;
        public SimpleDraweeView collectButton;


        public HistoryHolder(View itemView) {
            super(itemView);
            this.thumb = ((SimpleDraweeView) itemView.findViewById(R.id.list_style_history_thumb));
            this.nameView = ((TextView) itemView.findViewById(R.id.list_style_history_comic_name));
            this.hitsView = ((TextView) itemView.findViewById(R.id.list_style_history_comic_hits));
            this.collectButton = ((SimpleDraweeView) itemView.findViewById(R.id.list_style_history_comic_collect));
        }
    }

}
