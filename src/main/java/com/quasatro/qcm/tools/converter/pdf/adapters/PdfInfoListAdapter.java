/*
 * Backs a RecyclerView of PDF entries held in one list that the adapter owns. Callers fill the
 * list with setItems, or add, replace, move and remove single entries, each matched by URI string
 * through indexOf. Every change sends the matching RecyclerView notification so that rows redraw.
 * Each row shows only the entry's name. The row and its share, more and delete buttons share one
 * click listener, and forwardItemClick turns a click into a call to the ItemEventListener with the
 * entry and its position.
 */
package com.quasatro.qcm.tools.converter.pdf.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f0_2;

import com.android.quasatro.core.uis.dialogs.ClickListener;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists PdfInfo items; an item is known by its URI, and clicks on an item or its buttons go to the
 * ItemEventListener.
 */
public class PdfInfoListAdapter extends RecyclerView.Adapter<PdfInfoListAdapter.PdfInfoViewHolder> {

    /**
     * The adapter's own list: setItems copies the given list's elements, so later changes to the
     * caller's list are not seen here.
     */
    final List<PdfInfo> items = new ArrayList<>();
    ItemEventListener itemEventListener;

    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public void setItems(List<PdfInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item with the same URI in place, or appends it; returns its position.
     */
    public int putItem(PdfInfo item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
            return index;
        }
        items.add(item);
        // The appended entry is last, so its position is the new size minus one.
        notifyItemInserted(items.size() - 1);
        return items.size() - 1;
    }

    /**
     * Moves the item (or its older entry with the same URI) to the given position.
     */
    public int putItem(PdfInfo item, int position) {
        // The position counts in the list after the old entry is removed, so it must lie in
        // 0..size of that list. Example: [A, B, C] with B' at 0 removes B at index 1, giving [A,
        // C], then inserts it to give [B', A, C].
        int index = indexOf(item);
        if (index >= 0) items.remove(index);
        items.add(position, item);
        // A remove and an insert can both happen, so the whole list is redrawn rather than one
        // row.
        notifyDataSetChanged();
        return position;
    }

    public boolean remove(PdfInfo item) {
        int index = indexOf(item);
        if (index < 0) return false;
        items.remove(index);
        notifyItemRemoved(index);
        return true;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    int indexOf(PdfInfo item) {
        for (int i = 0; i < items.size(); i++)
            if (Objects.equals(items.get(i).getUriString(), item.getUriString())) return i;
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PdfInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_info, parent, false);
        return new PdfInfoViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(PdfInfoViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
    }

    public static void forwardItemClick(PdfInfoListAdapter adapter, PdfInfoViewHolder holder, View view) {
        // This can be NO_POSITION (-1) while the layout is being updated, or it can point past a
        // removed entry; the bounds check drops such clicks.
        int position = holder.getAbsoluteAdapterPosition();
        if (adapter.itemEventListener != null && position >= 0 && position < adapter.items.size())
            adapter.itemEventListener.onItemEventClicked(view, adapter.items.get(position), position);
    }

    public interface ItemEventListener {
        void onItemEventClicked(View parent, PdfInfo item, int position);
    }

    public static class PdfInfoViewHolder extends f0_2 {
        final TextView name;

        public PdfInfoViewHolder(PdfInfoListAdapter adapter, View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            View.OnClickListener listener = new ClickListener(1, adapter, this);
            itemView.setOnClickListener(listener);
            // The layout must contain all three IDs, otherwise findViewById returns null and the
            // constructor throws.
            for (int id : new int[]{R.id.button_share, R.id.button_more, R.id.button_delete})
                itemView.findViewById(id).setOnClickListener(listener);
        }
    }
}
