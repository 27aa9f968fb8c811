/*
 * Builds a themed dialog with a title, a message or custom content view, and up to two buttons.
 * The Builder's setters store texts and listeners until create() inflates the ios_dialog layout.
 * create() chooses button visibility and backgrounds from the texts that are set, and wires each
 * shown button to call its listener and then dismiss. It also caps the dialog height at 80% of the
 * screen. show() is create() followed by Dialog.show().
 */
package com.ck101.comics.custom.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck101.comics.R;

public class IosDialog extends Dialog {

    /**
     * Applies the ios_dialog_style theme; the content is supplied later by Builder.create().
     */
    public IosDialog(Context context) {
        super(context, R.style.ios_dialog_style);
    }

    /**
     * Each create() inflates a new view and a new dialog. The button listeners pass and dismiss
     * the dialog that their own create() built.
     */
    public static class Builder {

        private Context context;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence title;
        private CharSequence message;
        /**
         * Passed to setCancelable in create(). With true, the back key can cancel the dialog.
         */
        private boolean cancelable = true;
        /**
         * When non-null, create() clears the message layout and shows this view in place of the
         * message text.
         */
        private View contentView;
        /**
         * Holds the dialog from the latest create(); each show() call replaces it.
         */
        private IosDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The text is resolved from the string resource at once, so the id must exist when this
         * setter is called, not only at create().
         */
        public Builder setPositiveButton(int positiveStringId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(positiveStringId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(CharSequence positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public IosDialog create() {
            View v = LayoutInflater.from(context).inflate(R.layout.ios_dialog, null);
            final IosDialog dialog = this.dialog = new IosDialog(context);
            dialog.setCancelable(cancelable);
            TextView titleTv = (TextView) v.findViewById(R.id.title);
            TextView messageTv = (TextView) v.findViewById(R.id.message);
            Button cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
            Button confirmBtn = (Button) v.findViewById(R.id.confirm_btn);
            View verticalLine = v.findViewById(R.id.vertical_line);
            titleTv.setText(title);
            if (contentView != null) {
                LinearLayout messageLayout = (LinearLayout) v.findViewById(R.id.message_layout);
                messageLayout.removeAllViews();
                LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.WRAP_CONTENT);
                messageLayout.addView(contentView, messageParams);
            } else {
                messageTv.setText(message);
            }
            // With no button text at all, the default OK is set through setPositiveButton, which
            // stores it in the builder. The positive wiring below then handles it, and later
            // create() calls on this builder keep it too. Each one-button case uses the
            // single-button background and hides the other button and the divider. With both texts
            // set, all three views keep the layout defaults.
            if (positiveText == null && negativeText == null) {
                setPositiveButton(R.string.ios_dialog_default_ok, null);
                confirmBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
                cancelBtn.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
            } else if (positiveText != null && negativeText == null) {
                confirmBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
                cancelBtn.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
            } else if (positiveText == null && negativeText != null) {
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
                verticalLine.setVisibility(View.GONE);
            }
            if (positiveText != null) {
                confirmBtn.setText(positiveText);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss and receives this create()'s dialog
                        // with BUTTON_POSITIVE as its which argument. A null listener just
                        // dismisses.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (negativeText != null) {
                cancelBtn.setText(negativeText);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same order as the positive button, but with BUTTON_NEGATIVE as the
                        // which argument.
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }
            // Measuring at exactly the screen width, with the height unspecified, gives the
            // content's natural height before the view is attached. That height is compared with
            // the cap below.
            v.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewHeight = v.getMeasuredHeight();
            //用於指定對話框的顯示大小
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The cap is 80% of the display height. On a 2000 px tall display it is 1600, so
            // content measuring 1700 gets height 1600 and content measuring 900 keeps
            // WRAP_CONTENT.
            int maxHeight = (int) (dm.heightPixels * 0.8);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Content exactly at the cap also gets the explicit height, which equals the height
            // wrapping would give.
            if (viewHeight >= maxHeight)
                params.height = maxHeight;
            dialog.setContentView(v, params);
            return dialog;
        }

        /**
         * Always builds a new dialog through create(), so calling show() twice opens two separate
         * dialogs.
         */
        public IosDialog show() {
            dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
