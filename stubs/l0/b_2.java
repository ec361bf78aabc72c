// Stand-in for the styled-dialog library's header styles.
package l0;

public enum b_2 {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
