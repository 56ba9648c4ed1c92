/*
 * Account name and email record, both defaulting to "none"; unknown stored properties are ignored.
 */
package fr.welveto.app.login.model

import com.google.firebase.database.IgnoreExtraProperties

import fr.welveto.app.base.persistence.CloudRecord

@IgnoreExtraProperties
data class CloudAccountModel(

        var userName: String? = "none",

        var userEmail: String? = "none"
) : CloudRecord
