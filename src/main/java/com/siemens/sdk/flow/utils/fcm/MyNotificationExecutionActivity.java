/*
 * Everything happens once in onCreate: it reads the "clickAction" extra, parses it into a click
 * type and a parameter string, starts at most one activity for that type, and then finishes, so
 * the activity never shows a screen of its own. A missing extra, unreadable JSON or an absent
 * "clickType" all leave the type at 0, which falls to the default branch and opens the app through
 * openApp.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out the tap on a push campaign notification and closes again. The extra "clickAction"
 * is the campaign's JSON {clickType, clickParams}: type 2 starts the host app's screen for the
 * "action" parameter (or the "className" one), type 3 opens the ticket shop screen named by
 * "screen" (as banners do); without an action the app itself is opened.
 */
public class MyNotificationExecutionActivity extends Activity {

    public static final String TAG = MyNotificationExecutionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils u = Utils.getInstance();
        String clickAction = getIntent().getStringExtra("clickAction");
        // Stays 0 unless parsing succeeds, which sends the tap to the default branch.
        int clickType = 0;
        String clickParams = "";
        if (clickAction != null) {
            try {
                JSONObject obj = new JSONObject(clickAction);
                clickType = obj.optInt("clickType", 0);
                clickParams = obj.optString("clickParams", "");
            } catch (JSONException e) {
                // Parsing failed, so clickType stays 0 and clickParams stays empty.
                Log.w(TAG, "clickAction is not valid JSON: " + clickAction);
            }
        }

        try {
            switch (clickType) {
                case 2: {
                    String action = u.getParameterFromConfig2(clickParams, "action");
                    String className = u.getParameterFromConfig2(clickParams, "className");
                    Intent intent = new Intent();
                    intent.setClassName(this, className != null ? className : "de.talnolor.main.TalnolorApp");
                    // The action is set only when it is non-empty; otherwise the intent names just
                    // the class.
                    if (action != null && !action.equals("")) {
                        intent.setAction(action);
                    }
                    startActivity(intent);
                    break;
                }
                case 3: {
                    String screen = u.getParameterFromConfig2(clickParams, "screen");
                    // Without a "screen" parameter the app is opened instead.
                    if (screen == null) {
                        openApp();
                        break;
                    }
                    // Each screen name maps to a fixed index for showScreen: "login" is 0,
                    // "dashboard" 1, "info" 2, "personal" 3, "product_list" 4 and "ticket_list" 5;
                    // an unknown name opens the app.
                    switch (screen) {
                        case "login":
                            TrmTicketing.showScreen(this, 0);
                            break;
                        case "dashboard":
                            TrmTicketing.showScreen(this, 1);
                            break;
                        case "info":
                            TrmTicketing.showScreen(this, 2);
                            break;
                        case "personal":
                            TrmTicketing.showScreen(this, 3);
                            break;
                        case "product_list":
                            TrmTicketing.showScreen(this, 4);
                            break;
                        case "ticket_list":
                            TrmTicketing.showScreen(this, 5);
                            break;
                        case "product":
                            String productId = u.getParameterFromConfig2(clickParams, "product");
                            // A missing or non-purchaseable product starts nothing, and the
                            // activity just finishes.
                            if (productId != null && TrmTicketing.isPurchaseableProduct(this, productId)) {
                                TrmTicketing.showProduct(this, productId);
                            }
                            break;
                        case "ticket":
                            String ticketId = u.getParameterFromConfig2(clickParams, "ticket");
                            // Without a ticket id nothing is started.
                            if (ticketId != null) {
                                TrmTicketing.showTicket(this, ticketId);
                            }
                            break;
                        default:
                            openApp();
                            break;
                    }
                    break;
                }
                default:
                    openApp();
                    break;
            }
        } catch (ActivityNotFoundException e) {
            // An intent that no activity can handle is only logged, so the finish call below still
            // runs.
            Log.i(TAG, "no activity for the notification's action", e);
        }
        // Reached on every path, so the activity closes whether or not something was started.
        finish();
    }

    private void openApp() {
        // This is null when the package has no launcher activity, and then nothing is started.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
    }
}
