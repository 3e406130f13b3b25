/*
 * A single no-argument factory whose result depends on the integer $r8$classId fixed at
 * construction. DateTimeKt and DeviceUtil wrap instances in SynchronizedLazyImpl, so for those
 * callers the value is computed once and then cached. The cases build a UTC date formatter, object
 * serializers for the settings routes, a theme background state object, a call to the input method
 * picker, two reflective device probes, and set and enum serializers for config descriptors. Any
 * id outside 0 to 28 falls into the default branch.
 */
package com.cyderel.youyouai.utils;

import android.os.Build;

import arrow.core.Either;

import com.cyderel.youyouai.ui.main.settings.SettingsRoute$AddonList;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Advanced;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$CandidatesWindow;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Clipboard;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Developer;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$GlobalConfig;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Index;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$InputMethodList;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$License;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$PinyinCustomPhrase;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Plugin;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$QuickPhraseList;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Symbol;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$TableInputMethods;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$Theme;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$VirtualKeyboard;
import com.cyderel.youyouai.ui.main.settings.theme.CustomThemeActivity;
import com.cyderel.youyouai.ui.main.settings.theme.CustomThemeActivity$BackgroundStates;
import com.cyderel.youyouai.ui.settings.SimplifiedKeyboardSettingsActivity;
import com.cyderel.youyouai.utils.config.ConfigDescriptor;
import com.cyderel.youyouai.utils.config.ConfigDescriptor$ConfigExternal$ETy;
import com.cyderel.youyouai.utils.config.ConfigDescriptor$ConfigList$ConfigListValue;

import j$.util.DesugarTimeZone;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.HashSetSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.UnitSerializer;

public final /* synthetic */ class DateTimeKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;

    /**
     * General constructor: the caller picks the case directly, for example 0 for the date format
     * or 19 and 20 for the device checks.
     */
    public /* synthetic */ DateTimeKt$$ExternalSyntheticLambda0(int i) {
        this.$r8$classId = i;
    }

    /**
     * The activity argument is not stored; this constructor only selects case 18.
     */
    public /* synthetic */ DateTimeKt$$ExternalSyntheticLambda0(SimplifiedKeyboardSettingsActivity simplifiedKeyboardSettingsActivity) {
        this.$r8$classId = 18;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Shared default answer for cases 19 and 20; each case clears it when its check fails.
        boolean result = true;
        switch (this.$r8$classId) {
            case 0:
                // The pattern writes a literal Z instead of an offset, so output is correct only
                // because the zone is set to UTC on the next line. Locale.ROOT keeps the output
                // independent of the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
                simpleDateFormat.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
                return simpleDateFormat;
            case 1:
                // Cases 1 to 16 each wrap one singleton route object in an ObjectSerializer under
                // its fully qualified serial name with no annotations; deserializing any of them
                // yields that same INSTANCE.
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.AddonList", SettingsRoute$AddonList.INSTANCE, new Annotation[0]);
            case 2:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Advanced", SettingsRoute$Advanced.INSTANCE, new Annotation[0]);
            case 3:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.CandidatesWindow", SettingsRoute$CandidatesWindow.INSTANCE, new Annotation[0]);
            case 4:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Clipboard", SettingsRoute$Clipboard.INSTANCE, new Annotation[0]);
            case 5:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Developer", SettingsRoute$Developer.INSTANCE, new Annotation[0]);
            case 6:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.GlobalConfig", SettingsRoute$GlobalConfig.INSTANCE, new Annotation[0]);
            case 7:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Index", SettingsRoute$Index.INSTANCE, new Annotation[0]);
            case 8:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.InputMethodList", SettingsRoute$InputMethodList.INSTANCE, new Annotation[0]);
            case 9:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.License", SettingsRoute$License.INSTANCE, new Annotation[0]);
            case 10:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.PinyinCustomPhrase", SettingsRoute$PinyinCustomPhrase.INSTANCE, new Annotation[0]);
            case 11:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Plugin", SettingsRoute$Plugin.INSTANCE, new Annotation[0]);
            case 12:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.QuickPhraseList", SettingsRoute$QuickPhraseList.INSTANCE, new Annotation[0]);
            case 13:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Symbol", SettingsRoute$Symbol.INSTANCE, new Annotation[0]);
            case 14:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.TableInputMethods", SettingsRoute$TableInputMethods.INSTANCE, new Annotation[0]);
            case 15:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.Theme", SettingsRoute$Theme.INSTANCE, new Annotation[0]);
            case 16:
                return new ObjectSerializer("com.cyderel.youyouai.ui.main.settings.SettingsRoute.VirtualKeyboard", SettingsRoute$VirtualKeyboard.INSTANCE, new Annotation[0]);
            case 17:
                // Reading the field forces the activity class to be initialized.
                int themeActivityInit = CustomThemeActivity.$r8$clinit;
                // A new BackgroundStates object is returned on every invoke.
                return new CustomThemeActivity$BackgroundStates();
            case 18:
                // Reading these fields forces the classes to be initialized.
                int keyboardSettingsInit = SimplifiedKeyboardSettingsActivity.$r8$clinit;
                String serviceName = InputMethodUtil.serviceName;
                // Shows the system dialog for choosing an input method; Unit is returned because
                // only the side effect matters.
                Either.getInputMethodManager(Either.getAppContext()).showInputMethodPicker();
                return Unit.INSTANCE;
            case 19:
                try {
                    // Reads the static int SEM_PLATFORM_INT by reflection, and the result stays
                    // true only when it is above 90000. If the field is absent the lookup throws,
                    // the catch turns that into false, so devices without the field report false.
                    if (Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT").getInt(null) <= 90000) {
                        result = false;
                    }
                } catch (Exception unused) {
                    result = false;
                }
                return Boolean.valueOf(result);
            case 20:
                String version = "";
                try {
                    // SystemProperties is not public API, so its get(String) is called by
                    // reflection; on any exception version stays empty.
                    version = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.vivo.os.version");
                } catch (Exception unused2) {
                }
                // True exactly when the property read returned a non-empty string.
                return Boolean.valueOf(version.length() <= 0 ? false : result);
            case 21:
                // Case 21 and the default branch both build a set serializer over ConfigDescriptor
                // with Unit type arguments; cases 22 to 26 each build the same string-set
                // serializer.
                return new HashSetSerializer(ConfigDescriptor.Companion.serializer(UnitSerializer.INSTANCE, UnitSerializer.INSTANCE), 1);
            case 22:
                return new HashSetSerializer(StringSerializer.INSTANCE, 1);
            case 23:
                return new HashSetSerializer(StringSerializer.INSTANCE, 1);
            case 24:
                return new HashSetSerializer(StringSerializer.INSTANCE, 1);
            case 25:
                return new HashSetSerializer(StringSerializer.INSTANCE, 1);
            case 26:
                return new HashSetSerializer(StringSerializer.INSTANCE, 1);
            case 27:
                // Enum serializer under the ETy serial name, built from values(), so its entries
                // follow the enum's declaration order.
                return new EnumSerializer("com.cyderel.youyouai.utils.config.ConfigDescriptor.ConfigExternal.ETy", ConfigDescriptor$ConfigExternal$ETy.values());
            case 28:
                // Set serializer whose elements use the ConfigListValue companion serializer.
                return new HashSetSerializer(ConfigDescriptor$ConfigList$ConfigListValue.Companion.serializer(), 1);
            default:
                // Reached by any id of 29 or more, and by negative ids.
                return new HashSetSerializer(ConfigDescriptor.Companion.serializer(UnitSerializer.INSTANCE, UnitSerializer.INSTANCE), 1);
        }
    }
}
