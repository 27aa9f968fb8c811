/*
 * Shows one comic in a ranking list and handles two kinds of tap: a tap on the row opens the
 * comic's intro fragment, and a tap on the push icon toggles whether the comic is recommended.
 * bind fills in the name, thumbnail, weekly or monthly hits and the recommend icon, and stores the
 * comic that onClick and loginCallback read later. When the user is not logged in,
 * showResultDialog offers a login, and loginCallback then records the recommendation and updates
 * the icon. The constructor's context is cast to Activity and MainFrameActivity on those paths.
 */
package com.ck101.comics.custom.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.custom.ui.ComicChildInfo;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.task.TaskComicRecommendAdd;
import com.ck101.comics.data.task.TaskComicRecommendDel;
import com.ck101.comics.fragment.ComicIntroFragment;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.callback.LoginCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ComicListViewHolder extends BaseViewHolder<ComicChildInfo> implements View.OnClickListener{


    private int position;

    public TextView rankText;
    public TextView nameText;
    public TextView hitsText;
    public SimpleDraweeView thumbImage;
    public SimpleDraweeView pushImage;
    /**
     * Set by bind. onClick and loginCallback dereference it, so both need a prior bind.
     */
    private ObjComic comic = null;
    private int baseDuration = 3 * 1000;
    /**
     * Swing animation length for the push icon: 3000 / 4 - 1 = 749 ms.
     */
    private int swingDuration = (baseDuration / 4) - 1;
    /**
     * A value of 103 selects the 7-day hit count, and any other value selects the 30-day count.
     * The ranking header sends 103 for week and 104 for month.
     */
    private int rankingType;
    /**
     * Kept here because the base class keeps its context private.
     */
    private Context context2;
    /**
     * A single dialog per holder, reused by every showResultDialog call, which replaces its
     * content view each time.
     */
    private Dialog resultDialog;


    public ComicListViewHolder(Context context ,  ViewGroup viewGroup , int type) {
        super(context , R.layout.component_list_style, viewGroup);

        this.context2 = context;
        // A type of 0 falls back to 103, the week ranking.
        this.rankingType = type == 0 ? 103 : type;
        resultDialog = new Dialog(context, R.style.ComicAlertDialog);
    }

    /**
     * Runs from the base constructor, before context2 and the other fields of this class are set,
     * so only itemView is usable here.
     */
    @Override
    public void initViews() {
        this.thumbImage = (SimpleDraweeView) itemView.findViewById(R.id.list_style_thumb);
        this.rankText = (TextView) itemView.findViewById(R.id.list_style_comic_rank_icon);
        this.nameText = (TextView) itemView.findViewById(R.id.list_style_comic_name);
        this.hitsText = (TextView) itemView.findViewById(R.id.list_style_comic_hits);
        this.pushImage = (SimpleDraweeView) itemView.findViewById(R.id.list_style_comic_push);
    }

    @Override
    public void bind(final int position, ComicChildInfo item , int type) {

        // The row and the push icon share this holder as click listener. onClick tells them apart
        // by view id.
        itemView.setOnClickListener(ComicListViewHolder.this);

        comic = item.comic;
        this.position = position;
        this.thumbImage.setImageURI(ImageLoader.toUri(comic.getThumb_url()));
        this.rankingType = type == 0 ? 103 : type;


        this.nameText.setText(comic.getComic_name());
        // For rankingType 103 this shows comic_hits_7days, otherwise comic_hits_30days. The %s
        // format turns either value into text.
        this.hitsText.setText(String.format("%s", this.rankingType == 103 ?
                comic.getComic_hits_7days() : comic.getComic_hits_30days()));
        itemView.setOnClickListener(ComicListViewHolder.this);

        // The rank label shows the raw adapter position, only for positions below 4. For example,
        // position 3 shows "3", while position 4 hides the label.
        rankText.setVisibility(position < 4 ? View.VISIBLE : View.GONE);
        this.rankText.setText("" + (position));
        // The initial icon follows the bound data's is_recommend flag, whereas onClick decides the
        // toggle from the local database entity.
        if (comic.isIs_recommend()) {
            this.pushImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_push_pressed));
        } else {
            this.pushImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_push));
        }
        this.pushImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id, meaning the row itself, falls through to default and opens the intro
        // page.
        switch (view.getId()) {
            case R.id.list_style_comic_push:

                if (UserSession.getInstance().isLoggedIn()) {

                    // The toggle direction comes from the stored entity. A missing entity counts
                    // as not recommended, so the tap recommends.
                    ComicEntity entity = ComicDbManager.getComicByComicId(comic.getComic_id());
                    if (entity != null && entity.isRecommend()) {
                        AnalyticsHelper.sendEvent("Button", "click", "List_CancelRecommend");
                        // The delete task takes a list of ids, so the single id is wrapped.
                        List<Integer> comicIds = new ArrayList<>();
                        comicIds.add(comic.getComic_id());
                        // The local database flag and the icon change right away. Only the task
                        // carries the change to the server.
                        ComicDbManager.setRecommended(comic, false);
                        new TaskComicRecommendDel
                                .Builder()
                                .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                .comic_id(comicIds)
                                .build();
                        pushImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_push));
                    } else {
                        AnalyticsHelper.sendEvent("Button", "click", "List_Recommend");
                        ComicDbManager.setRecommended(comic, true);
                        new TaskComicRecommendAdd
                                .Builder()
                                .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                                .comic_id(comic.getComic_id())
                                .build();
                        pushImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_push_pressed));
                    }
                    // Runs after either branch, so every toggle swings the icon.
                    YoYo.with(Techniques.Swing).duration(swingDuration)
                            .playOn(pushImage);
                } else {
                    // No subtitle is passed (0 hides it). The top button shows the cancel text and
                    // calls onConfirm, which only logs. The bottom button shows the login text and
                    // calls onCancel, which starts the login.
                    showResultDialog(R.string.dialog_login_to_recommend_title, 0,
                            R.string.dialog_login_to_recommend_cancel, R.string.dialog_login_to_recommend, new EffortResultDialog.ResultActionListener() {
                                @Override
                                public void onConfirm(View v) {
                                    AnalyticsHelper.sendEvent("Button", "click", "List_LoginRecommend");
                                    ((Dialog)v.getTag()).dismiss();
                                }

                                @Override
                                public void onCancel(View v) {
                                    AnalyticsHelper.sendEvent("Button", "click", "List_LoginNotRecommend");
                                    // context2 must be an Activity here. On success, loginCallback
                                    // finishes the recommendation for the comic last bound.
                                    UserSession.getInstance().checkNetworkAndLogin(((Activity) context2), loginCallback);
                                    ((Dialog)v.getTag()).dismiss();
                                }
                            });
                }

                break;

            default:
                // A row tap requires the holder's context to be a MainFrameActivity. The intro
                // fragment reads the id under "COMIC_ID" and is added to the back stack, so Back
                // returns to the list.
                MainFrameActivity activity = (MainFrameActivity) context2;
                ComicIntroFragment fragment = new ComicIntroFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("COMIC_ID", comic.getComic_id());
                fragment.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, fragment).addToBackStack(null).commit();
        }

    }

    /**
     * Completes a recommendation that was blocked by the login prompt. It saves the user before
     * the task's uid is read from getUserInfo. It then posts the token on the default EventBus for
     * other subscribers, marks the comic recommended locally and plays the same swing as a direct
     * tap.
     */
    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 at) {
            UserSession.getInstance().saveUserInfo(at);
            //comic add to recommendation list, on the server too, before the lists reload for the user
            new TaskComicRecommendAdd.Builder()
                    .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                    .comic_id(comic.getComic_id())
                    .build();
            org.greenrobot.eventbus.EventBus.getDefault().post(at);
            ComicDbManager.setRecommended(comic, true);
            pushImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_push_pressed));
            YoYo.with(Techniques.Swing).duration(swingDuration)
                    .playOn(pushImage);
        }
    };

    /**
     * The content view is re-inflated on every call, so the views below are looked up fresh each
     * time. The dialog sits full width at the bottom and can only be closed through its two
     * buttons, because outside touches and Back are blocked.
     */
    public void showResultDialog(int title, int subtitle, int topBtnTitle, int bottomBtnTitle, final EffortResultDialog.ResultActionListener listener) {
        resultDialog.setContentView(LayoutInflater.from(context2).inflate(R.layout.dialog_result_style3, null));
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 這裡由於BACK Key的代碼是4
                // 所以直接獲取他的Code就可以了
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView titleText = (TextView) resultDialog.findViewById(R.id.dialog_result_style3_title);
        titleText.setText(context2.getString(title));

        TextView subtitleText = (TextView) resultDialog.findViewById(R.id.dialog_result_style3_subtitle);
        if (subtitle != 0) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(context2.getString(subtitle));
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so the dialog's height does
            // not change.
            subtitleText.setVisibility(View.INVISIBLE);
        }

        TextView btn1 = (TextView) resultDialog.findViewById(R.id.dialog_result_style3_btn1);
        btn1.setText(context2.getString(topBtnTitle));
        // Each button carries the dialog as its tag, so the listener can reach it through
        // v.getTag().
        btn1.setTag(resultDialog);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a login started by the listener
                // begins with the dialog already gone.
                resultDialog.dismiss();
                listener.onConfirm(v);
            }
        });
        TextView btn2 = (TextView) resultDialog.findViewById(R.id.dialog_result_style3_btn2);
        btn2.setText(context2.getString(bottomBtnTitle));
        btn2.setTag(resultDialog);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                listener.onCancel(v);
            }
        });
        resultDialog.show();
    }

}
