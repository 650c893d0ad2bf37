/*
 * Hands an ad request to the adapter object held in the load context, casting the context's fields
 * to the types each call needs. loadAd starts a load directly on that adapter. prepareAd builds a
 * task through the factory, registers an adapter wrapper on the task's future with the stored
 * executor, passes the task result to the context's listener and returns the task's response.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class AdLoadingAdapter implements AdLoaderAdapter {
    public final Executor executor;
    public final Context context;
    public final AdLoaderFactory adLoaderFactory;

    public AdLoadingAdapter(Context context, Executor executor, AdLoaderFactory adLoaderFactory) {
        this.context = context;
        this.executor = executor;
        this.adLoaderFactory = adLoaderFactory;
    }

    @Override
    public void loadAd(AdRequestParcel adRequestParcel, AdRequestConfig adRequestConfig, AdLoadContext adLoadContext) throws AdLoadException {
        try {
            AdRequestInfo adRequestInfo = adRequestParcel.request.info;
            // Format value 3 goes to loadAdWithOptions and every other value goes to loadAdBasic;
            // both calls get the same four arguments.
            if (adRequestInfo.format.value == 3) {
                ((AdAdapter) adLoadContext.adapter).loadAdWithOptions(this.context, adRequestInfo.adRequest, adRequestConfig.settings.toString(), (AdCallback) adLoadContext.listener);
            } else {
                ((AdAdapter) adLoadContext.adapter).loadAdBasic(this.context, adRequestInfo.adRequest, adRequestConfig.settings.toString(), (AdCallback) adLoadContext.listener);
            }
        } catch (Exception e) {
            // Any Exception from the casts or the adapter is logged with the adapter name and
            // swallowed, so loadAd returns normally; 31 is only an initial capacity hint.
            Logger.error(new StringBuilder(31 + String.valueOf(adLoadContext.adapterName).length()).append("Fail to load ad from adapter ").append(adLoadContext.adapterName).toString(), e);
        }
    }

    @Override
    public Object prepareAd(AdRequestParcel adRequestParcel, AdRequestConfig adRequestConfig, AdLoadContext adLoadContext) throws AdLoadException, AdLoadFailure {
        AdRequestWrapper adRequestWrapper = new AdRequestWrapper(adRequestParcel, adRequestConfig, adLoadContext.adapterName);
        AdLoadTask load = this.adLoaderFactory.createTask(adRequestWrapper, new AdLoadListener(new AdLoadCallbackWrapper(adLoadContext)));
        load.getFuture().addListener(new AdAdapterWrapper((AdAdapter) adLoadContext.adapter), this.executor);
        ((AdResultSink) adLoadContext.listener).setResult(load.getResult());
        // The listener already holds the task result by the time the response is returned.
        return load.getResponse();
    }
}
