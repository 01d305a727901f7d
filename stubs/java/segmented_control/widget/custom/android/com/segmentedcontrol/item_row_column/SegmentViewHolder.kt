// Stand-in for SegmentedControl's segment holder
// (segmented_control.widget.custom.android.com.segmentedcontrol), not served by any registry:
// one segment of a SegmentedControl, its position and its view.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column

import android.widget.TextView

class SegmentViewHolder(val absolutePosition: Int, val segmentView: TextView) {
    val isSelected: Boolean get() = segmentView.isSelected
}
