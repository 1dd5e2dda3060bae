package di

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import jp.co.syribex.freecall.data.api.FreeCallApi

/** The app's one Moshi, the one its REST client reads with. */
@Module
@InstallIn(SingletonComponent::class)
object MoshiModule {
    @Provides
    fun moshi(): Moshi = FreeCallApi.moshi
}
