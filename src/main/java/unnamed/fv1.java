/*
 * Reads qv1.a, then returns whatever the view's dispatchApplyWindowInsets gives for the insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class fv1 {
   public static WindowInsets a(View view, WindowInsets insets) {
      int value = qv1.a;
      return view.dispatchApplyWindowInsets(insets);
   }
}
