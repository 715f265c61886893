/*
 * Drives a profile screen from a repository, keeping all of its state in one ProfileUiState flow
 * that every result updates through copies and that the screen reads as uiState. On creation it
 * works out which user to show, then loads that profile, the first page of that user's documents,
 * and the department, course and level choices. Editing runs in order: onEditClicked fills the
 * selections from the loaded profile, the selection and M-PESA handlers change them, and
 * onSaveChangesClicked writes only what changed before patching the local profile. Documents are
 * paged, and loadMoreDocuments appends pages until a short page arrives.
 */
package com.belrolio.cbeapp.ui.profile

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.model.Course
import com.belrolio.cbeapp.data.model.Department
import com.belrolio.cbeapp.data.repository.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val profileRepository = ProfileRepository()

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState = _uiState.asStateFlow()

    init {
        // A "userId" navigation argument picks whose profile is shown; without it the signed-in
        // user's own profile is loaded.
        val navigatedToUserId: String? = savedStateHandle["userId"]
        val currentAuthUserId = Firebase.auth.currentUser?.uid

        val profileIdToLoad = navigatedToUserId ?: currentAuthUserId

        if (profileIdToLoad != null) {
            // Passing the signed-in user's own id as the argument still counts as viewing one's
            // own profile.
            val isOwnProfile = profileIdToLoad == currentAuthUserId
            fetchUserProfile(profileIdToLoad, isOwnProfile)
            fetchUserDocuments(profileIdToLoad)
        } else {
            // With no id from either source, neither the profile nor its documents are requested.
            _uiState.update { it.copy(isLoading = false, error = "User not found.") }
        }

        // Options are fetched in every case, and a failure here replaces any earlier error text.
        fetchOptions()
    }

    private fun fetchUserProfile(userId: String, isOwnProfile: Boolean) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            profileRepository.getUserProfile(userId)
                .onSuccess { userProfile ->
                    _uiState.update {
                        it.copy(isLoading = false, userProfile = userProfile, error = null, isViewingOwnProfile = isOwnProfile)
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message ?: "An unknown error occurred.") }
                }
        }
    }

    private fun fetchOptions() {
        viewModelScope.launch {
            profileRepository.getOptions()
                .onSuccess { options ->
                    _uiState.update {
                        // The full course list is kept, and availableCourses is filtered from it
                        // whenever a department is chosen.
                        it.copy(
                            departments = options.departments,
                            courses = options.courses,
                            levels = options.levels
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = "Failed to load options: ${error.message}") }
                }
        }
    }

    fun onEditClicked() {
        // Needs a loaded profile, and the options too: if they have not arrived, every find
        // returns null and those selections start empty.
        val currentProfile = _uiState.value.userProfile ?: return
        val currentState = _uiState.value

        // Matching is by name because the profile holds department and course names, not ids.
        val originalDept = currentState.departments.find { it.name == currentProfile.departmentName }
        val originalCourse = currentState.courses.find { it.name == currentProfile.courseName }
        val originalLevel = currentState.levels.find { it == currentProfile.levelOfStudy }
        // The stored level's years are offered; the stored year is set again below.
        originalLevel?.let(::onLevelSelected)

        _uiState.update { state ->
            state.copy(
                isEditSheetVisible = true,
                selectedDepartment = originalDept,
                selectedCourse = originalCourse,
                selectedLevel = originalLevel,
                selectedYear = currentProfile.yearOfStudy,
                selectedMpesaNumber = currentProfile.mpesaNumber ?: "",
                availableCourses = if (originalDept != null) {
                    // Only courses of the stored department are offered, the same filter
                    // onDepartmentSelected applies.
                    currentState.courses.filter { it.departmentId == originalDept.id }
                } else {
                    emptyList()
                }
            )
        }
    }

    fun onMpesaNumberChanged(newNumber: String) {
        // Accepts digits only, up to 12 characters, so "0712a" or a 13-digit string is ignored and
        // the field keeps its old value; an empty string passes, so the field can be cleared.
        if (newNumber.all { it.isDigit() } && newNumber.length <= 12) {
            _uiState.update { it.copy(selectedMpesaNumber = newNumber) }
        }
    }

    fun onDismissEditSheet() {
        // Selections are not reset here; the next onEditClicked overwrites them from the profile.
        _uiState.update { it.copy(isEditSheetVisible = false) }
    }

    fun onDepartmentSelected(department: Department) {
        _uiState.update { current ->
            current.copy(
                selectedDepartment = department,
                selectedCourse = null,
                availableCourses = current.courses.filter { it.departmentId == department.id }
            )
        }
    }

    fun onCourseSelected(course: Course) {
        _uiState.update { it.copy(selectedCourse = course) }
    }

    fun onLevelSelected(level: String) {
        // Any level not listed gives no years, so the year picker stays empty.
        val newAvailableYears = when (level) {
            "Certificate" -> listOf("Year 1", "Year 2", "Year 3")
            "Diploma" -> listOf("Year 1", "Year 2", "Year 3")
            "Higher Diploma" -> listOf("Year 1", "Year 2", "Year 3")
            else -> emptyList()
        }
        _uiState.update { current ->
            current.copy(
                selectedLevel = level,
                selectedYear = null,
                yearsOfStudy = newAvailableYears
            )
        }
    }

    fun onYearSelected(year: String) {
        _uiState.update { it.copy(selectedYear = year) }
    }

    fun onSaveChangesClicked() {
        // Saves always target the signed-in user's uid, not the id the screen was opened with.
        val currentUser = Firebase.auth.currentUser ?: return
        val userId = currentUser.uid
        val currentState = _uiState.value
        val originalProfile = currentState.userProfile ?: return

        // Compares by name: keeping the department but picking another course makes this true.
        val academicInfoChanged = originalProfile.departmentName != currentState.selectedDepartment?.name ||
                originalProfile.courseName != currentState.selectedCourse?.name ||
                originalProfile.levelOfStudy != currentState.selectedLevel ||
                originalProfile.yearOfStudy != currentState.selectedYear

        // A missing stored number counts as "", so opening the sheet and saving without typing is
        // not a change.
        val mpesaChanged = (originalProfile.mpesaNumber ?: "") != currentState.selectedMpesaNumber

        if (!academicInfoChanged && !mpesaChanged) {
            // Nothing changed, so the sheet just closes and no request is made.
            onDismissEditSheet()
            return
        }

        // The snapshot taken above is used throughout, so edits made while saving are not
        // included.
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }

            if (academicInfoChanged) {
                val dept = currentState.selectedDepartment
                val course = currentState.selectedCourse
                val level = currentState.selectedLevel
                val year = currentState.selectedYear

                // All four fields are required even if only one of them changed.
                if (dept == null || course == null || level == null || year == null) {
                    _uiState.update { it.copy(isSaving = false, error = "To update academic info, all fields must be selected.") }
                    return@launch
                }

                val academicResult = profileRepository.updateUserProfile(
                    firebaseUid = userId,
                    courseId = course.id,
                    yearOfStudy = year,
                    levelOfStudy = level,
                    departmentId = dept.id
                )

                // A failure here stops before the M-PESA update; if the academic write succeeds
                // but the M-PESA write fails, the first write stays stored while the local profile
                // is left unchanged.
                if (academicResult.isFailure) {
                    _uiState.update { it.copy(isSaving = false, error = "Failed to update academic info: ${academicResult.exceptionOrNull()?.message}") }
                    return@launch
                }
            }

            if (mpesaChanged) {
                val mpesaResult = profileRepository.updateMpesaNumber(userId, currentState.selectedMpesaNumber)
                if (mpesaResult.isFailure) {
                    _uiState.update { it.copy(isSaving = false, error = "Failed to update M-PESA number: ${mpesaResult.exceptionOrNull()?.message}") }
                    return@launch
                }
            }

            // The local profile is patched rather than fetched again, and a blank number is stored
            // as null, the reverse of the mapping used for mpesaChanged.
            val updatedProfile = originalProfile.copy(
                departmentName = currentState.selectedDepartment?.name,
                courseName = currentState.selectedCourse?.name,
                levelOfStudy = currentState.selectedLevel,
                yearOfStudy = currentState.selectedYear,
                mpesaNumber = currentState.selectedMpesaNumber.takeIf { it.isNotBlank() }
            )

            _uiState.update {
                it.copy(
                    userProfile = updatedProfile,
                    isSaving = false,
                    isEditSheetVisible = false
                )
            }
        }
    }

    fun loadMoreDocuments() {
        // Resolves the user the same way as init, so the documents continue from the same list.
        val userId = savedStateHandle.get<String>("userId") ?: Firebase.auth.currentUser?.uid ?: return
        fetchUserDocuments(userId, isLoadMore = true)
    }


    private fun fetchUserDocuments(firebaseUid: String, isLoadMore: Boolean = false) {
        // Only extra pages are blocked once everything has loaded; the first load always runs.
        if (_uiState.value.allDocumentsLoaded && isLoadMore) return

        viewModelScope.launch {
            if (isLoadMore) {
                _uiState.update { it.copy(isLoadingMoreDocuments = true) }
            }

            // Page 1 replaces the list; a later page is one past the last stored page, for example
            // 3 after pages 1 and 2.
            val pageToLoad = if (isLoadMore) _uiState.value.documentsCurrentPage + 1 else 1

            profileRepository.getUserDocuments(firebaseUid, pageToLoad).onSuccess { documents ->
                _uiState.update { currentState ->
                    currentState.copy(
                        approvedDocuments = if (isLoadMore) currentState.approvedDocuments + documents else documents,
                        isLoadingMoreDocuments = false,
                        documentsCurrentPage = pageToLoad,
                        allDocumentsLoaded = documents.size < 10 // a short page means nothing is left to load
                    )
                }
            }.onFailure { error ->
                Log.e("ProfileViewModel", "Failed to fetch user documents", error)
                // Page number and list are left as they were, so the next loadMoreDocuments asks
                // for the same page again.
                _uiState.update { it.copy(isLoadingMoreDocuments = false) }
            }
        }
    }
    private fun refreshUserProfile() {
        val userId = _uiState.value.userProfile?.uid ?: Firebase.auth.currentUser?.uid ?: return
        val currentAuthUserId = Firebase.auth.currentUser?.uid
        val isOwnProfile = userId == currentAuthUserId
        viewModelScope.launch {
            profileRepository.getUserProfile(userId)
                .onSuccess { userProfile ->
                    _uiState.update {
                        it.copy(
                            userProfile = userProfile,
                            isViewingOwnProfile = isOwnProfile
                        )
                    }
                }
                .onFailure { error ->
                    Log.e("ProfileViewModel", "Silent profile refresh failed", error)
                }
        }
    }
}
