package config

/** The parental control settings under the name that HistoryInfoViewModel imports. */
typealias ParentalControlConfigInfo = ConfigInfo
