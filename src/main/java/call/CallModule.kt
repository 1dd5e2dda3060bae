package call

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import request.ContactRequest

/** One CallManager for the app: those that only need some call get the manager of ContactRequests. */
@Module
@InstallIn(SingletonComponent::class)
object CallModule {
    @Provides
    fun callManager(callManager: CallManager<ContactRequest>): CallManager<out Call> = callManager

    /** The history detail places plain Calls through the same manager. */
    @Provides
    @Suppress("UNCHECKED_CAST")
    fun anyCallManager(callManager: CallManager<ContactRequest>): CallManager<Call> = callManager as CallManager<Call>
}
