/*
 * Callbacks for a query run: one start, then results, then finish.
 */
package app.realtime;

import java.util.Hashtable;

public interface QueryCallback {

    void onStart();

    boolean onResult(String s, Hashtable<String, String> parameters, boolean isbCCUpdate, String respMsg);

    void onFinish();

}
