/*
 * Holds the key strings under which settings are stored; the settings screen matches stored
 * entries against the currency and show-length-weight keys.
 */
package fr.welveto.app.settings.model

object SettingsKeys {
    const val KEY_CLOUD_SPOOLBASE_UUID = "cloud_spoolbase_uuid"
    const val KEY_FIRST_LAUNCH = "firstLaunch"
    const val KEY_PREMIUM = "premium"
    const val KEY_SPOOL_ORDER = "spool_order"
    const val KEY_CURRENCY = "currency"
    const val KEY_SHOW_LENGTH_WEIGHT = "show_lenght_weight"
}
