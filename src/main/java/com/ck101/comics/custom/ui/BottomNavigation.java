/*
 * A bottom bar that holds three tabs, a store button and an edit controller with select-all,
 * delete and cancel buttons, all inflated from one layout into itself. Tab and store clicks go
 * through navClickListener, which maps the clicked view to a NavType, updates the highlighted icon
 * through updateNavSelection and then tells the registered listener. Edit buttons go through
 * modifyClickListener and post control values on the default EventBus instead. Callers switch
 * between the tab area, store view and edit controller with the visibility setters, and drive the
 * delete button's label and style with setCheckedNumber and resetDeleteButton.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.fragment.WebFragment;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class BottomNavigation extends LinearLayout {

    public enum NavType {None, Home, Sort, Personal}

    /**
     * Kept for the ContextCompat lookups of the delete button's drawable and color.
     */
    private Context context;
    private SimpleDraweeView homeIcon;
    private SimpleDraweeView sortIcon;
    private SimpleDraweeView personalIcon;
    private ConstraintLayout homeTab;
    private ConstraintLayout sortTab;
    private ConstraintLayout personalTab;
    /**
     * Tracks which tab icon shows its selected drawable, so the next change can restore it; None
     * means no tab is highlighted.
     */
    private NavType currentType;
    private OnNavButtonClickListener navListener;
    private TextView exchangeCenterButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private View storeView;
    private View controlArea;
    private View modifyController;
    /**
     * Only the select-all button toggles this; setSelectStatus changes the label alone and leaves
     * the flag as it is.
     */
    private boolean allSelected = false;

    public BottomNavigation(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // In the layout editor nothing is inflated, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        currentType = NavType.None;
        // Inflation must come before the findViewById calls, which look up children of the
        // inflated layout.
        inflate(getContext(), R.layout.layout_frame_bottom_navigation, this);
        storeView = findViewById(R.id.ck_store);
        controlArea = findViewById(R.id.tabControl);
        exchangeCenterButton = (TextView) storeView.findViewById(R.id.img_ck_shopping_exchange_center);
        exchangeCenterButton.setOnClickListener(navClickListener);
        homeIcon = (SimpleDraweeView) findViewById(R.id.img_foot_home);
        sortIcon = (SimpleDraweeView) findViewById(R.id.img_foot_sort);
        personalIcon = (SimpleDraweeView) findViewById(R.id.img_foot_my);
        homeTab = (ConstraintLayout) findViewById(R.id.appBottomNavHome);
        homeTab.setOnClickListener(navClickListener);
        sortTab = (ConstraintLayout) findViewById(R.id.appBottomNavSort);
        sortTab.setOnClickListener(navClickListener);
        personalTab = (ConstraintLayout) findViewById(R.id.appBottomNavMy);
        personalTab.setOnClickListener(navClickListener);

        modifyController = findViewById(R.id.modify_controller);
        selectAllButton = (TextView) findViewById(R.id.select_all_item);
        selectAllButton.setOnClickListener(modifyClickListener);
        deleteButton = (TextView) findViewById(R.id.delete_item);
        deleteButton.setOnClickListener(modifyClickListener);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(modifyClickListener);
    }

    public void setOnNavButtonClickListener(OnNavButtonClickListener listener) {
        this.navListener = listener;
    }

    /**
     * Uses the same path as a click, so it also sends the tab's analytics event.
     */
    public void setCurrent(NavType type) {
        updateNavSelection(type);
    }

    private void updateNavSelection(NavType type) {
        // The previous tab's icon goes back to its plain drawable first. Choosing the same tab
        // again resets it, reselects it and sends its event again; choosing None just clears the
        // highlight.
        if (NavType.None != currentType) {
            switch (currentType) {
                case Home:
                    homeIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_home));
                    break;
                case Sort:
                    sortIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_category));
                    break;
                case Personal:
                    personalIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal));
                    break;
                default:
                    break;
            }
        }
        currentType = type;
        switch (currentType) {
            case Home:
                homeIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_home_selected));
                AnalyticsHelper.sendEvent("Funtion", "click", "Funtion_Home");
                break;
            case Sort:
                sortIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_category_selected));
                AnalyticsHelper.sendEvent("Funtion", "click", "Funtion_Cate");
                break;
            case Personal:
                personalIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_personal_selected));
                AnalyticsHelper.sendEvent("Funtion", "click", "Funtion_Mine");
                break;
            default:
                break;
        }
    }

    public void setStoreVisibility(int visibility) {
        storeView.setVisibility(visibility);
    }

    public void setControlAreaVisibility(int visibility) {
        controlArea.setVisibility(visibility);
    }

    public void setModifyControllerVisibility(int visibility) {
        modifyController.setVisibility(visibility);
    }

    public void setCheckedNumber(int checkedNumber) {
        // For 3 checked items the label becomes "刪除(3)" with the active delete style;
        // resetDeleteButton restores the plain label, style and black text.
        deleteButton.setText(String.format("刪除(%d)", checkedNumber));
        deleteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.style_bottom_modify_delete_btn));
        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.color_bottom_modify_delete));
    }

    public void resetDeleteButton() {
        deleteButton.setText(String.format("刪除"));
        deleteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.style_bottom_modify_btn));
        deleteButton.setTextColor(ContextCompat.getColor(context, android.R.color.black));
    }

    public void setSelectStatus(String selectStatus) {
        selectAllButton.setText(selectStatus);
    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The store button matches no tab, so after its page opens the type stays None, which
            // clears the tab highlight, and the listener is still called with None.
            NavType type = NavType.None;
            if (view.equals(homeTab)) {
                type = NavType.Home;
            } else if (view.equals(sortTab)) {
                type = NavType.Sort;
            } else if (view.equals(personalTab)) {
                type = NavType.Personal;
            } else if (view.equals(exchangeCenterButton)) {
                AnalyticsHelper.sendEvent("Button", "click", "CKstore");
                // The cast requires this view to live in a MainFrameActivity; any other host
                // throws ClassCastException.
                MainFrameActivity mainFrameActivity = (MainFrameActivity) getContext();
                WebFragment webFragment = new WebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TITLE_NAME", "交換中心");
                bundle.putString("URL", UserSession.getInstance().getConfig().getExchang_event_center_url());
                webFragment.setArguments(bundle);
                // The web page is added over fragments_container and put on the back stack, so
                // pressing back returns to the previous screen.
                mainFrameActivity.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, webFragment).addToBackStack(null).commit();
            }
            updateNavSelection(type);
            // This runs after the icons change, so a listener sees the new selection; with no
            // listener set, clicks still update the icons.
            if (null != navListener) {
                navListener.onNavButtonClick(BottomNavigation.this, type);
            }
        }
    };

    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(selectAllButton)) {
                // The flag flips before the label is chosen, so the first press shows the
                // cancel-all label. Both presses post the same selectAll value, so receivers must
                // keep their own state.
                allSelected = !allSelected;
                setSelectStatus(allSelected ? "取消全選" : "全選");
                EventBus.getDefault().post(ComicHelper.modifyControl.selectAll);
            } else if (view.equals(deleteButton)) {
                // Delete and cancel post on every press, with no check of the count shown on the
                // button.
                EventBus.getDefault().post(ComicHelper.modifyControl.delete);
            } else if (view.equals(cancelButton)) {
                EventBus.getDefault().post(ComicHelper.tabControl.modifyClose);
            }
        }
    };

    /**
     * Receives this bar and the chosen tab, or None for the store button.
     */
    public interface OnNavButtonClickListener {
        void onNavButtonClick(View v, NavType navType);
    }

}
