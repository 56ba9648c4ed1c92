/*
 * Shows a form that creates a note for a spool, or edits an existing note when one is passed to
 * the factory. The factory stores the spool and the optional note in the fragment arguments.
 * onCreate reads them back and dismisses at once if no spool is present. onCreateView inflates the
 * form, pre-fills it when editing, and wires the validate and cancel buttons. When both fields are
 * non-empty, submit posts a NoteUpdatedEvent or NoteCreatedEvent on the default EventBus and
 * closes. The dialog stores nothing itself; that is left to the subscribers of those events.
 */
package fr.welveto.app.notes.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.printing3d.spoolsmanager.R;

import app.ids.ResourceIds;
import app.message.MessageApplication;
import app.notes.event.NoteCreatedEvent;
import app.notes.event.NoteUpdatedEvent;

import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link DialogFragment} definition for note creation or editing.
 */
public final class NoteEditorDialog extends DialogFragment {

    public static final class Companion {
        /**
         * The private constructor leaves the static companion field as the only instance.
         */
        private Companion() {
        }

        @NotNull
        public final NoteEditorDialog newInstance(@NotNull final SpoolModel spool) {
            // The one-argument form opens the dialog in creation mode by passing a null note.
            return newInstance(spool, null);
        }

        @NotNull
        public final NoteEditorDialog newInstance(@NotNull final SpoolModel spool, @Nullable final NoteModel note) {
            final NoteEditorDialog dialog = new NoteEditorDialog();
            // Values go in the arguments Bundle rather than in fields, so they survive when the
            // framework recreates the fragment.
            final Bundle args = new Bundle();
            args.putParcelable("spool", spool);
            // A null note is stored as null under "note" and read back as null in onCreate, which
            // means creation mode.
            args.putParcelable("note", note);
            dialog.setArguments(args);

            return dialog;
        }
    }

    @NotNull public static final Companion companion = new Companion();

    // Static forms of the factory, as the Kotlin callers name it (NoteEditorDialog.newInstance).
    @NotNull
    public static NoteEditorDialog newInstance(@NotNull final SpoolModel spool) {
        return companion.newInstance(spool);
    }

    @NotNull
    public static NoteEditorDialog newInstance(@NotNull final SpoolModel spool, @Nullable final NoteModel note) {
        return companion.newInstance(spool, note);
    }
    
    /**
     * Both are filled from the arguments in onCreate; a non-null note selects edit mode.
     */
    @Nullable private SpoolModel spool;
    @Nullable private NoteModel note;

    /**
     * Validates the user inputs.
     *
     * @param label   user defined label
     * @param content note data (content)
     *
     * @return {@code true} if the inputs are validated<br />
     * {@code false} otherwise.
     */
    private boolean validateInput(final String label, final String content) {
        boolean handled = false;

        // The label is checked first, so if both fields are empty only the label error is shown.
        // TextUtils.isEmpty treats null and "" alike. Example: label "PLA" with empty content
        // shows the content error and returns false.
        if (TextUtils.isEmpty(label)) {
            final MessageApplication messageApplication = MessageApplication.Companion.getInstance();
            // If no MessageApplication instance exists, no message is shown, but validation still
            // fails.
            if (messageApplication != null) {
                String message = getString(R.string.note_create_error_label);

                messageApplication.showIndefinite(message);
            }
        } else if (TextUtils.isEmpty(content)) {
            final MessageApplication messageApplication = MessageApplication.Companion.getInstance();
            if (messageApplication != null) {
                String message = getString(R.string.note_create_error_content);

                messageApplication.showIndefinite(message);
            }
        } else
            handled = true;

        return handled;
    }

    private boolean isEditing() {
        return this.note != null;
    }

    private void submit() {
        final View view = this.getView();
        // The label is null if the view is not created, the field is not found or its text is
        // null; validation then rejects it.
        final String label = (view != null ?
                (AppCompatEditText) view.findViewById(ResourceIds.edt_label) : null) == null ||
                ((AppCompatEditText) view.findViewById(ResourceIds.edt_label)).getText() == null ?
                null :
                ((AppCompatEditText) view.findViewById(ResourceIds.edt_label)).getText().toString();

        final View view1 = this.getView();
        final String content = (view1 != null ? (AppCompatEditText) view1.findViewById(ResourceIds.edt_content) : null) == null ||
                ((AppCompatEditText) view1.findViewById(ResourceIds.edt_content)).getText() == null ?
                null :
                ((AppCompatEditText) view1.findViewById(ResourceIds.edt_content)).getText().toString();

        if (validateInput(label, content))
            saveNote(label, content);
    }

    private void saveNote(final String label, final String content) {
        if (isEditing()) {
            // Keeps the spool id, the original timestamp and the uid, and replaces only label and
            // content, so subscribers can match the note being updated.
            final NoteModel tmpNote = new NoteModel(label, content, this.note.getSpoolId(), this.note.getTimestamp(),
                    this.note.getUid());

            EventBus.getDefault()
                    .post(new NoteUpdatedEvent(this.spool, tmpNote));
        } else {
            // A new note carries only the spool and the two texts; the event does not include an
            // id or timestamp.
            EventBus.getDefault()
                    .post(new NoteCreatedEvent(this.spool, label, content));
        }

        // Dismissal happens only after a post. A failed validation returns earlier in submit, so
        // the dialog stays open for correction.
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();

            // The width fills the screen while the height follows the form, replacing the default
            // dialog size.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        this.spool = args == null ? null : args.getParcelable("spool");

        this.note = args == null ? null : args.getParcelable("note");

        // Without a spool, neither event could name a target, so the dialog closes and skips the
        // style setup.
        if (this.spool == null) {
            this.dismiss();
            return;
        }

        // Theme 0 keeps the default dialog theme and only removes the title bar.
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // set dialog background to transparent
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        final View contentView = inflater.inflate(R.layout.cardview_note_creator, container, false);

        // Fields are pre-filled only in edit mode; in creation mode they start empty.
        if (this.isEditing()) {
            ((TextInputEditText) contentView.findViewById(ResourceIds.edt_label)).setText(note.getLabel());
            ((TextInputEditText) contentView.findViewById(ResourceIds.edt_content)).setText(note.getContent());
        }

        ((AppCompatTextView) contentView.findViewById(ResourceIds.btn_validate)).setOnClickListener(view -> {
            ((AppCompatTextView) contentView.findViewById(ResourceIds.btn_validate)).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // submit may leave the dialog open when a field is empty.
            this.submit();
        });

        ((AppCompatTextView) contentView.findViewById(ResourceIds.btn_cancel)).setOnClickListener(view -> {
            ((AppCompatTextView) contentView.findViewById(ResourceIds.btn_validate)).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // Cancel closes without posting any event, so the typed text is discarded.
            this.dismiss();
        });

        return contentView;
    }

}
