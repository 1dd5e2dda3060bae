package disposable

import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The subscriptions of a view model, ended together. */
typealias DisposableBag = CompositeDisposable
