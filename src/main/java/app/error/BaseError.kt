/*
 * Holds an error code and a message, with factory functions that build one from an exception (code
 * -1), a formatted string resource, a Moshi-parsed JSON body, a string resource looked up through
 * the application instance, or a plain message (code -2). Equality and hash use both fields, so
 * two errors match only when code and message agree.
 */
package app.error

import android.content.Context
import android.text.TextUtils
import app.message.MessageApplication
import com.printing3d.spoolsmanager.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * BaseError is a base for errors
 */
internal class BaseError(private var code: Int = -2, private var message: String = "Exception") {

    fun getMessage(): String {
        return message
    }

    fun setCode(code: Int) {
        this.code = code
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so only another BaseError can be equal.
        if (other?.javaClass != BaseError::class.java) return false

        other as BaseError
        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        // For example, code -1 with message "Exception" hashes to 31 * -1 +
        // "Exception".hashCode().
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseError{code='" + code + '\''.toString() +
                ", message='" + message + '\''.toString() +
                '}'.toString()
    }

    companion object {
        fun fromException(exception: Exception): BaseError {
            val message =
                if (TextUtils.isEmpty(exception.localizedMessage)) "Exception" else exception.localizedMessage
            return BaseError(-1, message)
        }

        fun fromResourceCode(context: Context, code: Int): BaseError {
            // The code is passed as the format argument of error_executing_command and is also
            // kept as the error's code.
            val message : String = context.getString(R.string.error_executing_command, code)
            return BaseError(code, message)
        }

        @Throws(IOException::class)
        fun fromJson(code: Int, json: String): BaseError? {

            val moshi = Moshi.Builder()
            val jsonAdapter: JsonAdapter<BaseError> = moshi.build().adapter(BaseError::class.java)
            val baseError : BaseError? = jsonAdapter.fromJson(json)
            // The caller's code overrides whatever the JSON held; a JSON literal null makes
            // fromJson return null, and nothing is set.
            baseError?.setCode(code)
            return baseError
        }

        fun fromStringResource(code: Int) : BaseError? {
            val context = MessageApplication.getInstance()
            // Returns null instead of throwing when no application instance is available.
            return context?.let { BaseError(-2, context.getString(code)) }
        }

        fun fromMessage(message: String) : BaseError {
            return BaseError(-2, message)
        }
    }

}
