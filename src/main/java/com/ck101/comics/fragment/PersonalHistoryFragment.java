/*
 * Shows the reading history from ComicDbManager as a vertical list, or a placeholder with a button
 * to the Home tab when the history is empty. The choice is made when the view is built, so on the
 * placeholder recyclerView stays null and later list updates skip it. While resumed the fragment
 * is registered on EventBus. Each resume or ObjCpiRecord event sets a fresh HistoryAdapter on the
 * list. A mission result tagged with this class opens a points dialog for adding to the
 * collection.
 */
package com.ck101.comics.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.custom.adapter.HistoryAdapter;
import com.ck101.comics.custom.ui.BottomNavigation;
import com.ck101.comics.custom.ui.EffortResultDialog;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.ObjTask;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalHistoryFragment extends BaseFragment {
    private HistoryAdapter adapter;
    private RecyclerView recyclerView;

    private View rootView;
    private SimpleDraweeView placeholderImage;

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from resume to pause, so mission results and record notices that
        // arrive while the fragment is paused are not handled here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // the list only exists when the view was built with history present
        if (ComicDbManager.getReadHistory().size() != 0 && recyclerView != null) {
            // Setting a new HistoryAdapter replaces the previous one, so the list is rebuilt from
            // a fresh adapter on every resume.
            recyclerView.setAdapter(new HistoryAdapter(getContext()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        AnalyticsHelper.sendScreen("Mine_Page_Seen");

        // An empty history selects the placeholder; that choice holds until the view is created
        // again, even if history is added meanwhile.
        if (ComicDbManager.getReadHistory().size() != 0) {
            rootView = inflater.inflate(R.layout.layout_personal_history, viewGroup, false);
            ScreenTracker.trackScreen(getContext(),"PersonalHistoryFragment");


            recyclerView = (RecyclerView) rootView.findViewById(R.id.personal_history_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HistoryAdapter(getContext());
            recyclerView.setAdapter(adapter);
        } else {
            rootView = inflater.inflate(R.layout.layout_none_reading_placeholder, viewGroup, false);
            placeholderImage = (SimpleDraweeView) rootView.findViewById(R.id.history_placeholder_none_login_img);
            placeholderImage.setImageURI(ImageLoader.resourceUri(R.drawable.img_no_network));

            TextView button = (TextView) rootView.findViewById(R.id.history_placeholder_none_login_btn);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.sendEvent("Button", "click", UserSession.getInstance().isLoggedIn() ? "MineLogin_GoToRead" : "Mine_GoToRead");
                    // Switches the bottom navigation to Home through the base class's navigate.
                    PersonalHistoryFragment.this.navigate(BottomNavigation.NavType.Home);
                }
            });
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionReturnEvent(ResultDoMission data) {
        // Results carry the class that started the mission; only missions started from this
        // fragment show the dialog here.
        if (PersonalHistoryFragment.class.equals(data.getCls())) {
            // The points shown in the dialog come from the session's ADD_COLLECT task.
            ObjTask task = UserSession.getInstance().findTask("ADD_COLLECT");
            dialog.showStyle4Result(R.string.dialog_collection_success, task.getPoint(), R.string.dialog_collection_success_subtitle, new EffortResultDialog.ResultActionListener() {
                @Override
                public void onConfirm(View view) {
                    AnalyticsHelper.sendEvent("Button", "click", "MineLogin_CollectionThx");
                    // The dialog to close is read from the clicked view's tag; both buttons just
                    // dismiss it, and only confirm sends an analytics event.
                    Dialog dialog = (Dialog) view.getTag();
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view) {
                    Dialog dialog = (Dialog) view.getTag();
                    dialog.dismiss();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpiRecordNotify(ObjCpiRecord data) {

        // Same guard as in onResume: a new record rebuilds the list only when history exists and
        // the list layout was built.
        if (ComicDbManager.getReadHistory().size() != 0 && recyclerView != null) {
            recyclerView.setAdapter(new HistoryAdapter(getContext()));
        }

    }
}
