/*
 * Abstract holder of a ResultFuture; create returns a DefaultTaskHolder whose future is made once
 * at construction, so every getFuture call on it returns that future.
 */
package unnamed;

public abstract class TaskHolder {

    public static TaskHolder create(){
        return new DefaultTaskHolder();
    }

    public abstract ResultFuture getFuture();

    public static final class DefaultTaskHolder extends TaskHolder {
        public final ResultFuture future = ResultFuture.create();

        public DefaultTaskHolder() {}

        @Override
        public ResultFuture getFuture() {
            return future;
        }
    }
}
