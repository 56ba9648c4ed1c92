/*
 * Wraps Android NFC for one activity: it turns foreground dispatch on and off so that NDEF or
 * formatable tags are delivered to a given activity class, reads the first payload from a
 * discovered tag's intent, and writes one external-type record built from nfcPathPrefix and a
 * payload. Each public method first checks that the device has the NFC feature and that NFC is
 * switched on. If not, it returns early, returns a localized message, or returns a negative code.
 * Writing goes through writeMessageToTag, which reports 0 on success and -1 to -5 on failure,
 * while createNfcMessage adds -100 and -200 for device problems.
 */
package app.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import app.util.Logger
import com.printing3d.spoolsmanager.R
import java.io.IOException

/**
 * Helper class to access NFC device configuration
 */

class NfcManager(
    private val context: Context,
    private val nfcPathPrefix: String
) {

    /**
     * Enables the NFC foreground dispatch for the provided activity
     */
    fun <T> enableNfcForeground(activity: Activity, adapter: NfcAdapter?, classType: Class<T>) {
        Logger.logInfo("NfcManager", "enableNFCInForeground")
        // Missing or disabled NFC makes this a silent no-op, so the caller gets no sign that
        // dispatch was not enabled.
        if (!isNfcSupported(context)) {
            return
        }
        if (!isNfcEnabled(context)) {
            return
        }
        // FLAG_ACTIVITY_SINGLE_TOP sends the tag intent to the running instance of classType
        // instead of stacking a new one.
        val nfcPendingIntent = PendingIntent.getActivity(
            activity,
            0,
            Intent(activity, classType)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            0
        )
        // Each inner array is a separate tech list and a tag matches if it supports every tech in
        // any one list, so tags with either Ndef or NdefFormatable qualify.
        val tech = arrayOf(arrayOf<String>(Ndef::class.java.name), arrayOf<String>(NdefFormatable::class.java.name))
        val filter = arrayOf(IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED))
        // A null adapter leaves dispatch untouched.
        adapter?.enableForegroundDispatch(activity, nfcPendingIntent, filter, tech)
    }

    /**
     * Disables the NFC foreground dispatch for the provided activity
     */
    fun disableNfcForeground(activity: Activity, adapter: NfcAdapter?) {
        Logger.logInfo("NfcManager", "disableNFCInForeground")
        if (!isNfcSupported(context)) {
            return
        }
        if (!isNfcEnabled(context)) {
            return
        }
        // Uses the same guards as enableNfcForeground, and a null adapter again does nothing.
        adapter?.disableForegroundDispatch(activity)
    }

    /**
     * Reads the NFC message in the intent and returns it
     */
    fun retrieveNfcMessage(intent: Intent?): String {
        Logger.logInfo("NfcManager", "retrieveNFCMessage: $intent")
        if (!isNfcSupported(context)) {
            return context.getString(R.string.nfc_error_not_available)
        }
        if (!isNfcEnabled(context)) {
            return context.getString(R.string.nfc_error_not_enabled)
        }
        // A null intent, or an action outside the three discovery actions, falls through to the
        // touch-tag prompt string.
        if (intent != null) {
            when (intent.action) {
                NfcAdapter.ACTION_NDEF_DISCOVERED,
                NfcAdapter.ACTION_TECH_DISCOVERED,
                NfcAdapter.ACTION_TAG_DISCOVERED-> {
                    // Only the first NDEF message is read. When the intent carries no NDEF extra,
                    // getNdefMessages supplies one TNF_UNKNOWN record with an empty payload, so
                    // the result is an empty string rather than the prompt.
                    val records = getNdefMessages(intent)[0].records
                    if (records != null) {
                        for (record in records) {
                            val payload = record?.payload
                            if (payload != null) {
                                // Kotlin's String(ByteArray) decodes as UTF-8. The first record
                                // with a non-null payload wins and any later records are ignored.
                                val content = String(payload)
                                return content
                            }
                        }
                    }
                }
                else -> Logger.logWarning(
                    "NfcManager",
                    "retrieveNFCMessage.action not supported: ${intent.action}"
                )
            }
        }
        return context.getString(R.string.nfc_touch_tag_to_read)
    }

    /**
     * Creates a NFC message and writes it to the tag of the provided intent
     */
    fun createNfcMessage(payload: String, intent: Intent): Int {
        Logger.logInfo("NfcManager", "createNfcMessage: $payload")
        if (!isNfcSupported(context)) {
            // -100 and -200 sit outside writeMessageToTag's -1 to -5 range, so callers can tell a
            // device problem from a tag problem.
            return -100
        }
        if (!isNfcEnabled(context)) {
            return -200
        }
        // Strips one leading slash, e.g. "/spool/tag" becomes "spool/tag", which then serves as
        // the external record type.
        val prefixPath = when {
            nfcPathPrefix.startsWith("/") -> nfcPathPrefix.subSequence(1, nfcPathPrefix.length).toString()
            else -> nfcPathPrefix
        }
        // Builds a single TNF_EXTERNAL_TYPE record with an empty id. Type and payload are UTF-8
        // bytes from Kotlin's toByteArray default.
        val message = NdefMessage(
            arrayOf(
                NdefRecord(
                NdefRecord.TNF_EXTERNAL_TYPE,
                prefixPath.toByteArray(),
                ByteArray(0),
                payload.toByteArray()
                )
            )
        )
        // The target tag is the one the system placed in EXTRA_TAG of the intent that delivered
        // it.
        return writeMessageToTag(message, intent.getParcelableExtra(NfcAdapter.EXTRA_TAG))
    }

    /*
     * Writes a NDEF message to a NFC tag
     */
    private fun writeMessageToTag(nfcMessage: NdefMessage, tag: Tag?): Int {
        try {
            // Tags already holding NDEF take the size-checked write path below. Other tags are
            // formatted with the message as their first content.
            val nDefTag = Ndef.get(tag)
            if (nDefTag == null) {
                // NDEF is not supported by this Tag.
                // Format tag with the NDEF format and writes the message.
                val format = NdefFormatable.get(tag)
                if (format == null) {
                    Logger.logWarning(
                        "NfcManager",
                        "writeMessageToTag: NDEF is not supported"
                    )
                    return -4
                } else {
                    try {
                        format.connect()
                        // The inner finally closes the connection even when format throws, and the
                        // IOException is then mapped to -3.
                        try { format.format(nfcMessage) } finally { format.close() }
                        Logger.logInfo(
                            "NfcManager",
                            "writeMessageToTag: message written to formatable tag"
                        )
                        return 0
                    } catch (e: IOException) {
                        Logger.logError(
                            "NfcManager",
                            "writeMessageToTag: failed to format tag",
                            e
                        )
                        return -3
                    }
                }
            } else {
                nDefTag.connect()
                val tagSize = nDefTag.maxSize
                // check if there is enough free space for the Message
                val messageSize = nfcMessage.toByteArray().size
                // Compares the serialized message length with the tag capacity, e.g. a 200-byte
                // message on a tag whose maxSize is 137 returns -1 before any write.
                if (tagSize < messageSize) {
                    Logger.logWarning(
                        "NfcManager",
                        "writeMessageToTag: message too large for NFC tag"
                    )
                    // These early-return branches have no finally, so they close the connection
                    // themselves.
                    nDefTag.close()
                    return -1
                }
                // make sure it's writable
                if (nDefTag.isWritable) {
                    // A failure during the write still closes the tag, then reaches the outer
                    // catch and becomes -5.
                    try { nDefTag.writeNdefMessage(nfcMessage) } finally { nDefTag.close() }
                    Logger.logInfo(
                        "NfcManager",
                        "writeMessageToTag: message written to tag"
                    )
                    return 0
                } else {
                    Logger.logWarning(
                        "NfcManager",
                        "writeMessageToTag: tag is read-only"
                    )
                    nDefTag.close()
                    return -2
                }
            }
        } catch (e: Exception) {
            Logger.logError(
                "NfcManager",
                "writeMessageToTag: failed to write message to tag",
                e
            )
        }
        // Any exception not handled above ends here as -5, including a failed connect on an NDEF
        // tag.
        return -5
    }

    /**
     * Get the NFC NDEF messages of the provided intent.
     *
     * @return the retrieved NDEF messages of the intent.
     */
    private fun getNdefMessages(intent: Intent): Array<NdefMessage> {
        val messages: Array<NdefMessage>
        val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        // A missing NDEF extra is replaced by one message holding a single TNF_UNKNOWN record with
        // empty type, id and payload, which lets retrieveNfcMessage index [0].
        if (rawMessages == null) {
            // Unknown tag type
            val empty = byteArrayOf()
            val record = NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty)
            val msg = NdefMessage(arrayOf(record))
            messages = arrayOf(msg)
        } else {
            // Casts each parcelable to NdefMessage and keeps the order of the extra.
            messages = Array(rawMessages.size) {
                rawMessages[it] as NdefMessage
            }
        }
        return messages
    }

    companion object {

        /**
         * Checks if the current device has NFC capabilities.
         * @return true if the device has NFC capabilities
         */
        fun isNfcSupported(context: Context): Boolean {
            val packageManager = context.packageManager
            // Checks only the package-manager feature flag, not whether the radio is on.
            return packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
        }

        /**
         * Checks if the current device has the NFC capabilities enabled.
         * @return true if NFC is enable
         */
        fun isNfcEnabled(context: Context): Boolean {
            if (!isNfcSupported(context)) {
                return false
            }
            // Reached only after the feature check passes. isEnabled reflects the user's NFC
            // setting at the moment of the call.
            return NfcAdapter.getDefaultAdapter(context).isEnabled
        }
    }
}
