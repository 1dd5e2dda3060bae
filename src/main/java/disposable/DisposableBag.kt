package disposable

/** The subscriptions that a view model ends together. */
typealias DisposableBag = io.reactivex.rxjava3.disposables.CompositeDisposable
