/*
 * Runs a Callable or TaskBody as a future by holding it in a TaskDelegate, which is dropped after
 * run returns or interruptTask is called. The field is volatile, and each method copies it to a
 * local before use, so a concurrent clear cannot turn the null check and the call into a
 * NullPointerException. Once the delegate is cleared, a second run does nothing and
 * pendingToString falls back to the base class text.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;

public final class ListenableFutureTask extends AbstractFutureBase implements RunnableFuture
{
    public volatile TaskDelegate delegate;
    
    public ListenableFutureTask(final Callable callable) {
        this.delegate = new CallableTaskDelegate(this, callable);
    }
    
    public ListenableFutureTask(final TaskBody taskBody) {
        this.delegate = new TaskSource(this, taskBody);
    }
    
    /**
     * The Runnable is adapted with Executors.callable, so a completed run yields o as the result.
     */
    public static ListenableFutureTask create(final Runnable runnable, final Object o) {
        return new ListenableFutureTask(Executors.callable(runnable, o));
    }
    
    @Override
    public final String pendingToString() {
        final TaskDelegate delegate = this.delegate;
        if (delegate != null) {
            return "task=[" + delegate.toString() + "]";
        }
        return super.pendingToString();
    }
    
    @Override
    public final void interruptTask() {
        // The delegate is interrupted only when the future records an interrupt, but it is cleared
        // in either case.
        if (this.wasInterrupted()) {
            final TaskDelegate delegate = this.delegate;
            if (delegate != null) {
                delegate.interruptTask();
            }
        }
        this.delegate = null;
    }
    
    @Override
    public final void run() {
        final TaskDelegate delegate = this.delegate;
        if (delegate != null) {
            delegate.run();
        }
        this.delegate = null;
    }
}
