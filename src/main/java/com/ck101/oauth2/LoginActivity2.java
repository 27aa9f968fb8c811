package com.ck101.oauth2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Runs the same login flow as LoginActivity through LoginFragment and sets the status bar black
 * from Lollipop on.
 */
public class LoginActivity2 extends AppCompatActivity {

  private final String fragmentTag = "LoginFragment";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
    }

    // android component
    setContentView(R.layout.activity_login2);

  }

  /**
   * The intent extras become the fragment's arguments, so it reads the same keys LoginActivity
   * reads from its intent.
   */
  @Override protected void onResume() {
    super.onResume();
    // only add the fragment when none is there yet: a later resume keeps the one it has
    if (getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) return;
    Intent intent = this.getIntent();

    // transfer extra data to argument
    Bundle args = new Bundle(intent.getExtras());
    // inject to fragment
    Fragment fragment = new LoginFragment();
    fragment.setArguments(args);
    // put to view
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.login2RootView, fragment, fragmentTag)
        .commit();
  }

  /**
   * LoginFragment gets first chance at back to step through WebView history. Otherwise the
   * activity closes.
   */
  @Override public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

    if (fragment != null && fragment instanceof LoginFragment) {
      // try handling the back button by fragment
      if (((LoginFragment) fragment).handleBack()) {
        return;
      }
    }

    // execute default action to close activity
    super.onBackPressed();
  }
}
