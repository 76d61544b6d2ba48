package app.cache.key;

import java.security.MessageDigest;

import r1.f_2;

/**
 * A {@link r1.f_2} implementation that adds nothing to the digest.
 *
 * <p>This class is a singleton.
 */
public final class EmptySignature implements f_2 {
  /**
   * One shared instance, since the constructor is private and equality is by identity; always
   * obtain it through getInstance.
   */
  private static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  private EmptySignature() {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }

  /**
   * Adds no bytes, so a digest fed this signature matches one fed nothing.
   */
  @Override
  public void a(MessageDigest messageDigest) {
    // Do nothing.
  }
}
