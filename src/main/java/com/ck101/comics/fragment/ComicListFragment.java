/*
 * Shows a paged list of comics for a tag, category or search in one of two styles picked by the
 * TAG_TYPE argument: rank uses an expandable RecyclerView with a sticky header and a ranking
 * switch, every other type a grid with native ad campaigns mixed into its rows. Pages are
 * requested through TaskComicList with this fragment as sender and come back as ResultComicList
 * events to onHomeList, which replaces the rows on page 1 and appends them otherwise. The fields
 * page, totalPages and isLoadDone gate loading together: swipe refresh resets to page 1, and
 * onLoadMore moves on only when the previous answer is in and pages remain.
 */
package com.ck101.comics.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment2;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.adapter.ExpandableSectionAdapter;
import com.ck101.comics.custom.adapter.SectionGridAdapter;
import com.ck101.comics.custom.ui.CKCustomMobvistaADBanner;
import com.ck101.comics.custom.ui.CustomSwipeRefreshLayout;
import com.ck101.comics.custom.ui.LoadingGifView;
import com.ck101.comics.custom.ui.ComicChildInfo;
import com.ck101.comics.custom.ui.ComicGroupInfo;
import com.ck101.comics.custom.ui.TopNavigation;
import com.ck101.comics.custom.ui.ComicInfo.ComicInfoBuilder;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.result.ResultComicList;
import com.ck101.comics.data.task.TaskComicList;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.qbw.recyclerview.expandable.StickyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class ComicListFragment extends BaseFragment2 implements
		ExpandableSectionAdapter.OnLoadMoreListener {

	/**
	 * Sent with every request; also picks the analytics screen name for cate lists.
	 */
	private int tagId;
	/**
	 * In rank mode this holds the chosen ranking list once onGroupSelected has run.
	 */
	private int cateId;
	/**
	 * 1-based; while it is 1 the next answer replaces the rows instead of appending to them.
	 */
	private int page;
	/**
	 * Spacing, in counted grid cells, between ads after the first; starts at 1 to 7 and is
	 * re-rolled inside onHomeList.
	 */
	private int adInterval;
	/**
	 * Compared with the current first visible position to tell scrolling down from scrolling up.
	 */
	private int lastFirstVisible;

	private View rootView;
	private View recyclerStyleView;
	private View gridStyleView;

	private LoadingGifView topLoadingView;
	private LoadingGifView bottomLoadingView;
	/**
	 * Rebuilt for each answer; in grid mode it mixes Campaign and ObjComic entries in display
	 * order.
	 */
	private ArrayList<Object> items;

	private CustomSwipeRefreshLayout topRefresh;
	private CustomSwipeRefreshLayout gridRefresh;

	private RecyclerView recyclerView;
	private GridView gridView;
	private CKCustomMobvistaADBanner adBanner;

	private MvNativeHandler nativeHandler;
	private SectionGridAdapter gridAdapter;
	private StickyLayout stickyLayout;
	private ExpandableSectionAdapter rankAdapter;

	private ComicHelper.tagType tagType;
	/**
	 * Replaced by each onAdLoaded; while empty, onHomeList inserts no ads.
	 */
	private List<Campaign> adCampaigns = new ArrayList();
	private List<ObjComic> comics = new ArrayList<>();

	private String title;
	private String search;

	/**
	 * False while a page request is outstanding; refresh and onLoadMore clear it, onHomeList sets
	 * it again.
	 */
	private boolean isLoadDone = true;
	/**
	 * True until the first ad of a pass has been placed at adPosition; later ads follow adInterval
	 * instead.
	 */
	private boolean showAd = true;

	/**
	 * With four columns, colCounting resets after columnCount*2 - 1 = 7, about two rows of cells.
	 */
	private int columnCount = 4;
	/**
	 * Counts ad load attempts; onAdLoaded stops retrying and requests comics once it equals 5, and
	 * onResume and onPause reset it.
	 */
	private int adLoadCount = 0;
	private int rankType = 0;
	private int totalPages = 0;
	private int adPosition = 0;
	private int extraCount = 0;
	private int loadPeriod = 3000;
	/**
	 * 3000 / 4 - 1 = 749 ms for every fade of the bottom loading view.
	 */
	private int animDuration = loadPeriod/4 - 1;

	public ComicListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onResume() {
		super.onResume();
		adLoadCount = 0;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		adLoadCount = 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppUtils.forceGc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_second_level_frame, container, false);

		// TAG_TYPE must be present, since both switches below use it and a switch on a null enum
		// throws NullPointerException.
		title = getArguments().getString("TITLE_NAME", "");
		tagId = getArguments().getInt("TAG_ID");
		cateId = getArguments().getInt("CATE_ID");
		search = getArguments().getString("SEARCH", "");
		page = getArguments().getInt("PAGE", 1);
		tagType = (ComicHelper.tagType) getArguments().get("TAG_TYPE");

		// Send screen view
		switch (tagType) {
			case vol:
				AnalyticsHelper.sendScreen("HomePage_Update_List");
				break;
			case cate:
				if (tagId != 0) {
					// A title of "Action" sends the screen "Tag_List_Page_Action".
					AnalyticsHelper.sendScreen(String.format("Tag_List_Page_%s", title));
				} else {
					AnalyticsHelper.sendScreen("HomePage_NewArrival_List");
				}
				break;
		}

		//Setup Top Navigation
		setupTopNav(rootView);

		adLoadCount++;

		// Setup Swipe Refresh layout for listfragment list
		topRefresh = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.list_fragment_list_swipe_refresh);
		topRefresh.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onHomeList clear the list before adding the new
				// results; no load more may move the page on until they arrive.
				page = 1;
				isLoadDone = false;
				requestComics();
			}
		});

		// The grid style has its own swipe layout, given the same reset as the list style.
		gridRefresh = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.list_fragment_grid_swipe_refresh);
		gridRefresh.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isLoadDone = false;
				requestComics();
			}
		});

		// Setup loading gif for top side
		topLoadingView = (LoadingGifView) rootView.findViewById(R.id.loading_process_view);
		startTopLoading();

		// Setup loading gif for bottom side
		bottomLoadingView = (LoadingGifView) rootView.findViewById(R.id.loading_process_bottom_view);

		// Setup GridView
		recyclerView = (RecyclerView) rootView.findViewById(R.id.second_level_frame_recycler);
		gridView = (GridView) rootView.findViewById(R.id.second_level_frame_grid);

		recyclerStyleView = rootView.findViewById(R.id.recycler_view_style);
		gridStyleView = rootView.findViewById(R.id.grid_view_style);

		// Setup AD Banner
		adBanner = (CKCustomMobvistaADBanner) rootView.findViewById(R.id.mobvista_list_ad);
		adBanner.loadAd("MOBVISTA_UNIT_ID");

		// Require Comic List Data
		switch (tagType) {
			case rank:
				// Load recycler_style page data
				ScreenTracker.trackScreen(getContext(), "ListStyleFragment_list");
				// Registered before the request, so that its answer cannot come before onResume.
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
				requestComics();
				startTopLoading();

				stickyLayout = (StickyLayout) rootView.findViewById(R.id.stickylayout);

				// 0 means no ranking answer has been seen yet, so the first answer always differs
				// from getRankingType and sends its screen view.
				rankType = 0;
				recyclerStyleView.setVisibility(View.VISIBLE);

				// Setup recycler view for list style
				LinearLayoutManager lm = new LinearLayoutManager(getContext());
				lm.setOrientation(LinearLayoutManager.VERTICAL);
				recyclerView.setLayoutManager(lm);

				rankAdapter = new ExpandableSectionAdapter(getContext(),
						new ExpandableSectionAdapter.OnGroupSelectedListener() {
							@Override
							public void onGroupSelected(int selectedPos) {
								// Groups are emptied and loading shown here; onHomeList refills
								// them when the new list arrives. Load more and refresh go on
								// with the chosen list (103 or 104) from its first page.
								rankAdapter.clearGroups();
								cateId = selectedPos;
								page = 1;
								startTopLoading();
							}
						});
				// The adapter calls onLoadMore when the list nears its end.
				rankAdapter.setOnLoadMoreListener(this);
				DividerItemDecoration divider = new DividerItemDecoration(getContext(), lm.getOrientation());
				recyclerView.addItemDecoration(divider);
				recyclerView.setAdapter(rankAdapter);
				stickyLayout.init(true);
				break;
			default:
				// In grid mode the first page is requested from onAdLoaded, so campaigns are
				// already in adCampaigns when onHomeList places ads (from onAdLoadError without ads).
				this.loadAds();
				// Load grid_view_style page data
				ScreenTracker.trackScreen(getContext(), "ListStyleFragment_grid");

				gridStyleView.setVisibility(View.VISIBLE);
				if (showAd) {
					startTopLoading();
				} else {
					stopTopLoading();
				}

				// adPosition lands between 5 and 11; for example nextInt returning 2 gives
				// adInterval 3 and adPosition 7.
				adInterval = new Random().nextInt(7) + 1;
				adPosition = 4 + adInterval;
				gridAdapter = new SectionGridAdapter(getContext(), tagType, this);
				gridView.setAdapter(gridAdapter);

				// Show Loading process when scrolling
				lastFirstVisible = gridView.getFirstVisiblePosition();
				// Shows the bottom loading view when scrolling down to the last item while a
				// request is out, and fades it away on scrolling up.
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						final int currentFirstVisible = view.getFirstVisiblePosition();
						// [Down] -/+
						if (currentFirstVisible > lastFirstVisible) {
							// True once the last item is on screen.
							if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
								if (!isLoadDone) {
									bottomLoadingView.setVisibility(View.VISIBLE);
									bottomLoadingView.setPeriod(40);
									bottomLoadingView.start();
									YoYo.with(Techniques.FadeInUp)
											.duration(animDuration)
											.playOn(bottomLoadingView);
								}
							}
						}
						// [Up] -/+
						if (currentFirstVisible < lastFirstVisible) {
							if (!isLoadDone) {
								// Smoothly hide
								YoYo.with(Techniques.FadeOutDown)
										.duration(animDuration)
										.onEnd(bottomHideCallback)
										.playOn(bottomLoadingView);
							}
						}
						lastFirstVisible = currentFirstVisible;
					}
				});
				break;
		}
		return rootView;
	}

	private void startTopLoading() {
		topLoadingView.setPeriod(40);
		topLoadingView.start();
	}

	private void stopTopLoading() {
		topLoadingView.stop();
	}

	/**
	 * Sends uid 0 when not logged in; sender(this) is what lets onHomeList accept the answer.
	 */
	private void requestComics() {
		new TaskComicList.Builder()
				.tagId(tagId)
				.cateId(cateId)
				.search(search)
				.page(page)
				.ck_uid(UserSession.getInstance().isLoggedIn() ?
						UserSession.getInstance().getUserInfo().getUid() : 0L)
				.sender(this)
				.build();
	}

	private void setupTopNav(View rootView) {
		navigation = AppUtils.castOrNull(rootView.findViewById(R.id.comic_app_top_nav), TopNavigation.class);
		// Without a TopNavigation in the layout, no title is set and no category screen view is
		// sent.
		if (navigation == null) return;
		navigation.setVisibleMode(TopNavigation.Visible.normal);
		navigation.setToolBarTitle(title);
		AnalyticsHelper.sendScreen(String.format("Cata_List_Page_%s", title));
	}

	private void loadAds() {
		Map<String, Object> properties = MvNativeHandler.getNativeProperties(
				"MOBVISTA_UNIT_ID");

		nativeHandler = new MvNativeHandler(properties, this.getContext());
		nativeHandler.addTemplate(new NativeListener.Template(3, 10));
		nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
			@Override
			public void onAdLoaded(List<Campaign> list, int template) {
				// Each answer replaces the list, so after retries the campaigns from the last load
				// are used; for example three campaigns per answer keep retrying until adLoadCount
				// reaches 5, then comics are requested with those three.
				adCampaigns = list;

				// Retry loading ads when too few were returned
				if (list.size() < 5 && adLoadCount != 5) {
					loadAds();
				} else {
					requestComics();
				}

				adLoadCount++;
			}

			@Override
			public void onAdLoadError(String s) {
				Log.e("gw", "onAdLoadError:" + s);
				// No onAdLoaded follows, so the comics are asked for here, shown without ads.
				requestComics();
			}

			@Override
			public void onAdClick(Campaign campaign) {
				Log.e("gw", "onAdClick");
			}

			@Override
			public void onAdFramesLoaded(List<Frame> list) {

			}

			@Override
			public void onLoggingImpression(int i) {

			}
		});
		nativeHandler.load();
	}

	/**
	 * Runs at the end of a fade-out so the view is hidden and its animation stopped only after it
	 * has faded.
	 */
	private YoYo.AnimatorCallback bottomHideCallback = new YoYo.AnimatorCallback() {
		@Override
		public void call(Animator animator) {
			bottomLoadingView.setVisibility(View.GONE);
			bottomLoadingView.stop();
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomeList(ResultComicList comicList) {
		// Lists stay registered under the page on top: only this list's answers count, asked
		// here or by its ranking header.
		if (comicList.getSender() != this && comicList.getSender() != rankAdapter) {
			return;
		}
		topRefresh.finishRefresh();
		gridRefresh.finishRefresh();

		// Kept for onLoadMore, which stops once page reaches this count.
		totalPages = comicList.getResult().getTotal_page();
		items = new ArrayList<>();
		isLoadDone = true;

		if (tagType == ComicHelper.tagType.rank) {
			stopTopLoading();

			// A change of ranking empties the rows and sends the screen view for 103 or 104; any
			// other type sends none.
			if (rankType != rankAdapter.getRankingType()) {
				rankAdapter.clearGroups();
				rankType = rankAdapter.getRankingType();

				switch (rankType) {
					case 103:
						AnalyticsHelper.sendScreen("HomePage_7days_TopRanking_List");
						break;
					case 104:
						AnalyticsHelper.sendScreen("HomePage_30days_TopRanking_List");
						break;
				}
			}
			// The first page replaces the rows, as in the grid below.
			if (page == 1) {
				rankAdapter.clearGroups();
			}
			// Add one header
			if (rankAdapter.getGroupCount() == 0) {
				rankAdapter.addGroup(new ComicGroupInfo(
						new ComicInfoBuilder().setPageIndex(R.layout.component_list_style_header)));
			}
			// Recycler view
			for (ObjComic comic : comicList.getResult().getData()) {
				// Every comic becomes a child of group 0; an empty ComicGroupInfo group is then
				// appended after each result.
				rankAdapter.addChild(0, new ComicChildInfo(
						new ComicInfoBuilder().setComic(comic)));
			}
			rankAdapter.addGroup(new ComicGroupInfo(new ComicInfoBuilder()));
		} else {
			// The first page replaces the grid contents; later pages are appended by addItems
			// below.
			if (page == 1) {
				gridAdapter.clear();
			}

			// Grid view
			if (gridAdapter.getCount() <= (comicList.getResult().getData().size())) {
				showAd = true;
			}
			comics = comicList.getResult().getData();

			if (showAd) {
				stopTopLoading();
			}

			// counting numbers the comics placed so far; colCounting starts after the first row.
			// Example with adPosition 7: comics 0 to 6 go in, the first ad goes before comic 7
			// using campaign 7 % adCampaigns.size(), and later ads go in wherever colCounting
			// equals adInterval.
			int counting = 0;
			int colCounting = 0;
			for (ObjComic comic : comics) {
				// counting > 3 keeps the first ad out of the first row of four.
				if (showAd && counting > 3 && counting == adPosition && !adCampaigns.isEmpty()) {
					Campaign camp = adCampaigns.get(counting % adCampaigns.size());
					items.add(camp);
					showAd = false;
				} else if (!showAd && colCounting == adInterval && !adCampaigns.isEmpty()) {
					Campaign camp = adCampaigns.get(counting % adCampaigns.size());
					items.add(camp);
				}

				// Each time colCounting reaches 7 it restarts with a new adInterval of 1 to 6, so
				// one cycle places at most one ad.
				if (colCounting == columnCount*2 - 1) {
					adInterval = new Random().nextInt(6) + 1;
					colCounting = 0;
				} else if (counting == 51) {
					adInterval = new Random().nextInt(4) + 1;
					colCounting = 0;
				}

				// condition -> [0...3]
				counting++;
				// colCounting stays 0 through the first four comics and rises by one per comic
				// after that.
				if (counting > columnCount - 1) {
					colCounting++;
				}
				items.add(comic);
			}

			gridAdapter.addItems(items);
		}

		// Auto hide when loading done, in both list styles
		if (bottomLoadingView.getVisibility() == View.VISIBLE
				&& isLoadDone) {
			YoYo.with(Techniques.FadeOutDown)
					.duration(animDuration)
					.onEnd(bottomHideCallback)
					.playOn(bottomLoadingView);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshEvent(ComicHelper.viewControl action) {
		switch (action) {
			case refresh:
				// Only the ranking list reloads here; grid mode has no rankAdapter.
				if (rankAdapter == null) break;
				rankAdapter.clearGroups();
				page = 1;
				requestComics();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AccessToken2 accessToken) {
		// Only the ranking list reloads for the signed-in user; grid mode has no rankAdapter.
		if (rankAdapter == null) return;
		recyclerStyleView.setVisibility(View.VISIBLE);
		// rankType 104 asks for list 104; 0 (nothing chosen yet) and 103 for list 103.
		int newCateId = rankType == 104 ? 104 : 103;
		// Reloaded from the first page, which replaces the rows.
		page = 1;

		new TaskComicList.Builder()
				.tagId(tagId)
				.cateId(newCateId)
				.search(search)
				.page(page)
				.ck_uid(accessToken.getUid())
				.sender(this)
				.build();
	}

	/**
	 * Example: on page 2 of 5 with the last answer in, page becomes 3 and isLoadDone stays false
	 * until onHomeList; on page 5 of 5 nothing is requested.
	 */
	@Override
	public void onLoadMore(int groupPosition) {
		topRefresh.finishRefresh();
		gridRefresh.finishRefresh();
		if (isLoadDone && page < totalPages) {
			isLoadDone = false;
			page++;
			bottomLoadingView.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInUp)
					.duration(animDuration)
					.playOn(bottomLoadingView);
			requestComics();
		}
	}
}
