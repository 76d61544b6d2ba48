package app.cache.key;

import java.security.MessageDigest;

import n2.k_2;

import r1.f_2;

/**
 * A {@link r1.f_2} implementation that identifies data by a wrapped object, compared with
 * {@code equals} and digested through its {@code toString()}.
 */
public final class ObjectKey implements f_2 {

  private final Object object;

  public ObjectKey(Object object) {
    // The stored object must be non-null: equals, hashCode and the digest all dereference it
    // without a check.
    this.object = k_2.d(object);
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object=" + object
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // The digest uses toString, so keys equal by equals should also print alike to digest alike.
    messageDigest.update(object.toString().getBytes(f_2.a));
  }
}
