/*
 * Kinds of spool wrapper; their declaration order sets their sort order.
 */
package fr.welveto.app.spool.model

enum class SpoolType {
    SUGGESTED, OTHER
}
