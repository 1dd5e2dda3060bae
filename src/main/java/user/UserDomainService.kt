package user

import javax.inject.Inject
import javax.inject.Singleton

/** The current user's service state (its members come with the services that use them). */
@Singleton
class UserDomainService @Inject constructor()
