// Stand-in for the sectioned recycler view library (not served here): the layouts of one section,
// its header row and its item rows, made through SectionParameters.Companion.builder().
package fr.welveto.core.view.adapter.section;

public final class SectionParameters {

    public static final Companion Companion = new Companion();

    private final int itemResourceId;
    private final int headerResourceId;

    private SectionParameters(int itemResourceId, int headerResourceId) {
        this.itemResourceId = itemResourceId;
        this.headerResourceId = headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder builder() {
            return new Builder();
        }
    }

    public static final class Builder {
        private int itemResourceId;
        private int headerResourceId;

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(itemResourceId, headerResourceId);
        }
    }
}
