/*
 * Top navigation bar with a back arrow, a marquee title and push, collect and share icons, each
 * icon paired with its own click area. Constructors only store the context; the layout is inflated
 * on the first setVisibleMode call, so that call must come before any other method that touches
 * the child views, which stay null until then. Each click maps to a NavType, posts a refresh event
 * on the default EventBus and is forwarded to the registered listener; the back arrow also pops
 * the top fragment. showTips anchors dropdown tip popups under the collect or push icon.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.utils.ComicHelper;
import com.ck101.comics.utils.ImageLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class TopNavigation extends LinearLayout {

    public enum NavType {None, Arrow, Push, Collect, Share,}

    public enum Visible {normal, CollectWithShare, all}

    private OnNavButtonClickListener navClickListener;
    private TipPopupWindow tipPopup;
    private Context context;

    private int popupDuration = 3000;
    /**
     * 3000 / 4 - 1 = 749 ms, the length of the swing played by setIsCollect and setIsPushed.
     */
    private int animDuration = popupDuration / 4 - 1;

    private View functionArea;
    private SimpleDraweeView arrowIcon;
    private View toolBarClickArea;
    private CustomMarqueeText titleView;
    public SimpleDraweeView pushIcon;
    private View pushClickArea;
    public SimpleDraweeView collectIcon;
    private View collectClickArea;
    public SimpleDraweeView shareIcon;
    private View shareClickArea;

    /**
     * density × 160, e.g. 480 at density 3.0 and 560 at 3.5; showTips widens the tip offsets from
     * 560 up.
     */
    private int thresholdWidth;
    private int thirdWidth;
    private int seventhHeight;

    public TopNavigation(Context context) {
        super(context);
        this.context = context;
    }

    public TopNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {
        // In the layout editor nothing is inflated and every child view field stays null.
        if (isInEditMode()) {
            return;
        }

        inflate(getContext(), R.layout.layout_frame_top_navigation, this);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        thresholdWidth = (int) (getResources().getDisplayMetrics().density * 160);
        Point screenSize = new Point();
        // Screen size in pixels; a 1080 × 1920 screen gives thirdWidth 360 and seventhHeight 274,
        // the tip popup size.
        display.getSize(screenSize);
        thirdWidth = screenSize.x / 3;
        seventhHeight = screenSize.y / 7;

        functionArea = findViewById(R.id.frame_top_function_area);

        arrowIcon = (SimpleDraweeView) findViewById(R.id.frame_top_tool_bar_arrow);
        arrowIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_arrow_return));

        toolBarClickArea = findViewById(R.id.frame_top_tool_bar_click_area);
        toolBarClickArea.setOnClickListener(clickListener);

        titleView = (CustomMarqueeText) findViewById(R.id.frame_top_title_name);
        titleView.setOnClickListener(clickListener);

        pushIcon = (SimpleDraweeView) findViewById(R.id.frame_top_function_push);
        pushIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_push));
        pushClickArea = findViewById(R.id.frame_top_function_push_click_area);
        pushClickArea.setOnClickListener(clickListener);

        collectIcon = (SimpleDraweeView) findViewById(R.id.frame_top_function_collect);
        collectIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_collect));
        collectClickArea = findViewById(R.id.frame_top_function_collect_click_area);
        collectClickArea.setOnClickListener(clickListener);

        shareIcon = (SimpleDraweeView) findViewById(R.id.frame_top_function_share);
        shareIcon.setImageURI(ImageLoader.resourceUri(R.drawable.ic_share));
        shareClickArea = findViewById(R.id.frame_top_function_share_click_area);
        shareClickArea.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays None for the title, whose click only marks it selected yet still posts the
            // refresh event and reaches the listener.
            NavType clickType = NavType.None;
            if (view.equals(titleView)) {
                titleView.setSelected(true);
            } else if (view.equals(toolBarClickArea)) {
                clickType = NavType.Arrow;

                // Needs the context to be MainFrameActivity and at least one back stack entry;
                // popping the top entry's id inclusively removes exactly that entry.
                FragmentManager manager = ((MainFrameActivity) getContext()).getSupportFragmentManager();
                manager.popBackStack(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (view.equals(pushClickArea)) {
                clickType = NavType.Push;
            } else if (view.equals(collectClickArea)) {
                clickType = NavType.Collect;
            } else if (view.equals(shareClickArea)) {
                clickType = NavType.Share;
            } else if (view.equals(titleView)) {
                titleView.setFocusable(true);
            }

            // Posted for every click, before the listener runs.
            EventBus.getDefault().post(ComicHelper.viewControl.refresh);

            if (navClickListener != null) {
                navClickListener.onNavClick(TopNavigation.this, clickType);
            }
        }
    };

    /**
     * Registers a callback to be invoked when a top nav button is clicked
     */
    public void setOnNavButtonClickListener(OnNavButtonClickListener listener) {
        this.navClickListener = listener;
    }

    /**
     * Sets the toolbar title text.
     * @param title
     */
    public void setToolBarTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleStartGravity() {
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Invokes the listener with any NavType without a click and without the EventBus post.
     */
    public void dispatchNavType(NavType navType) {
        if (navClickListener != null) {
            navClickListener.onNavClick(this, navType);
        }
    }

    /**
     * Mode "all" leaves every view as the layout defines it. The layout is inflated on the first
     * call only; later calls set the same views.
     */
    public void setVisibleMode(Visible visibleMode) {
        if (functionArea == null) {
            initView();
        }
        switch (visibleMode) {
            // GONE removes push and collect from the layout entirely, while INVISIBLE keeps the
            // space that share occupies.
            case normal:
                pushIcon.setVisibility(View.GONE);
                pushClickArea.setVisibility(View.GONE);

                collectIcon.setVisibility(View.GONE);
                collectClickArea.setVisibility(View.GONE);

                shareIcon.setVisibility(View.INVISIBLE);
                shareClickArea.setVisibility(View.INVISIBLE);
                break;
            // Only the title and push icon are hidden; the push click area keeps its layout
            // visibility. Views are reused across calls, so a later call never undoes an earlier
            // hide, e.g. all after normal leaves push hidden.
            case CollectWithShare:
                titleView.setVisibility(View.GONE);

                pushIcon.setVisibility(View.GONE);
                break;
        }
    }

    public void showTips(boolean isShortComic, boolean isFullscreen) {
        // Shows the collect tip only for short comics while the collect icon is visible; calling
        // before setVisibleMode fails on null views.
        if (collectIcon.getVisibility() == View.VISIBLE && isShortComic) {
            tipPopup = new TipPopupWindow.TipPopupBuilder(getContext())
                    .setLayout(R.layout.component_popup_windows, R.drawable.img_add_collect_tip)
                    .setSize(thirdWidth, seventhHeight)
                    .setAnimStyle(R.style.AnimDown)
                    .setDimAmount(1f)
                    .setOutsideTouchable(true)
                    .build();

            int popupYOffset = 30;
            // Offsets are negated below, moving the popup left and up from the anchor's
            // bottom-left corner; a 96 px icon gives x 96 × 3 / 2 - 10 = 134 and y 30, or 164 and
            // 45 once thresholdWidth reaches 560.
            int popupXOffset = collectIcon.getWidth() * 3 / 2 - 10;
            if (thresholdWidth >= 560) {
                popupYOffset += 15;
                popupXOffset += 30;
            }

            tipPopup.showAsDropDown(collectIcon, -popupXOffset, -popupYOffset);
        }
        // Both tips can open in one call, and tipPopup then keeps only the push tip; this one
        // skips setOutsideTouchable, leaving that setting at the PopupParams default.
        if (pushIcon.getVisibility() == View.VISIBLE && isFullscreen) {
            tipPopup = new TipPopupWindow.TipPopupBuilder(getContext())
                    .setLayout(R.layout.component_popup_windows, R.drawable.img_push_tip)
                    .setSize(thirdWidth, seventhHeight)
                    .setAnimStyle(R.style.AnimDown)
                    .setDimAmount(1f)
                    .build();

            int popupYOffset = 30;
            int popupXOffset = pushIcon.getWidth() * 3 / 2 - 10;
            if (thresholdWidth >= 560) {
                popupYOffset += 15;
                popupXOffset += 30;
            }

            tipPopup.showAsDropDown(pushIcon, -popupXOffset, -popupYOffset);
        }
    }

    /**
     * Navigation icon button on click listener
     */
    public interface OnNavButtonClickListener {
        public abstract void onNavClick(View view, NavType type);
    }

    /**
     * Replaces the icon, then plays a 749 ms swing on it; setIsShared swaps its icon without
     * animation.
     */
    public void setIsCollect(int resId) {
        collectIcon.setImageURI(ImageLoader.resourceUri(resId));
        YoYo.with(Techniques.Swing)
                .duration(animDuration)
                .playOn(collectIcon);
    }

    public void setIsPushed(int resId) {
        pushIcon.setImageURI(ImageLoader.resourceUri(resId));
        YoYo.with(Techniques.Swing)
                .duration(animDuration)
                .playOn(pushIcon);
    }

    public void setIsShared(int resId) {
        shareIcon.setImageURI(ImageLoader.resourceUri(resId));
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The event style keeps the back arrow and the title, without the function area.
     */
    public void setEventStyle() {
        // functionArea is set only by the inflation in setVisibleMode, so this must follow that
        // call.
        functionArea.setVisibility(View.GONE);
    }
}
