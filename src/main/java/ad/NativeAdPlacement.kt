package ad

/** The screens that show a native ad through NativeAdService. */
enum class NativeAdPlacement { Conversation }
