/*
 * One stored setting as a key and value pair with an optional uid, plus its table and column
 * names.
 */
package fr.welveto.app.settings.model

data class SettingModel(
    var key: String,

    var value: String,

    var uid: Long? = null
) {
    companion object {
        const val TABLE_NAME = "settings"
        const val COLUMN_KEY = "key"
        const val COLUMN_VALUE = "value"
    }
}
