/*
 * Feeds a RecyclerView from two parallel lists, files and their display names, with an optional
 * header row at position 0. getItemCount, getItemViewType and onBindViewHolder all read
 * showHeader, and while it is true every file row sits one position down, so file index equals
 * adapter position minus one. Each file row shows an icon chosen by extension and a cancel button
 * that deletes the entry from both lists. Tapping the thumbnail opens the file through the
 * context, cast to filemanager_Entry_view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.QZApp;
import com.prilaria.wallet.docstorer.activities.filemanager_Entry_view;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Obtained once from the context in the constructor and reused for every inflation in
     * onCreateViewHolder.
     */
    public LayoutInflater inflater;
    public Context context;
    /**
     * Parallel to names: names.get(i) is the title shown for files.get(i), so both lists must keep
     * the same size and order.
     */
    public ArrayList<File> files;
    public ArrayList<String> names;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick a
     * layout.
     */
    public final int TYPE_HEADER = 1;
    public final int TYPE_ITEM = 2;
    /**
     * Defaults to true, so a new adapter shows the header row unless setShowHeader(false) is
     * called.
     */
    public boolean showHeader = true;

    public FileEntryAdapter(Context context, ArrayList<File> files, ArrayList<String> names) {
        this.context = context;
        this.files = files;
        this.names = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Only stores the flag; item count, view types and the index offset all change with it, so the
     * RecyclerView shows the change only after the adapter is notified.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView headerImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerImage = itemView.findViewById(R.id.imageView);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }


    public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView cancelButton;
        public TextView titleView;

        public FileViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageView);
            cancelButton = itemView.findViewById(R.id.img_cancel);
            titleView = itemView.findViewById(R.id.tvFileTitle);
            // Set once when the holder is created. onBindViewHolder sets visibility again on every bind, so a
            // later setShowHeader call still reaches recycled holders.
            if (showHeader) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the header row occupies position 0, so list indices are shifted by one
                    files.remove(getAdapterPosition() - 1);
                    // Drops the same index from names so each remaining title still matches its
                    // file.
                    names.remove(getAdapterPosition() - 1);
                    // A full rebind rather than an item-removal notice, so every row's position,
                    // title and index offset are recomputed from the shortened lists.
                    FileEntryAdapter.this.notifyDataSetChanged();
                }
            });

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and file rows use separate layouts, chosen by the type getItemViewType returns for the
        // position.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.file_entry_cell, parent, false);
            return new FileViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.document_entry_headercell, parent, false);
            return new HeaderViewHolder(view);
        }
        // Not reached with this adapter's getItemViewType, which returns only TYPE_HEADER or
        // TYPE_ITEM.
        return null;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 3 files give 4 rows, with the files at positions 1 to
        // 3.
        if (showHeader) {
            return files.size() + 1;
        }
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the header; with an empty list and the header on, the count is 1
        // and that single row is the header.
        if (showHeader && files.size() >= 0) {
            if (position == 0) {
                return TYPE_HEADER;
            }
        }

        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header holders get no binding; only file rows read from the lists.
        if (holder instanceof FileViewHolder) {

            File f;
            // Same offset as getItemCount: with the header on, position 1 binds files.get(0) and
            // names.get(0).
            if (showHeader) {
                f = files.get(position - 1);
            } else {
                f = files.get(position);
            }

            if (showHeader) {

                ((FileViewHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                ((FileViewHolder) holder).titleView.setText(names.get(position - 1));
            } else {
                ((FileViewHolder) holder).cancelButton.setVisibility(View.GONE);
                ((FileViewHolder) holder).titleView.setText(names.get(position));
            }

            // Runs on every bind, with a default configuration built from the context, before the
            // displayImage calls below.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            String fPath = f.getAbsolutePath();
            // Takes the text after the last dot of the whole path, e.g. /sdcard/Report.PDF gives
            // PDF, which matches pdf because the checks ignore case; with no dot lastIndexOf
            // returns -1, so the whole path becomes the extension and the last branch's icon is
            // used.
            String extension = fPath.substring(fPath.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("pdf")) {
                ImageLoader.getInstance().displayImage("drawable://2131230943", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                ImageLoader.getInstance().displayImage("drawable://2131230958", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            } else if (extension.equalsIgnoreCase("XLSX")) {
                ImageLoader.getInstance().displayImage("drawable://2131230929", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            } else if (extension.equalsIgnoreCase("PPTX")) {
                ImageLoader.getInstance().displayImage("drawable://2131230946", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            } else if (extension.equalsIgnoreCase("TXT")) {
                ImageLoader.getInstance().displayImage("drawable://2131230957", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131231023", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);

            }

            ((FileViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires context to be a filemanager_Entry_view.
                    try {
                        if (f.exists()) {
                            ((filemanager_Entry_view) context).openFile(f.getAbsolutePath());
                        } else {
                            Toast.makeText(context, "File does not exists.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "File could not be opened.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


}
