/*
 * Base RecyclerView adapter over a list of arbitrary objects, pairing each list change with the
 * matching notify call. Each mutator without a notify argument delegates to its overload with
 * notify set to true; passing false changes the list silently and leaves notifying to the caller.
 * Subclasses supply view creation and binding.
 */
package com.android.quasatro.core.uis.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ItemListAdapter extends RecyclerView.Adapter {
    List<Object> items;

    /**
     * tmp is a fresh empty list, so items starts as a new empty ArrayList.
     */
    public ItemListAdapter() {
        List tmp = new ArrayList();
        if (tmp.isEmpty())
            items = new ArrayList<>();
        else items = tmp;
    }

    public void addItem(Object object) {
        addItem(object, true);
    }

    public int clean() {
        return clean(true);
    }

    public Object getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    /**
     * Returns null when the element is null, when it is not an instance of a non-null type, or
     * when the lookup throws, e.g. for an index out of range; a null type skips the check.
     */
    public <A> A getItem(int index, Class<A> type) {
        try {
            Object object = items.get(index);
            if (object != null) {
                if (type != null && !type.isAssignableFrom(object.getClass()))
                    return null;
                return (A) object;
            }
        } catch (Exception ignored) { ignored.printStackTrace(); }
        return null;
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int indexOf(Object object) {
        return getItems().indexOf(object);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void remove(Object object) {
        remove(object, true);

    }

    public Object remove(int index) {
        return remove(index, true);
    }

    public void setItem(int index, Object object) {
        setItem(index, object, true);
    }

    public void setItems(List<Object> list) {
        setItems(list, true);
    }

    public void setItems(boolean notify, Object... objects) {
        // Copies into an ArrayList because Arrays.asList is fixed-size, and later addItem or
        // remove calls would throw on it.
        setItems(new ArrayList<>(Arrays.asList(objects)), notify);
    }

    public void setItems(Object... objects) {
        setItems(new ArrayList<>(Arrays.asList(objects)), true);
    }

    public void addItem(Object object, boolean notify) {
        items.add(object);
        // The appended element sits at size-1, e.g. index 3 after adding to three items.
        if (notify) notifyItemInserted(items.size()-1);
    }

    /**
     * Returns the count from before clearing.
     */
    public int clean(boolean notify) {
        int s = getItemCount();
        items.clear();
        if (notify) notifyDataSetChanged();
        return s;
    }

    public void remove(Object object, boolean notify) {
        // The position is read before removal; only the first equal element is removed, and a
        // missing object gives -1, so nothing is notified.
        int pos = items.indexOf(object);
        items.remove(object);
        if (pos >= 0  && notify)
            notifyItemRemoved(pos);

    }

    public Object remove(int index, boolean notify) {
        Object object = items.remove(index);
        // Notifies only when the removed element is non-null.
        if (object != null && notify)
            notifyItemRemoved(index);
        return object;
    }

    public void addItem(int index, Object object) {
        addItem(index, object, true);
    }

    public void addItem(int index, Object object, boolean notify) {
        items.add(index, object);
        if (notify) notifyItemInserted(index);
    }

    public void setItem(int index, Object object, boolean notify) {
        items.set(index, object);
        if (notify) notifyItemChanged(index);
    }


    public void setItems(List<Object> list, boolean notify) {
        // Keeps the caller's list itself, so later changes to it alter the adapter's contents
        // without any notification.
        this.items = list;
        if (notify) notifyDataSetChanged();
    }
}
