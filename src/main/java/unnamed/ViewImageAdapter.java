package unnamed;

import android.content.Context;

import com.prilaria.wallet.docstorer.activities.document_Entry_view;

import java.io.File;
import java.util.ArrayList;

/**
 * The document viewer's image grid: the same cells as AttachmentAdapter, shown read-only.
 */
public class ViewImageAdapter extends AttachmentAdapter {
    public ViewImageAdapter(Context context, document_Entry_view host, ArrayList<File> files) {
        super(context, host, files);
    }
}
