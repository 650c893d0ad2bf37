/*
 * Binds a category's JSON entries to row_json_entry rows, one per array element. Each row shows
 * the entry's "title" and sends row, edit and delete taps back to the hosting list_document,
 * together with that entry and the adapter's DataCategory. The array is held by reference and read
 * at every count and bind. Changing it therefore shows up only after the adapter is notified.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.list_document;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row per stored entry of a category, showing its "title". Tapping the row opens the viewer;
 * the row's edit and delete controls open the editor or ask to delete.
 */
public class JsonListAdapter extends RecyclerView.Adapter<JsonListAdapter.EntryViewHolder> {
    /**
     * Not copied, and read on every getItemCount and bind, so whoever changes it must also notify
     * the adapter.
     */
    public JSONArray entries;
    public list_document host;
    /**
     * Passed along with every tap so the host knows which category's viewer, editor or delete to
     * act on.
     */
    public DataCategory type;

    public JsonListAdapter(JSONArray entries, list_document host, DataCategory type) {
        this.entries = entries;
        this.host = host;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return entries.length();
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_json_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        // Each element must be a JSON object: optJSONObject yields null for anything else.
        final JSONObject entry = entries.optJSONObject(position);
        // optString gives an empty string when the entry has no "title", so such a row shows
        // blank.
        holder.titleView.setText(entry.optString("title"));
        // Listeners capture this position's entry and are set again on every bind, so a recycled
        // holder never acts on the entry it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openViewer(entry, type, EditMode.VIEW);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openEditor(entry, type, EditMode.EDIT);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.confirmDelete(entry, type);
            }
        });
    }

    /**
     * Looks up the three row views once per holder, so each bind only sets text and listeners.
     */
    public static class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView editButton, deleteButton;

        public EntryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.ivDelete);
        }
    }
}
