package navigation

/** The app's help: its pages. */
class HelpEvent {
    enum class Help { NEWS }
    enum class Announcement { ANNOUNCEMENT_1_6_2 }
}
