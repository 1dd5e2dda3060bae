package user

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The receivers and the keep-alive service take the user service as UserDomainService<*>. */
@Module
@InstallIn(SingletonComponent::class)
object UserModule {
    @Provides
    fun userDomainService(service: UserDomainService<UserDomain>): UserDomainService<*> = service
}
