/*
 * Builds a two-step phone sign-in screen. PhoneLoginScreen keeps every piece of login state in
 * remembered holders and passes them, with the current step, to PhoneLoginStepContent. The country
 * list is built from libphonenumber once per PhoneNumberUtil instance, and the picker sheet writes
 * the selection and search query straight into the screen's holders. Side effects run in
 * LaunchedEffect blocks keyed on the countdown, the code digits and the incoming login error, so
 * each change restarts its block. Sending the code and signing in are left to the caller through
 * onSendOtp and onOtpComplete; the screen only displays loginError.
 */
package com.cyderel.youyouai.presentation.auth

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.R
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

/**
 * Phone login: the number step sends the SMS code, the code step signs in once six digits are in.
 * The screen owns the login state; [loginError] is the message of a failed sign-in, shown on the
 * code step.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneLoginScreen(
    onBackPressed: () -> Unit,
    onSendOtp: (String) -> Unit,
    onOtpComplete: (String, String) -> Unit,
    loginError: String? = null,
) {
    val context = LocalContext.current
    // Built once and given the application context, so recomposition does not rebuild the util and
    // it keeps no reference to the activity.
    val phoneUtil = remember { PhoneNumberUtil.createInstance(context.applicationContext) }
    // Keyed on phoneUtil, which never changes, so the full region list is built and sorted only
    // once.
    val countries = remember(phoneUtil) { buildPhoneCountries(phoneUtil) }
    // Starts on the CN entry; firstOrNull leaves the selection null if that region is missing, and
    // a null country hides the number input in PhoneNumberStep.
    val selectedCountry = remember { mutableStateOf(countries.firstOrNull { it.isoCode == "CN" }) }
    val phone = remember { mutableStateOf("") }
    // derivedStateOf reads phone and selectedCountry, so the formatted number is recomputed only
    // when one of them changes, not on every recomposition.
    val fallbackPhone = remember { derivedStateOf { formatPhoneNumber(phoneUtil, phone.value, selectedCountry.value) } }
    val isSending = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    // The query lives at screen level, so text typed into the picker is still there when the sheet
    // is opened again.
    val showCountryPicker = remember { mutableStateOf(false) }
    val countryQuery = remember { mutableStateOf("") }
    // The flag and the text are separate holders; the error line below needs both, so a message
    // can stay stored while hidden.
    val showError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val sentPhoneE164 = remember { mutableStateOf<String?>(null) }
    val lockedPhoneE164 = remember { mutableStateOf<String?>(null) }
    val currentStep = remember { mutableStateOf(PhoneLoginStep.PHONE_NUMBER) }
    // Remaining count before a resend; at 0 VerificationStep shows the resend button instead of
    // the countdown text.
    val countdown = remember { mutableIntStateOf(0) }
    // Six empty slots, one per code digit.
    val codeDigits = remember { mutableStateOf(List(6) { "" }) }
    // Index of the code cell that should hold focus; 0 is the first of the six cells.
    val focusedIndex = remember { mutableIntStateOf(0) }

    // Remembered per onSendOtp, so a new send callback from the caller rebuilds this lambda, while
    // the state holders it writes stay the same objects.
    val onSubmit: (String) -> Unit = remember(onSendOtp) {
        { e164 ->
            // onSendOtp is called synchronously, so sending is true only for the length of that
            // call.
            isSending.value = true
            onSendOtp(e164)
            isSending.value = false
            // Clearing isLoading matters for the send button, whose enabled check in
            // PhoneNumberStep needs !isLoading.
            isLoading.value = false
            // Starts the resend countdown at 60; the resend handler only sends again once it
            // reaches 0.
            countdown.intValue = 60
        }
    }

    // Keyed on the countdown value, so each change cancels the running block and starts a new one;
    // it also runs once at first composition with 0. tickCountdown gets the holder itself, not the
    // value.
    LaunchedEffect(countdown.intValue) {
        tickCountdown(countdown)
    }
    // Reruns only when a new digits list is set; the list sits in a mutableStateOf, so it must be
    // replaced, not mutated. The step, locked number, phone and country are read at that moment
    // rather than used as keys, so a change to them alone does not rerun the check.
    LaunchedEffect(codeDigits.value) {
        verifyPhoneCode(
            currentStep.value, codeDigits.value, lockedPhoneE164.value, phone.value, selectedCountry.value,
            phoneUtil, showError, errorMessage, onOtpComplete,
        )
    }
    // Keyed on the caller's error text: a new non-null text turns the error line on, and null
    // leaves whatever is shown. The same text arriving twice in a row does not rerun this block.
    LaunchedEffect(loginError) {
        if (loginError != null) {
            showError.value = true
            errorMessage.value = loginError
        }
    }

    // The Scaffold's content padding is applied first and the screen's own 24 dp and 16 dp margins
    // inside it.
    Scaffold(topBar = { NavigationBar(onBack = onBackPressed) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            // Only the current step goes down as a plain value; the rest of the state goes down as
            // holders, so the step content reads and writes the screen's state directly.
            PhoneLoginStepContent(
                currentStep.value, countries, phoneUtil, fallbackPhone, onSubmit, selectedCountry, phone,
                isSending, isLoading, showCountryPicker, showError, errorMessage, sentPhoneE164,
                lockedPhoneE164, currentStep, countdown, codeDigits, focusedIndex,
            )
            // Copied to a local so the null check smart-casts. With showError true and a null
            // message, nothing is shown.
            val message = errorMessage.value
            if (showError.value && message != null) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(text = message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
            }
        }
    }

    // The sheet exists only while the flag is true; dismissing it sets the flag to false, which
    // removes it from composition.
    if (showCountryPicker.value) {
        // Lets the content object, which is remembered once below, still see the latest countries
        // list.
        val countriesState = rememberUpdatedState(countries)
        // Remembered with no key, so the same content object survives recompositions; it holds
        // only state holders and reads them when it composes.
        val sheetContent = remember {
            CountryPickerSheetContent(countriesState, selectedCountry, countryQuery, showCountryPicker)
        }
        ModalBottomSheet(onDismissRequest = { showCountryPicker.value = false }) {
            // The content class is itself a composable function of ColumnScope, so it is called
            // with the sheet's scope.
            sheetContent(this)
        }
    }
}

/**
 * Every region libphonenumber knows, with its dial code, its name in the device language and the
 * length of its mobile numbers as the digit cap.
 */
internal fun buildPhoneCountries(phoneUtil: PhoneNumberUtil): List<PhoneCountry> =
    phoneUtil.supportedRegions.map { region ->
        PhoneCountry(
            isoCode = region,
            dialCode = "+" + phoneUtil.getCountryCodeForRegion(region),
            localizedName = Locale("", region).getDisplayCountry(Locale.getDefault()),
            maxDigits = phoneUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.MOBILE)
                ?.let { phoneUtil.getNationalSignificantNumber(it).length },
        )
    }.sortedBy { it.localizedName }

/**
 * Country picker sheet content
 */
private class CountryPickerSheetContent(
    private val countriesState: State<List<PhoneCountry>?>,
    private val selectedState: MutableState<PhoneCountry?>,
    private val queryState: MutableState<String>,
    private val sheetState: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Implements invoke of the composable function type, so an instance can be called like a
     * lambda; the scope argument is not used.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // This callback is built once and reused afterwards. It captures only state holders, so
        // it never needs rebuilding.
        val onQueryChange = remember { { query: String -> queryState.value = query } }
        // Choosing a country writes through both captured holders, the selection and the sheet
        // state.
        val onSelect = remember { CountryPicked(selectedState, sheetState) }
        // The three state reads happen inside this body, so a change to any of them recomposes
        // it.
        CountryPickerSheet(countriesState.value, selectedState.value, queryState.value, onQueryChange, onSelect)
    }
}

/**
 * Shows the search field and the filtered country list; tapping a row passes that country to
 * onSelect, and the row equal to selected gets a check mark.
 */
@Composable
internal fun CountryPickerSheet(
    countries: List<PhoneCountry>?,
    selected: PhoneCountry?,
    query: String?,
    onQueryChange: (String) -> Unit,
    onSelect: (PhoneCountry?) -> Unit,
) {
    // Filtering reruns only when the list or the query changes; a null list becomes empty and a
    // null query becomes "".
    val filtered = remember(countries, query) { filterCountries(countries.orEmpty(), query.orEmpty()) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(
            text = stringResource(R.string.phone_login_country_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Each edit goes straight to onQueryChange; the field shows the new text only once the
        // caller writes it back into query.
        OutlinedTextField(
            value = query.orEmpty(),
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.phone_login_country_search)) },
            singleLine = true,
        )
        // Height capped at 480 dp, so a long list scrolls inside the sheet instead of growing it.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp)) {
            // Rows are keyed by ISO code, so each row keeps its identity as the filter changes;
            // supportedRegions is a set, so the codes do not repeat.
            items(filtered, key = { it.isoCode }) { country ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(country) }
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(text = country.localizedName, fontSize = 16.sp)
                        Text(
                            text = "${country.dialCode} · ${country.isoCode}",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                        )
                    }
                    // With no selection no row is checked; otherwise only the country equal to
                    // selected is.
                    if (country == selected) {
                        Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
    }
}

/**
 * The number step: the country's dial code and the number field, the number as it will be sent,
 * and the send button.
 */
@Composable
internal fun PhoneNumberStep(
    country: PhoneCountry?,
    fallbackPhone: String,
    phone: String,
    isSending: Boolean,
    isLoading: Boolean,
    onCountryClick: () -> Unit,
    onPhoneChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.phone_login_phone_title),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Without a country there is neither a dial code button nor a number field, so no number
        // can be typed.
        if (country != null) {
            PhoneNumberInput(country, phone, country.dialCode, onCountryClick, onPhoneChange)
        }
        // The formatted number appears only once something is typed; an empty field shows no line
        // below the input.
        if (phone.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = fallbackPhone,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        // Enabled needs a non-empty number and no loading, and PrimarySendButton also turns it off
        // while sending.
        PrimarySendButton(phone.isNotEmpty() && !isLoading, isSending, onSubmit)
    }
}

/**
 * A dial code button that opens the picker through onCountryClick, then the number field filling
 * the rest of the row.
 */
@Composable
internal fun PhoneNumberInput(
    country: PhoneCountry,
    phone: String,
    dialCode: String,
    onCountryClick: () -> Unit,
    onPhoneChange: (String) -> Unit,
) {
    // Rebuilt when the country or the callback changes, so the handler is always built with the
    // current country.
    val onValueChange = remember(country, onPhoneChange) { PhoneDigitsChange(country, onPhoneChange) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onCountryClick) {
            Text(text = dialCode, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface)
        }
        // The phone keyboard type only picks the soft keyboard layout; what text is kept is up to
        // the change handler.
        OutlinedTextField(
            value = phone,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(stringResource(R.string.phone_login_phone_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
    }
}

/**
 * A full-width pill button that shows a small spinner in place of its label while sending and is
 * disabled then too, so a send cannot be started twice.
 */
@Composable
internal fun PrimarySendButton(enabled: Boolean, sending: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        enabled = enabled && !sending,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White),
    ) {
        if (sending) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text = stringResource(R.string.phone_login_send_code))
        }
    }
}

/**
 * The code step: where the code went, the six code cells, and resending once the countdown is
 * over.
 */
@Composable
internal fun VerificationStep(
    phone: String,
    digits: List<String>,
    focusedIndex: Int,
    countdown: Int,
    isLoading: Boolean,
    onDigitChange: (Int, String) -> Unit,
    onFocus: (Int) -> Unit,
    onResend: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.phone_login_code_title),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The destination number is filled into the placeholder of the string resource.
        Text(
            text = stringResource(R.string.phone_login_code_sent, phone),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(24.dp))
        CodeInputRow(digits, focusedIndex, onDigitChange, onFocus)
        Spacer(modifier = Modifier.height(16.dp))
        // While the countdown is above 0 only the remaining count shows; at 0 the resend button
        // takes its place.
        if (countdown > 0) {
            Text(
                text = stringResource(R.string.phone_login_resend_countdown, countdown),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            // isLoading is passed both as not-enabled and as sending, so either way the button is
            // off while loading.
            ResendCodeButton(!isLoading, isLoading, onResend)
        }
    }
}

/**
 * Disabled when not enabled or while sending; unlike PrimarySendButton it shows no spinner.
 */
@Composable
internal fun ResendCodeButton(enabled: Boolean, sending: Boolean, onClick: () -> Unit) {
    TextButton(onClick = onClick, enabled = enabled && !sending) {
        Text(text = stringResource(R.string.phone_login_resend))
    }
}

/**
 * Lays out the code cells inside BoxWithConstraints, so the cell content gets the row's width
 * limits through its scope.
 */
@Composable
internal fun CodeInputRow(
    code: List<String>,
    activeIndex: Int,
    onDigitChange: (Int, String) -> Unit,
    onDigitComplete: (Int) -> Unit,
) {
    // The content object is rebuilt whenever the digits, the active cell or either callback
    // changes, and is reused across recompositions otherwise.
    val content = remember(code, activeIndex, onDigitChange, onDigitComplete) {
        PhoneLoginActivityKtLambda23(code, 12f, activeIndex, onDigitChange, onDigitComplete)
    }
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Called with the BoxWithConstraints scope, which carries the measured constraints.
        content(this)
    }
}

/**
 * One code cell: takes a single digit, reports when it gains focus, and reports clearing when its
 * digit is deleted.
 */
@Composable
internal fun CodeDigitField(
    value: String,
    selected: Boolean,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier,
) {
    // One requester per cell, kept across recompositions so focus requests always reach the same
    // field.
    val focusRequester = remember { FocusRequester() }
    // Runs again each time selected changes; codeDigitFieldFocus receives both the flag and this
    // cell's requester.
    LaunchedEffect(selected) {
        codeDigitFieldFocus(selected, focusRequester)
    }
    // Only the last digit typed is kept: pasting "a12" keeps "12" after filtering, then "2". Input
    // with no digit, such as deleting the cell's digit, calls onClear instead of onValueChange.
    // Gaining focus calls onComplete, and the selected cell gets a 2 dp black border instead of 1
    // dp.
    BasicTextField(
        value = value,
        onValueChange = { input ->
            val digit = input.filter { it.isDigit() }.takeLast(1)
            if (digit.isEmpty()) onClear() else onValueChange(digit)
        },
        modifier = modifier
            .height(52.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onComplete() }
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) Color.Black else MaterialTheme.colorScheme.outlineVariant,
                shape = RoundedCornerShape(8.dp),
            ),
        singleLine = true,
        textStyle = TextStyle(fontSize = 22.sp, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurface),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.Center) { inner() }
        },
    )
}
