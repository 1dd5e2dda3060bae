package screen

/** The screens that ComposeRootActivity hosts; NotFound for a name that is none of them. */
enum class Screen { AccountSettings, Upgrade, NotFound }
