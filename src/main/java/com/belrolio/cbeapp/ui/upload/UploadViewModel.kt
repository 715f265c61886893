/*
 * Holds the state of a document upload form and sends the completed form to the server as a
 * multipart request. When the ViewModel is created, it fetches the department, course and year
 * options. Picking a department narrows the course list. Each setter copies one field into an
 * immutable UploadUiState, which the UI observes through a StateFlow. uploadDocument checks
 * sign-in, then the required fields, then the file, in that order. It then reads the file through
 * the ContentResolver, wraps every field as a text/plain part and posts them. The reply or
 * exception becomes uploadMessage and isUploadSuccess, and these stay until dismissMessage clears
 * them.
 */
package com.belrolio.cbeapp.ui.upload

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.belrolio.cbeapp.data.remote.FilterItem
import com.belrolio.cbeapp.data.remote.RetrofitClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every change goes through update, which swaps in a whole new copy atomically, so collectors
     * of uiState see each change as one new value.
     */
    private val _uiState = MutableStateFlow(UploadUiState())
    val uiState: StateFlow<UploadUiState> = _uiState.asStateFlow()

    private val apiService = RetrofitClient.apiService
    private val contentResolver = application.contentResolver

    init {
        // An AndroidViewModel outlives configuration changes, so the options are fetched once per
        // ViewModel, not on every rotation.
        loadDropdownData()
    }

    private fun loadDropdownData() {
        viewModelScope.launch {
            try {
                val response = apiService.getFilterOptions()
                // Any other status leaves the three lists as they were and sets no message.
                if (response.status == "success") {
                    _uiState.update {
                        it.copy(
                            departments = response.data.departments,
                            allCourses = response.data.courses,
                            levelsOfStudy = response.data.years
                        )
                    }
                }
            } catch (e: Exception) {
                // Show a message if data loading fails
                _uiState.update { it.copy(uploadMessage = "Failed to load form options.") }
            }
        }
    }

    fun onTitleChange(newTitle: String) { _uiState.update { it.copy(title = newTitle) } }
    fun onDescriptionChange(newDescription: String) { _uiState.update { it.copy(description = newDescription) } }

    fun onFileSelected(uri: Uri?) {
        // A null uri yields a null name, so clearing the selection clears both fields together.
        val fileName = uri?.let { getFileName(it, contentResolver) }
        _uiState.update { it.copy(selectedFileUri = uri, selectedFileName = fileName) }
    }

    fun onDepartmentSelected(department: FilterItem) {
        // Filters the full course list, not the previous filtered one. For example, choosing
        // department id 3 keeps only courses whose department_id is 3. The selected course is
        // cleared so a course from another department cannot stay selected.
        val filteredCourses = _uiState.value.allCourses.filter { it.department_id == department.id }
        _uiState.update {
            it.copy(
                selectedDepartment = department,
                selectedCourse = null,
                filteredCourses = filteredCourses
            )
        }
    }

    fun onCourseSelected(course: FilterItem) { _uiState.update { it.copy(selectedCourse = course) } }
    fun onLevelOfStudySelected(level: String) { _uiState.update { it.copy(selectedLevelOfStudy = level) } }
    fun onDocumentTypeSelected(type: String) { _uiState.update { it.copy(selectedDocumentType = type) } }

    /**
     * Clears both fields so the next result starts from an empty message.
     */
    fun dismissMessage() { _uiState.update { it.copy(uploadMessage = null, isUploadSuccess = null) } }

    fun uploadDocument() {
        // Takes a snapshot before validating. The request is built from this snapshot, so edits
        // made while the upload runs do not change what is sent. The null checks below also let
        // the compiler treat these fields as non-null later.
        val currentState = _uiState.value
        val currentUser = FirebaseAuth.getInstance().currentUser
        val userId = currentUser?.uid

        if (userId == null) {
            _uiState.update { it.copy(uploadMessage = "Error: You must be logged in.", isUploadSuccess = false) }
            return
        }

        // Description is not checked and may be sent empty.
        if (currentState.title.isBlank() || currentState.selectedDepartment == null ||
            currentState.selectedCourse == null || currentState.selectedLevelOfStudy == null || currentState.selectedDocumentType == null) {
            _uiState.update { it.copy(uploadMessage = "Please fill in all required fields.", isUploadSuccess = false) }
            return
        }

        if (currentState.selectedFileUri == null) {
            _uiState.update { it.copy(uploadMessage = "Please select a file to upload.", isUploadSuccess = false) }
            return
        }

        viewModelScope.launch {
            // Every path below clears isUploading again, including the catch.
            _uiState.update { it.copy(isUploading = true) }
            try {
                // Reading the file happens inside the try, so a stream that cannot be opened ends
                // as an "Upload failed" message instead of crashing the coroutine.
                val file = createMultipartBodyPart(currentState.selectedFileUri, contentResolver)

                // The school id part is a fixed literal, not taken from the form state.
                val schoolIdBody = "22".toRequestBody("text/plain".toMediaTypeOrNull())
                val userIdBody = userId.toRequestBody("text/plain".toMediaTypeOrNull())
                val titleBody = currentState.title.toRequestBody("text/plain".toMediaTypeOrNull())
                val descriptionBody = currentState.description.toRequestBody("text/plain".toMediaTypeOrNull())
                // Numeric ids are sent as their decimal text.
                val departmentIdBody = currentState.selectedDepartment.id.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val courseIdBody = currentState.selectedCourse.id.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val levelOfStudyBody = currentState.selectedLevelOfStudy.toRequestBody("text/plain".toMediaTypeOrNull())
                val documentTypeBody = currentState.selectedDocumentType.toRequestBody("text/plain".toMediaTypeOrNull())
                // Lowercased before sending, so the reset value "Free" goes out as "free".
                val accessTypeBody = currentState.selectedAccessType.lowercase().toRequestBody("text/plain".toMediaTypeOrNull())

                val response = apiService.uploadDocument(
                    userId = userIdBody,
                    title = titleBody,
                    description = descriptionBody,
                    schoolId = schoolIdBody,
                    departmentId = departmentIdBody,
                    courseId = courseIdBody,
                    levelOfStudy = levelOfStudyBody,
                    documentType = documentTypeBody,
                    accessType = accessTypeBody,
                    file = file
                )

                val responseBody = response.body()
                if (response.isSuccessful && responseBody?.success == true) {
                    _uiState.update { it.copy(isUploading = false, uploadMessage = response.body()?.message, isUploadSuccess = true) }
                    // This runs after the success message is set. resetForm leaves uploadMessage and
                    // isUploadSuccess alone, so the message survives, and it keeps the loaded dropdown
                    // lists.
                    resetForm()
                } else {
                    // Retrofit gives a null body for non-2xx responses, so HTTP errors usually
                    // fall back to the generic text.
                    val errorMessage = responseBody?.message ?: "An unknown error occurred."
                    _uiState.update { it.copy(isUploading = false, uploadMessage = errorMessage, isUploadSuccess = false) }
                }

            } catch (e: Exception) {
                _uiState.update { it.copy(isUploading = false, uploadMessage = "Upload failed: ${e.message}", isUploadSuccess = false) }
            }
        }
    }

    private fun getFileName(uri: Uri, contentResolver: ContentResolver): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            // A null projection asks for all columns. use closes the cursor even if reading it
            // throws.
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // getColumnIndex returns -1 when the provider does not expose DISPLAY_NAME.
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex)
                    }
                }
            }
        }
        if (result == null) {
            // Fall back to the last path segment
            result = uri.path
            // For example, the path "/storage/docs/notes.pdf" gives a cut of 13, so the result is
            // "notes.pdf". A path with no slash is kept whole, and a null path leaves the result
            // null.
            val cut = result?.lastIndexOf('/')
            if (cut != null && cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    private fun createMultipartBodyPart(uri: Uri, contentResolver: ContentResolver): MultipartBody.Part {
        // Falls back to "unknown_file" when neither the display name nor the path yields a name.
        val fileName = getFileName(uri, contentResolver) ?: "unknown_file"
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Cannot open input stream for the selected file.")
        // Loads the whole file into memory before the request is built. use closes the stream even
        // if readBytes fails.
        val byteArray = inputStream.use { it.readBytes() }
        // When the resolver reports no type, the body is sent without a content type.
        val mediaType = contentResolver.getType(uri)?.toMediaTypeOrNull()
        val requestBody = byteArray.toRequestBody(mediaType)
        // "file_upload" is the form field name given to the file part.
        return MultipartBody.Part.createFormData("file_upload", fileName, requestBody)
    }

    private fun resetForm() {
        _uiState.update {
            it.copy(
                title = "",
                description = "",
                selectedFileUri = null,
                selectedFileName = null,
                selectedDepartment = null,
                selectedCourse = null,
                selectedLevelOfStudy = null,
                selectedDocumentType = null,
                selectedAccessType = "Free"
            )
        }
    }
}
