package com.evvatec.android.sdk.internal.repository.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.evvatec.android.sdk.base.repository.FakeFinderConverter

/** Schema version 7; Room finds the given FakeFinderDatabase_Impl by name. */
@Database(entities = [FakeFinderEntity::class], version = 7, exportSchema = false)
@TypeConverters(FakeFinderConverter::class)
abstract class FakeFinderDatabase : RoomDatabase() {
    abstract fun fakeFinderDao(): FakeFinderDao

    companion object {
        private const val DB_NAME = "fake_finder.db"

        @Volatile
        private var instance: FakeFinderDatabase? = null
        private var instanceContext: Context? = null

        /** One database per application context; null when it cannot be opened. */
        fun getInstance(context: Context): FakeFinderDatabase? = synchronized(this) {
            val appContext = context.applicationContext ?: context
            if (instance == null || instanceContext !== appContext) {
                instance?.close()
                instance = try {
                    Room.databaseBuilder(appContext, FakeFinderDatabase::class.java, DB_NAME)
                        .fallbackToDestructiveMigration()
                        .build()
                } catch (e: Exception) {
                    null
                }
                instanceContext = appContext
            }
            instance
        }
    }
}
