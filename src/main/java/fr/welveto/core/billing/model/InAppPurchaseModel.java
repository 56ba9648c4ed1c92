/*
 * Holds one in-app purchase as an immutable value, built either from a billing library Purchase or
 * from a Parcel, and written back to a Parcel so it can pass between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order (string, string, long,
 * string, byte), so any new field has to go into both at the same position. equals and hashCode
 * both use all five fields.
 */
package fr.welveto.core.billing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.Purchase;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InAppPurchaseModel implements Parcelable {
    @NotNull
    private final String orderId;
    @NotNull
    private final String productId;
    private final long purchaseTime;
    @NotNull
    private final String purchaseToken;
    private final boolean autoReniew;
    /**
     * Android looks up a public static field named CREATOR to rebuild instances from a Parcel;
     * because Creator's constructor is private, this field holds the only Creator instance.
     */
    public static final InAppPurchaseModel.Creator CREATOR = new InAppPurchaseModel.Creator();

    @Override
    @NotNull
    public String toString() {
        return "InAppPurchaseModel(orderId=" + this.orderId + ", productId=" + this.productId + ", purchaseTime=" + this.purchaseTime + ", purchaseToken=" + this.purchaseToken + ", autoReniew=" + this.autoReniew + ")";
    }

    @Override
    public int hashCode() {
        int result = (this.orderId != null ? this.orderId.hashCode() : 0) * 31;
        result = (result + (this.productId != null ? this.productId.hashCode() : 0)) * 31;
        long time = this.purchaseTime;
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, e.g. a time of
        // 2^32+5 gives 1^5 = 4, then keeps up the multiply-by-31 chain.
        result = ((result + (int) (time ^ time >>> 32)) * 31 + (this.purchaseToken != null ? this.purchaseToken.hashCode() : 0)) * 31;
        int renew = this.autoReniew ? 1 : 0;
        // Adds 1 when auto-renewing and 0 otherwise.
        return result + (renew != 0 ? 1 : renew);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return this == other || other instanceof InAppPurchaseModel && Objects.equals(this.orderId, ((InAppPurchaseModel)other).orderId) && Objects.equals(this.productId, ((InAppPurchaseModel)other).productId) && this.purchaseTime == ((InAppPurchaseModel)other).purchaseTime && Objects.equals(this.purchaseToken, ((InAppPurchaseModel)other).purchaseToken) && this.autoReniew == ((InAppPurchaseModel)other).autoReniew;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.orderId);
        parcel.writeString(this.productId);
        parcel.writeLong(this.purchaseTime);
        parcel.writeString(this.purchaseToken);
        // The boolean is stored as a byte, 1 or 0; the Parcel constructor reads any nonzero byte
        // back as true.
        parcel.writeByte(this.autoReniew ? (byte)1 : (byte)0);
    }

    @NotNull
    public final String getProductId() {
        return this.productId;
    }

    // Missing strings are read back as empty strings.
    public InAppPurchaseModel(@NotNull Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the same order that
        // writeToParcel wrote the fields.
        this(Objects.toString(parcel.readString(), ""), Objects.toString(parcel.readString(), ""), parcel.readLong(), Objects.toString(parcel.readString(), ""), parcel.readByte() != (byte)0);
    }

    public InAppPurchaseModel(@NotNull Purchase purchase) {
        // The purchase's SKU becomes productId.
        this(purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.isAutoRenewing());
    }

    public InAppPurchaseModel(@NotNull String orderId, @NotNull String productId, long purchaseTime, @NotNull String purchaseToken, boolean autoReniew) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.autoReniew = autoReniew;
    }

    public static final class Creator implements Parcelable.Creator<InAppPurchaseModel> {
        @Override
        @NotNull
        public InAppPurchaseModel createFromParcel(@NotNull Parcel parcel) {
            return new InAppPurchaseModel(parcel);
        }

        @Override
        @NotNull
        public InAppPurchaseModel[] newArray(int size) {
            // Array slots start out null.
            return new InAppPurchaseModel[size];
        }

        private Creator() {
        }
    }
}
