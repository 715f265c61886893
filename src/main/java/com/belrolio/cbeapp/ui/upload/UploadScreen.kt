/*
 * Hosts the document upload form. It reads UploadViewModel's uiState, opens the system document
 * picker, shows each upload message in a snackbar and lets AdaptiveScaffold choose a one-column or
 * two-pane layout. Both layouts build their lists from the same four LazyListScope section
 * builders and differ only in where the items go; the fixed headings, banners and notes come from
 * UploadScreenSingletons. State flows down as UploadUiState, and every edit or pick goes back up
 * through a callback object that forwards to a view model method, so each field shows only what
 * the view model has stored.
 */
package com.belrolio.cbeapp.ui.upload

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.FilterItem
import com.belrolio.cbeapp.ui.adaptive.AdaptiveScaffold
import com.belrolio.cbeapp.ui.adaptive.TwoPaneLayout

/**
 * The upload form: title, description, department, course, level, document type and a file from
 * the system picker, sent by [UploadViewModel]. The server's message (or the view model's refusal)
 * shows in a snackbar and is dismissed once shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadScreen(viewModel: UploadViewModel = viewModel(), onNavigateUp: () -> Unit) {
    // Collected only while the lifecycle is at least STARTED, and every new state recomposes
    // whichever layout is showing.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so a snackbar that is already showing is not
    // lost.
    val snackbarHostState = remember { SnackbarHostState() }
    // OpenDocument passes the picked document's Uri to this callback.
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        // A cancelled pick (null) keeps the file chosen before.
        if (uri != null) viewModel.onFileSelected(uri)
    }
    val onPickFile = { filePicker.launch(arrayOf("*/*")) }

    // Keyed on the message, so each new non-null message starts a run. showSnackbar suspends until
    // the snackbar is dismissed or times out, and only then is dismissMessage called. If the
    // message changes in the meantime, this run is cancelled before dismissMessage, and a new run
    // shows the new text.
    LaunchedEffect(state.uploadMessage) {
        state.uploadMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.dismissMessage()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = UploadScreenSingletons.topBarTitle,
                navigationIcon = { IconButton(onClick = onNavigateUp, content = UploadScreenSingletons.backIcon) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState, snackbar = UploadScreenSingletons.messageSnackbar) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Both content lambdas build new callback objects each time they recompose. The
            // expanded layout gets the Expanded* classes, and each of these calls one view model
            // method with the value it receives.
            AdaptiveScaffold(
                compactContent = {
                    UploadCompactLayout(
                        state, onPickFile, UploadTitleChange(viewModel), UploadDescriptionChange(viewModel),
                        UploadDepartmentSelected(viewModel), UploadCourseSelected(viewModel),
                        UploadLevelOfStudySelected(viewModel), UploadDocumentTypeSelected(viewModel), UploadDocumentSubmit(viewModel)
                    )
                },
                expandedContent = {
                    UploadExpandedLayout(
                        state, onPickFile, ExpandedUploadTitleChange(viewModel), ExpandedUploadDescriptionChange(viewModel),
                        ExpandedUploadDepartmentSelected(viewModel), ExpandedUploadCourseSelected(viewModel),
                        ExpandedUploadLevelOfStudySelected(viewModel), ExpandedUploadDocumentTypeSelected(viewModel),
                        ExpandedUploadDocumentSubmit(viewModel)
                    )
                },
            )
        }
    }
}

/**
 * All three lists share this one PaddingValues, so every list keeps the same 16dp inset.
 */
private val listPadding = PaddingValues(16.dp)

/**
 * A single scrolling list: the banner, then each heading followed by its fields, then the info
 * note and a bottom spacer. The section builders take plain function types, so the concrete
 * callback classes passed here fit them.
 */
@Composable
private fun UploadCompactLayout(
    state: UploadUiState,
    onPickFile: () -> Unit,
    onTitleChange: UploadTitleChange,
    onDescriptionChange: UploadDescriptionChange,
    onDepartmentSelected: UploadDepartmentSelected,
    onCourseSelected: UploadCourseSelected,
    onLevelOfStudySelected: UploadLevelOfStudySelected,
    onDocumentTypeSelected: UploadDocumentTypeSelected,
    onSubmit: UploadDocumentSubmit,
) {
    LazyColumn(contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = UploadScreenSingletons.compactBanner)
        item(content = UploadScreenSingletons.compactBasicInformationHeader)
        basicInformation(state, onTitleChange, onDescriptionChange)
        item(content = UploadScreenSingletons.compactAcademicDetailsHeader)
        academicDetails(state, onDepartmentSelected, onCourseSelected, onLevelOfStudySelected)
        item(content = UploadScreenSingletons.compactDocumentDetailsHeader)
        documentDetails(state, onDocumentTypeSelected)
        item(content = UploadScreenSingletons.compactSelectFileHeader)
        fileAndSubmit(state, onPickFile, onSubmit)
        item(content = UploadScreenSingletons.compactInfoNote)
        item(content = UploadScreenSingletons.compactBottomSpacer)
    }
}

/** Two panes: the basic and academic details on the left, the document and its file on the right. */
@Composable
private fun UploadExpandedLayout(
    state: UploadUiState,
    onPickFile: () -> Unit,
    onTitleChange: ExpandedUploadTitleChange,
    onDescriptionChange: ExpandedUploadDescriptionChange,
    onDepartmentSelected: ExpandedUploadDepartmentSelected,
    onCourseSelected: ExpandedUploadCourseSelected,
    onLevelOfStudySelected: ExpandedUploadLevelOfStudySelected,
    onDocumentTypeSelected: ExpandedUploadDocumentTypeSelected,
    onSubmit: ExpandedUploadDocumentSubmit,
) {
    // Each pane has its own LazyColumn and its own scroll position, so the two panes scroll
    // independently.
    TwoPaneLayout(
        leftPaneWeight = 0.5f,
        leftPane = {
            LazyColumn(contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item(content = UploadScreenSingletons.expandedBanner)
                item(content = UploadScreenSingletons.expandedBasicInformationHeader)
                basicInformation(state, onTitleChange, onDescriptionChange)
                item(content = UploadScreenSingletons.expandedAcademicDetailsHeader)
                academicDetails(state, onDepartmentSelected, onCourseSelected, onLevelOfStudySelected)
                // Adds 16dp of scrollable space beyond the list's own bottom padding.
                item(content = UploadScreenSingletons.leftPaneBottomSpacer)
            }
        },
        rightPane = {
            LazyColumn(contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item(content = UploadScreenSingletons.expandedDocumentDetailsHeader)
                documentDetails(state, onDocumentTypeSelected)
                item(content = UploadScreenSingletons.expandedSelectFileHeader)
                fileAndSubmit(state, onPickFile, onSubmit)
                item(content = UploadScreenSingletons.expandedInfoNote)
                item(content = UploadScreenSingletons.rightPaneBottomSpacer)
            }
        },
    )
}

/**
 * Adds two list items, the title and then the description. Both fields are controlled: they show
 * the state's values, so typed text appears only after the view model stores it.
 */
private fun LazyListScope.basicInformation(
    state: UploadUiState,
    onTitleChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
) {
    item {
        OutlinedTextField(
            value = state.title,
            onValueChange = onTitleChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.label_title)) },
            placeholder = { Text(stringResource(R.string.hint_document_title_example)) },
            singleLine = true,
        )
    }
    // The description is not singleLine and starts at least three lines tall.
    item {
        OutlinedTextField(
            value = state.description,
            onValueChange = onDescriptionChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.label_description)) },
            placeholder = { Text(stringResource(R.string.hint_brief_description)) },
            minLines = 3,
        )
    }
}

/** The course list holds only the chosen department's courses, which the view model filters. */
private fun LazyListScope.academicDetails(
    state: UploadUiState,
    onDepartmentSelected: (FilterItem) -> Unit,
    onCourseSelected: (FilterItem) -> Unit,
    onLevelOfStudySelected: (String) -> Unit,
) {
    // Department, course and level each become one dropdown item. Departments and courses show
    // FilterItem's name, while levels are strings shown as they are.
    item {
        UploadDropdown(R.string.label_department, state.departments, state.selectedDepartment, FilterItem::name, onDepartmentSelected)
    }
    item {
        UploadDropdown(R.string.label_course, state.filteredCourses, state.selectedCourse, FilterItem::name, onCourseSelected)
    }
    item {
        UploadDropdown(R.string.label_level_of_study, state.levelsOfStudy, state.selectedLevelOfStudy, { it }, onLevelOfStudySelected)
    }
}

private fun LazyListScope.documentDetails(state: UploadUiState, onDocumentTypeSelected: (String) -> Unit) {
    item {
        // Document types are plain strings, so the identity function serves as their label.
        UploadDropdown(R.string.label_document_type, state.documentTypes, state.selectedDocumentType, { it }, onDocumentTypeSelected)
    }
}

/** The picked file's name (or a prompt to browse), then the upload button, busy while sending. */
private fun LazyListScope.fileAndSubmit(state: UploadUiState, onPickFile: () -> Unit, onSubmit: () -> Unit) {
    // The whole card opens the picker. It shows the chosen file's name, or the picker prompt while
    // selectedFileName is null.
    item {
        OutlinedCard(onClick = onPickFile, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            Column(Modifier.padding(16.dp)) {
                Text(state.selectedFileName ?: stringResource(R.string.label_select_file_picker), style = MaterialTheme.typography.titleSmall)
                Text(
                    stringResource(R.string.hint_tap_to_browse),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
    item {
        // The button is disabled while isUploading is true, so a second tap cannot start another
        // upload. During that time it shows a small spinner beside the uploading label.
        Button(onClick = onSubmit, enabled = !state.isUploading, modifier = Modifier.fillMaxWidth()) {
            if (state.isUploading) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                Text(stringResource(R.string.btn_uploading), Modifier.padding(start = 8.dp))
            } else {
                Text(stringResource(R.string.btn_upload_document))
            }
        }
    }
}

/** A read-only field whose menu lists [options]; picking one reports it through [onSelected]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun <T> UploadDropdown(label: Int, options: List<T>, selected: T?, text: (T) -> String, onSelected: (T) -> Unit) {
    // Each dropdown keeps its own open or closed flag, and remember without a key keeps that flag
    // across recompositions.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // Shows text(selected), or an empty string when nothing is selected. readOnly with a no-op
        // onValueChange means only the menu can change the value, and the field shows the change
        // only after the state's selected value changes.
        OutlinedTextField(
            value = selected?.let(text).orEmpty(),
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            readOnly = true,
            label = { Text(stringResource(label)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
        )
        // A tap outside the menu closes it without selecting anything. An empty options list opens
        // a menu with no entries.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an option reports it first and then closes the menu.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(text(option)) }, onClick = { onSelected(option); expanded = false })
            }
        }
    }
}
