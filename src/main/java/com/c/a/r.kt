/*
 * Loads the kotlin.Metadata annotation class once, by reflection, for internal use.
 */
@file:JvmName("r")

package com.c.a

internal val KOTLIN_METADATA: Class<out Annotation> = Class.forName("kotlin.Metadata") as Class<out Annotation>
