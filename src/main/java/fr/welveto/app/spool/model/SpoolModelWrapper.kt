package fr.welveto.app.spool.model

/**
 * Pairs a spool with its [SpoolType].
 */
data class SpoolModelWrapper(val spoolModel: SpoolModel, val type: SpoolType = SpoolType.OTHER)
