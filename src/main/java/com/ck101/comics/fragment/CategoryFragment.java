/*
 * Shows the comic categories in a grid and opens a search page when the search bar is tapped. Each
 * time the fragment resumes it registers with EventBus and reads the cached category list from the
 * "comic"/"catePrefer" preference. If a cached list exists it goes straight into the adapter;
 * otherwise a TaskComicCategory is run, and the ResultComicCategory event it produces is cached
 * and shown. Registration ends in onPause, so results are only received between onResume and
 * onPause.
 */
package com.ck101.comics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.custom.adapter.CategoryAdapter;
import com.ck101.comics.data.object.retrun.ObjComicCategoryReturn;
import com.ck101.comics.data.result.ResultComicCategory;
import com.ck101.comics.data.task.TaskComicCategory;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment implements View.OnClickListener{

    private EditText searchBar;
    private View rootView;
    private GridView gridView;
    private ObjComicCategoryReturn categoryData;
    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_category_fragment, container, false);

        AnalyticsHelper.sendScreen("Cata_Page");

        gridView = (GridView) rootView.findViewById(R.id.sort_gridview);
        searchBar = (EditText) rootView.findViewById(R.id.sort_search_bar);



        // The adapter starts empty and is filled later in onResume or onComicCategory;
        // onCreateView runs before onResume, so it always exists by then.
        adapter = new CategoryAdapter(getContext());
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onPause() {

        // The isRegistered guards keep register and unregister paired across repeated pause and
        // resume cycles.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The cache is read on every resume, so a list fetched once is reused instead of being
        // requested again.
        categoryData = AppUtils.getPref(getAppContext(),
                "comic",
                "catePrefer",
                ObjComicCategoryReturn.class);

        // With nothing cached, a fetch is started and the grid stays empty until onComicCategory
        // delivers the result.
        if (categoryData == null) {
            categoryData = new ObjComicCategoryReturn();
            TaskComicCategory taskComicCategory = new TaskComicCategory();
            taskComicCategory.exec();

        }else
        {
            adapter.setCategories(categoryData.getData());
        }

        //初始化設定
        searchBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the search bar id is handled; clicks from other views fall through and do nothing.
        switch (view.getId()){
            case R.id.sort_search_bar:
                AnalyticsHelper.sendEvent("Magnifier","click","Cate_Search");
                openSearch();
                break;
        }
    }
    /** 開啟搜尋頁 */
    private void openSearch() {
        // The cast requires the host activity to be a MainFrameActivity, otherwise it throws
        // ClassCastException.
        MainFrameActivity host =  (MainFrameActivity)getContext();
        SearchFragment searchFragment = new SearchFragment();

        // The search page is added over the current content rather than replacing it, and the
        // back-stack entry lets Back pop it; it slides in right to left and slides out left to
        // right when popped.
        host.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.anim_ac_slide_right_to_left,
                        0,
                        0,
                        R.anim.anim_ac_slide_left_to_right )
                .add(R.id.fragments_container, searchFragment)
                .addToBackStack(null)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicCategory(ResultComicCategory result){
        // Storing under the same key that onResume reads means the next resume takes the cached
        // path.
        AppUtils.putPref(getAppContext(),
                "comic",
                "catePrefer",
                result.getResult());

        adapter.setCategories(result.getResult().getData());
    }

}
