/*
 * Computes the last element an arithmetic progression reaches without passing its end, for int and
 * long values. The end is pulled back by the difference of end and start modulo the step size. The
 * floor-mod helpers keep that difference non-negative, and reducing each operand first avoids
 * overflow in end minus start. A zero step throws.
 */
package ranges;

public final class Progressions {
   // Last value reached when stepping from start towards end by step
   public static final int lastElement(int start, int end, int step) {
      // For start 0, end 10 and step 3, (10 mod 3) - (0 mod 3) = 1, so the result is 9. When start
      // does not lie before end in the step's direction, end is returned unchanged.
      if (step > 0) {
         return start < end ? end - modDiff(end, start, step) : end;
      } else if (step < 0) {
         return start > end ? end + modDiff(start, end, -step) : end;
      } else {
         throw new IllegalArgumentException("Step is zero.");
      }
   }

   public static final long lastElementLong(long start, long end, long step) {
      if (step > 0L) {
         return start < end ? end - modDiffLong(end, start, step) : end;
      } else if (step < 0L) {
         return start > end ? end + modDiffLong(start, end, -step) : end;
      } else {
         throw new IllegalArgumentException("Step is zero.");
      }
   }

   private static int floorMod(int value, int modulus) {
      int remainder = value % modulus;
      // Java's % keeps the sign of the dividend, so -7 % 3 is -1; adding the modulus turns it into
      // 2.
      return remainder < 0 ? remainder + modulus : remainder;
   }

   private static int modDiff(int first, int second, int modulus) {
      return floorMod(floorMod(first, modulus) - floorMod(second, modulus), modulus);
   }

   private static long modDiffLong(long first, long second, long modulus) {
      return floorModLong(floorModLong(first, modulus) - floorModLong(second, modulus), modulus);
   }

   private static long floorModLong(long value, long modulus) {
      long remainder = value % modulus;
      return remainder < 0L ? remainder + modulus : remainder;
   }
}
