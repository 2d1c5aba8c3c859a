package com.bravavik.android.annotations;

import org.intellij.lang.annotations.Pattern;

/**
 * Indicates that a String must be a valid Java identifier: it must start with a character for which
 * {@link Character#isJavaIdentifierStart(char)} returns true followed by any number of characters
 * for which {@link Character#isJavaIdentifierPart(char)} returns true.
 * <p>
 * For example, the following String do not represent valid identifiers:
 * <ul>
 *     <li>{@code null}</li>
 *     <li>{@code ""} (the empty String)</li>
 *     <li>{@code "3a7f"} (must not start with a digit)</li>
 *     <li>{@code "a-7f"} (must not contain {@code -})</li>
 * </ul>
 * The following elements are valid Java identifiers:
 * <ul>
 *     <li>{@code "a7f_"}</li>
 *     <li>{@code "_a7f"} (start with an underscore)</li>
 *     <li>{@code "_3a7f"} (start with an underscore)</li>
 *     <li>{@code "$a7f"} (start with a dollar sign)</li>
 *     <li>{@code "être"} (a Java identifier can contain accented letters)</li>
 * </ul>
 */
@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
