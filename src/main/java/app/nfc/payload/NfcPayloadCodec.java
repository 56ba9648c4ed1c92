/*
 * Converts between a spool and the JSON string stored on an NFC tag, using Moshi's adapter for
 * NfcPayloadModel. Both directions build a new Moshi instance on every call. Both return null
 * rather than throw when no payload can be made or read.
 */
package app.nfc.payload;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import fr.welveto.app.nfc.model.NfcPayloadModel;
import fr.welveto.app.spool.model.SpoolModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcPayloadCodec {

    @NotNull
    public static final NfcPayloadCodec INSTANCE = new NfcPayloadCodec();

    private NfcPayloadCodec() {}

    @Nullable
    public final String toPayloadJson(@NotNull SpoolModel spool) {
        Long id = spool.getUid();
        // A spool without a uid gets no payload. NfcViewGroupModel then skips the write.
        if (id == null) {
            return null;
        }
        // Only the name, manufacturer and uid go onto the tag; the spool's other fields are not
        // encoded.
        NfcPayloadModel model = new NfcPayloadModel(spool.getName(), spool.getManufacturer(), spool.getUid());
        return new Moshi.Builder()
                .build()
                .adapter(NfcPayloadModel.class)
                .toJson(model);
    }

    @Nullable
    public final NfcPayloadModel fromPayloadJson(@NotNull String payloadStr) {
        JsonAdapter<NfcPayloadModel> adapter = new Moshi.Builder()
                .build()
                .adapter(NfcPayloadModel.class);
        NfcPayloadModel model = null;
        try {
            model = adapter.fromJson(payloadStr);
        } catch (Exception e) {
            // Unreadable payload: no model
        }
        return model;
    }
}
