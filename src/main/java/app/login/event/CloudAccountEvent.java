/*
 * Wraps the loaded cloud account for EventBus subscribers; null means no signed-in user, a
 * cancelled read, or an empty account node.
 */
package app.login.event;

import fr.welveto.app.login.model.CloudAccountModel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@Getter
@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public final class CloudAccountEvent {

    @Nullable
    private final CloudAccountModel account;
}
