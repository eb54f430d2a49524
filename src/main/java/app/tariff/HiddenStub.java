/*
 * bind never inflates anything: it passes the stub, false and View.GONE to
 * ViewUtils.setVisibilityOrDefault.
 */
package app.tariff;

import android.view.View;
import android.view.ViewStub;

import app.connection.display.ViewUtils;

public final class HiddenStub extends HeaderStub {
    @Override
    public void bind(ViewStub stub) {
        ViewUtils.setVisibilityOrDefault(stub, false, View.GONE);
    }
}
