/*
 * Turns each account snapshot into a CloudAccountEvent on the default EventBus, which is how
 * loadCloudAccount delivers its result. It keeps no state, so one instance can be removed and
 * registered again without losing anything.
 */
package app.login.service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.login.model.CloudAccountModel;

import app.login.event.CloudAccountEvent;
import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

final class CurrentAccountListener implements ValueEventListener {

    @Override
    public void onCancelled(@NotNull DatabaseError error) {
        Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("getCurrentCloudAccountAsync.cloud account cancelled: ", error));
        // Posting a null account on cancellation lets subscribers go on instead of waiting for an
        // account that will not arrive.
        EventBus.getDefault().post(new CloudAccountEvent(null));
    }

    @Override
    public void onDataChange(@NotNull DataSnapshot snapshot) {
        // An empty node maps to null here and is posted as a null account.
        final CloudAccountModel cloudAccount = snapshot.getValue(CloudAccountModel.class);
        Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("getCurrentCloudAccountAsync.read cloud account: ", cloudAccount));
        EventBus.getDefault().post(new CloudAccountEvent(cloudAccount));
    }
}
