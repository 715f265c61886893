package com.belrolio.cbeapp.ui.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBookKt
import androidx.compose.material.icons.filled.CalendarMonthKt
import androidx.compose.material.icons.outlined.AutoStoriesKt
import androidx.compose.material.icons.outlined.FlipToFrontKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

import kotlin.collections.CollectionsKt

/**
 * This object holds composable lambdas that capture nothing. Each one is built once and shared by
 * every call site. The first argument of composableLambdaInstance is the lambda's fixed key.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$SignInScreenKt` {
    /**
     * Tracking is off because the body reads no captured values that could change between calls.
     */
    private val `_lambda$-1160305388`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            -1160305388,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(`$composer`, "C174@7696L18:SignInScreen.kt#sxygq8")
            // The body runs unless the low two bits of $changed are exactly 0b10. Bit 0 is passed
            // separately so a forced recomposition is never skipped.
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                // Trace events are emitted only while a trace is active. Each traceEventStart must
                // be paired with traceEventEnd on the same path.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1160305388,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$-1160305388.<anonymous> (SignInScreen.kt:174)"
                    )
                }
                // 0 means there are no parameter flags, because SignInBrandPanel takes no
                // arguments besides the composer.
                SignInBrandPanel(`$composer`, 0b0000)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // When skipping, the previous output of this group is kept as it is in the slot
                // table.
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    /**
     * The public getter name replaces the '-' of a negative key with '_'. For example,
     * lambda$_1160305388 returns _lambda$-1160305388. Keys that are not negative keep the same
     * name.
     */
    internal val `lambda$_1160305388`: Function2<Composer, Int, Unit>
        get() = `_lambda$-1160305388`
    private val `_lambda$14705286`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            14705286,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(`$composer`, "C207@8606L16:SignInScreen.kt#sxygq8")
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        14705286,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$14705286.<anonymous> (SignInScreen.kt:207)"
                    )
                }
                SignInWordmark(`$composer`, 0b0000)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$14705286`: Function2<Composer, Int, Unit>
        get() = `_lambda$14705286`
    private val `_lambda$-1484028035`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            -1484028035,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(`$composer`, "C210@8720L16:SignInScreen.kt#sxygq8")
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1484028035,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$-1484028035.<anonymous> (SignInScreen.kt:210)"
                    )
                }
                SignInHeadline(`$composer`, 0b0000)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$_1484028035`: Function2<Composer, Int, Unit>
        get() = `_lambda$-1484028035`
    private val `_lambda$25993790`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            25993790,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(
                `$composer`,
                "C216@8951L49,217@9036L48,214@8850L252:SignInScreen.kt#sxygq8"
            )
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        25993790,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$25993790.<anonymous> (SignInScreen.kt:214)"
                    )
                }
                // Default mask 0b1000 means the fourth argument (the null) is ignored and its
                // default is used. Changing that null alone has no effect unless this bit is also
                // cleared.
                SignInFeatureRow(
                    AutoStoriesKt.getAutoStories(Icons.Outlined.INSTANCE),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_documents_title,
                        `$composer`,
                        0b0000
                    ),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_documents_desc,
                        `$composer`,
                        0b0000
                    ),
                    null,
                    `$composer`,
                    0b000000000,
                    0b1000
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$25993790`: Function2<Composer, Int, Unit>
        get() = `_lambda$25993790`
    private val `_lambda$1536015615`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            1536015615,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(
                `$composer`,
                "C224@9328L50,225@9414L49,222@9227L254:SignInScreen.kt#sxygq8"
            )
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1536015615,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$1536015615.<anonymous> (SignInScreen.kt:222)"
                    )
                }
                SignInFeatureRow(
                    FlipToFrontKt.getFlipToFront(Icons.Outlined.INSTANCE),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_flashcards_title,
                        `$composer`,
                        0b0000
                    ),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_flashcards_desc,
                        `$composer`,
                        0b0000
                    ),
                    null,
                    `$composer`,
                    0b000000000,
                    0b1000
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$1536015615`: Function2<Composer, Int, Unit>
        get() = `_lambda$1536015615`
    private val `_lambda$-1248929856`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            -1248929856,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(
                `$composer`,
                "C232@9708L49,233@9793L48,230@9606L253:SignInScreen.kt#sxygq8"
            )
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1248929856,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$-1248929856.<anonymous> (SignInScreen.kt:230)"
                    )
                }
                SignInFeatureRow(
                    CalendarMonthKt.getCalendarMonth(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_timetable_title,
                        `$composer`,
                        0b0000
                    ),
                    StringResources_androidKt.stringResource(
                        R.string.onb_card_timetable_desc,
                        `$composer`,
                        0b0000
                    ),
                    null,
                    `$composer`,
                    0b000000000,
                    0b1000
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$_1248929856`: Function2<Composer, Int, Unit>
        get() = `_lambda$-1248929856`
    private val `_lambda$261091969`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            261091969,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(
                `$composer`,
                "C240@10095L38,241@10169L43,238@9984L246:SignInScreen.kt#sxygq8"
            )
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        261091969,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$261091969.<anonymous> (SignInScreen.kt:238)"
                    )
                }
                SignInFeatureRow(
                    MenuBookKt.getMenuBook(Icons.AutoMirrored.Outlined.INSTANCE),
                    StringResources_androidKt.stringResource(R.string.feature_books, `$composer`, 0b0000),
                    StringResources_androidKt.stringResource(
                        R.string.feature_books_desc,
                        `$composer`,
                        0b0000
                    ),
                    null,
                    `$composer`,
                    0b000000000,
                    0b1000
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$261091969`: Function2<Composer, Int, Unit>
        get() = `_lambda$261091969`
    private val `_lambda$1771113794`: Function2<Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            1771113794,
            false
        ) { `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(`$composer`, "C246@10340L15:SignInScreen.kt#sxygq8")
            if (`$composer`.shouldExecute((`$changed` and 0b0011) != 0b0010, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1771113794,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$1771113794.<anonymous> (SignInScreen.kt:246)"
                    )
                }
                SignInChipRow(`$composer`, 0b0000)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>

    internal val `lambda$1771113794`: Function2<Composer, Int, Unit>
        get() = `_lambda$1771113794`
    private val `_lambda$-1569701505`: Function3<FlowRowScope, Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            -1569701505,
            false
        ) { `$this$FlowRow`: FlowRowScope, `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(
                `$composer`,
                "C313@12461L46,314@12521L45,315@12580L40,316@12634L40,*320@12800L11,321@12879L11,322@12922L240,318@12716L446:SignInScreen.kt#sxygq8"
            )
            // For this FlowRow content, the body is skipped only when bit 4 is set and bit 0 is
            // clear. Otherwise it runs.
            if (`$composer`.shouldExecute((`$changed` and 0b00010001) != 0b00010000, `$changed` and 0b0001)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1569701505,
                        `$changed`,
                        -1,
                        "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$-1569701505.<anonymous> (SignInScreen.kt:312)"
                    )
                }
                // The four strings are read on every run of this lambda. The chips have no keys,
                // so each Surface below is matched to its chip by position alone. Inserting or
                // reordering entries shifts which slot each string reuses.
                val chips =
                    CollectionsKt.listOf(
                        StringResources_androidKt.stringResource(
                            R.string.onb_chip_scholarships,
                            `$composer`,
                            0b0000
                        ),
                        StringResources_androidKt.stringResource(
                            R.string.onb_chip_internships,
                            `$composer`,
                            0b0000
                        ),
                        StringResources_androidKt.stringResource(
                            R.string.onb_chip_alerts,
                            `$composer`,
                            0b0000
                        ),
                        StringResources_androidKt.stringResource(
                            R.string.onb_chip_widget,
                            `$composer`,
                            0b0000
                        )
                    )

                // An empty list would emit no Surfaces and leave the FlowRow with no children. The
                // order of the list is the on-screen order.
                val chipIterator = chips.iterator()
                while (chipIterator.hasNext()) {
                    val chip = chipIterator.next()
                    // Default mask 113 = 1 + 16 + 32 + 64, so argument 0 and arguments 4 to 6 use
                    // their defaults. The null modifier, both 0f values and the null border are
                    // ignored. Only the circle shape, the two colour-scheme colours and the
                    // content lambda are applied.
                    SurfaceKt.Surface_T9BRK9s(
                        null,
                        RoundedCornerShapeKt.getCircleShape(),
                        MaterialTheme.INSTANCE.getColorScheme(`$composer`, 0b0110)
                            .getSurfaceContainerHigh_0d7_KjU(),
                        MaterialTheme.INSTANCE.getColorScheme(`$composer`, 0b0110)
                            .getOnSurfaceVariant_0d7_KjU(),
                        0f,
                        0f,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -411147766,
                            true,
                            { `$composer`: Composer, `$changed`: Int ->
                                ComposerKt.sourceInformation(
                                    `$composer`,
                                    "C325@13022L10,323@12940L208:SignInScreen.kt#sxygq8"
                                )
                                // The chip text is captured by this remembered lambda. It runs
                                // unless the low two bits are exactly 0b10 and no forced
                                // recomposition is requested.
                                if (`$composer`.shouldExecute(
                                        (`$changed` and 0b0011) != 0b0010,
                                        `$changed` and 0b0001
                                    )
                                ) {
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventStart(
                                            -411147766,
                                            `$changed`,
                                            -1,
                                            "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$-1569701505.<anonymous>.<anonymous>.<anonymous> (SignInScreen.kt:323)"
                                        )
                                    }
                                    // The last flag is the default mask: bit i set means argument
                                    // i is ignored and its default used. 131068 is 0x1FFFC, so
                                    // bits 2 to 16 are set. Only the chip text (0), the padding
                                    // modifier (1) and the labelMedium style (17) take effect; the
                                    // 0L and null placeholders do not.
                                    TextKt.Text_Nvy7gAk(
                                        chip,
                                        PaddingKt.padding_VpY3zN4(
                                            Modifier.Companion,
                                            14.dp,
                                            8.dp
                                        ),
                                        0L,
                                        null,
                                        0L,
                                        null,
                                        null,
                                        null,
                                        0L,
                                        null,
                                        null,
                                        0L,
                                        0,
                                        false,
                                        0,
                                        0,
                                        null,
                                        MaterialTheme.INSTANCE.getTypography(`$composer`, 0b0110)
                                            .getLabelMedium(),
                                        `$composer`,
                                        0b000000110000,
                                        0b0000000000000000,
                                        131068
                                    )
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventEnd()
                                    }
                                } else {
                                    `$composer`.skipToGroupEnd()
                                }
                                // The lambda returns Unit on both the execute and skip paths.
                                Unit
                            },
                            `$composer`,
                            54
                        ) as Function2<Composer, Int, Unit>,
                        `$composer`,
                        12582912,
                        113
                    )
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.skipToGroupEnd()
            }
        } as Function3<FlowRowScope, Composer, Int, Unit>

    internal val `lambda$_1569701505`: Function3<FlowRowScope, Composer, Int, Unit>
        get() = `_lambda$-1569701505`
    private val
            /**
             * AnimatedContent can compose this lambda for the outgoing and incoming states at the
             * same time during a transition. The body must therefore depend only on the `loading`
             * argument it is given, not on outside state.
             */
            `_lambda$1893759725`: Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> =
        ComposableLambdaKt.composableLambdaInstance(
            1893759725,
            false
        ) { `$this$AnimatedContent`: AnimatedContentScope, loading: Boolean, `$composer`: Composer, `$changed`: Int ->
            ComposerKt.sourceInformation(`$composer`, "CN(loading):SignInScreen.kt#sxygq8")
            (if ((`$changed` and 0b00110000) == 0b00000000) {
                // Bits 4 and 5 of $changed describe `loading`. When both are 0 the caller did not
                // know whether it changed, so the composer is asked directly. 32 (0b100000) marks
                // it as different and 16 (0b010000) marks it as the same as last time. Flags the
                // caller already set are kept as they are.
                `$changed` or if (`$composer`.changed(loading)) 32 else 16
            } else {
                `$changed`
            }).let { `$dirty` ->
                if (`$composer`.shouldExecute(
                        (`$dirty` and 0b10010001) != 0b10010000,
                        `$dirty` and 0b0001
                    )
                ) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            1893759725,
                            `$dirty`,
                            -1,
                            "com.belrolio.cbeapp.ui.auth.ComposableSingletons\$SignInScreenKt.lambda\$1893759725.<anonymous> (SignInScreen.kt:540)"
                        )
                    }
                    // true shows LoadingDots in place of the button content, and false shows the
                    // Google icon and label.
                    if (loading) {
                        // Each branch uses its own replace-group key. When `loading` flips, the
                        // old branch's slots are dropped instead of being reused by the other
                        // branch. Every startReplaceGroup here must be matched by the
                        // endReplaceGroup at the end of its branch.
                        `$composer`.startReplaceGroup(-1694389472)
                        ComposerKt.sourceInformation(`$composer`, "541@20294L13")
                        LoadingDots(`$composer`, 0b0000)
                        `$composer`.endReplaceGroup()
                    } else {
                        `$composer`.startReplaceGroup(-1694285312)
                        ComposerKt.sourceInformation(`$composer`, "543@20353L821")
                        // Inlined Row holding the Google icon and the sign-in label
                        val verticalAlignment = Alignment.Companion.getCenterVertically()
                        // There is a 12 dp gap between the icon and the label, and both are
                        // centred vertically.
                        val horizontalArrangement = Arrangement.INSTANCE.spacedBy_0680j_4(12.dp)
                        // 432 is 0b110110000. Shifting it right by 3 gives 54 (0b110110). Masking
                        // that gives 6 for the arrangement slot and 48 for the alignment slot, so
                        // rowMeasurePolicy below receives 6 or 48 = 54.
                        val rowChanged = 432
                        ComposerKt.sourceInformationMarkerStart(
                            `$composer`,
                            844473419,
                            "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo"
                        )
                        val rowModifier = Modifier.Companion
                        // The measure policy is built before the node is started, so it can be
                        // handed to the Updater in the same pass.
                        val measurePolicy = RowKt.rowMeasurePolicy(
                            horizontalArrangement,
                            verticalAlignment,
                            `$composer`,
                            ((rowChanged shr 3) and 0b00001110) or ((rowChanged shr 3) and 0b01110000)
                        )
                        ComposerKt.sourceInformationMarkerStart(
                            `$composer`,
                            -1159599143,
                            "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh"
                        )
                        // The hash ties this node to its position in the composition so that saved
                        // state can be restored to the right node.
                        val compositeKeyHash =
                            ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                        val localMap = `$composer`.getCurrentCompositionLocalMap()
                        // materializeModifier resolves any composed modifiers against the current
                        // composition, so this has to run inside this composer's current group.
                        val materializedModifier =
                            ComposedModifierKt.materializeModifier(`$composer`, rowModifier)
                        // The factory is only invoked when a new node has to be inserted.
                        val factory = ComposeUiNode.Companion.getConstructor()
                        ComposerKt.sourceInformationMarkerStart(
                            `$composer`,
                            -553112988,
                            "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp"
                        )
                        if (`$composer`.getApplier() !is Applier<*>) {
                            ComposablesKt.invalidApplier()
                        }
                        // A node is created only while the composer is inserting. Otherwise the
                        // existing node at this position is reused. This must be paired with the
                        // endNode call after the Row's children.
                        `$composer`.startReusableNode()
                        if (`$composer`.getInserting()) {
                            `$composer`.createNode(factory)
                        } else {
                            `$composer`.useNode()
                        }
                        val updater = Updater.constructor_impl(`$composer`)
                        // Updater.set writes a value only when the node is new or the value
                        // differs from the one last stored. Unchanged properties cost no work on
                        // recomposition.
                        Updater.set_impl_2(updater, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
                        Updater.set_impl_2(
                            updater,
                            localMap,
                            ComposeUiNode.Companion.getSetResolvedCompositionLocals()
                        )
                        Updater.set_impl_2(
                            updater,
                            compositeKeyHash,
                            ComposeUiNode.Companion.getSetCompositeKeyHash()
                        )
                        // This assertion is reconciled on every pass, not only when a value
                        // changes. It runs after the locals and key hash are in place and before
                        // the modifier is set.
                        Updater.reconcile_impl(
                            updater,
                            ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion()
                        )
                        // The modifier is set after the composition locals, so the materialized
                        // modifier is applied to a node whose locals are already resolved.
                        Updater.set_impl_2(updater, materializedModifier, ComposeUiNode.Companion.getSetModifier())
                        ComposerKt.sourceInformationMarkerStart(
                            `$composer`,
                            1456264949,
                            "C101@5233L9:Row.kt#2w3rfo"
                        )
                        ComposerKt.sourceInformationMarkerStart(
                            `$composer`,
                            1065641752,
                            "C548@20598L44,549@20693L41,547@20554L321,554@20941L49,555@21042L10,553@20900L252:SignInScreen.kt#sxygq8"
                        )
                        // Color.Unspecified as the tint draws the painter with its own colours
                        // instead of tinting it with the content colour.
                        IconKt.Icon_ww6aTOc_3(
                            PainterResources_androidKt.painterResource(R.drawable.google_icon, `$composer`, 0b0000),
                            StringResources_androidKt.stringResource(R.string.desc_google_logo, `$composer`, 0b0000),
                            SizeKt.size_3ABfNKs(Modifier.Companion, 24.dp),
                            Color.Companion.getUnspecified_0d7_KjU(),
                            `$composer`,
                            Painter.`$stable` or 0b1101_1000_0000,
                            0
                        )
                        // 131006 is 0x1FFBE. Bits 0 and 6 are clear, and bit 17 (above the mask)
                        // is also honoured. So the label text, SemiBold weight and titleMedium
                        // style apply, while the modifier and every other placeholder fall back to
                        // their defaults.
                        TextKt.Text_Nvy7gAk(
                            StringResources_androidKt.stringResource(
                                R.string.btn_continue_with_google,
                                `$composer`,
                                0b0000
                            ),
                            null,
                            0L,
                            null,
                            0L,
                            null,
                            FontWeight.Companion.getSemiBold(),
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            MaterialTheme.INSTANCE.getTypography(`$composer`, 0b0110)
                                .getTitleMedium(),
                            `$composer`,
                            1572864,
                            0b0000000000000000,
                            131006
                        )
                        // Markers close in the reverse order they were opened: the screen content
                        // and Row content markers close first, then endNode. After that come the
                        // ReusableComposeNode, Layout and Row markers. Five starts need five ends,
                        // or the source information no longer lines up with the groups.
                        ComposerKt.sourceInformationMarkerEnd(`$composer`)
                        ComposerKt.sourceInformationMarkerEnd(`$composer`)
                        // This closes the node opened by startReusableNode. It must come after
                        // both children and before the outer markers close.
                        `$composer`.endNode()
                        ComposerKt.sourceInformationMarkerEnd(`$composer`)
                        ComposerKt.sourceInformationMarkerEnd(`$composer`)
                        ComposerKt.sourceInformationMarkerEnd(`$composer`)
                        // This closes the replace group from the else branch. It must be the last
                        // composer call in that branch.
                        `$composer`.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    `$composer`.skipToGroupEnd()
                }
            }
            // The AnimatedContent content lambda returns Unit on both the execute and skip paths.
            Unit
        } as Function4<AnimatedContentScope, Boolean, Composer, Int, Unit>

    internal val `lambda$1893759725`:
                Function4<AnimatedContentScope, Boolean, Composer, Int, Unit>
        get() = `_lambda$1893759725`
}
