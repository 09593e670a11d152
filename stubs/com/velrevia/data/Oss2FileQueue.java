package com.velrevia.data;

import java.util.ArrayList;
import java.util.List;

/** The vendor SDK's download-range queue (plain Java here): the byte ranges of a recording still to download. */
public class Oss2FileQueue {
    private final List<Oss2File> ranges = new ArrayList<>();

    public synchronized void addLast(Oss2File range) {
        ranges.add(range);
    }

    public synchronized int getCount() {
        return ranges.size();
    }

    /** The range that holds pos, else the first one after it; null when there is none (mode 0 only). */
    public synchronized Oss2File Findindexdata(int pos, int mode) {
        Oss2File found = null;
        for (Oss2File range : ranges) {
            if (range.head.u32End > pos && (found == null || range.head.u32Start < found.head.u32Start)) found = range;
        }
        return found;
    }

    public synchronized void removeindexdata(Oss2File range) {
        ranges.remove(range);
    }

    public synchronized void removeAll() {
        ranges.clear();
    }
}
