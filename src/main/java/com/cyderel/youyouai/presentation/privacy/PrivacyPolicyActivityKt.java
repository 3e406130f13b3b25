package com.cyderel.youyouai.presentation.privacy;

import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ThreadMap_jvmKt;
import androidx.navigation.compose.NavHostKt$NavHost$29$1$$ExternalSyntheticLambda0;

import com.cyderel.youyouai.presentation.auth.PhoneLoginActivityKt$$ExternalSyntheticLambda7;
import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt$$ExternalSyntheticLambda15;
import com.cyderel.youyouai.presentation.onboarding.OnboardingScreenKt$$ExternalSyntheticLambda11;
import com.cyderel.youyouai.ui.home.HomeScreenKt$$ExternalSyntheticLambda3;

import kotlin.jvm.functions.Function0;

public abstract class PrivacyPolicyActivityKt {
    public static final ComposableLambdaImpl LAMBDA_1 = new ComposableLambdaImpl(627068314, new ContactsScreenKt$$ExternalSyntheticLambda15(23), false);
    public static final ComposableLambdaImpl LAMBDA_2 = new ComposableLambdaImpl(587938350, new ContactsScreenKt$$ExternalSyntheticLambda15(24), false);
    public static final ComposableLambdaImpl LAMBDA_3 = new ComposableLambdaImpl(-1977974768, new OnboardingScreenKt$$ExternalSyntheticLambda11(3), false);

    /**
     * Shows url inside a Scaffold. Loading, error and WebView state are kept here so the top-bar
     * lambda and the content lambda share the same objects.
     */
    public static final void PrivacyPolicyScreen(final String url, final String title, final Function0 onBack, ComposerImpl composerImpl, final int changed) {
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        composerImpl.startRestartGroup(1143157371);
        // Skip recomposition when no parameter changed
        if (((changed | (composerImpl.changed(url) ? 4 : 2) | (composerImpl.changed(title) ? 32 : 16)
                | (composerImpl.changedInstance(onBack) ? 256 : 128)) & 147) == 146 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // The three remembered slots are read in this fixed order on every composition.
            // Reordering them or making one conditional would hand a stored value to the wrong
            // state.
            Object objRememberedValue = composerImpl.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (objRememberedValue == empty) {
                // Loading starts true, so progress is shown before the page reports its first
                // start.
                objRememberedValue = AnchoredGroupPath.mutableStateOf(Boolean.TRUE, neverEqualPolicy);
                composerImpl.updateRememberedValue(objRememberedValue);
            }
            MutableState isLoading = (MutableState) objRememberedValue;
            Object objRememberedValue2 = composerImpl.rememberedValue();
            if (objRememberedValue2 == empty) {
                objRememberedValue2 = AnchoredGroupPath.mutableStateOf(Boolean.FALSE, neverEqualPolicy);
                composerImpl.updateRememberedValue(objRememberedValue2);
            }
            MutableState hasError = (MutableState) objRememberedValue2;
            Object objRememberedValue3 = composerImpl.rememberedValue();
            if (objRememberedValue3 == empty) {
                // Holds the WebView once the content creates it. It stays null until then, so
                // every reader has to null-check it.
                objRememberedValue3 = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
                composerImpl.updateRememberedValue(objRememberedValue3);
            }
            MutableState webView = (MutableState) objRememberedValue3;
            // Both lambdas get the same state instances. A retry from the bar and page callbacks
            // in the content therefore update one shared state.
            ScaffoldKt.Scaffold_TvnljyQ(null, ThreadMap_jvmKt.rememberComposableLambda(709064247, new HomeScreenKt$$ExternalSyntheticLambda3(title, onBack, hasError, isLoading, webView), composerImpl), null, null, null, 0, 0L, 0L, null, ThreadMap_jvmKt.rememberComposableLambda(-1223397172, new PhoneLoginActivityKt$$ExternalSyntheticLambda7(url, webView, isLoading, hasError, 3), composerImpl), composerImpl, 805306416, 509);
        }
        RecomposeScopeImpl recomposeScopeImplEndRestartGroup = composerImpl.endRestartGroup();
        if (recomposeScopeImplEndRestartGroup != null) {
            // Captures the same arguments so Compose can recompose this screen on its own.
            recomposeScopeImplEndRestartGroup.block = new NavHostKt$NavHost$29$1$$ExternalSyntheticLambda0(changed, 9, url, title, onBack);
        }
    }

    /**
     * Shared by the page client and the retry actions to flip isLoading.
     */
    public static final void setFlag(MutableState mutableState, boolean value) {
        mutableState.setValue(Boolean.valueOf(value));
    }
}
