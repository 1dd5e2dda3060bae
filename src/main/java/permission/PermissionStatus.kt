/*
 * The three outcomes a permission check can be reported as.
 */
package permission

enum class PermissionStatus {
    GRANTED,
    DENIED,
    NEVER_ASK_AGAIN
}
