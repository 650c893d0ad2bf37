package unnamed;

import com.prilaria.wallet.docstorer.activities.document_Entry;

import java.io.File;
import java.util.ArrayList;

/**
 * The document editor's image grid: the same cells as AttachmentAdapter, with the add cell opening
 * document_Entry's picker.
 */
public class ImageAdapter extends AttachmentAdapter {
    public ImageAdapter(document_Entry host, ArrayList<File> files) {
        super(host, host, files);
    }
}
