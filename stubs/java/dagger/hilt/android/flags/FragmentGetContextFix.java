package dagger.hilt.android.flags;

import android.content.Context;

// Stand-in for Hilt's FragmentGetContextFix flag (dagger.hilt.android.flags, Hilt 2.40 and later;
// the served hilt-android 2.38.1 predates it). No module of the app disables the fix, so it stays on.
public final class FragmentGetContextFix {
  private FragmentGetContextFix() {}

  public static boolean isFragmentGetContextFixDisabled(Context context) {
    return false;
  }
}
