package call

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The receivers and services take the call manager as CallManager<out Call>. */
@Module
@InstallIn(SingletonComponent::class)
object CallModule {
    @Provides
    @Singleton
    fun callManager(): CallManager<out Call> = CallManager<Call>()
}
