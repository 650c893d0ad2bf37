/*
 * Creates a dw1 from the context, looper, settings and callbacks; options must be a
 * GoogleSignInOptions, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInClientFactory extends m3.a {
    @Override
    public final m3.f b(Context context, Looper looper, xd settings, Object options, wz.a callbacks, wz.b failureListener) {
        return new dw1(context, looper, settings, (GoogleSignInOptions)options, callbacks, failureListener);
    }
}
