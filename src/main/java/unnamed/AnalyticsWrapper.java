/*
 * Exposes a measurement API as a thin facade: every method forwards straight to the
 * MeasurementManager held in delegate and adds no state or checks of its own. Instances are
 * normally obtained through create, which asks the MeasurementManager from getInstance for its
 * wrapper, so callers share whatever state that manager keeps.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper
{
    /**
     * Set once in the constructor and used by every method, so a null here makes each call throw
     * NullPointerException.
     */
    public final MeasurementManager delegate;
    
    public AnalyticsWrapper(final MeasurementManager delegate) {
        this.delegate = delegate;
    }
    
    /**
     * Does not call the constructor; the wrapper comes from the manager that
     * MeasurementManager.getInstance returns for the given context, strings and bundle.
     */
    public static AnalyticsWrapper create(final Context context, final String s, final String s2, final String s3, final Bundle bundle) {
        return MeasurementManager.getInstance(context, s, s2, s3, bundle).getAnalyticsWrapper();
    }
    
    public void endSession(final String s) {
        this.delegate.endSession(s);
    }
    
    public void logEvent(final String s, final String s2, final Bundle bundle) {
        this.delegate.logEvent(s, s2, bundle);
    }
    
    public void setUserId(final String s) {
        this.delegate.setUserId(s);
    }
    
    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }
    
    public String getAppId() {
        return this.delegate.getAppId();
    }
    
    public String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }
    
    public List<Bundle> getConditionalUserProperties(final String s, final String s2) {
        return this.delegate.getConditionalUserProperties(s, s2);
    }
    
    public String getCurrentScreenName() {
        return this.delegate.getCurrentScreenName();
    }
    
    public String getCurrentScreenClass() {
        return this.delegate.getCurrentScreenClass();
    }
    
    public String getGmpAppId() {
        return this.delegate.getGmpAppId();
    }
    
    public int getMaxUserProperties(final String s) {
        return this.delegate.getMaxUserProperties(s);
    }
    
    public Map<String, Object> getUserProperties(final String s, final String s2, final boolean b) {
        return this.delegate.getUserProperties(s, s2, b);
    }
    
    public void setConditionalUserProperty(final String s, final String s2, final Bundle bundle) {
        this.delegate.setConditionalUserProperty(s, s2, bundle);
    }
    
    /**
     * Passes false where performAction passes true, and drops whatever the delegate returns.
     */
    public void setDefaultEventParameters(final Bundle bundle) {
        this.delegate.performAction(bundle, false);
    }
    
    /**
     * Same delegate call as setDefaultEventParameters but with the flag true, and the delegate's
     * Bundle is returned to the caller.
     */
    public Bundle performAction(final Bundle bundle) {
        return this.delegate.performAction(bundle, true);
    }
    
    public void setConsent(final Bundle bundle) {
        this.delegate.setConsent(bundle);
    }
    
    public void setConsentDefaults(final Bundle bundle) {
        this.delegate.setConsentDefaults(bundle);
    }
    
    public void setCurrentScreen(final Activity activity, final String s, final String s2) {
        this.delegate.setCurrentScreen(activity, s, s2);
    }
    
    /**
     * Always passes true as the fourth argument, so callers cannot choose another value through
     * this wrapper.
     */
    public void setUserProperty(final String s, final String s2, final Object o) {
        this.delegate.setUserProperty(s, s2, o, true);
    }
}
