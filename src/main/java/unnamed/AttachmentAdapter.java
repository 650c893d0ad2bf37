package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.Notes_Entry;
import com.prilaria.wallet.docstorer.activities.QZApp;
import com.prilaria.wallet.docstorer.activities.ViewPagerExampleActivity;
import com.prilaria.wallet.docstorer.activities.document_Entry;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of a record's image files. When editable, position 0 is an "add" cell that opens the
 * host's image picker, and each image has a remove control that drops it from the same list the
 * host saves. Tapping an image opens the image viewer on it.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; only the fact that the two differ matters.
     */
    public final int ADD_VIEW = 1;
    public final int IMAGE_VIEW = 2;
    public Context context;
    public Activity host;
    /**
     * Kept by reference, so changes made to this list from outside only show after refresh().
     */
    public ArrayList<File> files;
    /**
     * Starts false, so until setEditable(true) there is no add cell and each position equals its
     * list index.
     */
    public boolean editable = false;

    /**
     * host must be a Notes_Entry or a document_Entry when editable, since the add cell opens its
     * picker.
     */
    public AttachmentAdapter(Context context, Activity host, ArrayList<File> files) {
        this.context = context;
        this.host = host;
        this.files = files;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, three files in edit mode give four items: position 0 is the add cell and
        // positions 1 to 3 show files 0 to 2.
        return editable ? files.size() + 1 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        return editable && position == 0 ? ADD_VIEW : IMAGE_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(inflater.inflate(R.layout.document_entry_headercell, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.file_entry_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            // Skips past the add cell: in edit mode, position 2 maps to file index 1.
            final int index = editable ? position - 1 : position;
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            imageHolder.cancelButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            // Every thumbnail uses the shared QZApp.imageOptions, so caching and decoding follow
            // that one setting.
            ImageLoader.getInstance().displayImage("file://" + files.get(index).getAbsolutePath(), imageHolder.thumbnail, QZApp.imageOptions);
            imageHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index was captured when the row was bound. notifyDataSetChanged then rebinds
                    // every row, so the remaining rows get listeners with the shifted indexes.
                    files.remove(index);
                    notifyDataSetChanged();
                }
            });
            imageHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openViewer(index);
                }
            });
        }
    }

    private void openViewer(int index) {
        // Sends every path plus the tapped index, so the viewer can page through all the images
        // starting at the one tapped.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(context, ViewPagerExampleActivity.class);
        intent.putExtra("images", paths);
        intent.putExtra("imgpos", index);
        // Takes the viewer's title from the host's action bar, so the host must be an
        // AppCompatActivity with a support action bar set.
        intent.putExtra("title", String.valueOf(((AppCompatActivity) host).getSupportActionBar().getTitle()));
        context.startActivity(intent);
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any host that is not a document_Entry is cast to Notes_Entry, so a host of
                    // another class throws ClassCastException on this tap.
                    if (host instanceof document_Entry) {
                        ((document_Entry) host).openImagePicker();
                    } else {
                        ((Notes_Entry) host).openImagePicker();
                    }
                }
            });
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, cancelButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            cancelButton = itemView.findViewById(R.id.img_cancel);
        }
    }
}
