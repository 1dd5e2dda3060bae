package disposable

/** Holds the subscriptions of its owner. */
class DisposableBag
