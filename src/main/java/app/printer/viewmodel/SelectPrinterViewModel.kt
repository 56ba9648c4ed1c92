/*
 * Loads the printer list on an IO coroutine and publishes it through the printers LiveData.
 */
package app.printer.viewmodel

import androidx.lifecycle.MutableLiveData
import app.ui.BaseScreen
import fr.welveto.app.printer.model.PrinterModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectPrinterViewModel: BaseScreen() {

    fun loadPrintersAsync() {
        // Each call starts a new coroutine that is not tied to any lifecycle, and postValue hands
        // the result to main-thread observers.
        CoroutineScope(Dispatchers.IO).launch {
            val data = getComponents().printersService.loadPrinters()
            printers.postValue(data)
        }
    }

    val printers = MutableLiveData<List<PrinterModel>>()
}
