// Stand-in for the styled-dialog library's buttons.
package n;

public enum b_2 {
    POSITIVE,
    NEGATIVE
}
