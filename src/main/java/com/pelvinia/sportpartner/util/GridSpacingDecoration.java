/*
 * Adds spacing between RecyclerView items. With a GridLayoutManager it splits each gap across the
 * spans so all cells lose the same size. With any other LinearLayoutManager it puts the gap before
 * every item except the first. Other layout managers get no offsets.
 */
package com.pelvinia.sportpartner.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间距装饰
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  public GridSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);

    // Grid has to be tested first because GridLayoutManager is a subclass of LinearLayoutManager.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      applyGridOffsets(outRect, position, (GridLayoutManager)parent.getLayoutManager());
    } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      applyLinearOffsets(outRect, position, (LinearLayoutManager)parent.getLayoutManager());
    }
  }

  private void applyGridOffsets(Rect outRect, int position, GridLayoutManager layoutManager) {
    int spanCount = layoutManager.getSpanCount(); // 每行或每列数量
    int spanReverseIndex = spanCount - 1; // 每行或列向后(向右或向下)顺排序号
    // Every cell gives up spacing*(spanCount-1)/spanCount in total. With spacing 12 and 3 spans
    // that is 8: column 0 gets right 8, column 1 gets left 4 and right 4, and column 2 gets left
    // 8. Each gap between neighbours is therefore 12.
    float parentPartWidth = spacing * spanReverseIndex / (float) spanCount;
    GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
    int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount); // 当前View占用左(上)侧空间
    float itemPartWidth = spacing * spanIndex / (float) spanCount;

    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) { // 垂直
      // Only single-span items get offsets; an item covering several spans gets none.
      if (spanSizeLookup.getSpanSize(position) == 1) {
        // With 3 spans, positions 3 and above always get top spacing.
        if (position + 1 > spanCount) { // 第一行以后都设top
          outRect.top = Math.round(spacing * 1f); // 所有 上边
        } else { // 计算第一行内Item是否都没有占满宽
          // Within the first spanCount positions, earlier wide items may already have pushed this
          // item into a later row. Summing span sizes up to this position detects that. With 3
          // spans and sizes [2, 1, 1], position 2 sums to 4 > 3, so it gets top spacing.
          int totalSpanSize = 0;

          for (int i = 0; i <= position; i++) {
            totalSpanSize += spanSizeLookup.getSpanSize(i);
          }
          if (totalSpanSize > spanCount) { // 列菜单需要上边
            outRect.top = Math.round(spacing * 1f);
          }
        }

        // With spanCount 1, spanIndex 0 takes this branch and the right offset is 0.
        if (spanIndex == 0) { //第一列
          outRect.right = Math.round(parentPartWidth);
        } else if (spanIndex == spanReverseIndex) { // 最后一列
          outRect.left = Math.round(parentPartWidth);
        } else { // 中间列
          outRect.left = Math.round(itemPartWidth); // 左边
          outRect.right = Math.round(parentPartWidth - itemPartWidth); // 右边
        }
      }
    } else if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) { // 水平
      // The same scheme, rotated: rows take the place of columns, left replaces top, and top and
      // bottom replace left and right.
      if (spanSizeLookup.getSpanSize(position) == 1) {
        if (position + 1 > spanCount) { // 除过第一行都设为左边
          outRect.left = Math.round(spacing * 1f); //所有 左边
        } else { // 计算第一行内Item是否都没有占满宽
          int totalSpanSize = 0;

          for (int i = 0; i <= position; i++) {
            totalSpanSize += spanSizeLookup.getSpanSize(i);
          }
          if (totalSpanSize > spanCount) { // 第一行菜单需要左边
            outRect.left = Math.round(spacing * 1f);
          }
        }

        if (spanIndex == 0) { //第一列
          outRect.bottom = Math.round(parentPartWidth);
        } else if (spanIndex == spanReverseIndex) { // 最后一列
          outRect.top = Math.round(parentPartWidth);
        } else { // 中间列
          outRect.top = Math.round(itemPartWidth); // 上面
          outRect.bottom = Math.round(parentPartWidth - itemPartWidth); // 下面
        }
      }
    }
  }

  /**
   * The full spacing goes before every item except position 0, which gives equal gaps and no
   * leading gap.
   */
  private void applyLinearOffsets(Rect outRect, int position, LinearLayoutManager layoutManager) {
    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) { // 垂直列表
      if (position > 0) {
        outRect.top = spacing;
      }
    } else if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) { // 水平列表
      if (position > 0) {
        outRect.left = spacing;
      }
    }
  }
}
