package com.prilaria.wallet.docstorer.workers;

/** Extra keys of the restore progress broadcast (action R.string.intent_filter_for_process). */
public class downloadWorker {
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_MESSAGE = "extra_message";
}
