/*
 * Carries a result callback between processes: writing an instance to a parcel stores a binder
 * stub, and the receiving side rebuilds an instance that holds a proxy to that stub. Calling b on
 * a rebuilt instance sends the code and bundle through the proxy. The stub on the sending side
 * then runs a, posted to the handler when one is set, otherwise on the calling thread.
 */
package g.a.b.c;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import androidx.annotation.RestrictTo;

@SuppressLint({"BanParcelableUsage"})
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class b implements Parcelable {
    // Unparcelling goes through the parcel constructor, so every instance made here talks to the
    // stub written by the other side.
    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel parcel) {
            return new b(parcel);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
    public final Handler b;
    // True means b delivers in this process; false means b forwards through c.
    public final boolean a_4;
    // Set lazily by writeToParcel on the sending side, or from the parcel on the receiving side;
    // stays null if the parcel held no binder.
    public IResultReceiver c;

    // Binder endpoint that forwards incoming results to this receiver.
    public class b_2 extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle bundle) {
            Handler handler = b.this.b;
            if (handler != null) {
                handler.post(b.this.new c_2(resultCode, bundle));
            } else {
                b.this.a(resultCode, bundle);
            }
        }
    }

    // Captures the code and bundle so a later handler run sees the values from send time.
    public class c_2 implements Runnable {
        public final int a;
        public final Bundle b;

        public c_2(int code, Bundle data) {
            this.a = code;
            this.b = data;
        }

        @Override
        public void run() {
            b.this.a(this.a, this.b);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Receives a delivered result; subclasses override this.
    public void a(int resultCode, Bundle bundle) {
    }

    public void b(int resultCode, Bundle bundle) {
        if (this.a_4) {
            Handler handler = this.b;
            if (handler != null) {
                handler.post(new c_2(resultCode, bundle));
            } else {
                a(resultCode, bundle);
            }
        } else {
            IResultReceiver receiver = this.c;
            if (receiver != null) {
                // A RemoteException is dropped, so the result is lost if the other process has
                // died.
                try {
                    receiver.send(resultCode, bundle);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Locking makes concurrent writes share one stub instead of each creating its own.
        synchronized (this) {
            if (this.c == null) {
                this.c = new b_2();
            }
            parcel.writeStrongBinder(this.c.asBinder());
        }
    }

    public b(Parcel parcel) {
        this.a_4 = false;
        this.b = null;
        this.c = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }
}
