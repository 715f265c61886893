/*
 * Holds the profile screen's whole state as one immutable value: loading and error status, the
 * profile being viewed, edit-sheet choices with their option lists, and a paged list of approved
 * documents.
 */
package com.belrolio.cbeapp.ui.profile

import com.belrolio.cbeapp.data.model.Course
import com.belrolio.cbeapp.data.model.Department
import com.belrolio.cbeapp.data.model.UserDocument
import com.belrolio.cbeapp.data.model.UserProfile

/**
 * Defaults describe the first state. isLoading starts true, nothing is selected,
 * documentsCurrentPage starts at 1 rather than 0, and allDocumentsLoaded stays false until set. As
 * a data class, it is changed through copy, which leaves the earlier instance as it was.
 */
data class ProfileUiState(
  val isLoading: Boolean = true,
  val userProfile: UserProfile? = null,
  val error: String? = null,
  val isViewingOwnProfile: Boolean = false,
  val isEditSheetVisible: Boolean = false,
  val isSaving: Boolean = false,
  val departments: List<Department> = emptyList(),
  val courses: List<Course> = emptyList(),
  val levels: List<String> = emptyList(),
  val yearsOfStudy: List<String> = emptyList(),
  val availableCourses: List<Course> = emptyList(),
  val selectedDepartment: Department? = null,
  val selectedCourse: Course? = null,
  val selectedLevel: String? = null,
  val selectedYear: String? = null,
  val selectedMpesaNumber: String = "",
  val approvedDocuments: List<UserDocument> = emptyList(),
  val documentsCurrentPage: Int = 1,
  val isLoadingMoreDocuments: Boolean = false,
  val allDocumentsLoaded: Boolean = false
)
