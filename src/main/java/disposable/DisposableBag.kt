package disposable

/** The subscriptions of an owner, disposed together. */
typealias DisposableBag = io.reactivex.disposables.CompositeDisposable
