/*
 * Reads the account node once during a user check and only logs the result or the cancellation
 * under the LoginService tag. Unlike CurrentAccountListener it posts no event, so nothing
 * downstream waits on it.
 */
package app.login.service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.login.model.CloudAccountModel;

import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class CheckCurrentUserListener implements ValueEventListener {

    @Override
    public void onCancelled(@NotNull DatabaseError error) {
        Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("checkCurrentUser.cloud account cancelled: ", error));
    }

    @Override
    public void onDataChange(@NotNull DataSnapshot snapshot) {
        // getValue gives null for an empty node, and that null is logged unchanged.
        final CloudAccountModel cloudAccount = snapshot.getValue(CloudAccountModel.class);
        Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("checkCurrentUser.read cloud account: ", cloudAccount));
    }
}
