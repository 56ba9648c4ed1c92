/*
 * Shows the note history of one spool passed in the launching intent: a header with the spool, a
 * list of its notes and a button to add a note. onCreate reads the spool and wires the views once.
 * onStart shows the loader and subscribes to the view model's spool and notes streams, and onStop
 * removes those subscriptions. Spool updates redraw the header, while note lists are either diffed
 * into the adapter or replaced by an empty card. Taps open the editor dialog, long presses ask
 * before deleting, and leaving hands the spool back to the caller.
 */
package fr.welveto.app.notes.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.printing3d.spoolsmanager.R
import fr.welveto.app.notes.model.NoteModel
import fr.welveto.app.notes.view.adapter.NoteAdapter
import fr.welveto.app.notes.view.dialog.NoteEditorDialog
import fr.welveto.app.notes.view.listener.NoteClickListener
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.widget.spool.SpoolView
import fr.welveto.core.view.BaseDialogActivity as BaseActivity
import app.notes.diff.NoteDiffCallback
import app.notes.history.NoteHistoryViewModel
import app.message.MessageApplication
import app.util.Logger
import app.ui.BaseScreen

class NoteHistoryActivity : BaseActivity() {
  companion object {
    private const val LOGTAG = "NoteHistoryActivity"

    private const val EXTRA_SPOOL = "extra.spool"
  }

  /**
   * Read once from the intent in loadSpool. While it is null the header binds null, and the
   * create, edit, delete, observe and stop-observing paths all return early.
   */
  private var spool : SpoolModel? = null

  private lateinit var adapter : NoteAdapter

  /**
   * Each view property looks its view up again on every access, and all but toolbar assert the
   * result with !!, so none may be read before setContentView.
   */
  private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
  private val spool_view get() = findViewById<SpoolView>(R.id.spool_view)!!
  private val tv_title get() = findViewById<AppCompatTextView>(R.id.tv_title)!!
  private val rcv_notes get() = findViewById<RecyclerView>(R.id.rcv_notes)!!
  private val pb_content_loading get() = findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading)!!
  private val cardview_empty get() = findViewById<ConstraintLayout>(R.id.cardview_empty)!!
  private val fab_plus_button get() = findViewById<FloatingActionButton>(R.id.fab_plus_button)!!

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_note_history)

    setSupportActionBar(toolbar)

    // Order matters here: the spool must be loaded before updateHeader binds it, and the adapter
    // must exist before any notes can reach onSpoolNotes.
    loadSpool()
    setupRecyclerView()
    setupListeners()
    updateHeader()
  }

  override fun onStart() {
    super.onStart()

    // The loader stays up until the first notes emission reaches onSpoolNotes, which calls
    // setLoading(false).
    setLoading(true)
    observeSpool()
  }

  override fun onStop() {
    // The spool and notes observers are removed here because onStart registers new lambdas each
    // time. Without this, every restart would add more observers.
    stopObservingNotes()
    super.onStop()
  }

  override fun onSupportNavigateUp() : Boolean {
    finishWithResult(false)
    return true
  }

  override fun onBackPressed() {
    finishWithResult(false)
  }

  private fun loadSpool() {
    spool = intent.extras?.getParcelable(EXTRA_SPOOL)
  }

  /**
   * Besides the list, this sets the toolbar's close-style up icon. The list starts hidden behind
   * the loader with an empty adapter, and a single listener routes each tap by isLongClick.
   */
  private fun setupRecyclerView() {
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_note_close)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    pb_content_loading.visibility = View.VISIBLE
    rcv_notes.visibility = View.INVISIBLE

    rcv_notes.layoutManager = LinearLayoutManager(this)
    adapter = NoteAdapter(this, ArrayList(0), object : NoteClickListener {
      override fun onNoteClicked(view : View, note : NoteModel, position : Int, isLongClick : Boolean) {
        if (isLongClick) {
          handleNoteLongClick(view, note)
        } else {
          handleNoteClick(view, note)
        }
      }
    })
    rcv_notes.adapter = adapter
  }

  private fun setupListeners() {
    fab_plus_button.setOnClickListener { onCreateNoteClicked() }

    // Hide the add button while scrolling down, show it again otherwise
    rcv_notes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView : RecyclerView, dx : Int, dy : Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Any downward scroll (dy > 0) hides the button; a dy of 0 or less, including upward
        // scrolls, shows it again.
        when {
          dy > 0 -> setFabExpanded(false)
          dy <= 0 -> setFabExpanded(true)
        }
      }
    })
  }

  private fun updateHeader() {
    spool_view.bindSpool(spool)
    // spool?.name may be null, and in that case null is what the format string receives.
    tv_title.text = getString(R.string.note_history_label, spool?.name)
  }

  private fun onCreateNoteClicked() {
    Logger.logDebug(LOGTAG, "onCreateNoteClicked")
    fab_plus_button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    val modelSpool = this.spool?: return
    // Passing only the spool opens the editor for a new note; handleNoteClick also passes the note
    // and reuses the same fragment tag.
    NoteEditorDialog.newInstance(modelSpool).show(MessageApplication.activity!!.supportFragmentManager, "dialog.create_note")
  }

  private fun handleNoteClick(view : View, note : NoteModel) {
    Logger.logDebug(LOGTAG, "onNoteClicked: $note")
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

    val modelSpool = this.spool?: return
    NoteEditorDialog.newInstance(modelSpool, note).show(MessageApplication.activity!!.supportFragmentManager, "dialog.create_note")
  }

  private fun handleNoteLongClick(view : View, note : NoteModel) {
    Logger.logDebug(LOGTAG, "onNoteLongClicked: $note")
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

    if (spool == null) return

    // Removal runs only inside the dialog's confirm callback, and nothing is removed when there is
    // no view model.
    showDialog(R.string.note_delete_title, R.string.note_delete_message, true) {
      viewModel()?.removeNote(note)
    }
  }

  private fun setFabExpanded(expanded : Boolean) {
    if (expanded) {
      fab_plus_button.show()
    } else {
      fab_plus_button.hide()
    }
  }

  /**
   * The header is redrawn from the spool field, not from the emitted model, which is only logged.
   */
  private fun onSpoolChanged(model : SpoolModel) {
    Logger.logDebug(LOGTAG, "onSpoolChanged: $model")
    updateHeader()
  }

  private fun onSpoolNotes(notes : List<NoteModel>?) {
    Logger.logDebug(LOGTAG, "onSpoolNotes: $notes")
    // Turning the loader off also shows the list; the branch below then sets the final visibility
    // of the list and the empty card.
    setLoading(false)
    // Null and empty lists are handled alike: the adapter is cleared with a full refresh and the
    // empty card takes the list's place.
    if (notes == null || notes.isEmpty()) {
      adapter.notes = ArrayList(0)
      adapter.notifyDataSetChanged()

      rcv_notes.visibility = View.INVISIBLE
      cardview_empty.visibility = View.VISIBLE
    } else {
      // The diff compares the adapter's current list with the incoming one, so it has to be
      // computed before adapter.notes is replaced.
      val diffCallback = NoteDiffCallback(adapter.notes!!, notes)
      val diffResult = DiffUtil.calculateDiff(diffCallback)
      diffResult.dispatchUpdatesTo(adapter)
      adapter.notes = notes!!

      rcv_notes.visibility = View.VISIBLE
      cardview_empty.visibility = View.INVISIBLE
    }
  }

  private fun setLoading(loading : Boolean) {
    if (loading) {
      pb_content_loading.visibility = View.VISIBLE
      rcv_notes.visibility = View.INVISIBLE
    } else {
      pb_content_loading.visibility = View.GONE
      rcv_notes.visibility = View.VISIBLE
    }
  }

  private fun viewModel() : NoteHistoryViewModel? {
    return getViewModel() as NoteHistoryViewModel?
  }

  private fun stopObservingNotes() {
    val modelSpool = spool?: return
    // removeObservers only detaches this activity's observers from the streams returned here, so
    // this depends on the view model handing back the same instances that observeSpool subscribed
    // to.
    viewModel()?.getSpoolById(modelSpool.uid!!)?.removeObservers(this)
    viewModel()?.getNotesForSpool(modelSpool)?.removeObservers(this)
  }

  private fun observeSpool() {
    val modelSpool = spool?: return
    // The spool's uid must be non-null at this point. A null emission is skipped, so the header
    // keeps its last values.
    viewModel()?.getSpoolById(modelSpool.uid!!)?.observe(this, { model ->
      if (model != null) {
        onSpoolChanged(model)
      }
    })

    viewModel()?.getNotesForSpool(spool!!)?.observe(this, { notes ->
      onSpoolNotes(notes)
    })
  }

  /**
   * The spool goes back under the same extra key it arrived with. success chooses between
   * RESULT_OK and RESULT_CANCELED, and the finish waits for any shared-element transition.
   */
  private fun finishWithResult(success : Boolean) {
    val intent = Intent()
    intent.putExtra(EXTRA_SPOOL, spool)

    setResult(if (success) RESULT_OK else RESULT_CANCELED, intent)
    ActivityCompat.finishAfterTransition(this)
  }

  /**
   * Supplies the view model type as Class<BaseScreen> through an unchecked cast; viewModel() casts
   * getViewModel() back to NoteHistoryViewModel, giving null when there is none.
   */
  override fun getViewModelClass() : Class<BaseScreen>? {
    return NoteHistoryViewModel::class.java as Class<BaseScreen>
  }

}
