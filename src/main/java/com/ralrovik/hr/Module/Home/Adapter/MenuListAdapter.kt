/*
 * Shows MenuModel rows in a RecyclerView that a DragItemTouchHelper can reorder. Pressing a row's
 * drag handle passes its holder to the OnStartDragListener. The helper then calls onItemMove for
 * each step, and the adapter moves the entry in its own list, tells the RecyclerView and rewrites
 * the stored positions. Row taps go to the OnItemClickListener with the entry and its current
 * position.
 */
package com.ralrovik.hr.Module.Home.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrovik.hr.Module.Global.Service.DragItemTouchHelper
import com.ralrovik.hr.Module.Home.Model.MenuModel
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.util.Collections

/**
 * The reorder list of the menu settings screen. A row is dragged by its handle; after every move
 * each entry's new index is stored as its menu position in settings, so the home grid follows the
 * order of this list.
 */
class MenuListAdapter(private val context: Context, private val items: ArrayList<MenuModel>) :
    RecyclerView.Adapter<MenuListAdapter.ViewHolder>(), DragItemTouchHelper.MoveHelperAdapter {

    interface OnItemClickListener {
        fun onItemClick(view: View, obj: MenuModel, position: Int)
    }

    interface OnStartDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Both listeners stay null until set; while one is null, taps or handle touches do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private var dragListener: OnStartDragListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setDragListener(listener: OnStartDragListener) {
        dragListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageViewIcon: ImageView = view.findViewById(R.id.imageViewMenuList)
        val textViewTitle: TextView = view.findViewById(R.id.textViewMenuList)
        val imageViewDrag: ImageView = view.findViewById(R.id.imageViewDragMenuList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_list, parent, false))
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.imageViewIcon.setImageResource(item.icon)
        holder.textViewTitle.text = item.title
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time because drags move rows with notifyItemMoved
            // and do not rebind them, so the position from binding can be stale.
            onItemClickListener?.onItemClick(it, item, holder.adapterPosition)
        }
        holder.imageViewDrag.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener?.onStartDrag(holder)
            }
            // Returning false leaves the touch unconsumed; only ACTION_DOWN starts the drag, so it
            // begins as soon as the handle is pressed.
            false
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // removeAt followed by add moves one entry and shifts those between; moving from 0 to 2 in
        // [A, B, C] gives [B, C, A].
        items.add(toPosition, items.removeAt(fromPosition))
        notifyItemMoved(fromPosition, toPosition)
        // Every index is rewritten on each step, since a move changes the position of each entry
        // between from and to.
        savePositions()
        return true
    }

    /** Stores every entry's index in the list as its menu position. */
    private fun savePositions() {
        // Entries match by exact title: a title not listed stores nothing, and with [Berita, PKB]
        // berita becomes 0 and pkb becomes 1.
        for ((index, item) in items.withIndex()) {
            when (item.title) {
                "Pusat Bantuan" -> settings.pusatBantuan = index
                "BPKB" -> settings.bpkb = index
                "E-Payslip" -> settings.epayslip = index
                "Pengobatan" -> settings.pengobatan = index
                "Kehadiran" -> settings.kehadiran = index
                "Berita" -> settings.berita = index
                "Transportasi" -> settings.transportasi = index
                "Data Personal" -> settings.dataPersonal = index
                "Attendance Data From Reader" -> settings.dataReader = index
                "Surat Keterangan" -> settings.suratKeterangan = index
                "MCU" -> settings.mcu = index
                "PPH 21" -> settings.pph = index
                "Mobile Attendance" -> settings.mobileAttendance = index
                "HR Training Invitation" -> settings.hrInvitation = index
                "Point Submission" -> settings.pointSubmission = index
                "KPSM / FSM / COP" -> settings.kpsmfsmcop = index
                "Innovation" -> settings.innovation = index
                "E-Voucher" -> settings.evoucher = index
                "PKB" -> settings.pkb = index
                "Pengaturan" -> settings.settings = index
            }
        }
    }
}
