/*
 * Runs a keyword search screen. Each edit to the search bar restarts a countdown of 2000 ms, and
 * when it ends a TaskComicList search is built for the latest keyword with this fragment as
 * sender. The keyword is also moved or added to the front of a saved history list. Results come
 * back as ResultComicList events on the EventBus and fill the RecyclerView, while a
 * TaskComicKeywords request fills the tag view with hot keywords. Tapping a history entry or a tag
 * writes its text into the search bar, so it takes the same countdown path as typing. The fragment
 * listens on the bus from onCreateView or onResume until onPause, and onPause also cancels any
 * pending countdown.
 */
package com.ck101.comics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.custom.adapter.SearchAdapter;
import com.ck101.comics.custom.ui.tags.TagView;
import com.ck101.comics.data.result.ResultComicKeywords;
import com.ck101.comics.data.result.ResultComicList;
import com.ck101.comics.data.task.TaskComicKeywords;
import com.ck101.comics.data.task.TaskComicList;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText searchBar;
    private TextView searchCancelButton;
    private View searchComponent;
    private ListView historyListView;
    private ArrayAdapter historyAdapter;
    /**
     * The adapter built in onCreateView wraps this same list object, so onFinish edits it in place
     * and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<String> history = new ArrayList<>();
    private TagView tagView;
    private RecyclerView searchResult;
    private View rootView;
    private SearchAdapter searchAdapter;
    private CountDownTimer countDownTimer;
    /**
     * Length of each countdown. onTextChanged sets it back to 2000 before every afterTextChanged,
     * and nothing else changes it, so a search fires 2 s after the last edit.
     */
    private int countDownMillisecond = 2000;
    /**
     * Latest non-empty text in the bar, or "" after the bar is emptied. onFinish searches this
     * value, and onResume checks it to decide whether to search again.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_search_fragment, container, false);
        // With ADJUST_PAN the window pans rather than resizes when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ScreenTracker.trackScreen(getContext(), "SearchFragment");
        AnalyticsHelper.sendScreen("Search_Page");

        // Saved history is read from the "comic"/"search" preference. When nothing is stored the
        // result is null, and the list starts empty.
        history = AppUtils.getPref(getContext(), "comic", "search", new ArrayList<String>().getClass());
        if (history == null) {
            history = new ArrayList<>();
        }
        // The keywords arrive as a ResultComicKeywords event, which reaches onKeywords only while
        // this fragment is registered on the bus, so it registers before asking.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new TaskComicKeywords().exec();

        searchBar = (EditText) rootView.findViewById(R.id.home_search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged for the same edit, so the length is
                // reset before the new timer is started.
                countDownMillisecond = 2000;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field hides the results, drops the keyword and its countdown, and
                // leaves history untouched.
                if (s.length() == 0) {
                    searchResult.setVisibility(View.GONE);
                    keyword = "";
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    // onFinish reads this field when the timer fires, so the search uses the
                    // latest text, not the text from when the timer started. Each edit starts the
                    // countdown again.
                    keyword = s.toString();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = startCountdown(countDownMillisecond);

                }
            }
        });

        searchCancelButton = (TextView) rootView.findViewById(R.id.home_search_cancel);
        searchCancelButton.setOnClickListener(this);

        searchComponent = rootView.findViewById(R.id.home_search_component);

        historyListView = (ListView) searchComponent.findViewById(R.id.search_history);
        // ArrayAdapter shows the history list itself, so rows follow the list after
        // notifyDataSetChanged.
        historyAdapter = new ArrayAdapter<>(getContext(), R.layout.component_simple_list_item, history);
        historyListView.setAdapter(historyAdapter);
        historyListView.setDividerHeight(0);
        historyListView.setDivider(null);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsHelper.sendEvent("keyword", "click", String.format("history_%s", parent.getItemAtPosition(position)));
                // Setting the text goes through the TextWatcher, so it schedules a search, which
                // moves this entry to the front of history.
                searchBar.setText((String) parent.getItemAtPosition(position));
                hideKeyboard();
            }
        });

        tagView = (TagView) searchComponent.findViewById(R.id.search_tags);
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, String tag, Object vo) {
                AnalyticsHelper.sendEvent("keyword", "click", String.format("hot_%s", tag));
                // Like a history click, this runs the TextWatcher, whose search records the tag in
                // history.
                searchBar.setText(tag);
            }
        });

        searchResult = (RecyclerView) searchComponent.findViewById(R.id.search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResult.setLayoutManager(layoutManager);
        searchAdapter = new SearchAdapter(getContext());
        searchResult.setAdapter(searchAdapter);

        // Any touch on the results hides the keyboard. Returning false leaves the gesture for the
        // items and scrolling.
        searchResult.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                hideKeyboard();
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On resume, the keyword kept from earlier typing, if any, is searched again after the
        // countdown.
        if (!keyword.isEmpty()) {
            countDownTimer = startCountdown(countDownMillisecond);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The keyboard is hidden on pause as well, so it does not stay open over the next screen.
        hideKeyboard();
        // The timer assigned here is the one started in onResume or by the latest edit, if any.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_cancel:
                // With results showing, clearing the text goes through the TextWatcher, which
                // hides the results and cancels the countdown. Otherwise the screen is closed by
                // popping the newest back stack entry together with everything above it.
                if (searchResult.getVisibility() == View.VISIBLE) {
                    searchBar.setText("");
                } else {
                    FragmentManager fragmentManager = ((MainFrameActivity) getContext()).getSupportFragmentManager();
                    int count = fragmentManager.getBackStackEntryCount();
                    // This branch needs at least one back stack entry, because count - 1 is used
                    // as the index.
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                    fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                hideKeyboard();
                break;
        }
    }

    private void hideKeyboard() {
        // Focus goes to the bar first, and its window token identifies the window whose keyboard
        // is closed. Flags 0 means no extra hide conditions.
        searchBar.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    private CountDownTimer startCountdown(int ms) {
        // onTick fires every 1000 ms and does nothing, so only onFinish has an effect, ms after
        // start. A timer cancelled before then never searches.
        CountDownTimer countDownTimer = new CountDownTimer(ms, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // sender(this) is what lets onGetResult accept this result and ignore result lists
                // that other screens requested.
                new TaskComicList.Builder().search(keyword).sender(SearchFragment.this).build();
                // The keyword searched joins the history, not each text typed on the way to it. An
                // existing entry moves to the front instead of being added twice.
                if (history.contains(keyword)) {
                    int index = history.indexOf(keyword);
                    history.remove(index);
                    history.add(0, keyword);
                } else {
                    // History holds at most six entries after a new keyword. A list of 5 or fewer
                    // just gains one at the front. For a list of six, [a,b,c,d,e,f], a new keyword
                    // g gives [g,a,b,c,d,e], and f is dropped.
                    if (history.size() <= 5) {
                        history.add(0, keyword);
                    } else {
                        // Keep the new keyword followed by at most five older ones
                        List<String> list = new ArrayList<>();
                        list.add(keyword);
                        int counter = 0;
                        for (String historyString : history) {
                            counter++;
                            if (counter < 6) {
                                // The index counter always equals the list's current size, so this
                                // appends in order.
                                list.add(counter, historyString);
                            }
                        }
                        history.clear();
                        // clear and addAll keep the same list object, which historyAdapter still
                        // wraps.
                        history.addAll(list);
                    }
                }
                // Saved after every search so the history survives leaving the screen.
                AppUtils.putPref(getContext(), "comic", "search", history);
                historyAdapter.notifyDataSetChanged();
            }
        };
        countDownTimer.start();
        return countDownTimer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeywords(ResultComicKeywords resultComicKeywords) {
        // Each event appends tags without clearing the old ones, and each keyword is used as both
        // the tag text and its value object.
        for (String keyword : resultComicKeywords.getResult().getData()) {
            tagView.addTag(keyword, keyword);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetResult(ResultComicList result) {
        // A list opened over the results asks for its own comics.
        if (result.getSender() != this) {
            return;
        }
        searchResult.setVisibility(View.VISIBLE);
        searchAdapter.setComics(result.getResult().getData());
    }
}
