/*
 * Renders a modal bottom sheet where the user picks a sort order, department, course and year,
 * passing each choice up through callbacks without holding any selection state itself.
 * FilterBottomSheet reads the current selections from SearchUiState. It turns stored ids and
 * lowercase sort keys into display labels, and maps labels picked in the dropdowns back into ids
 * or lowercase keys before calling out. Two dropdown helpers draw the menus, one over plain
 * strings and one over FilterItem names, and each keeps only its own expanded flag. Changes are
 * reported as they are picked, while Apply and Clear only fire their callbacks.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.FilterItem
import com.belrolio.cbeapp.ui.search.SearchUiState

/**
 * Bottom sheet dialog for selecting sorting and filtering options.
 * Integrates multiple ExposedDropdownMenuBox components for user-friendly selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterBottomSheet(
    uiState: SearchUiState,
    availableDepartments: List<FilterItem>,
    availableCourses: List<FilterItem>,
    availableYears: List<String>,
    onDismiss: () -> Unit,
    onSortChanged: (String) -> Unit,
    onDepartmentChanged: (Int?) -> Unit,
    onCourseChanged: (Int?) -> Unit,
    onYearChanged: (String?) -> Unit,
    onApplyClicked: () -> Unit,
    onClearClicked: () -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may rest at a partially expanded height
    // before being dragged fully open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    
    // onDismiss runs on swipe-down or a scrim tap; picks have already been sent through the change
    // callbacks, so dismissing does not undo them.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.title_sort_filter),
                style = MaterialTheme.typography.headlineSmall
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Sort By Dropdown
            val displaySortBy = uiState.selectedSortBy?.let { 
                // Capitalizes only the first character, so a stored key such as "newest" becomes
                // "Newest" and matches a menu label. An empty string passes through unchanged, and
                // null stays null, leaving the field on its placeholder.
                if (it.isNotEmpty()) it.substring(0, 1).uppercase() + it.substring(1) else it
            }
            // The reverse mapping lowercases the chosen label, so "Downloads" is sent as
            // "downloads"; picking None (null) sends "newest" rather than clearing the sort.
            DropdownFilterSection(
                title = stringResource(R.string.label_sort_by),
                items = listOf("Newest", "Oldest", "Downloads"),
                selectedValue = displaySortBy,
                onValueSelected = { onSortChanged(it?.lowercase() ?: "newest") },
                placeholder = "Select sort order"
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Department Dropdown
            val selectedDept = availableDepartments.find { it.id == uiState.selectedDepartment }
            // The stored department is an id but the dropdown works with names, so the id is
            // looked up to show its name and a picked name is looked up again to recover the id.
            // If two departments share a name, the first in the list wins; a None pick sends null.
            FilterItemDropdownSection(
                title = "Department",
                items = availableDepartments,
                selectedValue = selectedDept?.name,
                onValueSelected = { deptName -> 
                    onDepartmentChanged(availableDepartments.find { it.name == deptName }?.id)
                },
                placeholder = "Select department"
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Course Dropdown
            val selectedCourse = availableCourses.find { it.id == uiState.selectedCourse }
            // Same id-to-name round trip as the department dropdown, against availableCourses; if
            // the selected course id is not in the list, selectedCourse is null and the field
            // shows its placeholder.
            FilterItemDropdownSection(
                title = "Course",
                items = availableCourses,
                selectedValue = selectedCourse?.name,
                onValueSelected = { courseName -> 
                    onCourseChanged(availableCourses.find { it.name == courseName }?.id)
                },
                placeholder = "Select course"
            )

            // The year dropdown below works on plain strings, so the stored value is shown and
            // sent back as-is, with None sending null.
            Spacer(modifier = Modifier.height(16.dp))

            // Year Dropdown
            DropdownFilterSection(
                title = "Year of Study",
                items = availableYears,
                selectedValue = uiState.selectedYear,
                onValueSelected = onYearChanged,
                placeholder = "Select year"
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Action buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Clear and Apply only invoke their callbacks; the sheet neither resets its fields
                // nor closes itself, so the shown values change only when the caller passes a new
                // uiState.
                Button(onClick = onClearClicked) {
                    Text(stringResource(R.string.btn_clear))
                }
                Spacer(modifier = Modifier.width(8.dp))
                Button(onClick = onApplyClicked) {
                    Text(stringResource(R.string.btn_apply))
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Dropdown over plain strings whose read-only field only opens the menu. Each item reports its own
 * text, and a trailing None entry appears only while something is selected so the user can clear
 * it. The expanded flag is remembered per call site, so each section opens and closes on its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DropdownFilterSection(
    title: String,
    items: List<String>,
    selectedValue: String?,
    onValueSelected: (String?) -> Unit,
    placeholder: String
) {
    // Only the menu's open state lives here; the selected value comes from the caller on every
    // recomposition.
    var expanded by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(modifier = Modifier.height(8.dp))

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it }
        ) {
            // onValueChange ignores input and the field is read-only, so the menu is the only way
            // to change the value; menuAnchor ties the menu's position and toggling to this field.
            OutlinedTextField(
                value = selectedValue ?: "",
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
                enabled = false,
                readOnly = true,
                placeholder = { Text(placeholder) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
            )

            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Each pick calls back first and then closes the menu; entries keep the order of
                // the given list.
                items.forEach { item ->
                    DropdownMenuItem(
                        text = { Text(item) },
                        onClick = {
                            onValueSelected(item)
                            expanded = false
                        }
                    )
                }
                // None is offered only when a value is set, so an unset section lists just the
                // real choices.
                if (selectedValue != null) {
                    DropdownMenuItem(
                        text = { Text("None", color = MaterialTheme.colorScheme.primary) },
                        onClick = {
                            onValueSelected(null)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Same layout and behavior as DropdownFilterSection but over FilterItem, showing and reporting
 * item.name rather than an id, which leaves the caller to map the name back to an id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterItemDropdownSection(
    title: String,
    items: List<FilterItem>,
    selectedValue: String?,
    onValueSelected: (String?) -> Unit,
    placeholder: String
) {
    var expanded by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(modifier = Modifier.height(8.dp))

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it }
        ) {
            OutlinedTextField(
                value = selectedValue ?: "",
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
                enabled = false,
                readOnly = true,
                placeholder = { Text(placeholder) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
            )

            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Names are reported instead of ids, so the caller cannot tell apart items that
                // share a name.
                items.forEach { item ->
                    DropdownMenuItem(
                        text = { Text(item.name) },
                        onClick = {
                            onValueSelected(item.name)
                            expanded = false
                        }
                    )
                }
                // As in the string dropdown, the None entry exists only while a value is selected
                // and reports null.
                if (selectedValue != null) {
                    DropdownMenuItem(
                        text = { Text("None", color = MaterialTheme.colorScheme.primary) },
                        onClick = {
                            onValueSelected(null)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}
