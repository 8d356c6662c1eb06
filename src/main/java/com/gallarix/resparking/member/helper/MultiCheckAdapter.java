/*
 * items is the full list, shown is what the view displays, and selected is owned by the caller and
 * read back through getSelected. Each change goes through show, which reorders when needed and
 * notifies the view: a check click, a filter result or the selected-on-top switch. constraint
 * keeps the last published filter text, so clicks and setSelectedOnTop re-filter with the same
 * text rather than resetting it.
 */
package com.gallarix.resparking.member.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import com.gallarix.resparking.member.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of check boxes over StringWithTag entries, one row of the given layout each (its CheckBox
 * has the id check). Checking a row adds its entry to the selected list handed in, unchecking
 * removes it. The filter keeps the entries whose text matches the typed text, case ignored: in
 * match mode 3 the text contains it, in any other mode it starts with it. With selected-on-top the
 * checked entries are shown first.
 */
public class MultiCheckAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource;
    private final ArrayList<StringWithTag> items;
    private final ArrayList<StringWithTag> selected;
    /**
     * Starts as a copy of all items in their given order, meaning no filter is applied yet.
     */
    private List<StringWithTag> shown;
    /**
     * The empty text matches every entry in both modes, since every string starts with and
     * contains "".
     */
    private CharSequence constraint = "";
    private boolean selectedOnTop;
    /**
     * Defaults to 0, so prefix matching applies until mode 3 is set.
     */
    private int matchMode;

    public MultiCheckAdapter(Context context, int resource, ArrayList<StringWithTag> items, ArrayList<StringWithTag> selected) {
        this.context = context;
        this.resource = resource;
        this.items = items;
        this.selected = selected;
        this.shown = new ArrayList<>(items);
    }

    public ArrayList<StringWithTag> getSelected() {
        return selected;
    }

    public void setSelectedOnTop(boolean selectedOnTop) {
        this.selectedOnTop = selectedOnTop;
        show(matching(constraint));
    }

    /**
     * Only the next filtering or refresh uses the new mode; the current shown list is not
     * recomputed here.
     */
    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public StringWithTag getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the filter or the checked-first order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and the listener is set again on every bind, so a reused row always
        // toggles the entry it now shows.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        final StringWithTag item = shown.get(position);
        CheckBox check = row.findViewById(R.id.check);
        check.setText(item.toString());
        // StringWithTag does not override equals, so contains and remove compare by identity. Two
        // entries with the same text and tag therefore count as different.
        check.setChecked(selected.contains(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the entry was not selected, and then it is added, so
                // one click flips membership either way.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                // Re-filters with the stored text so that, with selectedOnTop, a just-checked row
                // moves up right away.
                show(matching(constraint));
            }
        });
        return row;
    }

    private List<StringWithTag> matching(CharSequence text) {
        // A null text counts as empty and matches all entries. Locale.ROOT keeps lowercasing
        // independent of the device language.
        String wanted = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        List<StringWithTag> result = new ArrayList<>();
        for (StringWithTag item : items) {
            if (matches(item.toString().toLowerCase(Locale.ROOT), wanted)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean matches(String text, String wanted) {
        // For example, with wanted "ta" and text "kota", mode 3 matches but prefix mode does not.
        return matchMode == 3 ? text.contains(wanted) : text.startsWith(wanted);
    }

    private void show(List<StringWithTag> entries) {
        // Two passes keep the original relative order inside each group. Entries A, B, C with only
        // B checked show as B, A, C.
        if (selectedOnTop) {
            List<StringWithTag> ordered = new ArrayList<>();
            for (StringWithTag item : entries) {
                if (selected.contains(item)) {
                    ordered.add(item);
                }
            }
            for (StringWithTag item : entries) {
                if (!selected.contains(item)) {
                    ordered.add(item);
                }
            }
            entries = ordered;
        }
        shown = entries;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                List<StringWithTag> found = matching(text);
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Stored so that later clicks and setSelectedOnTop reuse the same filter text.
                constraint = text;
                show((List<StringWithTag>) results.values);
            }
        };
    }
}
