/*
 * Keeps a local store of per-package check results in line with the apps installed on the device,
 * and exposes it as RxJava streams. Each public method gets the DAO through the shared context and
 * returns null when there is none. Otherwise it wraps the DAO call in a Single or Completable that
 * does nothing until subscribed and runs on the io scheduler. synchronize and updateFakeAppResult
 * both read every stored row and pass them, with the incoming items, to generateUpsertEntities.
 * That function merges the items into the rows before they are inserted. context must be set
 * before any call, and filterLevel decides which rows getFakeAppResult returns.
 */
package com.evvatec.android.sdk.internal.repository

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import com.evvatec.android.sdk.base.model.fake_app.FakeAppItem
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult
import com.evvatec.android.sdk.base.model.fake_app.MstAppItem
import com.evvatec.android.sdk.base.util.FakeFinderUtil
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderDao
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderDatabase
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object FakeFinderRepository {
    /**
     * synchronize moves onto this single thread before reading the installed-package list, so
     * concurrent syncs query the package manager one at a time.
     */
    private val executor : ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and every
     * method here reads it.
     */
    lateinit var context: Context
    /**
     * Acts as a minimum by enum ordinal: getFakeAppResult drops rows whose status ordinal is below
     * this one.
     */
    var filterLevel: FakeAppResultStatus = FakeAppResultStatus.VALID

    /**
     * A null database makes every public method return null instead of a stream, so callers must
     * handle that case.
     */
    private fun getFakeFinderDao(): FakeFinderDao? {
        return FakeFinderDatabase.getInstance(context)?.fakeFinderDao()
    }

    // Updates stored entities in place and creates new ones for unknown packages
    internal fun generateUpsertEntities(newItems: List<FakeAppItem>, storedEntities: List<FakeFinderEntity>): List<FakeFinderEntity> {
        // If stored rows share a packageId, the last one wins the map slot.
        val storedEntityMap = storedEntities.associateBy { it.packageId }

        // The output has one entity per new item, in input order, and leaves out stored rows with
        // no matching item. Two items with the same stored packageId both map to the same object,
        // which ends up holding the later item's values.
        return newItems.map { newItem ->
            val existingEntity = storedEntityMap[newItem.packageId]

            if (existingEntity != null) {
                // Mutates the caller's stored entity in place rather than copying it.
                existingEntity.fakeAppResult = newItem.result
                // A null installer, installedTime or updatedTime keeps the stored value, while
                // result and reasonCode are always overwritten.
                newItem.installer?.let { existingEntity.installer = it }
                newItem.installedTime?.let { existingEntity.installedTime = it.toLong() }
                newItem.updatedTime?.let { existingEntity.updatedTime = it.toLong() }
                existingEntity.reasonCode = newItem.reasonCode
                existingEntity.modifiedAt = Date()
                existingEntity
            } else {
                // createdAt and modifiedAt come from separate Date() calls, so they can differ by
                // a millisecond.
                FakeFinderEntity(
                    packageId = newItem.packageId,
                    installedTime = newItem.installedTime,
                    updatedTime = newItem.updatedTime,
                    installer = newItem.installer,
                    fakeAppResult = newItem.result,
                    reasonCode = newItem.reasonCode,
                    createdAt = Date(),
                    modifiedAt = Date()
                )
            }
        }
    }

    /**
     * Returns lastUpdateTime in milliseconds, or 0 when the lookup throws, for example for a
     * package that is not installed.
     */
    internal fun getUpdatedTime(packageId: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageId, 0).lastUpdateTime
        } catch (e: Exception) {
            0L
        }
    }

    // Non-system packages that are enabled (or disabled until used)
    internal fun getCurrentPackages(): List<String> {
        val appList = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        return appList
            .filter { appInfo ->
                (appInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
            }
            .filter { appInfo ->
                (appInfo.enabled || isEnabled(appInfo.packageName)) && appInfo.packageName != null
            }
            .map { it.packageName }
    }

    private fun isEnabled(packageId: String): Boolean {
        val packageManager = context.packageManager

        // Below API 18 this accepts every package, so all disabled apps pass. From API 18 on, only
        // the DISABLED_UNTIL_USED state counts.
        return (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 || packageManager.getApplicationEnabledSetting(packageId) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
    }

    fun clearFakeAppResult() : Completable? {
        return getFakeFinderDao()?.let {
            // Nothing is deleted until the caller subscribes to the returned Completable.
            Completable.fromCallable {
                it.deleteFakeAppResult()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun clearUserAllowed() : Completable? {
        return getFakeFinderDao()?.let {
            Completable.fromCallable {
                it.clearUserAllowed()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getAllEntities(): Single<List<FakeFinderEntity>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.getAll()
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getFakeAppResult(): Single<List<FakeAppResult>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.getAll()
            }.flatMap { items ->
                Single.fromCallable {
                    items
                        .filter { item ->
                            item.fakeAppResult.ordinal >= filterLevel.ordinal
                        }
                        .mapNotNull { item ->
                            try {
                                // If this lookup throws, for example because the app has since
                                // been uninstalled, the catch turns the row into null, and
                                // mapNotNull skips it instead of failing the whole list.
                                val packageInfo = FakeFinderUtil.getPackageInfo(context, item.packageId)

                                FakeAppResult(
                                    packageId = item.packageId,
                                    installer = item.installer,
                                    versionCode = packageInfo.versionCode,
                                    versionName = packageInfo.versionName,
                                    result = item.fakeAppResult,
                                    reasonCode = item.reasonCode,
                                    isUserAllowed = item.isUserAllowed,
                                    installedTime = item.installedTime ?: 0L,
                                    updatedTime = item.updatedTime ?: 0L,
                                    createdAt = item.createdAt,
                                    modifiedAt = item.modifiedAt
                                )
                            } catch (e: Exception) {
                                null
                            }
                        }
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun getMstAppItems(): Single<List<MstAppItem>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.getAll()
            }.flatMap { items ->
                Single.fromCallable {
                    items.map {
                        MstAppItem(
                            packageId = it.packageId,
                            result = it.fakeAppResult.toString(),
                            installedTime = it.installedTime ?: 0L,
                            updatedTime = it.updatedTime ?: 0L,
                            installer = it.installer
                        )
                    }
                }
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getNegligiblePackageList(): Single<List<FakeFinderEntity>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.getNegligiblePackageList()
            }.flatMap { items ->
                Single.fromCallable {
                    // Keep only packages not updated since they were stored
                    items.filter {
                        // A row with null updatedTime never matches. For an uninstalled package
                        // the lookup gives 0, so only a row stored with 0 survives.
                        it.updatedTime == getUpdatedTime(it.packageId)
                    }
                }
            }.subscribeOn(Schedulers.io())
        }
    }

    fun getUserAllowedList(): Single<List<FakeAppResult>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.getUserAllowedList()
            }.subscribeOn(Schedulers.io())
                .flatMap { entities ->
                    Single.fromCallable {
                        entities.map {
                            // Unlike getFakeAppResult, a failed lookup here is not caught, so one
                            // missing package errors the whole Single.
                            val packageInfo = FakeFinderUtil.getPackageInfo(context, it.packageId)

                            FakeAppResult(
                                packageId = it.packageId,
                                installer = it.installer,
                                versionCode = packageInfo.versionCode,
                                versionName = packageInfo.versionName,
                                result = it.fakeAppResult,
                                reasonCode = it.reasonCode,
                                isUserAllowed = it.isUserAllowed,
                                installedTime = it.installedTime ?: 0L,
                                updatedTime = it.updatedTime ?: 0L,
                                createdAt = it.createdAt,
                                modifiedAt = it.modifiedAt
                            )
                        }
                    }
                }
        }
    }

    fun isUserAllowed(packageId: String): Single<Boolean>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable {
                it.isUserAllowed(packageId)
            }.subscribeOn(Schedulers.io())
        }
    }

    fun setUserAllowed(packageId: String, isAllowed: Boolean): Completable? {
        return getFakeFinderDao()?.let {
            Completable.fromCallable {
                // Stamps the change with the current time along with the new flag.
                it.updateUserAllowed(packageId, isAllowed, Date())
            }.subscribeOn(Schedulers.io())
        }
    }

    fun synchronize(syncItemList: List<FakeAppItem>): Completable? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable {
                dao.getAll()
            }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(executor))
                .flatMap { storedEntities ->
                    Single.fromCallable {
                        Pair(storedEntities, getCurrentPackages())
                    }
                }
                .observeOn(Schedulers.computation())
                .flatMapCompletable { data ->
                    val (storedEntities, currentPackages) = data
                    // Stored rows for packages no longer installed are deleted. The in check scans
                    // the list for each row.
                    val deleteTargets = storedEntities
                        .filter { it.packageId !in currentPackages }
                    // Only packages present in syncItemList are upserted. Stored rows without a
                    // matching item are neither updated nor reinserted.
                    val updatedEntities = generateUpsertEntities(syncItemList, storedEntities)
                    // Splits inserts into batches of 500. For example, 1,201 entities give inserts
                    // of 500, 500 and 201.
                    val itemCompletables = updatedEntities.chunked(500).map { chunk ->
                        Completable.fromCallable { dao.insert(chunk) }
                    }.toMutableList()

                    // The delete goes at index 0 so it is the first Completable emitted.
                    itemCompletables.add(0, Completable.fromCallable { dao.delete(deleteTargets) })
                    val completablesFlow: Observable<Completable> = Observable.fromIterable(itemCompletables)

                    // The inner Completables have no scheduler of their own, so each runs
                    // synchronously on the io thread as flatMapCompletable subscribes to it. That
                    // keeps the delete ahead of the inserts.
                    completablesFlow.flatMapCompletable { it } .subscribeOn(Schedulers.io())
                }
        }
    }

    /**
     * Unlike synchronize, this removes no rows and does not consult the installed-package list.
     */
    fun updateFakeAppResult(updateItemList: List<FakeAppItem>): Completable? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable {
                dao.getAll()
            }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapCompletable { storedEntities ->
                    Completable.fromCallable {
                        val updatedEntities = generateUpsertEntities(updateItemList, storedEntities)

                        // Writes all merged entities in one insert call, without the 500-row
                        // batching used by synchronize.
                        dao.insert(updatedEntities)
                    }
                }
        }
    }
}
