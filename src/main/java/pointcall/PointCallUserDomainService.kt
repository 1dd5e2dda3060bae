package pointcall

import javax.inject.Inject
import javax.inject.Singleton

/** The user's point account: the points the user pays for point calls. */
@Singleton
class PointCallUserDomainService @Inject constructor()
