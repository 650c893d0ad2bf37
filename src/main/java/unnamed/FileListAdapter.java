/*
 * Feeds a RecyclerView from two parallel lists: the files and their display names, with an
 * optional leading header row. With showHeader true, position 0 is a header whose add image calls
 * showFilenameDialog on the host, and each file row is shifted by one and shows a cancel button
 * that removes that entry from both lists. With it false, rows map one to one and cancel is
 * hidden. Binding picks a thumbnail from the file extension and makes it open the file. Both click
 * paths cast the context to Policy_Entry, so the adapter must be built with that activity.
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
import com.prilaria.wallet.docstorer.activities.Policy_Entry;
import com.prilaria.wallet.docstorer.activities.QZApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    /**
     * Index i here must describe the same entry as index i in fileNames; counting uses files, and
     * binding reads both lists at the same index.
     */
    public ArrayList<File> files;
    public ArrayList<String> fileNames;
    /**
     * These are the only view types getItemViewType returns and onCreateViewHolder accepts.
     */
    public final int FILE_VIEW = 2;
    public final int HEADER_VIEW = 1;
    /**
     * Read by the count, view type, binding and holder code, so all of them switch together when
     * it changes.
     */
    public boolean showHeader = true;

    /**
     * Only stores the flag; count, view types and binding pick it up the next time the
     * RecyclerView asks for them.
     */
    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    public FileListAdapter(Context context, ArrayList<File> files, ArrayList<String> fileNames) {
        this.context = context;
        this.files = files;
        this.fileNames = fileNames;
        // The inflater comes from the context's system service and builds both row layouts in
        // onCreateViewHolder.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // With the header, row 0 is the add-files header, so the count is one more than files: 3
        // files give 4 rows. Without it there is one row per file.
        if (showHeader) {
            return files.size() + 1;
        } else if (showHeader) {
            return fileNames.size() + 1;
        } else {
            return files.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, only position 0 is HEADER_VIEW; every other position, and every
        // position when the header is off, is FILE_VIEW.
        if (showHeader) {
            if (files.size() >= 0) {
                if (position == 0) {
                    return HEADER_VIEW;
                }
            }
        }
        return FILE_VIEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows need no binding because HeaderViewHolder wires its image and click in its
        // constructor.
        if (holder instanceof FileViewHolder) {
            final File file;
            // With the header, adapter position 3 maps to list index 2; without it, positions and
            // indexes match.
            if (showHeader)
                file = files.get(position - 1);
            else
                file = files.get(position);

            // Visibility is set again on bind because a holder created under one showHeader value
            // can be reused after the flag changes.
            if (showHeader) {
                ((FileViewHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                ((FileViewHolder) holder).titleView.setText(fileNames.get(position - 1));
            } else {
                ((FileViewHolder) holder).cancelButton.setVisibility(View.GONE);
                ((FileViewHolder) holder).titleView.setText(fileNames.get(position));

            }

            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            String absPath = file.getAbsolutePath();
            // Takes the text after the last dot: "/docs/report.PDF" gives "PDF", which matches pdf
            // ignoring case. A path with no dot gives the whole path, which matches nothing.
            String ext = absPath.substring(absPath.lastIndexOf(".") + 1);
            // Each recognised extension maps to its own drawable URI; any other extension falls
            // through to the last one.
            if (ext.equalsIgnoreCase("pdf"))
                ImageLoader.getInstance().displayImage("drawable://2131230943", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"))
                ImageLoader.getInstance().displayImage("drawable://2131230958", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("XLSX"))
                ImageLoader.getInstance().displayImage("drawable://2131230929", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("PPTX"))
                ImageLoader.getInstance().displayImage("drawable://2131230946", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("TXT"))
                ImageLoader.getInstance().displayImage("drawable://2131230957", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            else {
                ImageLoader.getInstance().displayImage("drawable://2131231023", ((FileViewHolder) holder).thumbnail, QZApp.imageOptions);
            }

            ((FileViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the empty thumbnail listener set in the holder constructor,
                    // capturing this row's file so the click opens the file that was bound.
                    try {
                        // Existence is checked at click time, so a file deleted after binding
                        // shows a toast instead of being opened.
                        if (file.exists()) {
                            ((Policy_Entry) context).openFile(file.getAbsolutePath());
                        } else {
                            Toast.makeText(context, "File does not exists.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        // An IOException from openFile is printed and reported with a toast rather
                        // than propagated.
                        e.printStackTrace();
                        Toast.makeText(context, "File could not be opened.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type returns null here.
        if (viewType == FILE_VIEW) {
            View view = inflater.inflate(R.layout.file_entry_cell, parent, false);
            return new FileViewHolder(view);
        } else if (viewType == HEADER_VIEW) {
            return new HeaderViewHolder(inflater.inflate(R.layout.document_entry_headercell, parent, false));
        }
        return null;
    }

    /**
     * Inner, non-static class, so the click handler reaches the adapter's context.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView addImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addImage = (ImageView) itemView.findViewById(R.id.imageView);
            // The add-files icon is set once here, since header rows are never rebound.
            addImage.setImageResource(R.drawable.ic_addfiles);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Policy_Entry) context).showFilenameDialog();
                }
            });
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, cancelButton;
        public TextView titleView;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
            cancelButton = (ImageView) itemView.findViewById(R.id.img_cancel);
            titleView = (TextView) itemView.findViewById(R.id.tvFileTitle);
            // Sets the initial visibility from the current mode; onBindViewHolder sets it again on
            // every bind.
            if (showHeader)
                cancelButton.setVisibility(View.VISIBLE);
            else
                cancelButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() - 1 assumes the header sits at position 0, which holds because cancel is
                    // shown only with the header. Both lists lose the same index so they stay
                    // aligned.
                    files.remove(getAdapterPosition() - 1);
                    fileNames.remove(getAdapterPosition() - 1);
                    // A full refresh is used because every row after the removed one shifts down
                    // by one and must be rebound with its new index.
                    FileListAdapter.this.notifyDataSetChanged();
                }
            });

            // Placeholder listener; onBindViewHolder replaces it for each bound file.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Title taps are taken with no action.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
