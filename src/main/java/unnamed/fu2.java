/*
 * Singleton e31 whose static initializer nests r51 calls over ok2.class with the numbers 1 through
 * 7. Its a method throws whatever s71.f returns for the given value.
 */
package unnamed;

public final class fu2 implements e31 {
   public static final fu2 a = new fu2();

   static {
      r51.t(r51.l(ok2.class,
            r51.p(r51.l(ok2.class,
            r51.p(r51.l(ok2.class,
            r51.p(r51.l(ok2.class,
            r51.p(r51.l(ok2.class,
            r51.p(r51.l(ok2.class,
            r51.p(r51.l(ok2.class, new bk2(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }

   @Override
   public final void a(Object value, Object other) {
      throw s71.f(value);
   }
}
