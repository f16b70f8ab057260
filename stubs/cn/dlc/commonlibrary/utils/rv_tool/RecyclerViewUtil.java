// Stand-in for cn.dlc.commonlibrary's RecyclerViewUtil (DLC common library).
package cn.dlc.commonlibrary.utils.rv_tool;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtil {
    /**
     * Spaces a grid's items evenly: horizontalSpace between columns, verticalSpace between rows.
     */
    public static void addSpace(RecyclerView recyclerView, final GridLayoutManager manager,
                                final int horizontalSpace, final int verticalSpace) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spanCount = manager.getSpanCount();
                int column = position % spanCount;
                outRect.left = column * horizontalSpace / spanCount;
                outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
                outRect.top = position >= spanCount ? verticalSpace : 0;
            }
        });
    }
}
