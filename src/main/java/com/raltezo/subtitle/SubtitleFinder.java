package com.raltezo.subtitle;

import androidx.core.util.Pair;

import com.raltezo.subtitle.model.Subtitle;

import java.util.List;

public class SubtitleFinder {

  private SubtitleFinder() {
    throw new AssertionError("No instance for you");
  }

  /**
   * Binary search for the subtitle whose [start, end] range contains the given time. Boundaries
   * are inclusive. The list must be ordered by time, with cues that do not overlap. Returns the
   * index together with the subtitle, or null when the list is null or empty, or when no cue
   * matches.
   */
  public static Pair<Integer, Subtitle> find(final long currentTimeInMilliSecond,
                                             final List<Subtitle> subtitleList) {
    final int listSize = (subtitleList == null ? 0 : subtitleList.size());
    if (listSize <= 0) return null;
    // binary search over subtitles ordered by time
    int mid;
    Subtitle subtitle;
    int begin = 0;
    int end = subtitleList.size() - 1;
    while (begin <= end) {
      mid = (begin + end) / 2;
      subtitle = subtitleList.get(mid);
      // A null entry or missing time at any probed index ends the whole search with null; it is
      // not skipped.
      if (subtitle == null || subtitle.start == null || subtitle.end == null) {
        return null;
      }
      if (currentTimeInMilliSecond < subtitle.start.mseconds) {
        // current time is smaller than the start time
        if (currentTimeInMilliSecond > subtitle.end.mseconds) {
          // current time is bigger than the end time
          return new Pair<>(mid, subtitle);
        }
        // The time comes before this cue, so only the left half can still match.
        end = (mid - 1);
      } else if (currentTimeInMilliSecond > subtitle.end.mseconds) {
        if (currentTimeInMilliSecond < subtitle.start.mseconds) {
          // current time is smaller than the start time
          return new Pair<>(mid, subtitle);
        }
        // The time comes after this cue, so the search continues in the right half.
        begin = (mid + 1);
      } else if (currentTimeInMilliSecond >= subtitle.start.mseconds
          && currentTimeInMilliSecond <= subtitle.end.mseconds) {
        // the leaf, currently the frame time is in range of the subtitle,
        // so we found it
        return new Pair<>(mid, subtitle);
      }
    }
    // The time falls in a gap between cues, or before the first or after the last.
    return null;
  }

}
