/*
 * Shows the list of materials and returns the one the user taps to the calling screen. The layout
 * and adapter are set up once in onCreate. The material LiveData is observed from onStart and its
 * observers are removed in onStop, so updates arrive only while the screen is visible. Every exit
 * goes through finishWithResult: a tap sets RESULT_OK with the model, while back or up sets
 * RESULT_CANCELED.
 */
package fr.welveto.app.material.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ids.ResourceIds
import app.error.BaseError
import app.ui.BaseScreen
import app.material.viewmodel.MaterialsLiveDataViewModel

import com.printing3d.spoolsmanager.R

import fr.welveto.app.material.model.MaterialModel
import fr.welveto.app.material.view.adapter.MaterialAdapter
import fr.welveto.app.material.view.listener.MaterialActionListener
import fr.welveto.core.view.BaseDialogActivity as BaseActivity

class SelectMaterialActivity : BaseActivity() {

  companion object

  /**
   * Set in setupViews during onCreate, before onStart starts feeding it data.
   */
  private lateinit var adapter: MaterialAdapter

  override fun onSupportNavigateUp(): Boolean {
    finishWithResult(false, null)
    return true
  }

  override fun onBackPressed() {
    finishWithResult(false, null)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_select_material)

    setSupportActionBar(findViewById(ResourceIds.toolbar))
    setupViews()
  }

  override fun onStart() {
    super.onStart()
    observeMaterials()
  }

  override fun onStop() {
    // Removing observers here pairs with observing in onStart, so a restart does not register a
    // second observer.
    materialsViewModel?.getMaterialsLiveData()?.removeObservers(this)
    super.onStop()
  }

  override fun getViewModelClass(): Class<out BaseScreen>?
      = MaterialsLiveDataViewModel::class.java

  /**
   * The base activity's view model, cast to the type returned by getViewModelClass; every use is
   * null-safe.
   */
  private val materialsViewModel: MaterialsLiveDataViewModel?
    get() = this.viewModel as MaterialsLiveDataViewModel?

  private fun setupViews() {
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_material_close)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val rcv: RecyclerView = findViewById(ResourceIds.rcv_materials)
    rcv.layoutManager = LinearLayoutManager(this)
    // Starts empty; rows are filled by showMaterials once the LiveData emits.
    adapter = MaterialAdapter(this, ArrayList(0), object : MaterialActionListener {
      override fun onMaterialAction(view: View, material: MaterialModel, position: Int) {
        onMaterialSelected(view, material)
      }
    })
    rcv.adapter = adapter
  }

  private fun observeMaterials() {
    this.materialsViewModel
        ?.getMaterialsLiveData()
        ?.observe(this, {
          showMaterials(it)
        })
  }

  private fun showMaterials(list: List<MaterialModel>?) {
    // A null emission is treated as a load failure and shown as an error snackbar, leaving the
    // current list in place.
    if (list == null) {
      materialsViewModel?.showErrorSnackbar(
          BaseError.fromStringResource(R.string.materials_error_loading))
    } else {
      adapter.setMaterials(list)
      adapter.notifyDataSetChanged()
    }
  }

  private fun onMaterialSelected(view: View, model: MaterialModel) {
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    finishWithResult(true, model)
  }

  private fun finishWithResult(success: Boolean, data: MaterialModel?) {
    val intent = Intent().apply {
      // Always sets the extra, so a cancelled result carries a null material.
      putExtra("extra.material", data)
    }

    setResult(if (success) RESULT_OK else RESULT_CANCELED, intent)

    ActivityCompat.finishAfterTransition(this)
  }
}
