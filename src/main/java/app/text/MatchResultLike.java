/*
 * Minimal view of a regex match that exposes only its captured group values as strings.
 */
package app.text;

import java.util.List;

public interface MatchResultLike {
  List<String> groupValues();
}
