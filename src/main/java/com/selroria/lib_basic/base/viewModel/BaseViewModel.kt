/*
 * Runs ViewModel work in coroutines on the main thread and turns failures into messages for the
 * UI. Each fetch variant launches its block in viewModelScope and records the Job so that
 * cancelJobs or onCleared can cancel it. A caught exception is mapped to a text that goes to
 * toastText and to an optional handler. The loading variants also switch a progress flag on before
 * the block and off in finally, and record their job in a second list that cancelLoadingJobs
 * cancels on its own. LiveData is written through value, which the Main dispatcher allows.
 */
package com.selroria.lib_basic.base.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selroria.lib_basic.network.exception.ServerErrorException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    /**
     * Holds only jobs from fetchWithLoading and fetchWithLoading2. Those jobs are also in jobs, so
     * cancelJobs stops them too.
     */
    private val loadingJobs = mutableListOf<Job>()
    private val jobs = mutableListOf<Job>()

    protected val _refreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean>
        get() = _refreshing

    protected val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    protected val _loadingWithText = MutableLiveData<Pair<Boolean, String>>()
    val loadingWithText: LiveData<Pair<Boolean, String>>
        get() = _loadingWithText

    /**
     * Unlike the other backing fields this one is public, so code outside subclasses can also post
     * a toast.
     */
    val _toastText = MutableLiveData<String>()
    val toastText: LiveData<String>
        get() = _toastText

    protected val _importantToastText = MutableLiveData<String>()
    val importantToastText: LiveData<String>
        get() = _importantToastText

    protected val _listError = MutableLiveData<String>()
    val listError: LiveData<String>
        get() = _listError

    val _downloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int>
        get() = _downloadProgress


    protected fun fetch(
        needToast: Boolean = true,
        handleException: ((msg: String)->Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = addToJobs(viewModelScope.launch(Dispatchers.Main) {
        try {
            block()
        } catch (e: Exception) {
            // Skips coroutine cancellation and any ServerErrorException whose isExceptionHandled
            // is true. On the JVM, kotlinx's CancellationException is this same class. Only
            // Exception subtypes are caught; Errors propagate.
            if (e !is CancellationException && (e !is ServerErrorException || !e.isExceptionHandled)) {
                // A ServerErrorException supplies its own message, or the fallback text when the
                // message is null. A ConnectException gets a fixed connection text, and any other
                // exception gets the fallback.
                val msg = when (e) {
                    is ServerErrorException ->  e.message ?:"服务器连接失败，请稍候再试"
                    is ConnectException ->  "网络连接不可用"
                    else ->  "服务器连接失败，请稍候再试"
                }
                // Example: a ServerErrorException with message "" shows no toast, but the handler
                // below still receives the fallback text.
                if (needToast && msg.isNotBlank()) {
                    _toastText.value = msg
                }
                handleException?.invoke( if ( msg.isBlank() ) "服务器连接失败，请稍候再试" else msg)
            }
        }
    })

    protected fun fetchWithRefreshing(
        needToast: Boolean = true,
        handleException: ((msg: String)->Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = addToJobs(viewModelScope.launch(Dispatchers.Main) {
        try {
            // Set inside try so that finally clears it even when block throws or the job is
            // cancelled.
            _refreshing.value = true
            block()
        } catch (e: Exception) {
            if (e !is CancellationException && (e !is ServerErrorException || !e.isExceptionHandled)) {
                val msg = when (e) {
                    is ServerErrorException ->  e.message ?:"服务器连接失败，请稍候再试"
                    is ConnectException ->  "网络连接不可用"
                    else ->  "服务器连接失败，请稍候再试"
                }
                if (needToast && msg.isNotBlank()) {
                    _toastText.value = msg
                }
                handleException?.invoke( if ( msg.isBlank() ) "服务器连接失败，请稍候再试" else msg)
            }
        } finally {
            _refreshing.value = false
        }
    })

    protected fun fetchWithLoading(
        needToast: Boolean = true,
        handleException: ((msg: String)->Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Recorded in both lists, so either cancelLoadingJobs or cancelJobs can stop it.
        return addToJobs(addToLoadingJobs(viewModelScope.launch(Dispatchers.Main) {
            try {
                _loading.value = true
                block()
            } catch (e: Exception) {
                if (e !is CancellationException && (e !is ServerErrorException || !e.isExceptionHandled)) {
                    val msg = when (e) {
                        is ServerErrorException ->  e.message ?:"服务器连接失败，请稍候再试"
                        is ConnectException ->  "网络连接不可用"
                        else ->  "服务器连接失败，请稍候再试"
                    }
                    if (needToast && msg.isNotBlank()) {
                        _toastText.value = msg
                    }
                    handleException?.invoke( if ( msg.isBlank() ) "服务器连接失败，请稍候再试" else msg)
                }
            } finally {
                _loading.value = false
            }
        }))
    }


    protected fun fetchWithLoading2(
        loadingText: String = "请稍候...",
        needToast: Boolean = true,
        handleException: ((msg: String)->Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return addToJobs(addToLoadingJobs(viewModelScope.launch (Dispatchers.Main) {
            try {
                _loadingWithText.value = Pair(true,loadingText)
                block()
            } catch (e: Exception) {
                if (e !is CancellationException && (e !is ServerErrorException || !e.isExceptionHandled)) {
                    val msg = when (e) {
                        is ServerErrorException ->  e.message ?:"服务器连接失败，请稍候再试"
                        is ConnectException ->  "网络连接不可用"
                        else ->  "服务器连接失败，请稍候再试"
                    }
                    if (needToast && msg.isNotBlank()) {
                        _toastText.value = msg
                    }
                    handleException?.invoke( if ( msg.isBlank() ) "服务器连接失败，请稍候再试" else msg)
                }
            } finally {
                // The off state carries the same loadingText that was sent when loading started.
                _loadingWithText.value = Pair(false,loadingText)
            }
        }))
    }

    fun cancelLoadingJobs() {
        // Jobs stay in the list after they finish. Calling cancel on a completed job has no
        // effect.
        loadingJobs.forEach {
            it.cancel()
        }
    }

    fun cancelJobs() {
        jobs.forEach {
            it.cancel()
        }
    }


    private fun addToLoadingJobs(job: Job): Job {
        loadingJobs.add(job)
        return job
    }

    private fun addToJobs(job: Job): Job {
        jobs.add(job)
        return job
    }

    /**
     * Cancels every job recorded by the fetch methods. viewModelScope is itself cancelled when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        jobs.forEach {
            it.cancel()
        }
    }
}
