/*
 * Shows a color picker as a full-width, untitled dialog and publishes the chosen color on the
 * default EventBus as a ColorPickedEvent. onCreateView inflates the picker layout, seeds it with
 * the platinum color resource and wires the validate and cancel buttons. Validate reads the
 * picker's current color from the fragment's view and, when one is found, posts it with an empty
 * name and closes the dialog. Cancel only closes it. Instances come from Companion.create.
 */
package fr.welveto.app.colors.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.printing3d.spoolsmanager.R;
import com.rarepebble.colorpicker.ColorPickerView;

import app.colors.event.ColorPickedEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorCreatorDialog extends DialogFragment {

  /**
   * Single static holder for the factory method.
   */
  @NotNull
  public static final Companion Companion = new Companion();

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // MATCH_PARENT width with WRAP_CONTENT height: full screen width, height sized to the picker
      // content.
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;
      //noinspection ConstantConditions
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      params.width = width;
      params.height = height;
      //noinspection ConstantConditions
      dialog.getWindow().setAttributes(params);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_TITLE removes the title bar; theme 0 keeps the default dialog theme.
    setStyle(STYLE_NO_TITLE, 0);
  }

  private void postColor(String name, Integer color) {
    // With no color there is no event and no dismiss, so the dialog stays open.
    if (color == null) { return; }

    // Posting happens before dismiss, so subscribers receive the color while the dialog is still
    // attached.
    EventBus.getDefault().post(new ColorPickedEvent(name, color));
    dismiss();
  }

  private void submitColor() {
    View view = getView();

    // Remains null when the view or the picker cannot be found, which postColor treats as nothing
    // to send.
    Integer color = null;
    if (view != null) {
      ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
      if (colorPickerView != null) {
        color = colorPickerView.getColor();
      }
    }

    postColor("", color);
  }

  /**
   * Receives the inflated root view v, not the tapped button, so findViewById resolves within the
   * dialog layout.
   */
  private static void onCancelClick(ColorCreatorDialog dialog, View view) {
    ((AppCompatTextView) view.findViewById(R.id.btn_validate)).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    dialog.dismiss();
  }

  private static void onValidateClick(ColorCreatorDialog dialog, View view) {
    ((AppCompatTextView) view.findViewById(R.id.btn_validate)).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    dialog.submitColor();
  }

  @Nullable
  @Override
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // Transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
      }
    }

    // attachToRoot is false because the DialogFragment adds the returned view itself.
    View v = inflater.inflate(R.layout.cardview_color_creator, container, false);

    ColorPickerView colorPickerView = v.findViewById(R.id.color_picker_view);
    Context context = getContext();
    //noinspection ConstantConditions
    colorPickerView.setColor(ContextCompat.getColor(context, R.color.colorPlatinum));
    // Alpha slider hidden; hex entry and before/after preview shown.
    colorPickerView.showAlpha(false);
    colorPickerView.showHex(true);
    colorPickerView.showPreview(true);

    ((AppCompatTextView) v.findViewById(R.id.btn_validate)).setOnClickListener(view ->
      onValidateClick(this, v)
    );
    ((AppCompatTextView) v.findViewById(R.id.btn_cancel)).setOnClickListener(view ->
      onCancelClick(this, v)
    );

    return v;
  }

  public static final class Companion {

    private Companion() {}

    @NotNull
    public static ColorCreatorDialog create() {
      return new ColorCreatorDialog();
    }
  }
}
