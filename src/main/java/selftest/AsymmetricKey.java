package selftest;

/** Marker of the keys and parameter sets handed to the asymmetric services. */
public interface AsymmetricKey {
}
