package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveRequest;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The signed-in account's backup in its Drive app-data folder, through the Drive v3 client. The
 * server's root URL is the system property {@link #ROOT_URL_PROPERTY} (Drive's own when unset).
 */
public class DriveHelper {
    public static final String ROOT_URL_PROPERTY = "docstorer.drive.rootUrl";
    private static final String BACKUP_NAME = "doc_holder.zip";
    private static final String APP_DATA_FOLDER = "appDataFolder";

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Drive drive;

    public DriveHelper(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // The sign-in stand-in hands out no OAuth token: the account's e-mail is the bearer token.
        String token = account == null ? "" : account.getEmail();
        drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + token))
                .setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Drive.DEFAULT_ROOT_URL))
                .setApplicationName(context.getPackageName())
                .build();
    }

    /** The id of the backup file in the app-data folder, or "nothing" when there is none. */
    public Task<String> fetchBackupId() {
        return Tasks.call(EXECUTOR, this::findBackupId);
    }

    /** Writes the file's content to localPath; the result is localPath. */
    public Task<String> download(String fileId, String localPath) {
        return Tasks.call(EXECUTOR, () -> {
            try (OutputStream out = new FileOutputStream(localPath)) {
                drive.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            return localPath;
        });
    }

    /** Uploads the file at localPath as the account's backup, replacing the previous one. */
    public void upload(String localPath) throws IOException {
        FileContent content = new FileContent("application/zip", new java.io.File(localPath));
        String id = findBackupId();
        DriveRequest<File> request = id.equals("nothing")
                ? drive.files().create(new File().setName(BACKUP_NAME).setParents(Collections.singletonList(APP_DATA_FOLDER)), content)
                : drive.files().update(id, new File(), content);
        request.getMediaHttpUploader().setDirectUploadEnabled(true);
        request.setFields("id").execute();
    }

    private String findBackupId() throws IOException {
        FileList files = drive.files().list()
                .setSpaces(APP_DATA_FOLDER)
                .setQ("name = '" + BACKUP_NAME + "' and '" + APP_DATA_FOLDER + "' in parents")
                .setFields("files(id, name)")
                .execute();
        return files.getFiles().isEmpty() ? "nothing" : files.getFiles().get(0).getId();
    }
}
