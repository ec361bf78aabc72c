package app.model

/**
 * A language the app can be shown in: its own name, its code, its flag and whether it is the
 * default one.
 */
data class LanguageItem(val name: String, val code: String, val flagRes: Int, val isDefault: Boolean)
