/*
 * Lets the user adjust one filament input of a spool, either by a weight or by a percentage.
 * Companion.newInstance passes the spool and the input as parcelable arguments, and onCreate reads
 * them and dismisses when either is missing. onCreateView shows the spool and the input's label
 * and length, and wires the type radios, the validate button and the keyboard's Go action to
 * submitValue. submitValue maps the checked radio to a type code, normalises the number and runs
 * validateInput. When the value passes, it posts an InputAdjustmentEvent on the default EventBus
 * and closes the dialog.
 */
package fr.welveto.app.spool.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.ids.ResourceIds;
import app.message.MessageApplication;
import app.spool.event.InputAdjustmentEvent;
import app.spool.diff.FilamentCalculator;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.printing3d.spoolsmanager.R;

import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.widget.spool.SpoolView;

import java.util.Arrays;
import java.util.Locale;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdjustInputDialog extends DialogFragment {

    @NotNull
    public static final Companion COMPANION = new Companion();
    @Nullable
    private SpoolModel spool;
    @Nullable
    private InputModel inputModel;

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to the full screen width, with a height that wraps its content. This
        // is done here because the dialog and its window exist by onStart.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            dialog.getWindow().setAttributes(attributes);
        }

        // The soft keyboard is requested for the value field each time the dialog starts.
        View view = this.getView();
        if (view != null) {
            TextInputEditText editValue = view.findViewById(ResourceIds.edt_value);
            if (editValue != null)
                showKeyboard(editValue);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        // The spool is read under the same key that newInstance writes it with, and the input
        // under "input".
        this.spool = args == null ? null : args.getParcelable("");
        Bundle arguments = this.getArguments();
        this.inputModel = arguments == null ? null : arguments.getParcelable("input");
        // Without a spool or an input the dialog dismisses itself before setStyle. Binding and
        // validation below read both.
        if (this.spool == null || this.inputModel == null) {
            this.dismiss();
            return;
        }

        // Theme 0 keeps the default theme.
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();

        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog background.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null)
                window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.cardview_adjust_input, container, false);

        SpoolView spoolView = (SpoolView) view.findViewById(ResourceIds.spool_view);

        spoolView.bindSpool(spool);
        ((AppCompatTextView) view.findViewById(ResourceIds.tv_name)).setText(spool == null ? null : spool.getName());
        AppCompatTextView labelView = (AppCompatTextView) view.findViewById(ResourceIds.tv_input_label);

        Locale locale = Locale.getDefault();

        String text;
        // An input with no label shows a fallback string instead of an empty line.
        if (inputModel == null || TextUtils.isEmpty(inputModel.getLabel())) {
            text = this.getString(R.string.input_empty_label);
        } else {
            text = inputModel.getLabel();
        }

        Object[] args = new Object[]{text};
        // For example, the label "PLA test" gives "-> PLA test".
        text = String.format(locale, "-> %s", Arrays.copyOf(args, args.length));
        labelView.setText(text);
        AppCompatTextView lengthView = (AppCompatTextView) view.findViewById(ResourceIds.tv_input_length);
        Locale lengthLocale = Locale.getDefault();
        args = new Object[]{inputModel == null ? 0f : inputModel.getInputLength()};
        // The length is shown in metres with two decimals in the default locale. For example, 1.5
        // gives "-> 1.50m", or "-> 1,50m" under a locale with a decimal comma.
        text = String.format(lengthLocale, "-> %.2fm", Arrays.copyOf(args, args.length));
        lengthView.setText(text);
        ((RadioGroup) view.findViewById(ResourceIds.rg_type)).setOnCheckedChangeListener((radioGroup, checkId) -> {
            // Only the hint changes with the type and the typed value is kept. Any other id falls
            // back to the weight hint.
            switch (checkId) {
                case R.id.rb_weight:
                    ((TextInputLayout) view.findViewById(ResourceIds.til_value)).setHint((CharSequence) this.getString(R.string.spool_adjust_weight));
                    break;
                case R.id.rb_percent:
                    ((TextInputLayout) view.findViewById(ResourceIds.til_value)).setHint((CharSequence) this.getString(R.string.spool_adjust_percent));
                    break;
                default:
                    ((TextInputLayout) view.findViewById(ResourceIds.til_value)).setHint((CharSequence) this.getString(R.string.spool_adjust_weight));
            }

        });
        ((AppCompatTextView) view.findViewById(ResourceIds.btn_validate)).setOnClickListener(v -> {
            ((AppCompatTextView) view.findViewById(ResourceIds.btn_validate)).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Validation and posting both happen in submitValue, after the haptic tick, so the
            // tick also fires for values that are then rejected.
            this.submitValue(view);
        });
        ((TextInputEditText) view.findViewById(ResourceIds.edt_value)).setOnEditorActionListener((v, actionId, event) -> {
            boolean handled;
            // Other actions return false, so the field keeps
            // its default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                this.submitValue(view);
                handled = true;
            } else {
                handled = false;
            }

            return handled;
        });
        return view;
    }

    private boolean validateInput(int type, String value) {
        FilamentCalculator calculator = FilamentCalculator.INSTANCE;
        // This is the upper bound for a weight adjustment. It is the weight of the input's length
        // on this spool, computed from the spool diameter and the material density (0 when the
        // spool has no material), then cut to an int.
        int inputWeight = calculator.weightFromLength(inputModel.getInputLength(), spool.getDiameter(), spool.getMaterial() == null ? 0f : spool.getMaterial().getDensity());
        MessageApplication messageApp;

        // Checks run in order: type, then emptiness or no number, then range. Each failure shows a
        // persistent message and rejects the value.
        if (type == 0) {
            messageApp = MessageApplication.Companion.getInstance();
            if (messageApp != null)
                messageApp.showIndefinite(this.getString(R.string.spool_adjust_input_error_type));

            return false;
        }

        // This runs after the type check, so an empty field with no type selected reports the type
        // error. toFloatOrNull rejects text such as "abc".
        if (TextUtils.isEmpty(value) || StringsKt.toFloatOrNull(value) == null) {
            messageApp = MessageApplication.Companion.getInstance();
            if (messageApp != null)
                messageApp.showIndefinite(this.getString(R.string.spool_adjust_input_error_value));

            return false;
        }

        // The percent bounds are exclusive: 0 and 100 are rejected, and 50 passes.
        if (type == -3 && (Float.parseFloat(value) <= 0f || Float.parseFloat(value) >= 100f)) {
            messageApp = MessageApplication.Companion.getInstance();
            if (messageApp != null)
                messageApp.showIndefinite(this.getString(R.string.spool_adjust_input_error_value_percent));

            return false;
        }

        // The weight bounds are exclusive too. With inputWeight 250, a value of 0 or 250 is
        // rejected and 120 passes.
        if (type == -2 && (Float.parseFloat(value) <= 0f || Float.parseFloat(value) >= inputWeight)) {
            messageApp = MessageApplication.Companion.getInstance();
            if (messageApp != null)
                messageApp.showIndefinite(this.getString(R.string.spool_adjust_input_error_value_weight));

            return false;
        }

        // Type codes other than -2 and -3 would pass here without a range check. submitValue only
        // produces -2, -3 or 0.
        return true;
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flags 0 hides the keyboard for the window that holds the field, without the
        // implicit-only restriction.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED requests the keyboard even though the user has not tapped the field.
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }

    private void submitValue(View view) {
        // The keyboard is hidden before validation, so it stays hidden even when the value is
        // rejected and a message is shown.
        hideKeyboard(view.findViewById(ResourceIds.edt_value));

        // Adjustment type: -2 by weight, -3 by percent, 0 when nothing is selected
        int type;
        switch (((RadioGroup) view.findViewById(ResourceIds.rg_type)).getCheckedRadioButtonId()) {
            case R.id.rb_weight:
                type = -2;
                break;
            case R.id.rb_percent:
                type = -3;
                break;
            default:
                type = 0;
        }

        // Commas become dots so that decimal-comma input parses, for example "12,5" becomes
        // "12.5". A null text becomes "null" through String.valueOf, which validation then
        // rejects.
        String value = StringsKt.replace(String.valueOf(((TextInputEditText) view.findViewById(ResourceIds.edt_value)).getText()), ",", ".", false);
        boolean valid = this.validateInput(type, value);
        // Only reached after validateInput has accepted the text.
        if (valid)
            this.postAdjustment(type, Float.parseFloat(value));

    }

    private void postAdjustment(int type, float value) {
        // Whatever subscriber receives the event applies the adjustment; the dialog only posts it
        // and closes.
        EventBus.getDefault().post(new InputAdjustmentEvent(spool, inputModel, type, value));
        this.dismiss();
    }

    public static final class Companion {
        private Companion() {}

        @NotNull
        public final AdjustInputDialog newInstance(@NotNull SpoolModel spool, @Nullable InputModel input) {
            AdjustInputDialog fragment = new AdjustInputDialog();
            Bundle args = new Bundle();
            args.putParcelable("", spool);
            args.putParcelable("input", input);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
