package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.Policy_Entry_View;
import com.prilaria.wallet.docstorer.activities.QZApp;
import com.prilaria.wallet.docstorer.activities.filemanager_Entry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The files attached to a record, each shown with the name at the same index of names. In edit
 * mode an "add" cell comes first and every file has a remove control. Tapping a file opens it
 * through the host's openFile (hosts: filemanager_Entry and Policy_Entry_View).
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity host;
    public LayoutInflater inflater;
    public ArrayList<File> files;
    public ArrayList<String> names;
    public final int ADD_VIEW = 1;
    public final int FILE_VIEW = 2;
    public boolean editable = true;

    public FileAdapter(Activity host, ArrayList<File> files, ArrayList<String> names) {
        this.host = host;
        this.files = files;
        this.names = names;
        this.inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // In edit mode the add cell takes position 0, so the files start at position 1.
        if (editable) {
            return files.size() + 1;
        }
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (editable && position == 0) {
            return ADD_VIEW;
        }
        return FILE_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(inflater.inflate(R.layout.document_entry_headercell, parent, false));
        }
        return new FileViewHolder(inflater.inflate(R.layout.file_entry_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            final int index = editable ? position - 1 : position;
            final File file = files.get(index);
            FileViewHolder fileHolder = (FileViewHolder) holder;
            fileHolder.cancelButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            // A file without a paired name shows its own file name.
            fileHolder.titleView.setText(index < names.size() ? names.get(index) : file.getName());

            String path = file.getAbsolutePath();
            // The text after the last dot picks the icon; anything not listed gets the last one.
            String ext = path.substring(path.lastIndexOf(".") + 1);
            if (ext.equalsIgnoreCase("pdf"))
                ImageLoader.getInstance().displayImage("drawable://2131230943", fileHolder.thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"))
                ImageLoader.getInstance().displayImage("drawable://2131230958", fileHolder.thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("XLSX"))
                ImageLoader.getInstance().displayImage("drawable://2131230929", fileHolder.thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("PPTX"))
                ImageLoader.getInstance().displayImage("drawable://2131230946", fileHolder.thumbnail, QZApp.imageOptions);
            else if (ext.equalsIgnoreCase("TXT"))
                ImageLoader.getInstance().displayImage("drawable://2131230957", fileHolder.thumbnail, QZApp.imageOptions);
            else
                ImageLoader.getInstance().displayImage("drawable://2131231023", fileHolder.thumbnail, QZApp.imageOptions);

            fileHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checked at tap time, because the file can be gone since the row was bound.
                        if (!file.exists()) {
                            Toast.makeText(host, "File does not exists.", Toast.LENGTH_SHORT).show();
                        } else if (host instanceof filemanager_Entry) {
                            ((filemanager_Entry) host).openFile(file.getAbsolutePath());
                        } else if (host instanceof Policy_Entry_View) {
                            ((Policy_Entry_View) host).openFile(file.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        public ImageView addImage;

        public AddViewHolder(View itemView) {
            super(itemView);
            addImage = itemView.findViewById(R.id.imageView);
            addImage.setImageResource(R.drawable.ic_addfiles);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only filemanager_Entry edits its files; it asks for a name, then opens the picker.
                    if (host instanceof filemanager_Entry) {
                        ((filemanager_Entry) host).showFileNameDialog();
                    }
                }
            });
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, cancelButton;
        public TextView titleView;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            cancelButton = itemView.findViewById(R.id.img_cancel);
            titleView = itemView.findViewById(R.id.tvFileTitle);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remove control shows only in edit mode, past the add cell at position 0.
                    // Both lists lose the same index so they stay paired.
                    int index = getAdapterPosition() - 1;
                    files.remove(index);
                    if (index < names.size()) {
                        names.remove(index);
                    }
                    FileAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
