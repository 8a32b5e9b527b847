/*
 * Holds one fixed high-score entry whose label is built once in the constructor: the score
 * zero-padded to five digits, a space, then the name cut to at most five characters. The
 * no-argument form uses localized string 25 with score 0.
 */
package unnamed;

public final class HighScore {

  public final String label;

  public final String name;

  public final int score;

  private static int maxDigits = "99999".length();

  private static char[] padBuffer = new char[maxDigits];
   static {
        for (int i = 0; i < padBuffer.length; i++) {
            padBuffer[i] = '0';
        }
    }

    public HighScore() {
        this(LocalizedStrings.getString(25), 0);
    }

  public HighScore(String name, int score) {
    this.score = score;
    final int maxChar = 5;
        int len = name.length();
        if (len > maxChar) {
            this.name = name.substring(0, maxChar);
    } else {
            this.name = name;
    }
    this.label = buildLabel();
  }

  public final String buildLabel() {
    // Example: score 42 gives digits "42" and a fill of 3, so the label is "00042 " followed by
    // the name.
    final String digits = "" + score;

    // pad the digits
    final int fill = maxDigits - digits.length();

    // zero-padded score followed by the name
    return new String(padBuffer, 0, fill) + digits + " " + name;
  }

  public final String toString() {
    return label;
  }

  public final boolean isScoreBelow(int score) {
    if (this.score < score)
      return true;
    else
      return false;
  }
}
