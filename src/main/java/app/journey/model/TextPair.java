/*
 * Mutable pair of strings used as a labeled value, with value equality over both fields and the
 * first string as its text form.
 */
package app.journey.model;

import app.data.model.LabeledValue;

import kotlin.jvm.internal.Intrinsics;

public final class TextPair implements LabeledValue {
  public String first;
  public String second;
  public TextPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public String getSecond() {
    return second;
  }
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof TextPair) {
        TextPair textPair = (TextPair) o;
        // Intrinsics.areEqual compares null-safely, so two pairs with nulls in the same places are
        // equal.
        if (Intrinsics.areEqual(first, textPair.first) && Intrinsics.areEqual(second, textPair.second)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash follows equals: a null field counts as 0, so a pair of two nulls hashes to 0.
    return ((first != null ? first.hashCode() : 0) * 31) + (second!=null ? second.hashCode() : 0);
  }

  @Override
  public String toString() {
    // A null first string prints as empty text.
    return first==null ? "" : first;
  }
}
