/*
 * Names the two camera sides: front and back.
 */
package media

enum class CameraFacing {
    FRONT,
    BACK
}
