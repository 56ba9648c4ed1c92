package f.k0.m;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds trust roots for an X509 certificate.
 */
public interface TrustRootIndex {
	/** Returns the trusted CA certificate that signed {@code cert}. */
	@Nullable
	X509Certificate findTrustRootIssuer(@NotNull X509Certificate cert);
}
