/*
 * Shows a cancelable dialog with a title and a single-choice list of strings in a RecyclerView,
 * with show as the entry point. The init block inflates the layout and looks up the views during
 * construction. show then sets the title, builds the adapter, displays the dialog and sizes its
 * window after the first layout pass. Tapping a row gives a haptic tap, passes the row's index to
 * the callback and dismisses the dialog.
 */
package app.selection.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.printing3d.spoolsmanager.R

class SelectionDialog(context: Context) : Dialog(context, true, null as android.content.DialogInterface.OnCancelListener?) {

    companion object {
        /**
         * Returns the dialog already shown, so the caller can dismiss it; a selectedIndex outside
         * the list leaves every row in normal weight.
         */
        fun show(context: Context,
                 title: String,
                 content: List<String>,
                 selectedIndex: Int,
                 onSelection: (index: Int) -> Unit): SelectionDialog {
            val dialog = SelectionDialog(context)
            dialog.setTitle(title)
            dialog.populateList(content, selectedIndex, onSelection)
            dialog.setCancelable(true)
            dialog.show()
            // Called after show so the listener is attached to a window that will be laid out;
            // setting the width before the layout pass could be overridden.
            dialog.applyWidth()
            return dialog
        }
    }

    private fun applyWidth() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                window?.let { window ->
                    val view = window.windowManager.defaultDisplay
                    // Example: a 1080 px wide display gives a 972 px wide dialog, with the height
                    // following the content.
                    val width = (0.9f * view.width).toInt()
                    val height = ViewGroup.LayoutParams.WRAP_CONTENT
                    window.setLayout(width, height)
                }
                // Removing the listener after its first call sizes the window once rather than on
                // every layout pass.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * These have no initializers and are assigned in init, which runs during construction, before
     * show or setTitle can use them.
     */
    private val container: ViewGroup
    private val titleView: TextView
    private val recyclerView: RecyclerView

    /**
     * Writes to the layout's own title view because init removes the window title feature.
     */
    override fun setTitle(s: CharSequence?) {
        titleView.text = s
    }

    private fun populateList(data: List<String>,
                             selectedIndex: Int,
                             onSelection: (index: Int) -> Unit) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The list is copied, so later changes to the caller's list do not change the rows.
        val adapter = SelectionAdapter(ArrayList(data), selectedIndex, onSelection)
        recyclerView.adapter = adapter
    }

    private inner class SelectionAdapter(private val items: ArrayList<String>,
                                         private val selectedIndex: Int,
                                         private val onSelection:(index: Int) -> Unit
    ) : RecyclerView.Adapter<SelectionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_selection_row_layout, parent, false)
            return SelectionViewHolder(view)
        }

        override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
            val item = items[position]
            // bind sets the typeface on every call, so a recycled row that was bold is reset to
            // normal.
            holder.bind(item, position == selectedIndex)
            // The listener is replaced on each bind and captures the position at bind time.
            holder.itemView.setOnClickListener { view ->
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // The callback runs before dismiss, so it sees the dialog still showing.
                onSelection.invoke(position)
                dismiss()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private inner class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Throws at holder creation if the row layout has no tv_label view.
         */
        private val label: TextView = itemView.findViewById<TextView>(R.id.tv_label)!!
        fun bind(content: String, selected: Boolean) {
           label.text = content
           label.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    init {
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            // reset any background colors
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // inflate layout & init views
        setContentView(R.layout.dialog_selection_layout)
        container = findViewById<ViewGroup>(R.id.vg_dialog_container)!!
        titleView = findViewById<TextView>(R.id.tv_title)
        recyclerView = findViewById<RecyclerView>(R.id.rcv_content)
    }
}
