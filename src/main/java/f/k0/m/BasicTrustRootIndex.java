/*
 * Groups the given CA certificates by subject name once, at construction, and then answers issuer
 * lookups. The certificate's issuer name selects a candidate set, and each candidate's public key
 * is tried against the certificate's signature until one verifies. The map is never changed after
 * construction, and equality and hash code depend on it alone.
 */
package f.k0.m;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A simple index of trusted root certificates loaded from an array in memory, keyed by their
 * subject names.
 */
public final class BasicTrustRootIndex implements TrustRootIndex {
	/**
	 * Maps each subject name to the certificates with that subject, keeping the input array's
	 * order; equal certificates collapse into one entry.
	 */
	private final Map<X500Principal, Set<X509Certificate>> a;

	public BasicTrustRootIndex(@NotNull X509Certificate... caCerts) {
		Intrinsics.checkNotNullParameter(caCerts, "caCerts");
		Map map = new LinkedHashMap();
		for (X509Certificate caCert : caCerts) {
			X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
			Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
			Object obj = map.get(subjectX500Principal);
			if (obj == null) {
				obj = new LinkedHashSet();
				map.put(subjectX500Principal, obj);
			}
			((Set) obj).add(caCert);
		}
		this.a = map;
	}

	@Override
	@Nullable
	public X509Certificate findTrustRootIssuer(@NotNull X509Certificate cert) {
		Intrinsics.checkNotNullParameter(cert, "cert");
		Iterable<X509Certificate> iterable = this.a.get(cert.getIssuerX500Principal());
		if (iterable != null) {
			// Candidates are tried in input order, and the first whose key verifies is returned.
			// Any exception from verify counts as a miss, not just a bad signature. An unknown
			// issuer name, or a set where no key verifies, yields null.
			for (Object next : iterable) {
				X509Certificate candidate = (X509Certificate) next;
				boolean success;
				try {
					cert.verify(candidate.getPublicKey());
					success = true;
				} catch (Exception ignored) {
					success = false;
				}
				if (success) {
					return (X509Certificate) next;
				}
			}
		}
		return null;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj == this || ((obj instanceof BasicTrustRootIndex)
				&& Intrinsics.areEqual(((BasicTrustRootIndex) obj).a, this.a));
	}

	@Override
	public int hashCode() {
		return this.a.hashCode();
	}
}
