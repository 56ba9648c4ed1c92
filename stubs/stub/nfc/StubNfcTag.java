// Stand-in for an NFC tag (a device that can't be had here): the tag service behind an
// android.nfc.Tag, holding one NDEF message in memory. getTag() gives a Tag whose Ndef technology
// connects, reports its size and writability, and reads and writes that message, so code that talks
// to the tag through android.nfc.tech.Ndef runs under Robolectric. Put the Tag in an intent as
// NfcAdapter.EXTRA_TAG; read back what was written with getMessage().
package stub.nfc;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

public final class StubNfcTag implements INfcTag {

    private static final int HANDLE = 1;
    private static final long COOKIE = 1L;
    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;

    private final int maxSize;
    private final boolean writable;
    private NdefMessage message;

    /** A writable NDEF tag of maxSize bytes holding message (may be null for a blank tag). */
    public StubNfcTag(int maxSize, boolean writable, NdefMessage message) {
        this.maxSize = maxSize;
        this.writable = writable;
        this.message = message;
    }

    public StubNfcTag() {
        this(1024, true, null);
    }

    public Tag getTag() {
        Bundle extras = new Bundle();
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NDEF}, new Bundle[]{extras}, HANDLE, COOKIE, this);
        // Robolectric's shadow of BasicTagTechnology.connect() only sets a flag of its own, so the
        // tag is handed over already connected to its NDEF technology, as a real connect() leaves it.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    public NdefMessage getMessage() {
        return message;
    }

    @Override public int connect(int handle, int technology) { return SUCCESS; }
    @Override public int reconnect(int handle) { return SUCCESS; }
    @Override public int[] getTechList(int handle) { return new int[]{TagTechnology.NDEF}; }
    @Override public boolean isNdef(int handle) { return true; }
    @Override public boolean isPresent(int handle) { return true; }
    @Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) { return null; }
    @Override public NdefMessage ndefRead(int handle) { return message; }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        if (!writable || msg.toByteArray().length > maxSize) {
            return ERROR_IO;
        }
        message = msg;
        return SUCCESS;
    }

    @Override public int ndefMakeReadOnly(int handle) { return ERROR_IO; }
    @Override public boolean ndefIsWritable(int handle) { return writable; }
    @Override public int formatNdef(int handle, byte[] key) { return ERROR_IO; }
    @Override public Tag rediscover(int handle) { return getTag(); }
    @Override public int setTimeout(int technology, int timeout) { return SUCCESS; }
    @Override public int getTimeout(int technology) { return 0; }
    @Override public void resetTimeouts() { }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int technology) { return maxSize; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    @Override public IBinder asBinder() { return null; }
}
