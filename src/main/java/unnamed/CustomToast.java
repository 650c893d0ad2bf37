package unnamed;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int CONFUSING = 4;

    /**
     * A plain toast with the message. The type (SUCCESS, WARNING, ERROR, CONFUSING) and the last
     * flag are accepted for the callers' sake; the platform no longer lets an app restyle a toast.
     */
    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
