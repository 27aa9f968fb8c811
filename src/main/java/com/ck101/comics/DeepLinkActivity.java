package com.ck101.comics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.ck101.comics.core.BaseActivity;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL Schema Router
 */
public class DeepLinkActivity extends BaseActivity {

    private Map<String, String> urlParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();

        // Schemes containing "cutmecoapp" are resolved through AppLinks. If that returns null, nothing
        // is opened and this activity stays open. Other URIs are used as they are.
        if ( data.getScheme().contains("cutmecoapp") ) {

            Uri deepLink = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());

            if ( deepLink != null ) {

                openTarget(deepLink.toString());
            }
        } else {

            openTarget(data.toString());
        }
    }

    /**
     * 取出 query 參數 (cid / vid)
     *
     * @param url
     *
     * @return Map
     */
    public static Map<String, String> parseShareParams(URL url) {

        // Only URLs containing "share" are parsed, and only cid and vid are kept, decoded as
        // UTF-8. For example, "…share?cid=12&x=1&vid=3" gives {cid=12, vid=3}. A parameter without
        // "=" is skipped; a missing query throws, and the whole result becomes empty.
        Map<String, String> result = new LinkedHashMap<>();
        String query = url.getQuery();

        if ( url.toString().contains("share") == true ) {

            try {

                // 取出 cid / vid URI 參數
                String[] params = query.split("&");

                for (String param : params) {

                    int index = param.indexOf("=");

                    if (index >= 0 && (URLDecoder.decode(param.substring(0, index), "UTF-8").equals("cid") ||
                            URLDecoder.decode(param.substring(0, index), "UTF-8").equals("vid"))) {

                        result.put(URLDecoder.decode(param.substring(0, index), "UTF-8"), URLDecoder.decode(param.substring
                                (index + 1), "UTF-8"));
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                result = new HashMap<>();
            }
        } else {

            result = new HashMap<>();
        }

        return result;
    }


    private void openTarget(String target) {

        Intent intent = new Intent(DeepLinkActivity.this, ADSplashActivity.class);

        try {

            // java.net.URL throws for protocols it does not know. The catch below then skips the
            // launch and this activity does not finish.
            urlParams = parseShareParams(new URL(target));

            if ( urlParams.size() != 0 ) {

                Bundle bundle = new Bundle();

                for (Map.Entry<String, String> entry : urlParams.entrySet()) {

                    bundle.putString(entry.getKey(), entry.getValue());
                }

                // Uses the same "pushData" key that the splash and main activities read.
                intent.putExtra("pushData", bundle);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }
}
