/*
 * Read-only list view over the capture groups of the Matcher held in the l field of a t80. Index 0
 * is the whole match, and a group that did not take part in the match reads as an empty string.
 * Lookups reject any element that is not a String before searching.
 */
package unnamed;

import java.util.regex.Matcher;

public final class fv0 extends o {
   public final t80 k;

   public fv0(t80 k) {
      super(0);
      this.k = k;
   }

   @Override
   public final int c() {
      // Example: a pattern with two groups gives size 3.
      return ((Matcher) this.k.l).groupCount() + 1;
   }

   @Override
   public final boolean contains(Object element) {
      return element instanceof String ? super.contains((String) element) : false;
   }

   @Override
   public final Object get(int index) {
      String group = ((Matcher) this.k.l).group(index);
      return group == null ? "" : group;
   }

   @Override
   public final int indexOf(Object element) {
      return element instanceof String ? super.indexOf((String) element) : -1;
   }

   @Override
   public final int lastIndexOf(Object element) {
      return element instanceof String ? super.lastIndexOf((String) element) : -1;
   }
}
