/*
 * Shows the user's collected comics from the local database, choosing one of three layouts in
 * onCreateView: a grid with an edit toggle when logged in with collections, a placeholder with a
 * go-home button when logged in with none, or a placeholder with a login button otherwise. Tapping
 * the edit icon flips between normal and selection mode and posts tabControl events, while
 * select-all and delete commands arrive as modifyControl events. The fragment listens on EventBus
 * from onResume until onPause. After a successful login it is detached and reattached, so
 * onCreateView runs again and picks the layout for the new session state.
 */
package com.ck101.comics.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.core.greendao.entity.ComicEntity;
import com.ck101.comics.custom.adapter.ComicGridAdapter;
import com.ck101.comics.custom.ui.BottomNavigation;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.ObjUserInfo;
import com.ck101.comics.data.result.ResultEasyComic;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class CollectionFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Holds whichever layout onCreateView inflated, which is either the grid layout or the shared
	 * placeholder layout.
	 */
	private View contentView;
	private View modifyArea;

	private SimpleDraweeView placeholderImage;
	private SimpleDraweeView modifyIcon;

	/**
	 * Set only in the grid branch, so it stays null on both placeholder layouts; the event
	 * handlers test it for that reason.
	 */
	private ComicGridAdapter collectAdapter;
	private GridView collectGrid;
	/**
	 * Read in onCreateView; onResume and onCpiRecordNotify test its size again to know whether the
	 * grid exists, while onEvent reloads the adapter straight from the database and leaves this
	 * list as it was.
	 */
	private List<ComicEntity> collections;
	private TextView placeholderText;
	/**
	 * Its tag holds a Boolean: true sends the user to the home tab, false starts a login; onClick
	 * casts it back.
	 */
	private TextView actionButton;

	private ObjUserInfo userInfo;

	/**
	 * True while not editing; every place that changes it passes its negation to the adapter's
	 * setSelectionMode.
	 */
	private boolean isNormalMode = true;

	/**
	 * Handed to checkNetworkAndLogin from onClick; on success the view is rebuilt, then the token
	 * is posted so other subscribers, such as ComicListFragment.onEvent(AccessToken2), can reload
	 * for the new user.
	 */
	public OAuthCallbacks.LoginCallback loginCallback = new OAuthCallbacks.LoginCallback() {
		@Override
		public void onLoginSuccess(AccessToken2 accessToken) {
			refreshAfterLogin(accessToken);
			EventBus.getDefault().post(accessToken);
			Toast.makeText(getContext(), R.string.ac_login_success_msg,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The check keeps a second onResume from registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Same test as the grid branch of onCreateView, the only branch that creates collectGrid;
		// a fresh adapter is set on every resume while the grid is showing.
		if(UserSession.getInstance().isLoggedIn() && collections.size() > 0) {
			collectGrid.setAdapter(collectAdapter = new ComicGridAdapter(getContext()));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posted before unregistering, so this fragment's own ontabControlEvent still receives it
		// and leaves edit mode along with any other subscriber.
		EventBus.getDefault().post(ComicHelper.tabControl.modifyClose);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Read on every view creation, including the one forced by refreshAfterLogin, so the
		// layout follows the current collection.
		collections = ComicDbManager.getCollectedComics();

		// Send screen view
		AnalyticsHelper.sendScreen("Mine_Page_Collection");

		// Branch order matters: logged in with comics gets the grid, logged in with none gets the
		// empty placeholder, and anything not logged in gets the login placeholder.
		if (UserSession.getInstance().isLoggedIn() && collections.size() > 0) {
			// Get current user logged information again
			userInfo = UserSession.getInstance().getUserInfo();

			/**
			 * Logged - Success
			 */
			contentView = inflater
					.inflate(R.layout.layout_personal_collect, container, false);
			ScreenTracker.trackScreen(getContext(), "PersonalCollectionFragment");
			// Setup collect modify icon
			modifyArea = contentView.findViewById(R.id.collect_modify_click_area);
			// The click area and the icon both toggle edit mode; onClick treats either as the same
			// target.
			modifyArea.setOnClickListener(this);

			modifyIcon = (SimpleDraweeView) contentView.findViewById(R.id.collect_modify_icon);
			modifyIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_collect_modify));
			modifyIcon.setOnClickListener(this);

			// Setup comic grid view
			collectGrid = (GridView) contentView.findViewById(R.id.personal_collect_list);
			// The adapter is built from the context only; the collections list read above is not
			// handed to it here.
			collectAdapter = new ComicGridAdapter(getContext());
			collectGrid.setAdapter(collectAdapter);

			// Enable Scrolling [Scrollview-element]
			ViewCompat.setNestedScrollingEnabled(collectGrid, true);

		} else if (UserSession.getInstance().isLoggedIn() && collections.size() == 0) {

			//Collection empty 需秀不同的UI
			contentView = inflater
					.inflate(R.layout.layout_none_login_collect_placeholder, container, false);

			placeholderImage = (SimpleDraweeView)
					contentView.findViewById(R.id.collect_img);
			placeholderImage.setImageURI(ImageLoader
					.resourceUri(R.drawable.img_no_network4));

			placeholderText = (TextView) contentView.findViewById(R.id.collect_txt);
			placeholderText.setText(getString(R.string.ui_none_collection));

			actionButton = (TextView) contentView.findViewById(R.id.collect_btn);
			actionButton.setText(getString(R.string.ui_none_collection_go));
			actionButton.setOnClickListener(this);
			// True marks the go-to-home action for onClick.
			actionButton.setTag(true);

		} else {
			/**
			 * Not Login Ui
			 */
			contentView = inflater
					.inflate(R.layout.layout_none_login_collect_placeholder, container, false);

			placeholderImage = (SimpleDraweeView)
					contentView.findViewById(R.id.collect_img);
			placeholderImage.setImageURI(ImageLoader
					.resourceUri(R.drawable.img_no_network5));

			placeholderText = (TextView) contentView.findViewById(R.id.collect_txt);
			placeholderText.setText(getString(R.string.ui_none_login_collect));

			actionButton = (TextView) contentView.findViewById(R.id.collect_btn);
			actionButton.setText(getString(R.string.ui_personal_login));
			actionButton.setOnClickListener(this);
			// False marks the login action for onClick.
			actionButton.setTag(false);

		}
		return contentView;
	}

	@Override
	public void onClick(View target) {
		if (target == actionButton) {
			// Only reached on placeholder layouts, where both branches set the tag, so the cast
			// always finds a Boolean.
			if ((Boolean) actionButton.getTag()) {
				AnalyticsHelper.sendEvent("Button", "click",
						"MineLogin_GoToCollection");
				navigate(BottomNavigation.NavType.Home);
			} else {
				AnalyticsHelper.sendEvent("Button", "click",
						"Mine_CollectionLogin");
				UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginCallback);
			}
		}
		// First tap in normal mode shows the pressed icon, sets isNormalMode false, turns
		// selection mode on and posts modifyOpen; the next tap reverses all three and posts
		// modifyClose, which ontabControlEvent also handles by deselecting every comic.
		if ((target == modifyArea || target == modifyIcon) && isNormalMode) {
			AnalyticsHelper.sendEvent("Edit", "click",
					"MineLogin_CollectionEdit");
			modifyIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_collect_modify_pressed));
			isNormalMode = false;
			collectAdapter.setSelectionMode(!isNormalMode);
			EventBus.getDefault().post(ComicHelper.tabControl.modifyOpen);
		} else if ((target == modifyArea || target == modifyIcon) && !isNormalMode) {
			modifyIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_collect_modify));
			isNormalMode = true;
			collectAdapter.setSelectionMode(!isNormalMode);
			EventBus.getDefault().post(ComicHelper.tabControl.modifyClose);
		}
	}

	/**
	 * Detach then attach makes the fragment manager rebuild the view, so onCreateView re-reads
	 * login state and collections after the user info is saved.
	 */
	private void refreshAfterLogin(AccessToken2 accessToken) {
		UserSession.getInstance().saveUserInfo(accessToken);
		getFragmentManager()
				.beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ResultEasyComic resultEasyComic) {
		// Reloads the list from the database rather than from the event payload. The placeholder
		// layouts have no grid to reload.
		if (collectAdapter == null) return;
		collectAdapter.setComics(ComicDbManager.getCollectedComics());
	}

	/**
	 * Edit commands posted by other views: selectAll hands off to the adapter's toggle, delete
	 * removes the selected comics locally and remotely.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onModifyEvent(ComicHelper.modifyControl action) {
		switch (action) {
			case selectAll:
				collectAdapter.toggleSelection();
				break;
			case delete:
				// Example: comics with ids 5, 8 and 9 where 5 and 9 are selected give comicIds [5,
				// 9], and both are marked out of the collection in the database.
				List<ComicEntity> comics = collectAdapter.getComics();
				List<Integer> comicIds = new ArrayList<Integer>();
				for (ComicEntity comic : comics) {
					if (comic.selected) {
						comicIds.add(comic.getComicId());
						ComicDbManager.setInCollectionById(comic.getComicId(), false);
					}
				}
				// The selected ids go out with the logged-in user's uid through the task builder.
				new TaskComicCollectDel.Builder()
						.ck_uid(UserSession.getInstance().getUserInfo().getUid())
						.comic_id(comicIds)
						.build();
				// refresh reaches ComicListFragment.onRefreshEvent if that fragment is registered;
				// modifyClose sends this fragment back to normal mode through ontabControlEvent.
				EventBus.getDefault().post(ComicHelper.viewControl.refresh);
				EventBus.getDefault().post(0);
				EventBus.getDefault().post(ComicHelper.tabControl.modifyClose);
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void ontabControlEvent(ComicHelper.tabControl action) {
		switch (action) {
			// Reached from the edit toggle, from onPause and after a delete; each leaves the grid
			// in normal mode with no comic selected.
			case modifyClose:
				// The placeholder layouts have no edit mode to leave.
				if (collectAdapter == null) break;
				modifyIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_collect_modify));
				isNormalMode = true;
				collectAdapter.setSelectionMode(!isNormalMode);
				collectAdapter.deselectAll();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCpiRecordNotify(ObjCpiRecord objCpiRecord) {
		// Same test and rebuild as onResume, run whenever an ObjCpiRecord event arrives.
		if(UserSession.getInstance().isLoggedIn() && collections.size() > 0) {
			collectGrid.setAdapter(collectAdapter = new ComicGridAdapter(getContext()));
		}
	}
}
