package com.ck101.comics.custom.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ck101.comics.utils.AppUtils;

/**
 * A popup whose reported size is the measured size of its content view.
 */
public class TipPopupWindow extends PopupWindow {

    final PopupController controller;

    /**
     * This is valid only after the content view has been measured, which build does before
     * returning.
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
        // Restores full window alpha after setDimAmount has dimmed it. Any dismissal path
        // therefore undims the window.
        super.dismiss();
        controller.setWindowAlpha(1.0f);
    }

    public static class TipPopupBuilder {

        private final PopupController.PopupParams controller;
        private OnTipClickListener listener;

        public TipPopupBuilder(Context context) {
            controller = new PopupController.PopupParams(context);
        }

        public TipPopupBuilder setLayout(int layoutResId, int tipIcon) {
            // Clearing customView makes the layout resource the content source.
            controller.customView = null;
            controller.layoutRes = layoutResId;
            controller.tipImageId = tipIcon;
            return this;
        }

        /**
         * x and y are stored as the popup width and height.
         */
        public TipPopupBuilder setOffset(int x, int y) {
            controller.width = x;
            controller.height = y;
            return this;
        }

        public TipPopupBuilder setDimAmount(float amount) {
            // Dimming is applied only when this has been called.
            controller.useAlpha = true;
            controller.alpha = amount;
            return this;
        }

        public TipPopupBuilder setOutsideTouchable(boolean touchable) {
            controller.outsideTouchable = touchable;
            return this;
        }

        public TipPopupBuilder setAnimStyle(int animStyle) {
            controller.useAnimation = true;
            controller.animationStyle = animStyle;
            return this;
        }

        public TipPopupWindow build() {
            TipPopupWindow tipPopup = new TipPopupWindow(controller.context);
            controller.apply(tipPopup.controller);
            if (listener != null && controller.layoutRes != 0) {
                listener.onTipClick(tipPopup.controller.contentView, controller.layoutRes);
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
