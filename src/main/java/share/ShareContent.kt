package share

/** What a share offers: the chooser's title, the mail and the texts for the other apps. */
interface ShareContent {
    val shareTitle: String
    val mailTitle: String
    val mailBody: String
    val otherBody: String
    val twitterText: String
    val facebookText: String
}
