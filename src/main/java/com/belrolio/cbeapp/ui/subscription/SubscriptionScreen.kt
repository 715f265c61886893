/*
 * Combines SemesterUpgradeViewModel, which holds the sheet state, with the BillingManager and
 * AppConfigStore flows for subscription status, the upgrade plan and the express pass. On first
 * composition it asks BillingManager to verify the signed-in user's entitlement and shows a
 * spinner until that call returns. The upgrade button appears only when an upgrade plan is
 * configured. Opening and closing the sheet go through the view model, which also reports
 * processing and messages. The phone number lives in the sheet's saveable state and is passed to
 * upgrade on each tap.
 */
package com.belrolio.cbeapp.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.utils.AppConfigStore
import com.belrolio.cbeapp.utils.BillingManager
import com.google.firebase.Firebase
import com.google.firebase.auth.auth

/**
 * The semester subscription: its status, days left and end date as BillingManager reads them,
 * and the upgrade sheet that pays the configured semester upgrade by M-Pesa.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionScreen(
    onNavigateUp: () -> Unit,
    viewModel: SemesterUpgradeViewModel = viewModel(),
) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    val status by BillingManager.subscriptionStatus.collectAsState()
    val upgrade by AppConfigStore.semesterUpgrade.collectAsState()
    val expressPass by AppConfigStore.expressPass.collectAsState()
    // Saveable, so after recreation the flag stays false and the content shows while the effect
    // checks again.
    var checking by rememberSaveable { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        // With no signed-in user the check is skipped and checking turns false at once. Otherwise
        // it turns false after verifyEntitlement returns.
        Firebase.auth.currentUser?.let { BillingManager.verifyEntitlement(context, it.uid) }
        checking = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.label_premium)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
            )
        },
    ) { padding ->
        if (checking) {
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // Leaves the content lambda early, so the status column is not drawn while the check
            // runs.
            return@Scaffold
        }
        Column(Modifier.padding(padding).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A null status counts as inactive.
            if (status?.isActive() == true) {
                Text(stringResource(R.string.subscription_active_title), style = MaterialTheme.typography.titleLarge)
                // Days left and the end date each appear only when BillingManager returns a
                // non-null value.
                BillingManager.daysLeft()?.let { Text(stringResource(R.string.subscription_label_days_left, it)) }
                BillingManager.expiryLabel()?.let { Text(stringResource(R.string.subscription_label_valid_until, it)) }
            } else {
                Text(stringResource(R.string.subscription_inactive_title), style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.subscription_inactive_desc))
            }
            // With no upgrade configured, the button is hidden and the sheet cannot be opened from
            // here.
            if (upgrade != null) {
                Button(onClick = viewModel::openSheet, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.upgrade_card_title))
                }
            }
        }
    }

    // Copied into a local val because a delegated property cannot be smart cast. The copy lets
    // plan be used as non-null inside the sheet.
    val plan = upgrade
    if (state.showSheet && plan != null) {
        // Declared inside the if block, so the number is dropped when the sheet closes and starts
        // empty when it reopens.
        var phone by rememberSaveable { mutableStateOf("") }
        ModalBottomSheet(onDismissRequest = viewModel::dismissSheet) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.upgrade_sheet_title), style = MaterialTheme.typography.titleLarge)
                // "%,.0f" groups the digits and drops the decimals, so a price of 1500.0 reads
                // "1,500" in an English locale.
                Text(stringResource(R.string.upgrade_sheet_body, plan.name, "%,.0f".format(plan.price)))
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = { Text(stringResource(R.string.label_phone_number)) },
                    singleLine = true,
                    enabled = !state.isProcessing,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth(),
                )
                // While processing, the spinner and the waiting text show, and the field and send
                // button are disabled.
                if (state.isProcessing) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.upgrade_waiting))
                }
                // Any message from the view model is shown in the error colour under the field.
                state.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // With no express pass configured, 0 is passed as its id. The button stays
                // disabled while a request is processing or while the phone field is blank, for
                // example "   ".
                Button(
                    onClick = { viewModel.upgrade(context, plan, expressPass?.id ?: 0, phone) },
                    enabled = !state.isProcessing && phone.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.paywall_send_request))
                }
            }
        }
    }
}
