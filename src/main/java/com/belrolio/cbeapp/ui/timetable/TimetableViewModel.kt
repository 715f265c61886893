/*
 * Holds a weekly timetable as a list of DaySchedule in a StateFlow. The list is backed by a JSON
 * string in shared preferences and mirrored to a remote API keyed by the signed-in Firebase user's
 * uid. On creation it checks for placed home-screen widgets, loads the stored copy, then asks the
 * server, whose non-empty copy replaces the local one. Each edit builds a new list, publishes it
 * to the state, then calls saveTimetable, which writes preferences, refreshes the widget and
 * pushes to the server. The companion reads the same preference key without needing an instance.
 */
package com.belrolio.cbeapp.ui.timetable

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrolio.cbeapp.data.remote.DaySchedule
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.remote.TimeSlot
import com.belrolio.cbeapp.data.remote.TimetableSaveRequest
import com.belrolio.cbeapp.widget.TimetableWidget
import com.belrolio.cbeapp.widget.TimetableWidgetReceiver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TimetableViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(TimetableUiState())
    val uiState: StateFlow<TimetableUiState> = _uiState.asStateFlow()

    private val apiService = RetrofitClient.apiService
    private val prefs = application.getSharedPreferences("timetable_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    init {
        // The stored copy loads synchronously before the fetch coroutine starts, so a later server
        // result overwrites local data and not the reverse.
        checkWidgetActive()
        loadTimetable()
        fetchFromServer()
    }

    // ── Widget presence ────────────────────────────────────────────────────────
    private fun checkWidgetActive() {
        val appWidgetManager = AppWidgetManager.getInstance(getApplication())
        val componentName = ComponentName(getApplication(), TimetableWidgetReceiver::class.java)
        // The array is empty when no instance of the widget is placed, which sets isWidgetActive
        // to false.
        val widgetIds = appWidgetManager.getAppWidgetIds(componentName)
        _uiState.update { it.copy(isWidgetActive = widgetIds.isNotEmpty()) }
    }

    /**
     * Public wrapper so the screen can re-query widget presence after init.
     */
    fun recheckWidgetActive() = checkWidgetActive()

    // ── Local persistence ──────────────────────────────────────────────────────
    private fun loadTimetable() {
        // With nothing stored, the default state is left untouched.
        val json = prefs.getString("timetable_json", null) ?: return
        val type = object : TypeToken<List<DaySchedule>>() {}.type
        // isLoaded is true only if the stored list has at least one day, so a stored "[]" keeps it
        // false.
        val timetable: List<DaySchedule> = gson.fromJson(json, type)
        _uiState.update { it.copy(timetable = timetable, isLoaded = timetable.isNotEmpty()) }
    }

    private fun saveTimetable() {
        // Serializes whatever the state holds, so every caller must update _uiState before calling
        // this.
        val json = gson.toJson(_uiState.value.timetable)
        prefs.edit().putString("timetable_json", json).apply()
        // Refresh widget
        viewModelScope.launch {
            TimetableWidget.update(getApplication())
        }
        // Push to server in background
        pushToServer()
    }

    // ── Server push ────────────────────────────────────────────────────────────
    private fun pushToServer() {
        // Signed-out users keep only the local copy, and nothing is queued for later.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val uid = user.uid
        // The snapshot is taken before launching, so later edits do not alter this request.
        val current = _uiState.value.timetable
        viewModelScope.launch {
            try {
                apiService.saveTimetable(TimetableSaveRequest(uid, current))
            } catch (e: Exception) {
                Log.w("TimetableViewModel", "Server save failed: ${e.message}")
            }
        }
    }

    // ── Server fetch (on init) ─────────────────────────────────────────────────
    private fun fetchFromServer() {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        val uid = user.uid
        viewModelScope.launch {
            try {
                val response = apiService.getTimetable(uid)
                // Requires both an HTTP success and a true success flag in the body.
                if (response.isSuccessful && response.body()?.success == true) {
                    val serverTimetable = response.body()?.timetable ?: emptyList()
                    // An empty server list leaves local data alone, so it never wipes local
                    // entries.
                    if (serverTimetable.isNotEmpty()) {
                        // Server wins: overwrite local
                        val json = gson.toJson(serverTimetable)
                        // Writes preferences directly, not through saveTimetable, so the fetched
                        // copy is not pushed straight back to the server.
                        prefs.edit().putString("timetable_json", json).apply()
                        _uiState.update { it.copy(timetable = serverTimetable, isLoaded = true) }
                        TimetableWidget.update(getApplication())
                    }
                }
            } catch (e: Exception) {
                Log.w("TimetableViewModel", "Server fetch failed: ${e.message}")
            }
        }
    }

    // ── UI Actions ─────────────────────────────────────────────────────────────
    fun onDaySelected(index: Int) = _uiState.update { it.copy(selectedDay = index) }
    /**
     * Clearing editingSlot makes the next saveSlot add a new slot instead of replacing one.
     */
    fun showAddSheet() = _uiState.update { it.copy(showAddSheet = true, editingSlot = null) }
    fun hideAddSheet() = _uiState.update { it.copy(showAddSheet = false, editingSlot = null) }
    fun startEditSlot(slot: TimeSlot) = _uiState.update { it.copy(showAddSheet = true, editingSlot = slot) }

    fun saveSlot(slot: TimeSlot) {
        // A non-null editingSlot, set by startEditSlot, routes the save to a replace; otherwise
        // the slot is appended.
        val editing = _uiState.value.editingSlot
        if (editing != null) {
            updateSlot(editing, slot)
        } else {
            addManualSlot(slot)
        }
    }

    private fun addManualSlot(slot: TimeSlot) {
        // Selected tab index maps to a weekday; anything unknown falls back to Monday
        val day = when (_uiState.value.selectedDay) {
            1 -> "Tuesday"
            2 -> "Wednesday"
            3 -> "Thursday"
            4 -> "Friday"
            else -> "Monday"
        }
        val current = _uiState.value.timetable.toMutableList()
        // A new slot goes at the end of its day's list, since slots are not sorted.
        val dayEntry = current.find { it.day == day }
        if (dayEntry != null) {
            val updatedSlots = dayEntry.slots + slot
            val idx = current.indexOf(dayEntry)
            current[idx] = DaySchedule(day, updatedSlots)
        } else {
            // A day seen for the first time is appended, so day order follows first insertion.
            current.add(DaySchedule(day, listOf(slot)))
        }
        _uiState.update {
            it.copy(timetable = current, isLoaded = true, showAddSheet = false, editingSlot = null)
        }
        saveTimetable()
    }

    private fun updateSlot(oldSlot: TimeSlot, newSlot: TimeSlot) {
        // Every slot equal to oldSlot, in any day, becomes newSlot, and the slot keeps its day
        // whatever tab is selected. Days left with no slots are then dropped.
        val current = _uiState.value.timetable.map { schedule ->
            DaySchedule(
                schedule.day,
                schedule.slots.map { if (it == oldSlot) newSlot else it }
            )
        }.filter { it.slots.isNotEmpty() }
        _uiState.update { it.copy(timetable = current, showAddSheet = false, editingSlot = null) }
        saveTimetable()
    }

    fun deleteSlot(day: String, slot: TimeSlot) {
        // Only the named day loses every slot equal to slot. A day emptied this way is removed
        // from the list entirely.
        val current = _uiState.value.timetable.map { schedule ->
            if (schedule.day == day) {
                DaySchedule(day, schedule.slots.filter { it != slot })
            } else schedule
        }.filter { it.slots.isNotEmpty() }
        _uiState.update { it.copy(timetable = current) }
        saveTimetable()
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    // ── Utility ────────────────────────────────────────────────────────────────
    fun getTodaySlots(): List<TimeSlot> {
        val calendar = java.util.Calendar.getInstance()
        // Saturday and Sunday map to "", which matches no weekday entry, so the result is an empty
        // list.
        val dayName = when (calendar.get(java.util.Calendar.DAY_OF_WEEK)) {
            java.util.Calendar.MONDAY -> "Monday"
            java.util.Calendar.TUESDAY -> "Tuesday"
            java.util.Calendar.WEDNESDAY -> "Wednesday"
            java.util.Calendar.THURSDAY -> "Thursday"
            java.util.Calendar.FRIDAY -> "Friday"
            else -> ""
        }
        return _uiState.value.timetable.find { it.day == dayName }?.slots ?: emptyList()
    }

    companion object {
        /**
         * Reads the same key for callers that only have a Context, and returns an empty list when
         * nothing is stored.
         */
        fun getPinnedTimetable(context: Context): List<DaySchedule> {
            val prefs = context.getSharedPreferences("timetable_prefs", Context.MODE_PRIVATE)
            val json = prefs.getString("timetable_json", null) ?: return emptyList()
            val gson = Gson()
            val type = object : TypeToken<List<DaySchedule>>() {}.type
            return gson.fromJson(json, type)
        }
    }
}
