package store

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's Play Billing wrapper. The history detail only holds it; nothing is bought through it
 * there, so the plan stays unpaid.
 */
@Singleton
class StoreManager @Inject constructor()
