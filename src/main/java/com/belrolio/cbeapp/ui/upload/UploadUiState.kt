/*
 * Holds one immutable snapshot of the document upload form: its text fields and chosen file, the
 * option lists offered, the user's current choices, and the progress and outcome of an upload.
 */
package com.belrolio.cbeapp.ui.upload

import android.net.Uri
import com.belrolio.cbeapp.data.remote.FilterItem

/**
 * As a data class, each change is made with copy, giving a new instance. Only documentTypes comes
 * with fixed options, and only selectedAccessType starts with a value, "Free". isUploadSuccess can
 * also be null, separate from true and false.
 */
data class UploadUiState(
    val title: String = "",
    val description: String = "",
    val selectedFileUri: Uri? = null,
    val selectedFileName: String? = null,

    val departments: List<FilterItem> = emptyList(),
    val allCourses: List<FilterItem> = emptyList(),
    val filteredCourses: List<FilterItem> = emptyList(),

    val levelsOfStudy: List<String> = emptyList(),
    val documentTypes: List<String> = listOf(
        "Lecture Notes / Slides",
        "Exam Paper / Past Paper",
        "Course Outline / Syllabus",
        "Prospectus / Handbook",
        "Case Study / Lab Report",
        "Research Paper / Thesis"
    ),

    // Selected values
    val selectedDepartment: FilterItem? = null,
    val selectedCourse: FilterItem? = null,
    val selectedLevelOfStudy: String? = null,
    val selectedDocumentType: String? = null,
    val selectedAccessType: String = "Free",

    // UI States
    val isUploading: Boolean = false,
    val uploadMessage: String? = null,
    val isUploadSuccess: Boolean? = null
)
