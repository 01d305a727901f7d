// Stand-in for SegmentedControl's select-request listener
// (segmented_control.widget.custom.android.com.segmentedcontrol), not served by any registry.
// A Java interface: callers override it with both SegmentViewHolder and SegmentViewHolder?.
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

public interface OnSegmentSelectRequestListener {
    /** Asked before a tapped segment is selected; true lets the control select it. */
    boolean onSegmentSelectRequest(SegmentViewHolder segmentViewHolder);
}
