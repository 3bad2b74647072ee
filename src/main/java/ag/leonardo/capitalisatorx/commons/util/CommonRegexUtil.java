/*
 * Pulls single values out of text with regular expressions: the first digit run, or the text
 * inside the first modelId or rechenart tag pair. Every lookup returns an empty string instead of
 * null when nothing matches.
 */
package ag.leonardo.capitalisatorx.commons.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonRegexUtil {

  // Returns the first run of digits found in the content.
  public static String extractEditorNumber(String content) {
    final StringBuffer sb = new StringBuffer();
    final String patternStr = "\\d+"; //$NON-NLS-1$
    final Pattern pattern = Pattern.compile(patternStr);
    final Matcher matcher = pattern.matcher(content);

    // Only the first run counts, e.g. "Editor 12 of 30" gives "12".
    if (matcher.find()) {
      sb.append(matcher.group());
    }

    return sb.toString();
  }

  /**
   * The lazy group stops at the first closing tag, e.g. "<modelId>A</modelId><modelId>B</modelId>"
   * gives "A". Because "." does not match line breaks here, a value spanning lines is not found.
   */
  public static String getModelId(final String content) {
    final String patternStr = "<modelId>(.+?)</modelId>"; //$NON-NLS-1$
    return findPattern(content, patternStr).toString();
  }

  public static String getRechenart(final String content) {
    final String patternStr = "<rechenart>(.+?)</rechenart>"; //$NON-NLS-1$
    return findPattern(content, patternStr).toString();
  }

  /**
   * Compiles the pattern on each call and returns group 1 of the first match, or an empty buffer
   * when nothing matches or the pattern has no group.
   */
  private static StringBuffer findPattern(final String content, final String patternStr) {
    final Pattern pattern = Pattern.compile(patternStr);
    final Matcher matcher = pattern.matcher(content);
    final boolean matchFound = matcher.find();
    final StringBuffer sb = new StringBuffer();
    if (matchFound) {
      // Get all groups for this match.
      final int count = matcher.groupCount();
      if (count > 0) {
        // Only the first group will be relevant.
        sb.append(matcher.group(1));
      }
    }

    return sb;
  }
}
