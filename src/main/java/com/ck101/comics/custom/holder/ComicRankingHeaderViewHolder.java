/*
 * Header row of the ranking list with week and month buttons. A tap reports category 103 (week) or
 * 104 (month) to the listener, builds a TaskComicList for that category with the listener as
 * sender, logs an analytics event and moves the selected state. Both buttons stay invisible until
 * the first bind.
 */
package com.ck101.comics.custom.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.custom.ui.ComicGroupInfo;
import com.ck101.comics.data.task.TaskComicList;
import com.ck101.comics.utils.AnalyticsHelper;

public class ComicRankingHeaderViewHolder extends BaseViewHolder<ComicGroupInfo> implements View.OnClickListener{

    public Button weekButton;
    public Button monthButton;
    public RankingListener listener;

    public ComicRankingHeaderViewHolder(Context context , ViewGroup viewGroup, RankingListener listener) {
        super(context , R.layout.component_list_style_header, viewGroup);
        this.listener = listener;
    }

    @Override
    public void initViews() {
        weekButton = (Button) itemView.findViewById(R.id.recycler_view_style_week_list);
        weekButton.setOnClickListener(this);
        monthButton = (Button) itemView.findViewById(R.id.recycler_view_style_month_list);
        monthButton.setOnClickListener(this);
        // Hidden until bind makes them visible.
        weekButton.setVisibility(View.INVISIBLE);
        monthButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bind(final int position, ComicGroupInfo item , int type) {

        weekButton.setVisibility(View.VISIBLE);
        // Week is selected unless month was chosen; a bind keeps the chosen one.
        weekButton.setSelected(!monthButton.isSelected());
        monthButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if (v == weekButton) {

            // The listener is told first, so it learns the new category before the list task is
            // built.
            listener.onCategorySelected(103);
            new TaskComicList.Builder()
                    .cateId(103)
                    .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0)
                    .sender(listener)
                    .build();
            AnalyticsHelper.sendEvent("Button", "click", "List_7daysRanking");
            // Both flags are set so that only one button is selected. bind later reads
            // monthButton's state to restore the choice.
            weekButton.setSelected(true);
            monthButton.setSelected(false);
        }

        if (v == monthButton) {

            listener.onCategorySelected(104);
            new TaskComicList.Builder()
                    .cateId(104)
                    .ck_uid(UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUid() : 0)
                    .sender(listener)
                    .build();
            AnalyticsHelper.sendEvent("Button", "click", "List_30daysRanking");
            weekButton.setSelected(false);
            monthButton.setSelected(true);
        }
    }

    /**
     * Receives 103 for the 7-day list and 104 for the 30-day list. The same object is passed as
     * the task's sender.
     */
    public interface RankingListener {
        void onCategorySelected(int category);
    }

}
