/*
 * Result of parsing one subtitle file: the file name and a TreeMap of cues, so iterating its
 * values gives them in start order.
 */
package com.raltezo.subtitle.model;

import java.util.TreeMap;

/**
 * A parsed subtitle file: its cues keyed and ordered by start time in ms.
 */
public class TimedTextObject {

    public String fileName = "";

    public TreeMap<Integer, Subtitle> captions = new TreeMap<>();

    /**
     * Adds a cue under its start time; a cue starting at the same ms as an earlier one is put one
     * ms later in the key order, so both are kept.
     */
    public void addCaption(Subtitle subtitle) {
        int key = subtitle.start.mseconds;
        // Two cues at 1000 ms get keys 1000 and 1001; a third goes to 1002, or further on if that
        // key is taken.
        while (captions.containsKey(key)) {
            key++;
        }
        captions.put(key, subtitle);
    }
}
