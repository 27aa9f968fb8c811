/*
 * Shows the logged-in user's effort points with three buttons that open web pages, or a login
 * placeholder when nobody is logged in. The layout is chosen once in onCreateView from
 * UserSession. After a login through loginCallback succeeds, refreshAfterLogin detaches and
 * reattaches the fragment, so onCreateView runs again and inflates the logged-in layout. A token
 * from the session refresh started in onCreateView is kept for the record page's URL.
 * ObjUserCredits events received while the fragment is resumed update the point count.
 */
package com.ck101.comics.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ck101.comics.MainFrameActivity;
import com.ck101.comics.R;
import com.ck101.comics.core.BaseFragment;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.object.ObjUserCredits;
import com.ck101.comics.utils.AnalyticsHelper;
import com.ck101.comics.utils.ScreenTracker;
import com.ck101.oauth2.AccessToken2;
import com.ck101.oauth2.OAuthCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalEffortFragment extends BaseFragment implements View.OnClickListener {
    private WebFragment webFragment;
    private Bundle args;

    private TextView effortPoint;
    private TextView loginButton;
    private View recordButton;
    private View howButton;
    private View getButton;

    private View rootView;
    private ObjUserCredits credits;
    /**
     * Set only by the refresh callback in onCreateView and null until then; the record button
     * checks it before opening its page.
     */
    private String token;

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from resume to pause, so credit events posted while the fragment is
        // paused or stopped never reach onCreditsEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        AnalyticsHelper.sendScreen("Mine_Page_RP");
        // The branch holds for the life of this view; a later login shows only after
        // refreshAfterLogin rebuilds it.
        if (UserSession.getInstance().isLoggedIn()) {
            credits = UserSession.getInstance().getUserCredits();
            rootView = inflater.inflate(R.layout.layout_personal_effort, viewGroup, false);
            ScreenTracker.trackScreen(getContext(),"PersonalEffortFragment");


            effortPoint = (TextView) rootView.findViewById(R.id.effort_point);
            // With no stored credits the field shows 0 rather than failing on null.
            effortPoint.setText(String.format("%d", credits != null ? credits.getCredit5() : 0));

            //苦勞值紀錄
            recordButton = rootView.findViewById(R.id.personal_effort_record);
            recordButton.setOnClickListener(this);
            //怎麼花
            howButton= rootView.findViewById(R.id.personal_effort_how);
            howButton.setOnClickListener(this);
            //如何賺取
            getButton= rootView.findViewById(R.id.personal_effort_get);
            getButton.setOnClickListener(this);

            // Refreshes the session with the stored access and refresh tokens; the new token is
            // kept only when the success callback fires, and a failed refresh leaves the field
            // unset.
            UserSession.getInstance().loginWithCredentials(UserSession.getInstance().getAccessToken(), UserSession.getInstance().getRefreshToken(), new OAuthCallbacks.OAuthRefreshCallback() {

                @Override
                public void onTokenRefreshed(String newToken, int expire) {
                    token = newToken;
                }

                @Override
                public void onRefreshFailed(String errorMsg, String errorUrl) {

                }
            });
        } else {
            rootView = inflater.inflate(R.layout.layout_none_login_effort_placeholder, viewGroup, false);
            loginButton = (TextView) rootView.findViewById(R.id.effort_placeholder_none_login_btn);
            loginButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // The cast requires the host activity to be MainFrameActivity, whose support fragment
        // manager holds fragments_container.
        MainFrameActivity context = (MainFrameActivity) getContext();

        if (v == loginButton) {
            AnalyticsHelper.sendEvent("Button", "click", "Mine_RPLogin");
            UserSession.getInstance().checkNetworkAndLogin(getActivity(), loginCallback);
        }

        if (v == recordButton) {
            // Until the refresh callback has supplied a token, tapping the record button does
            // nothing.
            if (!TextUtils.isEmpty(token)) {

                AnalyticsHelper.sendEvent("Button", "click", "MineLogin_RPRecord");
                webFragment = new WebFragment();
                args = new Bundle();
                args.putString("TITLE_NAME", "我的苦勞值紀錄");
                // The refreshed token travels to the web page as a query parameter of this URL.
                args.putString("URL", "https://auth.portal.example/?app_id=YOUR_APP_ID&act=short_login&token=" + token + "&redirect_to=https%3A%2F%2Fportal.example%2Fhome.php%3Fmod%3Dspacecp%26ac%3Dcredit%26op%3Dlog%26mobile%3Dyes");
                webFragment.setArguments(args);
                // add rather than replace keeps this fragment under the web page, and
                // addToBackStack lets Back remove the page.
                context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, webFragment).addToBackStack(null).commit();

            }
        }
        if (v == howButton) {
            AnalyticsHelper.sendEvent("Button", "click", "MineLogin_WhatIsRP");
            webFragment = new WebFragment();
            args = new Bundle();
            args.putString("TITLE_NAME", "苦勞值可以做什麼");
            // The page address comes from the session's config, not from a fixed string.
            args.putString("URL", UserSession.getInstance().getConfig().getEffort_can_do_url());
            webFragment.setArguments(args);
            context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, webFragment).addToBackStack(null).commit();
        }
        if (v == getButton) {
            AnalyticsHelper.sendEvent("Button", "click", "MineLogin_HowToGetRP");
            webFragment = new WebFragment();
            args = new Bundle();
            args.putString("TITLE_NAME", "如何取得苦勞值");
            args.putString("URL", UserSession.getInstance().getConfig().getEffort_how_to_get_url());
            webFragment.setArguments(args);
            context.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, webFragment).addToBackStack(null).commit();
        }
    }

    private void refreshAfterLogin(AccessToken2 accessToken) {
        UserSession.getInstance().saveUserInfo(accessToken);
        // Detaching and reattaching destroys and recreates this fragment's view, so onCreateView
        // runs again and now takes the logged-in branch.
        getFragmentManager().beginTransaction().detach(PersonalEffortFragment.this).attach(PersonalEffortFragment.this).commit();

    }

    /**
     * Runs on the main thread because it writes to a view. effortPoint exists only in the
     * logged-in layout; the login placeholder has no points to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsEvent(ObjUserCredits data) {
        if (effortPoint == null) return;
        effortPoint.setText(String.format("%d", data.getCredit5()));
    }


    /**
     * Handed to checkNetworkAndLogin by the login placeholder's button.
     */
    public OAuthCallbacks.LoginCallback loginCallback = new OAuthCallbacks.LoginCallback() {
        @Override
        public void onLoginSuccess(AccessToken2 accessToken) {
            refreshAfterLogin(accessToken);
            // Posting the token lets other subscribers refresh after this login too;
            // PersonalFragment.onEvent responds by running its own refreshAfterLogin.
            EventBus.getDefault().post(accessToken);
            Toast.makeText(getContext(), R.string.ac_login_success_msg, Toast.LENGTH_SHORT).show();

        }


    };
}
