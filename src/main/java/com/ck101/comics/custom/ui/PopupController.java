/*
 * Builds and configures a PopupWindow from a set of options. PopupParams collects the content
 * source, size, dimming, animation and touch settings, and its apply() pushes them into a
 * PopupController. Content is set first, then size, touch behaviour, and the optional alpha and
 * animation. The controller either inflates a layout resource or takes a ready view, fills an
 * optional tip image, and installs the result as the content of the one PopupWindow it was given.
 * The other setters then adjust that same window. setWindowAlpha needs the context to be an
 * Activity, because it dims that activity's whole window.
 */
package com.ck101.comics.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ck101.comics.R;
import com.ck101.comics.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

class PopupController {

    /**
     * Holds the view most recently installed into the popup by inflateContent; it is kept when
     * neither content source is set.
     */
    View contentView;
    public SimpleDraweeView tipImage;
    private Context context;
    private PopupWindow popupWindow;
    private Window window;
    private int layoutRes;// 布局id
    private View customView;// 自定义的布局view
    private int tipImageId;

    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    /**
     * Clearing customView leaves the layout resource as the only recorded content source.
     */
    public void setLayoutRes(int layoutRes, int tipImageId) {
        customView = null;
        this.layoutRes = layoutRes;
        this.tipImageId = tipImageId;
        inflateContent();
    }

    /**
     * layoutRes is zeroed because inflateContent checks it first; if it stayed non-zero, the old
     * layout would be inflated again instead of this view. tipImageId is not reset, so an id from
     * an earlier setLayoutRes still applies to the custom view.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
        layoutRes = 0;
        inflateContent();
    }

    /**
     * With layoutRes 0 and customView null, contentView keeps its previous value; if that is null,
     * findViewById throws. apply() never reaches this case, because it throws earlier.
     */
    private void inflateContent() {
        if (layoutRes != 0)
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        else if (customView != null) contentView = customView;

        tipImage = (SimpleDraweeView) contentView.findViewById(R.id.popup_tip);

        // A custom view may have no tip image, and may come with no image id.
        if (tipImage != null && tipImageId != 0)
            tipImage.setImageURI(ImageLoader.resourceUri(tipImageId));
        popupWindow.setContentView(contentView);
    }

    /**
     * A zero in either dimension switches both to WRAP_CONTENT. For example, (300, 0) wraps the
     * width as well as the height; only two non-zero values are used as given.
     */
    private void setSize(int width, int height) {
        if (width == 0 || height == 0) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
    }

    /**
     * Casts the context to Activity, so any other Context throws ClassCastException. The alpha is
     * set on the activity window's attributes, so 0.5f dims the whole screen behind the popup, not
     * the popup itself.
     */
    void setWindowAlpha(float alpha) {
        window = ((Activity)context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    private void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * A background is always set to a transparent ColorDrawable(0). Focusability follows the same
     * flag, so outsideTouchable false also makes the popup non-focusable.
     */
    private void setOutsideTouchable(boolean outsideTouchable) {
        // 透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setFocusable(outsideTouchable);
    }

    /**
     * Mutable option holder filled in by the caller and then handed to a controller through
     * apply(); fields left untouched keep Java defaults (0, null, false), except outsideTouchable.
     */
    static class PopupParams {
        public Context context;
        public int layoutRes;// 布局layout
        public View customView;//自定义的view,传此参数，会直接显示此布局
        public int tipImageId;
        public int width;
        public int height;
        public float alpha;
        public boolean useAlpha;
        public int animationStyle;
        public boolean useAnimation;
        /**
         * Defaults to true, so popups close on outside touches and take focus unless this is
         * turned off.
         */
        public boolean outsideTouchable = true;

        public PopupParams(Context context) {
            this.context = context;
        }

        /**
         * customView wins when both sources are set, and layoutRes is used only if no view was
         * given. With neither set, an IllegalArgumentException is thrown before any size or touch
         * setting is applied.
         */
        public void apply(PopupController popupController) {
            if (customView != null)
                popupController.setCustomView(customView);
            else if (layoutRes != 0)
                popupController.setLayoutRes(layoutRes, tipImageId);
            else
                throw new IllegalArgumentException("PopupView's contentView is null");
            popupController.setSize(width, height);
            popupController.setOutsideTouchable(outsideTouchable);
            // The flags guard alpha and animation so their default of 0 is never applied by
            // accident; an alpha of 0 would make the window fully transparent.
            if (useAlpha)
                popupController.setWindowAlpha(alpha);
            if (useAnimation)
                popupController.setAnimationStyle(animationStyle);
        }
    }
}
