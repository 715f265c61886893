package com.belrolio.cbeapp.ui.notes

/**
 * What the notes screens ask the host screen to show or start. Idle means nothing is pending.
 */
sealed interface NotesUiEvent {
    object Idle : NotesUiEvent
    object ShowStoragePermissionSetting : NotesUiEvent
    object ShowSettings : NotesUiEvent
    object RequestPhotoPickerPermission : NotesUiEvent
    object OpenImagePicker : NotesUiEvent
    object SaveFile : NotesUiEvent
    data class ShowSnackbar(val message: String) : NotesUiEvent
    data class FileSaved(val filePath: String) : NotesUiEvent
    data class ShareToApp(val shareText: String) : NotesUiEvent
}
