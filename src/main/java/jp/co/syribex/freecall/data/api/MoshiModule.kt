package jp.co.syribex.freecall.data.api

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The app's Moshi (the REST client's, with Kotlin support) for those who read JSON themselves. */
@Module
@InstallIn(SingletonComponent::class)
object MoshiModule {
    @Provides
    fun moshi(): Moshi = FreeCallApi.moshi
}
