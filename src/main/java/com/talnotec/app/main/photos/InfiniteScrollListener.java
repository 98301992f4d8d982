/*
 * Scroll listener that asks a subclass for the next page when the last visible item gets close to
 * the end of the list. onScrolled compares the adapter count with the count seen before. A growing
 * count ends the pending load, a shrinking one resets state, and otherwise onLoadNext fires when
 * within the threshold. It works with linear and staggered grid layout managers.
 */
package com.talnotec.app.main.photos;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

  /**
   * Items per column left before the end that trigger a load; grids multiply it by span count, so
   * three spans give 12.
   */
  private static final int DEFAULT_NUMBER_OF_ITEMS_ON_SCREEN = 4;
  private static final int DEFAULT_STARTING_PAGE_NUMBER = 0;

  /**
   * Page counter, last seen item count and a pending-load flag, shared between onScrolled and
   * reset.
   */
  private int currentPage;
  private int previousTotalItemCount;
  private boolean isLoading;
  private int numberOfVisibleItemsThreshold;

  private RecyclerView.LayoutManager mLayoutManager;

  public InfiniteScrollListener(LinearLayoutManager linearLayoutManager) {
    this.mLayoutManager = linearLayoutManager;
    loadDefaultValues();
  }

  public InfiniteScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
    this.mLayoutManager = staggeredGridLayoutManager;
    loadDefaultValues(staggeredGridLayoutManager.getSpanCount());
  }

  private void loadDefaultValues() {
    loadDefaultCommonValues();
    numberOfVisibleItemsThreshold = DEFAULT_NUMBER_OF_ITEMS_ON_SCREEN;
  }

  private void loadDefaultValues(int spanCount) {
    loadDefaultCommonValues();
    numberOfVisibleItemsThreshold = DEFAULT_NUMBER_OF_ITEMS_ON_SCREEN * spanCount;
  }

  private void loadDefaultCommonValues() {
    currentPage = DEFAULT_STARTING_PAGE_NUMBER;
    previousTotalItemCount = 0;
    // Starting as loading means the first scroll with items only records the count and does not
    // trigger a load.
    isLoading = true;
  }

  private int getLastVisibleItemPosition() {
    int lastVisibleItemPosition = 0;
    if (mLayoutManager instanceof LinearLayoutManager) {
      lastVisibleItemPosition =
          ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
    } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
      lastVisibleItemPosition =
          getLastVisibleItemPositionFromArray(((StaggeredGridLayoutManager) mLayoutManager)
              .findLastVisibleItemPositions(null));
    }

    return lastVisibleItemPosition;
  }

  /**
   * A staggered grid reports one last position per span; the largest wins, for example [10, 12,
   * 11] gives 12.
   */
  private int getLastVisibleItemPositionFromArray(int[] lastVisibleItemPositions) {

    if (lastVisibleItemPositions.length == 0) {
      return 0;
    }

    int maxSize = lastVisibleItemPositions[0];
    for(int elem : lastVisibleItemPositions) {
      if(elem > maxSize) {
        maxSize = elem;
      }
    }
    return maxSize;
  }

  @Override public void onScrolled(RecyclerView view, int dx, int dy) {
    int totalItemCount = mLayoutManager.getItemCount();
    int lastVisibleItem = getLastVisibleItemPosition();

    // A smaller count means the list was cleared or replaced, so paging restarts from page zero.
    if (totalItemCount < previousTotalItemCount) {
      loadDefaultCommonValues();
    }

    // A pending load counts as done once the item count has grown, whatever onScrolled call sees
    // it.
    if (isLoading && totalItemCount > previousTotalItemCount) {
      isLoading = false;
      previousTotalItemCount = totalItemCount;
    }

    if (isLoading || totalItemCount <= 0) {
      return;
    }

    // Example: with 20 items, last visible position 17 and threshold 4, 21 > 20, so page 1 is
    // requested with a total of 20.
    if (lastVisibleItem + numberOfVisibleItemsThreshold > totalItemCount) {
      currentPage++;
      isLoading = true;
      onLoadNext(view, currentPage, totalItemCount);
    }
  }

  /**
   * The subclass must add items so the count grows; otherwise isLoading stays true and no further
   * page is requested.
   */
  public abstract void onLoadNext(RecyclerView view, int currentPage, int totalItemCount);

  /**
   * Call this when the list is replaced, so the next scroll starts over at page zero.
   */
  public void reset() {
    loadDefaultCommonValues();
  }
}
