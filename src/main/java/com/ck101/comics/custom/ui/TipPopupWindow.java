/*
 * Popup window built only through its builder: the builder collects settings into
 * PopupController.PopupParams, and build creates the window with its own controller, applies the
 * params, optionally hands the content view to a listener and measures that view. Width and height
 * are read from the measured content view, and dismissing restores the host window alpha.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ck101.comics.utils.AppUtils;

public class TipPopupWindow extends PopupWindow {

    final PopupController controller;

    /**
     * Measured sizes stay 0 until build measures the content view, and these report the content's
     * size rather than the values given to setSize.
     */
    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    private TipPopupWindow(Context context) {
        controller = new PopupController(context, this);
    }

    /**
     * Restores the window alpha after dismissing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, putting the host window back to full alpha whether or not
        // dimming was requested.
        controller.setWindowAlpha(1.0f);
    }

    public static class TipPopupBuilder {

        private final PopupController.PopupParams params;
        private OnTipClickListener listener;

        public TipPopupBuilder(Context context) {
            params = new PopupController.PopupParams(context);
        }

        public TipPopupBuilder setLayout(int layoutResId, int tipIcon) {
            // Clearing customView leaves the layout resource as the only content source in params.
            params.customView = null;
            params.layoutRes = layoutResId;
            params.tipImageId = tipIcon;
            return this;
        }

        public TipPopupBuilder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public TipPopupBuilder setDimAmount(float amount) {
            params.useAlpha = true;
            params.alpha = amount;
            return this;
        }

        public TipPopupBuilder setOutsideTouchable(boolean touchable) {
            params.outsideTouchable = touchable;
            return this;
        }

        public TipPopupBuilder setAnimStyle(int animStyle) {
            params.useAnimation = true;
            params.animationStyle = animStyle;
            return this;
        }

        public TipPopupWindow build() {
            TipPopupWindow tipPopup = new TipPopupWindow(params.context);
            params.apply(tipPopup.controller);
            // Called once per build, and only when a layout resource was set.
            if (listener != null && params.layoutRes != 0) {
                listener.onTipClick(tipPopup.controller.contentView, params.layoutRes);
            }
            //must measure the contentView
            AppUtils.measureView(tipPopup.controller.contentView);
            return tipPopup;
        }

    }

    public interface OnTipClickListener {
        public void onTipClick(View contentView, int layoutResId);
    }

}
