package app;

import android.content.Intent;
import android.os.Parcel;

/** Intents as the system hands them to the started activity: a parcelled copy, not the sender's objects. */
public final class Intents {

    private Intents() {
    }

    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(Intents.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
