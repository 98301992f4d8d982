package com.talnotec.app.main.widget.mediaContentViewer;

import com.talnotec.app.main.photos.UniqueArrayList;

import java.util.List;

public class AutoResizingList<T> extends UniqueArrayList<T> {

    private static final int MAXIMUM_SIZE = 60;
    private static final int KEPT_ITEMS_AROUND_SELECTION = 5;

    private boolean itemRemovedFromBeginning;
    private boolean itemRemovedFromEnd;

    /**
     * Appends the items and, above the maximum size, drops the items
     * farthest from the selected one at the beginning of the list.
     */
    public void addAllToList(int selectedIndex, List<T> items) {
        addAll(items);

        if (selectedIndex < 0) return;

        int removableCount = Math.min(size() - MAXIMUM_SIZE, selectedIndex - KEPT_ITEMS_AROUND_SELECTION);
        if (removableCount > 0) {
            removeRange(0, removableCount);
            itemRemovedFromBeginning = true;
        }
    }

    /**
     * Inserts the items at the given index and, above the maximum size, drops the items
     * farthest from the selected one at the end of the list.
     */
    public void addAllToListAtIndex(int selectedIndex, int index, List<T> items) {
        int previousSize = size();
        addAll(index, items);

        if (selectedIndex < 0) return;

        int shiftedSelectedIndex = selectedIndex >= index ? selectedIndex + size() - previousSize : selectedIndex;
        int removableCount = Math.min(size() - MAXIMUM_SIZE, size() - 1 - shiftedSelectedIndex - KEPT_ITEMS_AROUND_SELECTION);
        if (removableCount > 0) {
            removeRange(size() - removableCount, size());
            itemRemovedFromEnd = true;
        }
    }

    public boolean isItemRemovedFromBeginning() {
        return itemRemovedFromBeginning;
    }

    public void setItemRemovedFromBeginning(boolean itemRemovedFromBeginning) {
        this.itemRemovedFromBeginning = itemRemovedFromBeginning;
    }

    public boolean isItemRemovedFromEnd() {
        return itemRemovedFromEnd;
    }

    public void setItemRemovedFromEnd(boolean itemRemovedFromEnd) {
        this.itemRemovedFromEnd = itemRemovedFromEnd;
    }
}
