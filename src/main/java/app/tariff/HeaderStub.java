package app.tariff;

import android.view.ViewStub;

/**
 * Fills the header place of a tariff page, given as a ViewStub.
 */
public abstract class HeaderStub {
    public abstract void bind(ViewStub stub);
}
