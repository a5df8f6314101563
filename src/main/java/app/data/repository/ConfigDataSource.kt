package app.data.repository

/**
 * Source of remote configuration. AppRepository holds it but reads nothing from it.
 */
class ConfigDataSource
