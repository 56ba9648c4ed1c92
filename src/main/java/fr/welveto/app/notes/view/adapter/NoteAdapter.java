/*
 * Feeds a RecyclerView with note rows. Each bind shows the note's label and content, and its
 * timestamp formatted with a string-resource pattern in the device locale. A tap and a long press
 * both reach the same NoteClickListener callback, told apart by its final boolean, with the
 * position captured at bind time. Each bind also asks ShowcaseHelper to show the notes showcase
 * anchored on the label view. setNotes swaps the list reference without notifying the
 * RecyclerView.
 */
package fr.welveto.app.notes.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import app.showcase.ShowcaseHelper;

import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.notes.view.holder.NoteViewHolder;
import fr.welveto.app.notes.view.listener.NoteClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> {

    @NotNull
    private final Context context;

    @Nullable
    private List<NoteModel> notes;

    @NotNull
    private final NoteClickListener listener;

    public NoteAdapter(@NotNull final Context context, @Nullable final List<NoteModel> notes,
                       @NotNull final NoteClickListener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
    }

    @Nullable
    public List<NoteModel> getNotes() {
        return this.notes;
    }

    @NotNull
    public NoteClickListener getListener() {
        return this.listener;
    }

    @NotNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cardview_note_row, parent, false);
        return new NoteViewHolder(itemView).bindViews();
    }

    @Override
    public void onBindViewHolder(@NotNull final NoteViewHolder holder, final int position) {
        if (notes == null) {
            return;
        }

        @Nullable final NoteModel current = notes.get(position);
        // A null element is skipped, and nothing in the row is reset.
        if (current == null) {
            return;
        }

        holder.getTvLabel().setText(current.getLabel());
        holder.getTvContent().setText(current.getContent());

        // The pattern is read from resources on each bind, so it follows the current
        // configuration's strings and default locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format),
                Locale.getDefault());
        holder.getTvDate().setText(dateFormat.format(current.getTimestamp()));

        final NoteModel note = current;

        // The position is fixed at bind time and goes stale if rows move without a rebind.
        holder.itemView.setOnClickListener((it) -> getListener().onNoteClicked(it, note, position, false));

        // Returning true consumes the long press, so Android does not also deliver a plain click
        // afterwards.
        holder.itemView.setOnLongClickListener(view -> {
            getListener().onNoteClicked(view, note, position, true);
            return true;
        });

        // This runs for every bound row; whether the showcase actually appears is left to
        // ShowcaseHelper.
        ShowcaseHelper.INSTANCE.showNotesShowcase(holder.getTvLabel());
    }

    public void setNotes(@Nullable final List<NoteModel> notes) {
        // The caller must notify the RecyclerView for the new list to be drawn.
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes == null ? 0 : notes.size();
    }
}
