package f.k0.m;

import f.k0.k.h_2;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Cleans up certificate chains; an instance for a trust manager is obtained from the platform.
 */
public abstract class CertificateChainCleaner {
	/**
	 * The single entry point for obtaining a cleaner.
	 */
	public static final Companion Companion = new Companion(null);

	/**
	 * Returns a cleaned up copy of {@code chain}.
	 *
	 * @throws SSLPeerUnverifiedException if the chain cannot be cleaned up.
	 */
	@NotNull
	public abstract List<Certificate> clean(
			@NotNull List<? extends Certificate> chain,
			@NotNull String hostname) throws SSLPeerUnverifiedException;

	public static final class Companion {
		private Companion() {
		}

		public /* synthetic */ Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Which cleaner subclass is returned is decided by h_2.c.g(), not here, so behaviour can
		 * differ per runtime for the same trust manager.
		 */
		@NotNull
		public final CertificateChainCleaner get(@NotNull X509TrustManager trustManager) {
			Intrinsics.checkNotNullParameter(trustManager, "trustManager");
			return h_2.c.g().c(trustManager);
		}
	}
}
