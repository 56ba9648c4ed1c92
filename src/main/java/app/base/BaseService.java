/*
 * Gives services the application context, directory server provider and components through
 * MessageApplication. It also offers handleCall, which runs a Retrofit call synchronously and
 * turns the outcome into a GetDataEvent. A response counts as success only if it is 2xx with a
 * body; otherwise a parsed or fallback BaseError is built. In a finally block, the event is posted
 * on the default EventBus before it is returned, so subscribers see the same event the caller
 * gets, even when execute() throws.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import app.message.MessageApplication;
import app.error.BaseError;
import app.network.event.GetDataEvent;
import app.corporate.provider.DirectoryServerProvider;
import app.services.ComponentProvider;
import app.util.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Response;

public class BaseService {
    @NotNull
    public static final Companion instance = new Companion(null);
    @Nullable
    private EventBus eventBus = EventBus.getDefault();

    @Nullable
    public final Context getContext() {
        Application application = MessageApplication.Companion.getInstance();
        // Returns null whenever MessageApplication has no instance.
        return application == null ? null : application.getApplicationContext();
    }

    @NotNull
    public final DirectoryServerProvider getDirectoryServerProvider() {
        return MessageApplication.Companion.getDirectoryServerProvider();
    }

    @NotNull
    public final ComponentProvider getComponents() {
        return MessageApplication.Companion.getComponents();
    }

    // Executes the call synchronously, posts the resulting event on the bus and returns it.
    @Nullable
    protected final <T> GetDataEvent<T> handleCall(@NotNull Call<T> call, @NotNull String eventType) {
        // Set just before each return, so the finally block posts exactly the event being
        // returned.
        GetDataEvent<T> getDataEvent = null;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        try {
            try {
                // execute() blocks the calling thread until the response or a failure arrives.
                Response<T> repos = call.execute();
                Intrinsics.checkNotNullExpressionValue(repos, "call.execute()");
                T body = repos.body();
                // A 2xx response with a null body is also treated as an error, since a SUCCESS
                // GetDataEvent must carry non-null data.
                if (!repos.isSuccessful() || body == null) {
                    // The error body can be read only once: the same text is logged and parsed.
                    String payload = repos.errorBody() != null ? repos.errorBody().string() : "";
                    Logger.Companion.logWarning("BaseService", Intrinsics.stringPlus("handleCall.error: ", payload));
                    BaseError baseError = null;
                    try {
                        // Parses the error JSON together with the HTTP code; if parsing throws,
                        // the fallback BaseError is looked up from resources by that code.
                        baseError = BaseError.Companion.fromJson(repos.code(), payload);
                    } catch (Exception e) {
                        MessageApplication application = MessageApplication.Companion.getInstance();
                        Intrinsics.checkNotNull(application);
                        baseError = BaseError.Companion.fromResourceCode(application, repos.code());
                    }
                    getDataEvent = new GetDataEvent<>("ERROR", baseError, null, eventType);
                    return getDataEvent;
                }
                Logger.Companion.logInfo("BaseService", Intrinsics.stringPlus("handleCall.success: ", body));
                getDataEvent = new GetDataEvent<>("SUCCESS", null, body, eventType);
                return getDataEvent;
            } catch (Exception e) {
                // Network and I/O failures, and any exception thrown in the branches above, end
                // here as an ERROR event built from the exception.
                Logger.Companion.logDebug("BaseService", Intrinsics.stringPlus("handleCall.exception: ", e));
                getDataEvent = new GetDataEvent<>("ERROR", BaseError.Companion.fromException(e), null, eventType);
                return getDataEvent;
            }
        } finally {
            // Runs on every exit path, so each handleCall posts once; checkNotNull throws if the
            // bus field is null.
            EventBus bus = this.eventBus;
            Intrinsics.checkNotNull(bus);
            bus.post(getDataEvent);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
