package navigation

/** The app's help: its pages. */
class HelpEvent {
    enum class Page { NEWS }
}
