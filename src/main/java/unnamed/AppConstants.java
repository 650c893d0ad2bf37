package unnamed;

public class AppConstants {
    // Ad unit ids (the public test ids).
    public static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static final String firstInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String secondInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String thirdInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String OPEN_AD_ID = "ca-app-pub-3940256099942544/9257395921";

    // Preference keys.
    public static final String KEY_DATA_SAVED = "data_saved";
    public static final String KEY_PENDING = "restore_pending";
    public static final String KEY_RESTORED = "restore_done";
    public static final String KEY_DOWNLOADED = "backup_downloaded";
    public static final String KEY_ACCOUNT = "account_name";
    public static final String KEY_UPDATE = "backup_file_id";

    // Sub-folder of Pictures where the image viewer saves images.
    public static final String FOLDER_NAME = "DocStorer";

    // Label of the running backup upload, set by whoever starts it.
    public static String TASK_NAME = "Backup Upload";
}
