/*
 * Exposes a bound service whose binder takes spool selections from other processes and turns each
 * one into an activity launch. Both binder methods go through selectSpoolAndInput, which builds an
 * intent with IntentFactory and starts it from the application object. The boolean given back to
 * the caller only reports whether an application context was available.
 */
package fr.welveto.app.base.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.message.MessageApplication
import app.util.Logger
import com.spools.consumption.aidl.InputConsumptionStub
import fr.welveto.app.base.intent.IntentFactory

class InputConsumptionService : Service() {

    /**
     * Both overrides forward to one helper. selectSpool passes a null printer name and
     * selectSpoolForPrinter passes its own, so that argument is the only difference that reaches
     * the intent.
     */
    private val binder = object : InputConsumptionStub() {

        override fun selectSpool(
            spoolName: String?,
            thickness: Float,
            density: Float
        ): Boolean {

            // The arguments are remapped by name: spoolName becomes label, thickness becomes
            // length and density becomes weight.
            return selectSpoolAndInput(
                printerName = null,
                label = spoolName,
                length = thickness,
                weight = density)
        }

        override fun selectSpoolForPrinter(
            printerName: String?,
            spoolName: String?,
            thickness: Float,
            density: Float
        ): Boolean {

            return selectSpoolAndInput(
                printerName = printerName,
                label = spoolName,
                length = thickness,
                weight = density)
        }
    }

    private fun selectSpoolAndInput(
        printerName: String?,
        label: String?,
        length: Float,
        weight: Float): Boolean {

        Logger.logInfo(TAG, "selectSpoolAndInput: printer=" + printerName + ", label=" + label + ", length=" + length + " weight=" + weight)

        // Returns true as soon as an application context exists, even if the second getInstance()
        // call is null and startActivity is skipped. It returns false only when getInstance() or
        // its applicationContext is null.
        return MessageApplication.getInstance()?.applicationContext?.let { context ->
            IntentFactory.createSelectSpoolForInputIntent(
                context,
                printerName,
                label,
                length,
                weight).also {

                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application object rather than from an activity context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                MessageApplication.getInstance()?.startActivity(it)

            } ; true } ?: false
    }

    override fun onBind(intent: Intent?): IBinder = binder

    companion object ServiceCompanion {

        private const val TAG = "InputConsumptionService"
    }
}
