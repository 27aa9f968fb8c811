/*
 * Shows bottom-anchored dialogs about earned points. Each public show method fills one of four
 * inflated layouts on a Dialog held by this object and wires its buttons to the caller's
 * ResultActionListener. Every show method sizes the window to full width and content height, pins
 * it to the screen bottom, and blocks both outside taps and the back key, so only code closes a
 * dialog. Buttons carry the Dialog as their view tag, which lets the shared listeners and any
 * caller listener close the dialog that owns the clicked view. The context passed in must be a
 * MainFrameActivity.
 */
package com.ck101.comics.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.fragment.WebFragment;
import com.ck101.oauth2.OAuthCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance reuses its dialog field across show calls. Each call replaces the content view of
 * that same Dialog and shows it again. showTwoButtonResult is the only method that builds a fresh
 * Dialog first.
 */
public class EffortResultDialog {

    /**
     * Filled and shown by every show method, and dismissed directly by deleteListener and by the
     * first choice of showTitledResultWithSubtitle. It is created in the constructor with the
     * ComicAlertDialog style and replaced by showTwoButtonResult.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Rebuilt together with arguments on each effortListener click, so only the latest fragment
     * and its bundle stay referenced.
     */
    private WebFragment effortFragment;
    private Bundle arguments;
    /**
     * The same object as context, cast once so effortListener can reach the support fragment
     * manager.
     */
    private MainFrameActivity activity;
    /**
     * The id that deleteListener wraps into its one-element list and whose recommend flag it
     * clears in the local database.
     */
    private int comicId;

    /**
     * Clears comicId's recommend flag in the local database, then builds a collection-delete task
     * with just that id and the current user's uid, and closes the dialog.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delete task builder takes a list of ids, so the single id is wrapped in a
            // one-element list.
            List<Integer> comicIds = new ArrayList<>();
            comicIds.add(comicId);
            ComicDbManager.setRecommendedById(comicId, false);
            new TaskComicCollectDel.Builder()
                .ck_uid(UserSession.getInstance().getUserInfo().getUid())
                .comic_id(comicIds)
                .build();
            dialog.dismiss();
        }
    };

    /**
     * Closes whichever Dialog is stored as the clicked view's tag. The view must have been tagged
     * with a Dialog first; a missing or non-Dialog tag makes the click throw.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Dialog) view.getTag()).dismiss();
        }
    };

    /**
     * Opens the web page fragment and then closes the Dialog found in the clicked view's tag. The
     * view must be tagged the same way as for dismissListener.
     */
    private View.OnClickListener effortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fragment receives a fixed title string under TITLE_NAME, and under URL the
            // address that the session config returns from getEffort_can_do_url.
            effortFragment = new WebFragment();
            arguments = new Bundle();
            arguments.putString("TITLE_NAME", "苦勞值可以做什麼");
            arguments.putString("URL", UserSession.getInstance().getConfig().getEffort_can_do_url());
            effortFragment.setArguments(arguments);
            // The fragment is added rather than replacing anything in fragments_container, and it
            // goes on the back stack so the back key pops it and shows the screen underneath. The
            // dialog is dismissed only after the transaction is committed.
            activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragments_container, effortFragment)
                .addToBackStack(null)
                .commit();
            ((Dialog) view.getTag()).dismiss();
        }
    };

    /**
     * Precondition: context must be a MainFrameActivity. It is cast immediately, so any other
     * Context throws ClassCastException here rather than at click time.
     */
    public EffortResultDialog(Context context) {
        this.context = context;
        activity = (MainFrameActivity) this.context;
        dialog = new Dialog(context, R.style.ComicAlertDialog);
    }

    /**
     * Fills the style1 layout with point formatted into the effort string and one button labelled
     * from dialog_tomorrow_again. The button only forwards to listener.onConfirm, so the listener
     * must close the dialog itself, for example through the Dialog in the view's tag.
     */
    public void showEffortResult(int point, final ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style1, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // getAttributes returns the window's current params. The width, height and bottom gravity
        // take effect only through the setAttributes call that follows.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Outside taps are ignored and the key listener below consumes the back key, so only a
        // button click or code can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for KEYCODE_BACK marks both its down and up events as handled, so
                // the dialog never cancels on back. Every other key returns false and falls
                // through to normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style1_text2);
        // getString with a format argument substitutes point into the resource's placeholder. For
        // example, point 30 puts 30 into the displayed sentence.
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style1_btn);
        okButton.setText(context.getString(R.string.dialog_tomorrow_again));
        // Tagging the button with the dialog lets whoever handles the click reach the dialog from
        // the clicked view alone.
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style2 layout: the effort text with point, a subtitle link that opens the web
     * fragment through effortListener, and two buttons. The button with id
     * dialog_result_style2_btn reports onCancel and btn2 reports onConfirm; neither closes the
     * dialog itself.
     */
    public void showEffortDetail(int point, final ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style2, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView subTitle2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_subtitle2);
        subTitle2.setTag(dialog);
        // effortListener closes the dialog found in this tag after it commits the fragment
        // transaction.
        subTitle2.setOnClickListener(effortListener);

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the okButton variable maps to onCancel, not onConfirm. The congratulation,
                // titled and share variants keep this same style2 mapping.
                listener.onCancel(view);
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn2);
        exitButton.setTag(dialog);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style1 layout with the welcome title, a fixed 50 formatted into the effort string,
     * and one thanks button. That button forwards to listener.onConfirm without closing the
     * dialog.
     */
    public void showWelcomeResult(final EffortResultDialog.ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style1, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView title = (TextView) dialog.findViewById(R.id.dialog_result_style1_title2);
        title.setText(context.getString(R.string.dialog_welcome_to_comic));

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style1_text2);
        // The point value here is the constant 50 rather than a parameter.
        text2.setText(context.getString(R.string.dialog_get_effort_style1, 50));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style1_btn);
        okButton.setText(context.getString(R.string.dialog_thanks));
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style2 layout with the congratulations heading in text1. point goes through
     * dialog_get_effort_style2, whereas showEffortDetail uses the style1 string. The subtitle link
     * and button mapping match showEffortDetail.
     */
    public void showCongratulationResult(int point, final EffortResultDialog.ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style2, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView text1 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text1);
        text1.setText(context.getString(R.string.dialog_congratulations));

        TextView subTitle2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_subtitle2);
        subTitle2.setTag(dialog);
        subTitle2.setOnClickListener(effortListener);

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style2, point));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(view);
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn2);
        exitButton.setTag(dialog);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style3 layout and keeps the layout's own texts. btn1 forwards to
     * listener.onConfirm and btn2 to listener.onCancel, and neither closes the dialog itself.
     */
    public void showTwoButtonResult(List<Integer> comicIds, final EffortResultDialog.ResultActionListener listener) {
        // Replaces the field with a fresh Dialog. Later show calls and deleteListener then act on
        // this instance. A dialog shown earlier is no longer reachable through the field; its
        // buttons close it through their tag.
        dialog = new Dialog(context, R.style.ComicAlertDialog);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style3, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn1);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });

        TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn2);
        cancelButton.setTag(dialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(view);
            }
        });

        dialog.show();
    }

    /**
     * title and link are string resource ids resolved with getString, so each must name an
     * existing string or Resources.NotFoundException is thrown. title fills text1, link fills
     * subtitle1, and point goes through dialog_get_effort_style2.
     */
    public void showTitledResult(int title, int point, int link, final EffortResultDialog.ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style2, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView title1 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text1);
        title1.setText(context.getString(title));

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style2, point));

        TextView subTitle1 = (TextView) dialog.findViewById(R.id.dialog_result_style2_subtitle1);
        subTitle1.setText(context.getString(link));

        TextView subTitle2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_subtitle2);
        subTitle2.setTag(dialog);
        // The second subtitle still opens the web fragment, independent of the link text placed in
        // subtitle1.
        subTitle2.setOnClickListener(effortListener);

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(view);
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn2);
        exitButton.setTag(dialog);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style3 layout with the title, an optional subtitle and two button labels, all
     * taken from string resource ids. The first choice closes the dialog before calling onConfirm.
     * The second choice only calls onCancel and leaves closing to the listener.
     */
    public void showTitledResultWithSubtitle(int title, int subtitle, int choose1, int choose2, final EffortResultDialog.ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style3, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView mtitle = (TextView) dialog.findViewById(R.id.dialog_result_style3_title);
        mtitle.setText(context.getString(title));

        TextView msubtitle = (TextView) dialog.findViewById(R.id.dialog_result_style3_subtitle);
        // 0 is never a valid resource id, so it means no subtitle. INVISIBLE rather than GONE
        // keeps the subtitle's space, so the layout height is the same either way.
        if (subtitle != 0) {
            msubtitle.setVisibility(View.VISIBLE);
            msubtitle.setText(context.getString(subtitle));
        } else {
            msubtitle.setVisibility(View.INVISIBLE);
        }

        TextView mchoose1 = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn1);
        mchoose1.setText(context.getString(choose1));
        mchoose1.setTag(dialog);
        mchoose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog the field holds at click time before the callback runs, so
                // onConfirm executes after this choice has already closed it.
                dialog.dismiss();
                listener.onConfirm(view);
            }
        });

        TextView mchoose2 = (TextView) dialog.findViewById(R.id.dialog_result_style3_btn2);
        mchoose2.setText(context.getString(choose2));
        mchoose2.setTag(dialog);
        mchoose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style4 layout with a title and a subtitle from resource ids, and point through the
     * style1 effort string. Its single button forwards to listener.onConfirm without closing the
     * dialog.
     */
    public void showStyle4Result(int title, int point, int subtitle, final ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style4, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView title1 = (TextView) dialog.findViewById(R.id.dialog_result_style4_title1);
        title1.setText(context.getString(title));

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style4_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView subTitle1 = (TextView) dialog.findViewById(R.id.dialog_result_style4_subtitle1);
        subTitle1.setText(context.getString(subtitle));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style4_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });

        dialog.show();
    }

    /**
     * Same as showStyle4Result, except that the subtitle is a ready string set directly, so no
     * resource lookup happens for it.
     */
    public void showStyle4TextResult(int title, int point, String subtitle, final ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style4, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView title1 = (TextView) dialog.findViewById(R.id.dialog_result_style4_title1);
        title1.setText(context.getString(title));

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style4_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView subTitle1 = (TextView) dialog.findViewById(R.id.dialog_result_style4_subtitle1);
        subTitle1.setText(subtitle);

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style4_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Fills the style4 layout but sets only the effort text; the title and subtitle stay as the
     * layout defines them. Because no listener is taken, the button can only close the dialog.
     */
    public void showEffortNotice(int point) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style4, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style4_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style4_btn);
        // No caller listener: dismissListener just closes the dialog of the tag.
        okButton.setTag(dialog);
        okButton.setOnClickListener(dismissListener);
        dialog.show();
    }

    /**
     * Fills the style2 layout with the share-success heading, and point goes through the style1
     * effort string. btn reports onCancel. btn2 first starts UserSession's network check and login
     * with loginCallback, then reports onConfirm in the same click.
     */
    public void showShareResult(int point, final OAuthCallbacks.LoginCallback loginCallback, final ResultActionListener listener) {
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_result_style2, null));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //dialog 對齊螢幕上的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView text1 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text1);
        text1.setText(context.getString(R.string.dialog_share_success));

        TextView subTitle2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_subtitle2);
        subTitle2.setTag(dialog);
        subTitle2.setOnClickListener(effortListener);

        TextView text2 = (TextView) dialog.findViewById(R.id.dialog_result_style2_text2);
        text2.setText(context.getString(R.string.dialog_get_effort_style1, point));

        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn);
        okButton.setTag(dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(view);
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.dialog_result_style2_btn2);
        exitButton.setTag(dialog);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because the constructor already required context to be a
                // MainFrameActivity.
                UserSession.getInstance().checkNetworkAndLogin((MainFrameActivity) context, loginCallback);
                listener.onConfirm(view);
            }
        });
        dialog.show();
    }

    /**
     * Each callback receives the clicked view, whose tag is the Dialog it belongs to. Which button
     * reports onConfirm or onCancel depends on the show method. Where the show method does not
     * dismiss the dialog, the callback must, because outside taps and the back key cannot.
     */
    public interface ResultActionListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

}
