/*
 * Inflates every listed view binding class under the app theme and checks that each binds its
 * whole layout. Each binding's static inflate is called reflectively into a fresh FrameLayout, its
 * root must end up in that parent, and checkFields then walks the binding's public final fields,
 * recursing into nested bindings.
 */
package com.melmetix.engagementsdk.databinding;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.melmetix.sceenic.plugin.databinding.DefaultVideoViewBinding;
import com.melmetix.sceenic.plugin.databinding.ItemParticipantBinding;
import com.melmetor.cbntv.app.android.christian.tv.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    /**
     * Bindings from this package, plus the last two from the plugin's databinding package.
     */
    private static final Class<?>[] BINDINGS = {
        AtomGamificationProgressionMeterBinding.class,
        AtomWidgetConfirmationMessageBinding.class,
        AtomWidgetEggTimerAndCloseButtonBinding.class, AtomWidgetImageItemBinding.class,
        AtomWidgetPointBinding.class, AtomWidgetPointsTutorialBinding.class,
        AtomWidgetTagViewBinding.class, AtomWidgetTextItemBinding.class,
        AtomWidgetTitleBinding.class, ChatInputBinding.class, ChatUserProfileBarBinding.class,
        ChatViewBinding.class, CommonLockBtnLayBinding.class, DefaultChatCellBinding.class,
        DefaultSponsorUiBinding.class, MelmetixProgressItemBinding.class,
        MelmetixStickerKeyboardItemBinding.class, MelmetixStickerKeyboardPagerBinding.class,
        MelmetixStickerKeyboardRvBinding.class, MelmetixTimelineItemBinding.class,
        MelmetixTimelineViewBinding.class, MelmetixUserInputBinding.class,
        PopupChatReactionBinding.class, VideoWidgetBinding.class, WidgetAlertBinding.class,
        WidgetAskMeAnythingBinding.class, WidgetCheerMeterBinding.class,
        WidgetEmojiSliderBinding.class, WidgetGamificationCollectBadgeBinding.class,
        WidgetNumberPredictionBinding.class, WidgetNumberPredictionItemBinding.class,
        WidgetSocialEmbedBinding.class, WidgetTestViewBinding.class,
        WidgetTextOptionSelectionBinding.class, DefaultVideoViewBinding.class,
        ItemParticipantBinding.class
    };

    /**
     * Wrapping the application in AppTheme lets layouts resolve theme attributes during inflation.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void everyBindingInflatesItsLayoutAndBindsEveryView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Class<?> c : BINDINGS) {
            // A fresh parent per binding, so the parent check below concerns only this one.
            FrameLayout parent = new FrameLayout(context);
            // The method is static, so invoke gets a null receiver; true attaches the root to
            // parent.
            ViewBinding binding = (ViewBinding) c
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, true);
            // Attaching worked only if the root's parent is the FrameLayout passed in.
            assertSame(c.getSimpleName(), parent, binding.getRoot().getParent());
            checkFields(c.getSimpleName(), binding);
        }
    }

    /** Every public final field (views and nested bindings) is set and of its declared class. */
    private static void checkFields(String path, ViewBinding binding) throws Exception {
        // getFields returns public fields, inherited ones included; only final ones are checked.
        for (Field f : binding.getClass().getFields()) {
            if (!Modifier.isFinal(f.getModifiers())) continue;
            Object value = f.get(binding);
            assertNotNull(path + "." + f.getName(), value);
            // isInstance catches a field holding an object of another class than declared.
            assertTrue(path + "." + f.getName(), f.getType().isInstance(value));
            // Nested bindings are checked the same way, with the path grown by the field name, as
            // in "Outer.inner.view".
            if (value instanceof ViewBinding) checkFields(path + "." + f.getName(), (ViewBinding) value);
        }
    }
}
