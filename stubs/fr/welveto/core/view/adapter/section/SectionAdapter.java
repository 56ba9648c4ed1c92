// Stand-in for the sectioned recycler view library (not served here). One class plays two parts:
// built with SectionParameters it is a section (a header row, then getItemCount() item rows, shown
// while visible); built with no arguments it is the RecyclerView adapter that lays the added
// sections one after the other. Header rows have view type 0; the item rows of the n-th section
// have view type n + 1. All headers share view type 0, so their holder is made by the first section.
package fr.welveto.core.view.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = 0;

    private final SectionParameters parameters;
    private final List<SectionAdapter<VH>> sections = new ArrayList<>();
    private boolean visible = true;

    /** The adapter of the list, holding the sections. */
    public SectionAdapter() {
        this.parameters = null;
    }

    /** One section with the given layouts. */
    public SectionAdapter(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public void addSection(@NonNull SectionAdapter<VH> section) {
        sections.add(section);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Told the column count of the grid the list is shown in. */
    public void setSpanCount(int spanCount) {
    }

    public VH createSpoolHolder(@NonNull View view) {
        throw new UnsupportedOperationException("createSpoolHolder");
    }

    public VH createPlaceholderHolder(@NonNull View view) {
        throw new UnsupportedOperationException("createPlaceholderHolder");
    }

    public VH createEmptyHolder(@NonNull View view) {
        throw new UnsupportedOperationException("createEmptyHolder");
    }

    public VH createLoadingHolder(@NonNull View view) {
        throw new UnsupportedOperationException("createLoadingHolder");
    }

    public VH createHeaderHolder(@NonNull View view) {
        throw new UnsupportedOperationException("createHeaderHolder");
    }

    /** Holder of an item row, with its views looked up. */
    public VH createInitializedSpoolHolder(@NonNull View view) {
        return createSpoolHolder(view);
    }

    public void onBindHeaderViewHolder(@NonNull VH holder) {
    }

    public void onBindSpoolViewHolder(@NonNull VH holder, int position) {
    }

    /** Rows of a visible section: its header and its items. */
    private int rowCount(SectionAdapter<VH> section) {
        return section.isVisible() ? 1 + section.getItemCount() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SectionAdapter<VH> section : sections) {
            count += rowCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            SectionAdapter<VH> section = sections.get(i);
            int rows = rowCount(section);
            if (position < start + rows) {
                return position == start ? VIEW_TYPE_HEADER : i + 1;
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            SectionAdapter<VH> section = sections.get(0);
            View view = inflater.inflate(section.parameters.getHeaderResourceId(), parent, false);
            return section.createHeaderHolder(view);
        }
        SectionAdapter<VH> section = sections.get(viewType - 1);
        View view = inflater.inflate(section.parameters.getItemResourceId(), parent, false);
        return section.createInitializedSpoolHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int start = 0;
        for (SectionAdapter<VH> section : sections) {
            int rows = rowCount(section);
            if (position < start + rows) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindSpoolViewHolder(holder, position - start - 1);
                }
                return;
            }
            start += rows;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            for (SectionAdapter<VH> section : sections) {
                section.setSpanCount(spanCount);
            }
        }
    }
}
