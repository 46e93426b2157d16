/*
 * Public facade over the sequence package: each static method hands its arguments unchanged to
 * SequenceOps, SequenceFactory or SequenceBuilders and returns their result, adding no logic.
 * Because the signatures use raw types, element and function types are not checked at compile time
 * at these call sites.
 */
package tellenor;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import functions.Producer;

public final class Sequences extends SequenceOps {
  public static SequenceSource take(SequenceSource sequence, int n) {
    return SequenceOps.take(sequence, n);
  }

  /**
   * Arguments are passed in this exact order to SequenceOps.joinToString, so keep both signatures
   * aligned.
   */
  public static String joinToString(SequenceSource sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, functions.UnaryFunction transform, int mask, Object marker) {
    return SequenceOps.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
  }

  public static SequenceSource filterNot(SequenceSource sequence, functions.UnaryFunction predicate) {
    return SequenceOps.filterNot(sequence, predicate);
  }

  public static SequenceSource sortedWith(SequenceSource sequence, Comparator comparator) {
    return SequenceOps.sortedWith(sequence, comparator);
  }

  public static List toList(SequenceSource sequence) {
    return SequenceOps.toList(sequence);
  }

  public static SequenceSource emptySeq() {
    return SequenceFactory.emptySeq();
  }

  /**
   * The only method here that goes through SequenceBuilders, building the sequence from a
   * Producer.
   */
  public static SequenceSource fromIterable(Producer producer) {
    return SequenceBuilders.fromIterable(producer);
  }

  public static SequenceSource filter(SequenceSource sequence, functions.UnaryFunction predicate) {
    return SequenceOps.filter(sequence, predicate);
  }

  public static Iterable asIterable(SequenceSource sequence) {
    return SequenceOps.asIterable(sequence);
  }

  /**
   * With emptySeq and constrainOnce, one of the three methods that go through SequenceFactory
   * instead of SequenceOps.
   */
  public static SequenceSource fromIterator(Iterator iterator) {
    return SequenceFactory.fromIterator(iterator);
  }

  public static SequenceSource map(SequenceSource sequence, functions.UnaryFunction function) {
    return SequenceOps.map(sequence, function);
  }

  public static SequenceSource constrainOnce(SequenceSource sequence) {
    return SequenceFactory.constrainOnce(sequence);
  }
}
