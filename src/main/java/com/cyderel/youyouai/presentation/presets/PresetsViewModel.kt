/*
 * Loads the preset list from the server, sorts it newest first, builds the list of scenes and
 * shows the presets of the selected scene. It also keeps a selection of at most five preset ids.
 * _allPresets is the single source: both a successful load and selectScene rebuild _presets from
 * it. saveSelection stores the ids, caches the full selected presets as JSON and notifies a
 * content URI. A Timer reloads the list every two minutes until onCleared cancels it.
 */
package com.cyderel.youyouai.presentation.presets

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.NetworkClient
import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.data.network.PresetListResponse
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PresetsViewModel(application: Application) : AndroidViewModel(application) {
    private val preferences = YouYouPreferences(application)
    private val networkClient = NetworkClient(application)

    /**
     * This is the scene-filtered view of _allPresets, and only a successful load or selectScene
     * writes it.
     */
    private val _presets = MutableLiveData<List<PresetData>>(emptyList())
    val presets: MutableLiveData<List<PresetData>> = _presets

    private val _allPresets = MutableLiveData<List<PresetData>>(emptyList())
    val allPresets: MutableLiveData<List<PresetData>> = _allPresets

    private val _selectedIds = MutableLiveData<Set<String>>(emptySet())
    val selectedIds: MutableLiveData<Set<String>> = _selectedIds

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: MutableLiveData<Boolean> = _isLoading

    private val _isRefreshing = MutableLiveData<Boolean>(false)
    val isRefreshing: MutableLiveData<Boolean> = _isRefreshing

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: MutableLiveData<String> = _errorMessage

    private val _scenes = MutableLiveData<List<String>>(emptyList())
    val scenes: MutableLiveData<List<String>> = _scenes

    private val _selectedScene = MutableLiveData<String>("")
    val selectedScene: MutableLiveData<String> = _selectedScene
    
    private val _allSelectedPresets = MutableLiveData<List<PresetData>>(emptyList())
    private val _selectionFlag = MutableLiveData<Boolean>(false)
    
    private var refreshTimer: Timer? = null
    
    init {
        // 初始化时加载已保存的选中状态
        _selectedIds.value = preferences.getSelectedPresetIds().toList().toSet()
        
        // 设置2分钟自动刷新
        refreshTimer?.cancel()
        refreshTimer = null
        val timer = Timer()
        refreshTimer = timer
        // The first run comes 120000 ms after construction, then one run every 120000 ms.
        // TimerTask runs on the Timer's own thread, so the reload is launched in viewModelScope to
        // make its LiveData writes on the main dispatcher. isRefresh=false makes a timed reload
        // show the loading flag.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                viewModelScope.launch {
                    loadPresets(isRefresh = false)
                }
            }
        }, 120000, 120000) // 2分钟 = 120000毫秒
    }
    
    /**
     * Cancelling the timer here stops timed reloads once the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * A refresh leaves isLoading untouched because refresh() has already set isRefreshing. Both
     * flags are cleared on success and on error.
     */
    fun loadPresets(isRefresh: Boolean = false) {
        if (!isRefresh) {
            _isLoading.value = true
        }
        _errorMessage.value = null

        // Runs inside viewModelScope so that every LiveData write below happens on the main
        // dispatcher.
        val onSuccess: (List<PresetData>) -> Unit = { presetList ->
            viewModelScope.launch {
                // 按 createTime 从大到小排序（最新的在前）
                val sortedPresets = presetList.sortedByDescending { it.createdAt }
                _allPresets.value = sortedPresets
                
                // 先更新场景列表（基于完整的预设列表）
                val uniqueScenes = presetList.map { it.scene }.distinct()
                _scenes.value = uniqueScenes
                
                // 如果还没有选择场景，默认选择"全部"
                val currentScene = _selectedScene.value
                if (currentScene.isNullOrEmpty()) {
                    // At this point _allPresets already holds the new list, so selectScene("")
                    // shows every preset.
                    selectScene("")
                }
                
                // 验证并清理已选择但不在列表中的 preset IDs 缓存
                val allPresetIds = presetList.map { it.id }.toSet()
                val currentSelectedIds = _selectedIds.value ?: emptySet()
                // Example: if ids {1, 2} are selected and the server returns ids {2, 3}, the
                // selection becomes {2}, which is saved. When nothing is dropped, saveSelection is
                // not called and the cached JSON keeps the details from its last save.
                val validSelectedIds = currentSelectedIds.filter { it in allPresetIds }.toSet()
                
                // 如果有无效的 ID，更新选择列表
                if (validSelectedIds != currentSelectedIds) {
                    _selectedIds.value = validSelectedIds
                    saveSelection()
                }
                
                // 根据当前选择的场景过滤预设
                val currentSceneForFilter = _selectedScene.value ?: ""
                // If the selected scene no longer appears in the new list, _presets becomes empty.
                if (currentSceneForFilter.isNotEmpty()) {
                    val filteredPresets = sortedPresets.filter { it.scene == currentSceneForFilter }
                    _presets.value = filteredPresets
                } else {
                    _presets.value = sortedPresets
                }
                
                _isLoading.value = false
                _isRefreshing.value = false
            }
        }
        val onError: (String) -> Unit = { error ->
            viewModelScope.launch {
                _errorMessage.value = error
                _isLoading.value = false
                _isRefreshing.value = false
            }
        }

        val authToken = preferences.authToken ?: ""
        networkClient.apiService
            .getPresetList("Bearer $authToken")
            .enqueue(object : Callback<PresetListResponse> {
                // The server wraps the presets in a page; only its items are passed on.
                override fun onResponse(call: Call<PresetListResponse>, response: Response<PresetListResponse>) {
                    val body = response.body()
                    // The HTTP status is checked before the body, so a non-2xx response reports
                    // its code even when it has a body.
                    if (!response.isSuccessful) {
                        onError("请求失败: " + response.code())
                    } else if (body != null) {
                        onSuccess(body.items)
                    } else {
                        onError("预设列表返回为空")
                    }
                }

                override fun onFailure(call: Call<PresetListResponse>, t: Throwable) {
                    // Transport failures land here. A fixed message is used when the throwable has
                    // no message.
                    onError(t.message ?: "网络错误")
                }
            })
    }

    /**
     * The flag is set before the request so that the caller sees the refresh state at once.
     */
    fun refresh() {
        _isRefreshing.value = true
        loadPresets(true)
    }

    /**
     * An empty scene means no filter, and every preset in _allPresets is shown.
     */
    fun selectScene(scene: String) {
        _selectedScene.value = scene
        
        // 根据选择的场景过滤预设
        val filteredPresets = if (scene.isEmpty()) {
            _allPresets.value ?: emptyList()
        } else {
            (_allPresets.value ?: emptyList()).filter { it.scene == scene }
        }
        _presets.value = filteredPresets
    }

    /**
     * Selects or deselects [preset] and saves the selection. Returns false, changing nothing, when
     * the preset is not selected and five already are.
     */
    fun togglePreset(preset: PresetData): Boolean {
        val current = _selectedIds.value ?: emptySet()
        val updated = if (preset.id in current) {
            current - preset.id
        } else {
            // Deselecting is always allowed. Example: with five ids selected, toggling a sixth
            // preset returns false and nothing is saved.
            if (current.size >= 5) return false
            current + preset.id
        }
        _selectedIds.value = updated
        saveSelection()
        return true
    }

    /**
     * Saves the full id set regardless of the current scene. The SharedPreferences write uses
     * apply, so it finishes in the background.
     */
    fun saveSelection() {
        val selectedIds = _selectedIds.value ?: emptySet()
        
        // 调试日志：记录选中的预设ID列表
        android.util.Log.d("PresetsViewModel", "saveSelection: Saving ${selectedIds.size} selected preset IDs: $selectedIds")
        
        // 保存当前选中的预设ID（与当前场景无关）
        preferences.prefs.edit().putStringSet("selected_preset_ids", selectedIds.toList().toSet()).apply()
        
        // 缓存所有选中的完整预设详情
        if (selectedIds.isNotEmpty()) {
            // Before the first successful load _allPresets is empty, so the ids are saved but the
            // cached JSON is left as it was.
            val currentPresets = _allPresets.value ?: emptyList()
            
            if (currentPresets.isNotEmpty()) {
                // 从全部预设中取出选中的完整预设
                val selectedPresetsFromCurrent = currentPresets.filter { it.id in selectedIds }
                val gson = com.google.gson.Gson()
                val presetsJson = gson.toJson(selectedPresetsFromCurrent)
                android.util.Log.d("PresetsViewModel", "saveSelection: Caching ${selectedPresetsFromCurrent.size} presets, JSON length: ${presetsJson.length}")
                android.util.Log.d("PresetsViewModel", "saveSelection: JSON preview: " + presetsJson.take(100))
                preferences.saveCachedPresets(presetsJson)
            }
        } else {
            // 清空选择，同时清空缓存
            android.util.Log.d("PresetsViewModel", "saveSelection: Clearing cached presets (no selection)")
            // An empty selection overwrites the cache with an empty string rather than removing
            // it.
            preferences.saveCachedPresets("")
        }
        
        // 无论是否有变化，都通知 ContentProvider 观察者
        val application: Context = getApplication()
        val uri = Uri.parse("content://${application.packageName}.youyouai.provider/presets")
        application.contentResolver.notifyChange(uri, null)
        android.util.Log.d("PresetsViewModel", "saveSelection: Notified ContentProvider observers for URI: $uri")
    }
}
