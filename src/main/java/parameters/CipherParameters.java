package parameters;

import selftest.AsymmetricKey;

/** Marker of the parameter sets that initialise a signature or cipher engine. */
public interface CipherParameters extends AsymmetricKey {
}
