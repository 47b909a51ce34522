package com.alvator.alvator;

import com.alvator.alvator.item.BleScanListViewItem;

import java.util.ArrayList;
import java.util.List;

public class SortProcessingModel {
    public SortProcessingModel() {
    }

    /**
     * Filters, then sorts only the entries from index pinnedCount onward, leaving earlier entries
     * where they are. With an active keyword the result is a new list; otherwise the caller's list
     * is reordered in place. Keyword must not be null when keywordBool is true, and it must equal
     * the item's filter value once that is trimmed, as the stored keywords are. An unknown listSort
     * returns the list unsorted.
     */
    public List<BleScanListViewItem> sortProcessing(List<BleScanListViewItem> bleScanItemList, boolean keywordBool, String keyword, int pinnedCount, String listSort) {
        List<BleScanListViewItem> bleScanList = new ArrayList<>();
        if (keywordBool && !keyword.equals("")) {
            for (BleScanListViewItem bleScanListViewItem : bleScanItemList) {
                if (bleScanListViewItem.getFilterValue().trim().equals(keyword))
                    bleScanList.add(bleScanListViewItem);
            }
            bleScanItemList = bleScanList;
        }
        // Skips sorting when there are fewer than two items or pinnedCount is past the end.
        if (bleScanItemList.size() > 1 && pinnedCount < bleScanItemList.size()) {
            int lastIndex;
            switch (listSort) {
                case "signal_strength": //根据rssi排序 由强到弱
                    lastIndex = bleScanItemList.size() - 1;
                    for (int i = pinnedCount; i < lastIndex; i++) {
                        for (int j = pinnedCount; j < lastIndex; j++) {
                            // An item moves down only when the next one is stronger by more than
                            // 15: -70 before -60 stays, -80 before -60 swaps. The order is
                            // therefore only approximate. Each remove(j) followed by add(j+1)
                            // swaps two neighbours.
                            if (bleScanItemList.get(j).getRssiValue() + 15 < bleScanItemList.get(j + 1).getRssiValue())
                                bleScanItemList.add((j + 1), bleScanItemList.remove(j));
                        }
                    }
                    break;
                case "power_descending": //根据电量排序 由强到弱
                    lastIndex = bleScanItemList.size() - 1;
                    for (int i = pinnedCount; i < lastIndex; i++) {
                        for (int j = pinnedCount; j < lastIndex; j++) {
                            if (bleScanItemList.get(j).getPercentage() < bleScanItemList.get(j + 1).getPercentage())
                                bleScanItemList.add((j + 1), bleScanItemList.remove(j));
                        }
                    }
                    break;
                case "power_ascending": //根据电量排序 由弱到强
                    lastIndex = bleScanItemList.size() - 1;
                    for (int i = pinnedCount; i < lastIndex; i++) {
                        for (int j = pinnedCount; j < lastIndex; j++) {
                            if (bleScanItemList.get(j).getPercentage() > bleScanItemList.get(j + 1).getPercentage())
                                bleScanItemList.add((j + 1), bleScanItemList.remove(j));
                        }
                    }
                    break;
            }
        }
        return bleScanItemList;
    }
}
